/*
 * Formats an account label as the name followed by the number masked to an asterisk plus its last
 * four digits.
 */
package app.util

object AccountUtils {
    @JvmStatic
    fun formatAccountLabel(accountName: String, accountNumber: String): String {
        val formattedNumber = maskAccountNumber(accountNumber)
        return "$accountName $formattedNumber"
    }

    @JvmStatic
    fun maskAccountNumber(input: String): String {
        return try {
            // For example, "123" pads to "0123" and gives "*0123". Input that is non-numeric or
            // outside the Int range is caught and gives an empty mask.
            val formatted = String.format("%04d", input.toInt())
            "*" + formatted.substring(formatted.length - 4)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun isNotBlank(value: String?): Boolean = !value.isNullOrBlank()
}
