package glia

/**
 * The site API key (id and secret) Glia is set up with.
 */
data class GliaApiKey(val id: String?, val secret: String?)
