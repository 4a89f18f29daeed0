/*
 * A database connection that compiles SQL into statements. It is AutoCloseable, so use {} closes
 * it.
 */
package app.sqlite

interface SqliteConnection : AutoCloseable {
    fun prepare(sql: String): SqliteStatement

    override fun close()
}
