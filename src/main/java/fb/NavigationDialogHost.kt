package fb

/**
 * The screen that hosts the trade widget and shows its dialogs.
 */
interface NavigationDialogHost
