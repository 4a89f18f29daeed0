/*
 * Reads nullable int and string values from the cursor's current row by column name, returning
 * null when the column holds SQL NULL; the public extensions hand off to private helpers that do
 * the lookup.
 */
package lanvivio

import android.database.Cursor

internal fun Cursor.getIntOrNull(colName: String): Int? {
    return readIntOrNull(this, colName)
}

internal fun Cursor.getStringOrNull(colName: String): String? {
    return readStringOrNull(this, colName)
}

private fun readIntOrNull(cursor: Cursor, colName: String): Int? {
    val col = cursor.getColumnIndex(colName)
    return if (cursor.isNull(col)) null else cursor.getInt(col)
}

private fun readStringOrNull(cursor: Cursor, colName: String): String? {
    val col = cursor.getColumnIndex(colName)
    return if (cursor.isNull(col)) null else cursor.getString(col)
}
