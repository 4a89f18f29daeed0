/*
 * process forwards to processWithOptions with null options. Subclasses implement that method and
 * reset.
 */
package app.pipeline

import network.RequestOptions

abstract class Processor<I> {
    open fun process(input: I) {
        return processWithOptions(input, null)
    }

    abstract fun processWithOptions(input: I, options: RequestOptions?)

    abstract fun reset()
}
