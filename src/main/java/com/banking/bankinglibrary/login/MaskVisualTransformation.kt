/*
 * Shows text with a run of characters replaced by a mask string, while the underlying value stays
 * unchanged. Each filter call reads the mask length, mask character and side from
 * LoginPageConfiguration through ConfigLoader. When no configuration loads, it falls back to four
 * "*" on the trailing end.
 */
package com.banking.bankinglibrary.login

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import config.ConfigLoader

class MaskVisualTransformation() : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Empty input returns early, so configuration is not loaded for it.
        if(text.length==0){
            return TransformedText(AnnotatedString(""), OffsetMapping.Identity)
        }

        // Configuration is loaded on every filter call, not once per instance.
        val loginPageConfiguration: LoginPageConfiguration? = ConfigLoader.load(LoginPageConfiguration::class.java)

        // Default values
        var maskLength = 4
        var maskChar = "*"
        var isMaskLeading = false

        // Override defaults if configuration is available
        if (loginPageConfiguration != null) {
            maskLength = loginPageConfiguration.maskCharactersLength
            // Only a null maskCharacter gets a fallback; the length and the leading flag are used
            // as loaded.
            maskChar = loginPageConfiguration.maskCharacter ?: "*"
            isMaskLeading = loginPageConfiguration.isMaskLeading
        }

        // Text shorter than the mask is masked completely
        maskLength = maskLength.coerceAtMost(text.length)

        val maskedText = AnnotatedString(maskChar.repeat(maskLength))
        val visibleText: AnnotatedString

        val out: AnnotatedString

        // With text "123456", length 4 and "*", leading gives "****56" and trailing gives
        // "12****".
        if (isMaskLeading) {
            // Mask the leading characters, show the rest
            visibleText = AnnotatedString(text.subSequence(maskLength, text.length).toString())
            out = maskedText + visibleText
        } else {
            // Mask the trailing characters, show the rest
            visibleText = AnnotatedString(text.subSequence(0, text.length - maskLength).toString())
            out = visibleText + maskedText
        }

        return TransformedText(out, offsetMapping = OffsetMapping.Identity)
    }
}
