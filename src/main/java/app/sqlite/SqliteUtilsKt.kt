/*
 * Helpers that run a statement once and raise SQLite errors as SQLException.
 */
package app.sqlite

import android.database.SQLException

fun SqliteConnection.execute(sql: String) {
    // Steps only once, which suits statements that return no rows. The statement closes even if
    // step throws.
    prepare(sql).use(SqliteStatement::step)
}

/**
 * Returns Nothing, so callers need no value after it. Error code 1 with a null message gives
 * "Error code: 1".
 */
inline fun throwError(errorCode: Int, errorMsg: String?): Nothing {
    throw SQLException(buildString {
        append("Error code: $errorCode")
        if (errorMsg != null) {
            append(", message: $errorMsg")
        }
    })
}
