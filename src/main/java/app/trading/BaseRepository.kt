/*
 * Stores feature and agreement configuration as JSON in one private SharedPreferences file, and
 * expands link and placeholder markup in display text. saveFeatureConfigs and saveAgreements write
 * the JSON that lookupLink parses again on every lookup, so a link resolves only to a value saved
 * earlier. Placeholder texts come from CryptoState, which subclasses fill from network responses.
 */
package app.trading

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.AgreementsModel
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.squareup.moshi.Moshi
import org.json.JSONObject
import app.crypto.CryptoState

abstract class BaseRepository(val context: Context) {

    /**
     * Shared error that subclasses hand to their listeners when a request succeeds but carries no
     * usable payload.
     */
    val emptyResponse = ErrorResponse(0, "Empty response", "")

    /**
     * Replaces every |key] link with the value stored for that key ("tel:" prefixed when the key
     * contains '#') and expands the known [placeholder] texts.
     */
    fun resolveLinks(input: String): String {
        var replacedString = input
        val hyperLinks = arrayListOf<String>()
        // Lazy match: in "|a] or |b]" it finds "|a]" and "|b]" rather than one span from the first
        // '|' to the last ']'.
        val regex = """\|(.*?)]""".toRegex()
        regex.findAll(input).forEach {
            hyperLinks.add(it.value)
        }
        hyperLinks.forEach { hyperLink ->
            var hyperLinkKey = hyperLink.substring(1, hyperLink.length - 1)
            val isTel = hyperLinkKey.contains("#")
            if (isTel) {
                // Only the '#' inside this link is removed, so the stripped key still matches
                // below.
                replacedString = replacedString.replace(hyperLink, hyperLink.replace("#", ""))
                hyperLinkKey = hyperLinkKey.replace("#", "")
            }
            // A key found in neither stored config gives an empty value, leaving "|]" or "|tel:]".
            // The replacement ignores case, so "|Help]" also takes the value looked up for this
            // spelling.
            val hyperLinkValue = "${if (isTel) "tel:" else ""}${lookupLink(hyperLinkKey)}"
            // Only the key text inside each |key] link is replaced. The '|' and ']'
            // around it stay in the text.
            replacedString = replacedString.replace(
                "|$hyperLinkKey]",
                "|$hyperLinkValue]",
                ignoreCase = true
            )
        }
        // Each placeholder is expanded only when present, after all links. Its CryptoState text
        // first goes through resolveLinks, so a stored support text may itself contain |key]
        // links.
        val genericSupportTextKey = "[genericSupportText]"
        replacedString =
            if (replacedString.contains(genericSupportTextKey)) (
                replacedString.replace(
                    genericSupportTextKey,
                    resolveLinks(CryptoState.instance.genericSupportText)
                )
            ) else replacedString
        val regSupportTextKey = "[regSupportText]"
        replacedString =
            if (replacedString.contains(regSupportTextKey)) (
                replacedString.replace(
                    regSupportTextKey,
                    resolveLinks(CryptoState.instance.regSupportText)
                )
            ) else replacedString
        val sellAllCutOffPercentageKey = "[sellAllCutOffPercentage]"
        replacedString =
            if (replacedString.contains(sellAllCutOffPercentageKey)) (
                replacedString.replace(
                    sellAllCutOffPercentageKey,
                    resolveLinks(CryptoState.instance.sellAllCutOffPercentage)
                )
            ) else replacedString
        val fiNameKey = "[fiName]"
        replacedString =
            if (replacedString.contains(fiNameKey)) (
                replacedString.replace(
                    fiNameKey,
                    resolveLinks(CryptoState.instance.fiName)
                )
            ) else replacedString
        return replacedString
    }

    fun lookupLink(hyperLinkKey: String): String {
        // Both configs are read and parsed again on each call, so anything just saved applies to
        // the next resolveLinks.
        val rootPref = context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)

        val featureConfigsJsonString = rootPref.getString("feature_configs", null)
        val agreementsConfigsJsonString = rootPref.getString("agreements_configs", null)

        var value = getValue(hyperLinkKey, featureConfigsJsonString)
        // Feature configs win. Agreements are consulted only when the key is missing there or its
        // value is empty.
        if (value.isEmpty())
            value = getValue(hyperLinkKey, agreementsConfigsJsonString)

        return value
    }

    fun getValue(hyperLinkKey: String, configToLook: String?): String {
        // Any failure gives "". A config that was never saved (null) or is malformed makes parsing
        // throw, and a missing key makes getString throw.
        return try {
            val hyperLinkValue = JSONObject(configToLook)
            hyperLinkValue.getString(hyperLinkKey) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun saveAgreements(agreements: AgreementsModel) {
        val rootPref = context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(AgreementsModel::class.java)
        val agreementsConfigsJsonString = adapter.toJson(agreements)

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following lookupLink already sees this JSON.
        rootPref.edit().putString("agreements_configs", agreementsConfigsJsonString).apply()
    }

    fun saveFeatureConfigs(featureConfigurations: FeatureConfigsModel) {
        val rootPref = context.getSharedPreferences("FEATURE_CONFIGURATIONS", Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(FeatureConfigsModel::class.java)
        val featureConfigsJsonString = adapter.toJson(featureConfigurations)

        // Written under the key that lookupLink checks first.
        rootPref.edit().putString("feature_configs", featureConfigsJsonString).apply()
    }

    companion object

}
