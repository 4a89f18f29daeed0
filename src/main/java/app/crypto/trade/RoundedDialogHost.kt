/*
 * Contract for hosts that can show a titled dialog with one button.
 */
package app.crypto.trade

interface RoundedDialogHost {
    fun showRoundedCornerDialog(title: String, summary: String, buttonText: String)
}
