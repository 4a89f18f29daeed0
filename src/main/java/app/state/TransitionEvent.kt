/*
 * Typed event name that prints as the bare name, with Enter and Exit predefined.
 */
package app.state

@JvmInline
value class TransitionEvent(val name: String) {

    override fun toString(): String = name

    companion object {
        val Enter = TransitionEvent("Enter")
        val Exit = TransitionEvent("Exit")
    }
}
