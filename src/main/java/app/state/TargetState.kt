/*
 * Holds two values of the same type: an initial value and a target.
 */
package app.state

data class TargetState<T>(
    val initial: T,
    val target: T,
)
