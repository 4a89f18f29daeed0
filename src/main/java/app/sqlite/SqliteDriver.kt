/*
 * Opens a connection to the database with the given file name.
 */
package app.sqlite

interface SqliteDriver {
    fun open(fileName: String): SqliteConnection
}
