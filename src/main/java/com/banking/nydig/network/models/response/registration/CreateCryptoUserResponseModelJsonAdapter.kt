/*
 * Converts a CreateCryptoUserResponseModel to and from JSON with Moshi, and treats all nine
 * properties as required and non-null. fromJson matches each key to an index in the options table.
 * It reads seven string properties through one shared String adapter, the address through an
 * Address adapter and the accounts array through a List adapter. A JSON null for a known key fails
 * at once through Util.unexpectedNull, while a key that never appears fails through
 * Util.missingProperty only after the whole object has been read. Unknown keys are skipped, and
 * toJson writes all nine keys in table order.
 */
package com.banking.nydig.network.models.response.registration

import com.banking.nydig.network.models.response.Account
import com.banking.nydig.network.models.response.Address
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreateCryptoUserResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCryptoUserResponseModel>() {
    /**
     * The JSON names institutionUserId and institutionId end in lowercase "Id", while the Kotlin
     * properties end in "ID"; both spellings are passed to the Util error calls so messages can
     * show each one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "institutionUserId",
            "institutionId", "legalName", "preferredName", "address", "accounts", "email",
            "phone")

    /**
     * This one non-null String adapter is shared by id, institutionUserId, institutionId,
     * legalName, preferredName, email and phone.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val addressAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java,
            emptySet(), "address")

    /**
     * Types.newParameterizedType keeps Account as the element type, so Moshi can find the adapter
     * for each account inside the List.
     */
    private val listOfAccountAdapter: JsonAdapter<List<Account>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java),
            emptySet(), "accounts")

    /**
     * The capacity 51 is 21 characters for the prefix and opening parenthesis, 29 for the model
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(")
        append("CreateCryptoUserResponseModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CreateCryptoUserResponseModel {
        // These locals are nullable only to mark a key as not yet seen; none of them may be null
        // by the time the model is built.
        var id: String? = null
        var institutionUserID: String? = null
        var institutionID: String? = null
        var legalName: String? = null
        var preferredName: String? = null
        var address: Address? = null
        var accounts: List<Account>? = null
        var email: String? = null
        var phone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here, naming the Kotlin property, the JSON key and the reader;
                // the same pattern repeats for each of the other eight keys.
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> institutionUserID = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("institutionUserID", "institutionUserId", reader)
                2 -> institutionID = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("institutionID", "institutionId", reader)
                3 -> legalName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("legalName", "legalName", reader)
                4 -> preferredName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("preferredName", "preferredName", reader)
                5 -> address = addressAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("address", "address", reader)
                6 -> accounts = listOfAccountAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("accounts", "accounts", reader)
                7 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                8 -> phone = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("phone", "phone", reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader lined up for the next
                    // key, so extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so that the reader leaves the whole object consumed
        // before the required-property checks run.
        reader.endObject()
        // The presence checks run only after the whole object is read, so keys may arrive in any
        // order; they are checked in argument order, so an object that lacks both email and phone
        // reports email.
        return CreateCryptoUserResponseModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                institutionUserID =
                        institutionUserID
                                ?: throw Util.missingProperty("institutionUserID",
                                        "institutionUserId", reader),
                institutionID = institutionID
                        ?: throw Util.missingProperty("institutionID", "institutionId", reader),
                legalName = legalName
                        ?: throw Util.missingProperty("legalName", "legalName", reader),
                preferredName = preferredName
                        ?: throw Util.missingProperty("preferredName", "preferredName", reader),
                address = address
                        ?: throw Util.missingProperty("address", "address", reader),
                accounts = accounts
                        ?: throw Util.missingProperty("accounts", "accounts", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CreateCryptoUserResponseModel?) {
        // A null model is rejected instead of being written as JSON null; wrapping the adapter
        // with nullSafe handles that case.
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys written here use the JSON spellings from the options table, including the
        // lowercase "Id" forms, so fromJson can read this output back.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("institutionUserId")
        stringAdapter.toJson(writer, value_.institutionUserID)
        writer.name("institutionId")
        stringAdapter.toJson(writer, value_.institutionID)
        writer.name("legalName")
        stringAdapter.toJson(writer, value_.legalName)
        writer.name("preferredName")
        stringAdapter.toJson(writer, value_.preferredName)
        writer.name("address")
        addressAdapter.toJson(writer, value_.address)
        writer.name("accounts")
        listOfAccountAdapter.toJson(writer, value_.accounts)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }
}
