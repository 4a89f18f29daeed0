package listener

/**
 * Hears the buttons of a rounded-corner dialog (by the dialog's id) and the links in its texts.
 */
interface DialogListener {
    fun onPrimaryClick(dialogId: Int) {}
    fun onSecondaryClick(dialogId: Int) {}
    fun onAction(action: String) {}
}
