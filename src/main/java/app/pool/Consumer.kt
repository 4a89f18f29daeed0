/*
 * Declares a callback that receives one value of type T and returns nothing.
 */
package app.pool

interface Consumer<T> {

    fun accept(value: T)
}
