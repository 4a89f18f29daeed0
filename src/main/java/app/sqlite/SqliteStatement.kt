/*
 * A prepared statement. Bind the parameters, call step to move to each row, read that row's
 * columns, call reset to run again, and close when done.
 */
package app.sqlite

interface SqliteStatement : AutoCloseable {
    fun step(): Boolean

    val columnCount: Int

    fun getColumnName(index: Int): String

    fun bindBlob(index: Int, value: ByteArray?)

    fun bindDouble(index: Int, value: Double)

    fun bindLong(index: Int, value: Long)

    fun bindText(index: Int, value: String)

    fun bindNull(index: Int)

    fun getBlob(index: Int): ByteArray?

    fun getDouble(index: Int): Double

    fun getLong(index: Int): Long

    /**
     * Any non-zero integer reads as true, for example 2 or -1.
     */
    fun getBoolean(index: Int): Boolean = (getLong(index) != 0L)

    fun getText(index: Int): String

    fun isNull(index: Int): Boolean

    fun reset()

    override fun close()
}
