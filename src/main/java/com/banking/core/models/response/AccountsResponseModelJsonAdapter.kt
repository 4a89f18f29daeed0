/*
 * Converts AccountsResponseModel to and from JSON with Moshi. fromJson collects the fourteen keys
 * into locals and uses an int mask to record which of five defaulted properties (groupingVisible,
 * favorites, otherAccounts, externalAccounts, utilities) actually arrived. When all five arrive,
 * it calls the primary constructor directly. Otherwise it reflects on the Kotlin default-arguments
 * constructor, caches it in constructorRef, and passes the mask so that absent properties take
 * their declared defaults. toJson writes every property back under its JSON key, with regDDLabel
 * emitted as regdLabel.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor


import com.squareup.moshi.internal.Util

class AccountsResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<AccountsResponseModel>() {
    /**
     * Order matters: selectName returns these indices, and the bit cleared for a defaulted key in
     * fromJson is 1 shl its index, which also matches its constructor parameter position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "label", "regdLabel", "groupingVisible",
        "groupingLabel", "viewOnlyMode",
        "groupingExternalAcctsLabel", "favorites", "otherAccounts",
        "externalAccounts", "utilities", "mxEnabled",
        "mxUrl", "primaryUser", "message")

    @Volatile
    private var constructorRef: Constructor<AccountsResponseModel>? = null

    /**
     * One adapter serves all four LabelModel fields, which differ only by key.
     */
    private val nullableLabelModelAdapter =
        moshi.adapter<LabelModel>(LabelModel::class.java, emptySet(), "label")

    /**
     * Uses the primitive boolean type because groupingVisible is non-null; fromJson turns a JSON
     * null for it into an exception.
     */
    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "groupingVisible")

    /**
     * A boxed Boolean adapter shared by viewOnlyMode, mxEnabled and primaryUser, all of which
     * accept null.
     */
    private val nullableBooleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "viewOnlyMode")

    /**
     * Shared by favorites, otherAccounts and externalAccounts; a null result for any of them
     * throws.
     */
    private val listOfAccountFeatureCardModelAdapter =
        moshi.adapter<List<AccountsResponseModel.AccountFeatureCardModel>>(
        Types.newParameterizedType(
            List::class.java,
            AccountsResponseModel.AccountFeatureCardModel::class.java
        ), emptySet(), "favorites"
    )

    private val listOfActionModelAdapter =
        moshi.adapter<List<ActionModel>>(Types.newParameterizedType(List::class.java, ActionModel::class.java),
            emptySet(), "utilities")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "mxUrl")

    private val nullableMessageModelAdapter = moshi.adapter<AccountsResponseModel.MessageModel>(AccountsResponseModel.MessageModel::class.java,
        emptySet(), "message")

    override fun toString(): String {
        // Capacity 43 equals the length of the result: 21 for the prefix, 21 for the class name
        // and 1 for the parenthesis.
        return StringBuilder(43).apply {
            append("GeneratedJsonAdapter(").append("AccountsResponseModel").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): AccountsResponseModel {
        var label: LabelModel? = null
        var regDDLabel: LabelModel? = null
        // Starts as false rather than null so that the default-arguments constructor can unbox it
        // into its primitive boolean parameter when the key is absent; in that case bit 2 stays
        // set and the constructor uses the default instead.
        var groupingVisible: Boolean? = false
        var groupingLabel: LabelModel? = null
        var viewOnlyMode: Boolean? = null
        var groupingExternalAcctsLabel: LabelModel? = null
        var favorites: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var otherAccounts: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var externalAccounts: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var utilities: List<ActionModel>? = null
        var mxEnabled: Boolean? = null
        var mxUrl: String? = null
        var primaryUser: Boolean? = null
        var message: AccountsResponseModel.MessageModel? = null
        // All bits start set, meaning "use the default"; each of the five defaulted keys clears
        // its own bit once it is read.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> label = nullableLabelModelAdapter.fromJson(reader)
                1 -> regDDLabel = nullableLabelModelAdapter.fromJson(reader)
                2 -> {
                    groupingVisible = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("groupingVisible", "groupingVisible",
                                reader)
                     // Clears bit 2 (value 4), the position of groupingVisible in both options and
                     // the constructor.
                     mask = mask and 4.inv()
                }
                3 -> groupingLabel = nullableLabelModelAdapter.fromJson(reader)
                4 -> viewOnlyMode = nullableBooleanAdapter.fromJson(reader)
                5 -> groupingExternalAcctsLabel = nullableLabelModelAdapter.fromJson(reader)
                6 -> {
                    favorites = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("favorites", "favorites", reader)
                     // Bit 6 (0x40) is for favorites; otherAccounts, externalAccounts and
                     // utilities below clear bits 7, 8 and 9.
                     mask = mask and 0x40.inv()
                }
                7 -> {
                    otherAccounts = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("otherAccounts", "otherAccounts",
                                reader)
                     mask = mask and 0x80.inv()
                }
                8 -> {
                    externalAccounts = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("externalAccounts", "externalAccounts",
                                reader)
                     mask = mask and 0x100.inv()
                }
                9 -> {
                    utilities = listOfActionModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("utilities", "utilities", reader)
                     mask = mask and 0x200.inv()
                }
                10 -> mxEnabled = nullableBooleanAdapter.fromJson(reader)
                11 -> mxUrl = nullableStringAdapter.fromJson(reader)
                12 -> primaryUser = nullableBooleanAdapter.fromJson(reader)
                13 -> message = nullableMessageModelAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // -965 is -1 with 4, 0x40, 0x80, 0x100 and 0x200 cleared (-1 - 964), so this branch runs
        // only when all five defaulted keys were read, and the !! casts cannot fail because each
        // of those reads rejects null.
        return if (mask == -965) {
            AccountsResponseModel(label, regDDLabel, groupingVisible!!, groupingLabel, viewOnlyMode,
                    groupingExternalAcctsLabel, favorites!!, otherAccounts!!,
                    externalAccounts!!, utilities!!,
                    mxEnabled, mxUrl, primaryUser, message)
        } else {
            // Some defaulted properties are missing: use the synthetic constructor that fills in defaults by mask
            val constructor = constructorRef
            // Looks up the synthetic constructor by the fourteen property types followed by an int
            // mask and the default-constructor marker type; the result is stored in constructorRef
            // so later calls skip reflection.
            val localConstructor = constructor ?: AccountsResponseModel::class.java.getDeclaredConstructor(
                LabelModel::class.java,
                LabelModel::class.java, Boolean::class.javaPrimitiveType!!, LabelModel::class.java,
                Boolean::class.javaObjectType,
                LabelModel::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
                Boolean::class.javaObjectType,
                String::class.java, Boolean::class.javaObjectType, AccountsResponseModel.MessageModel::class.java,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }

            // Example: if favorites is absent, mask is -1 - 4 - 0x80 - 0x100 - 0x200 = -901, so
            // bit 6 is still set and the constructor substitutes the declared default for
            // favorites, ignoring the null local; the trailing null fills the marker parameter.
            val newInstance = localConstructor.newInstance(
                label,
                regDDLabel,
                groupingVisible,
                groupingLabel,
                viewOnlyMode,
                groupingExternalAcctsLabel,
                favorites,
                otherAccounts,
                externalAccounts,
                utilities,
                mxEnabled,
                mxUrl,
                primaryUser,
                message,
                mask,
                null
            )

            newInstance
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountsResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Calls name for all fourteen keys in options order, whether or not the value is null.
        writer.beginObject()
        writer.name("label")
        nullableLabelModelAdapter.toJson(writer, value_.label)
        // The regDDLabel property is written under the regdLabel key that fromJson reads, so both
        // directions use the same key.
        writer.name("regdLabel")
        nullableLabelModelAdapter.toJson(writer, value_.regDDLabel)
        writer.name("groupingVisible")
        booleanAdapter.toJson(writer, value_.groupingVisible)
        writer.name("groupingLabel")
        nullableLabelModelAdapter.toJson(writer, value_.groupingLabel)
        writer.name("viewOnlyMode")
        nullableBooleanAdapter.toJson(writer, value_.viewOnlyMode)
        writer.name("groupingExternalAcctsLabel")
        nullableLabelModelAdapter.toJson(writer, value_.groupingExternalAcctsLabel)
        writer.name("favorites")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value_.favorites)
        writer.name("otherAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value_.otherAccounts)
        writer.name("externalAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, value_.externalAccounts)
        writer.name("utilities")
        listOfActionModelAdapter.toJson(writer, value_.utilities)
        writer.name("mxEnabled")
        nullableBooleanAdapter.toJson(writer, value_.mxEnabled)
        writer.name("mxUrl")
        nullableStringAdapter.toJson(writer, value_.mxUrl)
        writer.name("primaryUser")
        nullableBooleanAdapter.toJson(writer, value_.primaryUser)
        writer.name("message")
        nullableMessageModelAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

}
