/*
 * Holds optional central text, its size and its colour.
 */
package app.accounts.ui

data class TextCardViewModel(val centralText: String?, val centralTextSize: Float?, val textColor: Int?)
