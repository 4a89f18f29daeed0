package links

/**
 * Receives the target of a link tapped in a text (a web address or a tel: number).
 */
interface ActionHandler {
    fun onAction(action: String)
}
