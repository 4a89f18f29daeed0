/*
 * Converts APXAuthentication to and from a JSON object with seventeen nullable properties, handing
 * each value to a Moshi adapter fetched once when the adapter is built. fromJson accepts keys in
 * any order, matches each one by its index in options, and clears one bit of mask0 for every key
 * it sees. toJson writes all seventeen names in that same fixed order. If every key arrived, the
 * primary constructor is called directly. Otherwise a Kotlin default-arguments constructor is
 * found by reflection and cached in constructorRef, so that absent keys take the class's default
 * values instead of null.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.banking.bankinglibrary.model.datacontainer.common.APXAdditionalInfo
import com.banking.bankinglibrary.model.datacontainer.common.APXWarnings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APXAuthenticationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APXAuthentication>() {

    /**
     * selectName returns a name's position in this list, and positions 0 to 16 must match both the
     * when branches and the mask bits in fromJson, so reordering or inserting a name means
     * renumbering all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userName",
        "password", "oldPassword", "institutionId", "oneTimePasscode", "status",
        "phoneNumbers", "validatedPhoneNumbers", "validatedEmail", "validatedTotpToken",
        "privateDevice", "requestChannel", "alternateCredentialValue", "alternateCredentialType",
        "deviceId", "additionalInfo", "warnings")

    /**
     * Shared by all seven String? properties: userName, password, oldPassword, institutionId,
     * oneTimePasscode, alternateCredentialValue and deviceId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "userName")

    private val nullableStatusAdapter: JsonAdapter<APXAuthentication.Status?> =
        moshi.adapter(APXAuthentication.Status::class.java, emptySet(), "status")

    /**
     * Shared by phoneNumbers and validatedPhoneNumbers, which have the same type.
     */
    private val nullableAPXPhoneNumbersAdapter: JsonAdapter<APXPhoneNumbers?> =
        moshi.adapter(APXPhoneNumbers::class.java, emptySet(), "phoneNumbers")

    private val nullableAPXEmailAdapter: JsonAdapter<APXEmail?> =
        moshi.adapter(APXEmail::class.java, emptySet(), "validatedEmail")

    private val nullableAPXTOTPTokenAdapter: JsonAdapter<APXTOTPToken?> =
        moshi.adapter(APXTOTPToken::class.java, emptySet(), "validatedTotpToken")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null can be read and written; a
     * primitive boolean could not hold it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "privateDevice")

    private val nullableRequestChannelAdapter: JsonAdapter<APXAuthentication.RequestChannel?> =
        moshi.adapter(APXAuthentication.RequestChannel::class.java, emptySet(), "requestChannel")

    private val nullableAlternateCredentialTypeAdapter:
        JsonAdapter<APXAuthentication.AlternateCredentialType?> = moshi.adapter(
        APXAuthentication.AlternateCredentialType::class.java, emptySet(),
        "alternateCredentialType")

    private val nullableAPXAdditionalInfoAdapter: JsonAdapter<APXAdditionalInfo?> =
        moshi.adapter(APXAdditionalInfo::class.java, emptySet(), "additionalInfo")

    private val nullableAPXWarningsAdapter: JsonAdapter<APXWarnings?> = moshi.adapter(
        APXWarnings::class.java, emptySet(), "warnings")

    /**
     * Volatile makes a constructor stored by one thread visible to others. Concurrent first calls
     * may each do the lookup, and whichever write lands last is kept; both results are the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<APXAuthentication>? = null
    /**
     * The capacity 39 is the exact length of the result: "GeneratedJsonAdapter(" is 21 characters,
     * "APXAuthentication" is 17, and ")" is 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("APXAuthentication").append(')')
    }
    override fun fromJson(reader: JsonReader): APXAuthentication {
        var userName: String? = null
        var password: String? = null
        var oldPassword: String? = null
        var institutionId: String? = null
        var oneTimePasscode: String? = null
        var status: APXAuthentication.Status? = null
        var phoneNumbers: APXPhoneNumbers? = null
        var validatedPhoneNumbers: APXPhoneNumbers? = null
        var validatedEmail: APXEmail? = null
        var validatedTotpToken: APXTOTPToken? = null
        var privateDevice: Boolean? = null
        var requestChannel: APXAuthentication.RequestChannel? = null
        var alternateCredentialValue: String? = null
        var alternateCredentialType: APXAuthentication.AlternateCredentialType? = null
        var deviceId: String? = null
        var additionalInfo: APXAdditionalInfo? = null
        var warnings: APXWarnings? = null
        // Starts with all 32 bits set. Each key read clears its own bit, even when its value is
        // JSON null, so a set bit among bits 0 to 16 means that key never appeared. Bits 17 to 31
        // are never touched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key has both its name and its value discarded, whatever
                    // shape the value has.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is stored as null and still clears the bit, so the
                    // property ends up null rather than taking its default. If a key repeats, the
                    // later value overwrites the earlier one.
                    userName = nullableStringAdapter.fromJson(reader)
                    // 1.shl(0).inv() has every bit set except bit 0, so the `and` clears only that
                    // bit. For example, reading userName and then status turns -1 into -2 and then
                    // into -34.
                    mask0 = mask0 and 1.shl(0).inv()
                }

                1 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(1).inv()
                }

                2 -> {
                    oldPassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(2).inv()
                }

                3 -> {
                    institutionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(3).inv()
                }

                4 -> {
                    oneTimePasscode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(4).inv()
                }

                5 -> {
                    status = nullableStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(5).inv()
                }

                6 -> {
                    phoneNumbers = nullableAPXPhoneNumbersAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(6).inv()
                }

                7 -> {
                    validatedPhoneNumbers = nullableAPXPhoneNumbersAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(7).inv()
                }

                8 -> {
                    validatedEmail = nullableAPXEmailAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(8).inv()
                }

                9 -> {
                    validatedTotpToken = nullableAPXTOTPTokenAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(9).inv()
                }

                10 -> {
                    privateDevice = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(10).inv()
                }

                11 -> {
                    requestChannel = nullableRequestChannelAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(11).inv()
                }

                12 -> {
                    alternateCredentialValue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(12).inv()
                }

                13 -> {
                    alternateCredentialType =
                        nullableAlternateCredentialTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(13).inv()
                }

                14 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(14).inv()
                }

                15 -> {
                    additionalInfo = nullableAPXAdditionalInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(15).inv()
                }

                16 -> {
                    warnings = nullableAPXWarningsAdapter.fromJson(reader)
                    mask0 = mask0 and 1.shl(16).inv()
                }
            }
        }
        reader.endObject()
        // 0.inv().shl(17) is -131072, which has bits 0 to 16 clear and the rest set. It equals
        // mask0 only when all seventeen keys were read.
        if (mask0 == 0.inv().shl(17)) {
            return APXAuthentication(
                    userName, password, oldPassword,
                    institutionId, oneTimePasscode, status,
                    phoneNumbers, validatedPhoneNumbers, validatedEmail, validatedTotpToken,
                    privateDevice, requestChannel, alternateCredentialValue,
                    alternateCredentialType, deviceId, additionalInfo, warnings)
        } else {
            // Reads the volatile field once into a local, so the null check and the later use see
            // the same value.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The seventeen property types are followed by an Int bitmask and the
                // DefaultConstructorMarker class. That is the signature of the synthetic
                // constructor Kotlin generates for default arguments. Boolean uses javaObjectType
                // so that it matches the nullable Boolean? parameter.
                constructorRef = APXAuthentication::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, APXAuthentication.Status::class.java,
                    APXPhoneNumbers::class.java, APXPhoneNumbers::class.java,
                    APXEmail::class.java, APXTOTPToken::class.java, Boolean::class.javaObjectType,
                    APXAuthentication.RequestChannel::class.java, String::class.java,
                    APXAuthentication.AlternateCredentialType::class.java, String::class.java,
                    APXAdditionalInfo::class.java, APXWarnings::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Passes mask0 so the constructor substitutes defaults for parameters whose bit is
            // still set, plus null for the marker. For example, if only "warnings" is missing, bit
            // 16 stays set and mask0 is -65536.
            return constructorRef.newInstance(
                userName, password, oldPassword, institutionId, oneTimePasscode, status,
                phoneNumbers, validatedPhoneNumbers, validatedEmail, validatedTotpToken,
                privateDevice, requestChannel, alternateCredentialValue, alternateCredentialType,
                deviceId, additionalInfo, warnings, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value_: APXAuthentication?) {
        if (value_ == null) {
            // A null instance is rejected here. Callers that need null support must wrap this
            // adapter with nullSafe(), which writes the null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seventeen names are written even when their values are null. Whether null-valued
        // pairs actually appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("userName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("oldPassword")
        nullableStringAdapter.toJson(writer, value_.oldPassword)
        writer.name("institutionId")
        nullableStringAdapter.toJson(writer, value_.institutionId)
        writer.name("oneTimePasscode")
        nullableStringAdapter.toJson(writer, value_.oneTimePasscode)
        writer.name("status")
        nullableStatusAdapter.toJson(writer, value_.status)
        writer.name("phoneNumbers")
        nullableAPXPhoneNumbersAdapter.toJson(writer, value_.phoneNumbers)
        writer.name("validatedPhoneNumbers")
        nullableAPXPhoneNumbersAdapter.toJson(writer, value_.validatedPhoneNumbers)
        writer.name("validatedEmail")
        nullableAPXEmailAdapter.toJson(writer, value_.validatedEmail)
        writer.name("validatedTotpToken")
        nullableAPXTOTPTokenAdapter.toJson(writer, value_.validatedTotpToken)
        writer.name("privateDevice")
        nullableBooleanAdapter.toJson(writer, value_.privateDevice)
        writer.name("requestChannel")
        nullableRequestChannelAdapter.toJson(writer, value_.requestChannel)
        writer.name("alternateCredentialValue")
        nullableStringAdapter.toJson(writer, value_.alternateCredentialValue)
        writer.name("alternateCredentialType")
        nullableAlternateCredentialTypeAdapter.toJson(writer, value_.alternateCredentialType)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("additionalInfo")
        nullableAPXAdditionalInfoAdapter.toJson(writer, value_.additionalInfo)
        writer.name("warnings")
        nullableAPXWarningsAdapter.toJson(writer, value_.warnings)
        writer.endObject()
    }
}
