package com.priverio.tokenprovider

interface TokenProvider {

    /** callback listener to notify if the token has been provided successfully or not */
    interface OnTokenProviderListener {
        /**
         * Called when the token has been provided.
         */
        fun onTokenProvided(accessToken:String)

        /**
         * OnFailed.
         *
         * @param errorMessage, the error message
         */
        fun onFailed(errorMessage:String)

        companion object {
            // Returns an empty token pair without invoking the block
            suspend fun await(block: (OnTokenProviderListener) -> Unit): Pair<String, String> {
                return Pair("", "")
            }
        }
    }
    /**
     * Requests a replacement token.
     *
     * @param  listener receives the result
     */
    fun provideTokenReplacement(oldAuthToken:String, userIdentifier:String, listener: OnTokenProviderListener)


    companion object{
        // Adapts a three-argument lambda to TokenProvider. The lambda gets oldAuthToken,
        // userIdentifier and listener in that order, and must report the result through the
        // listener itself.
        inline fun fromLambda(
            crossinline lambda: (String, String, OnTokenProviderListener) -> Unit
        ) = object:TokenProvider{
            override fun provideTokenReplacement(
                oldAuthToken: String,
                userIdentifier: String,
                listener: OnTokenProviderListener
            ) {
                // Arguments are passed through unchanged.
                lambda(oldAuthToken, userIdentifier, listener)
            }
        }
    }

}
