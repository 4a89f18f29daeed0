package app.theme

/**
 * A colour setting that can fill one side of a ColorPair; ComposeColors is one.
 */
interface ColorValue
