/*
 * Declares a view that shows a titled message with one button and handles dismissal.
 */
package app.registration

interface RegistrationMessageView {
    fun onDismiss()
    fun showMessage(title: String, summary: String, buttonText: String)
}
