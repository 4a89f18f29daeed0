package options

/**
 * The Options that OptionsBuilder.build() returns.
 */
class OptionsImpl : Options
