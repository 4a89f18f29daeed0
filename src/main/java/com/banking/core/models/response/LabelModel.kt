/*
 * Holds one label text in up to four locales and chooses the text to show for a given Locale. Each
 * text is kept both as a constructor property and, through init, as an entry in the HashMap the
 * class extends. All lookups read the map entries, while parceling writes the four properties.
 * CREATOR reads them back in the same order and passes them to the constructor, so init rebuilds
 * the map.
 */
package com.banking.core.models.response

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import timber.log.Timber

data class LabelModel(
        val en_US: String?,
        val es_ES: String?,
        val zh_TW: String?,
        val fr_CA: String?) : HashMap<String, String>(), Parcelable {

    /**
     * Null properties add no entry. For example, LabelModel("Hi", null, null, null) holds only the
     * entry "en_US" -> "Hi".
     */
    init {
        en_US?.let {
            put(DEFAULT_LOCALE_KEY, it)
        }
        es_ES?.let {
            put(SPANISH_LOCALE_KEY, it)
        }
        zh_TW?.let {
            put(CHINESE_LOCALE_KEY, it)
        }
        fr_CA?.let {
            put(FRENCH_LOCALE_KEY, it)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null when there is no en_US entry, unlike getStringForLocale, which falls back to an
     * empty string.
     */
    fun getStringForDefaultLocale() = get(DEFAULT_LOCALE)

    /**
     * The lookup tries the exact "language_country" key, then the bare language key. For zh, es
     * and fr it then takes the first key containing that code, and last it falls back to the en_US
     * entry or "". For example, Locale("zh","CN") tries "zh_CN", then "zh", then matches "zh_TW".
     * An unlisted locale such as de_DE gets the English text.
     */
    fun getStringForLocale(locale: Locale): String? {
        var defaultString: String? = ""
        // An empty map returns "" at once, before any key is tried.
        if(this.isEmpty()) {
            Timber.d("LabelModel is empty %s", this.en_US)
            return defaultString
        }
        if (containsKey("${locale.language}_${locale.country}")) {
            return get("${locale.language}_${locale.country}")
        } else if (containsKey(locale.language)) {
            return get(locale.language)
        } else if (locale.toString().lowercase(locale).contains(CHINESE_LOCALE)){
            entries.forEach { entry ->
                if (entry.key.lowercase(locale).contains(CHINESE_LOCALE)) {
                    return entry.value
                }
            }
        } else if (locale.toString().lowercase(locale).contains(SPANISH_LOCALE)){
            entries.forEach { entry ->
                if (entry.key.lowercase(locale).contains(SPANISH_LOCALE)) {
                    return entry.value
                }
            }
        } else if (locale.toString().lowercase(locale).contains(FRENCH_LOCALE)){
            entries.forEach { entry ->
                if (entry.key.lowercase(locale).contains(FRENCH_LOCALE)) {
                    return entry.value
                }
            }
        }
        // If no en_US entry exists either, the "" set at the start is returned.
        if (containsKey(DEFAULT_LOCALE)) {
            defaultString = get(DEFAULT_LOCALE)
        }
        return defaultString
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelModel> = object : Parcelable.Creator<LabelModel> {
            // The four strings are read in the order writeToParcel writes them. A null that was
            // written reads back as null, so a locale that was absent stays absent from the map.
            override fun createFromParcel(parcel: Parcel): LabelModel {
                return LabelModel(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LabelModel?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * These are vars, so reassigning one changes the keys that init and the lookups use for
         * every instance from then on.
         */
        var DEFAULT_LOCALE_KEY = "en_US"
        var SPANISH_LOCALE_KEY = "es_ES"
        var CHINESE_LOCALE_KEY = "zh_TW"
        var FRENCH_LOCALE_KEY = "fr_CA"
        var SPANISH_LOCALE = "es"
        var CHINESE_LOCALE = "zh"
        var FRENCH_LOCALE = "fr"
        var DEFAULT_LOCALE = "en_US"
    }

    /**
     * This order must match the order in which createFromParcel passes the values to the
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(en_US)
        dest.writeString(es_ES)
        dest.writeString(zh_TW)
        dest.writeString(fr_CA)
    }
}
