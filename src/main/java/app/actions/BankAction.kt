/*
 * Closed set of two singleton actions: SendMoney and UserInteraction.
 */
package app.actions

sealed class BankAction() {
    data object SendMoney : BankAction()
    data object UserInteraction : BankAction()
}
