package options

import com.google.gson.internal.LinkedTreeMap

/**
 * Every build() returns a new OptionsImpl instance.
 */
interface Options {
    // Label and extras are accepted for chaining only; build() does not use them
    class OptionsBuilder {
        fun withLabel(label: String) = this

        fun withExtras(data: LinkedTreeMap<String, String>) = this

        fun build(): Options = OptionsImpl()
    }
}
