/*
 * Converts UserProfileResponseModel to and from JSON with Moshi, using the 34 property names
 * listed in options. fromJson matches each incoming name to an index and decodes its value with
 * the adapter for that property's type into a local nullable variable. It builds the model only
 * after the whole object is consumed, so absent required properties are found at the end. toJson
 * writes the same 34 properties in the same fixed order. The per-type adapters are looked up once
 * from the supplied Moshi and shared by every property of that type.
 */
package com.banking.core.models.response.settings.toggleprofile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserProfileResponseModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserProfileResponseModel>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson depend on it. If a name is inserted or moved without renumbering those branches,
   * values go to the wrong variable: moving "authId" to position 0 would store its value in
   * approvalStatus.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("approvalStatus",
      "authId", "bbBillPayId", "bbBillPayPassword", "bbServices", "billPayIdUpdateAttempts",
      "billPayIdUpdatedOn", "businessInfo", "channelInfos", "companyId", "destinations", "fiId",
      "id", "insertDttm", "insertUser", "isBPPasswordCreated", "isCredentialSent",
      "linkedUserProfiles", "notes", "person", "primaryAdministratorDetails",
      "profileToggleEnabled", "role", "secondaryAdministratorDetails", "segment",
      "unifiedAccountSummaryEnabled", "unifiedAccountSummaryHomeMobileSelected",
      "unifiedAccountSummaryHomeWebSelected", "updateDttm", "updatePending", "updateUser",
      "userIds", "userStatus", "userWeight")

  /**
   * stringAdapter and nullableStringAdapter come from the same String lookup. They differ only in
   * how fromJson treats a null result: it throws for required properties and keeps the null for
   * optional ones.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "approvalStatus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bbBillPayId")

  /**
   * Requested with the primitive long type and shared by the three Long properties
   * billPayIdUpdatedOn, insertDttm and updateDttm.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "billPayIdUpdatedOn")

  /**
   * Id and LinkedUserProfiles are nested types of the model, each decoded by whatever adapter the
   * Moshi instance supplies for it.
   */
  private val idAdapter: JsonAdapter<UserProfileResponseModel.Id> = moshi.adapter(UserProfileResponseModel.Id::class.java,
      emptySet(), "id")

  private val nullableLinkedUserProfilesAdapter:
      JsonAdapter<UserProfileResponseModel.LinkedUserProfiles?> =
      moshi.adapter(UserProfileResponseModel.LinkedUserProfiles::class.java,
      emptySet(), "linkedUserProfiles")

  /**
   * A parameterized type is needed because List::class alone loses the String element type. The
   * adapter is shared by secondaryAdministratorDetails, segment and userIds.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "secondaryAdministratorDetails")

  /**
   * Used only for userWeight.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "userWeight")

  public override fun fromJson(reader: JsonReader): UserProfileResponseModel {
    // Every property starts as null, so after the loop a null means the name never appeared or,
    // for optional properties, arrived as JSON null.
    var approvalStatus: String? = null
    var authId: String? = null
    var bbBillPayId: String? = null
    var bbBillPayPassword: String? = null
    var bbServices: String? = null
    var billPayIdUpdateAttempts: String? = null
    var billPayIdUpdatedOn: Long? = null
    var businessInfo: String? = null
    var channelInfos: String? = null
    var companyId: String? = null
    var destinations: String? = null
    var fiId: String? = null
    var id: UserProfileResponseModel.Id? = null
    var insertDttm: Long? = null
    var insertUser: String? = null
    var isBPPasswordCreated: String? = null
    var isCredentialSent: String? = null
    var linkedUserProfiles: UserProfileResponseModel.LinkedUserProfiles? = null
    var notes: String? = null
    var person: String? = null
    var primaryAdministratorDetails: String? = null
    var profileToggleEnabled: String? = null
    var role: String? = null
    var secondaryAdministratorDetails: List<String>? = null
    var segment: List<String>? = null
    var unifiedAccountSummaryEnabled: String? = null
    var unifiedAccountSummaryHomeMobileSelected: String? = null
    var unifiedAccountSummaryHomeWebSelected: String? = null
    var updateDttm: Long? = null
    var updatePending: String? = null
    var updateUser: String? = null
    var userIds: List<String>? = null
    var userStatus: String? = null
    var userWeight: Int? = null
    reader.beginObject()
    // Properties may arrive in any order, and a name that appears twice keeps the value read last.
    while (reader.hasNext()) {
      // selectName returns the index of the matching entry in options, or -1 for any other name.
      when (reader.selectName(options)) {
        // Required property: an explicit JSON null fails here with unexpectedNull naming
        // approvalStatus. This is a different error from the missingProperty raised during
        // construction when the name is absent.
        0 -> approvalStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "approvalStatus", "approvalStatus",  reader)
        1 -> authId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authId",
            "authId",  reader)
        // Optional property: a JSON null and an absent name both leave it null, and the model
        // receives that null.
        2 -> bbBillPayId = nullableStringAdapter.fromJson(reader)
        3 -> bbBillPayPassword = nullableStringAdapter.fromJson(reader)
        4 -> bbServices = nullableStringAdapter.fromJson(reader)
        5 -> billPayIdUpdateAttempts = nullableStringAdapter.fromJson(reader)
        // Required Long: a null result throws here and is not deferred to construction.
        6 -> billPayIdUpdatedOn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "billPayIdUpdatedOn", "billPayIdUpdatedOn",  reader)
        7 -> businessInfo = nullableStringAdapter.fromJson(reader)
        8 -> channelInfos = nullableStringAdapter.fromJson(reader)
        9 -> companyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyId",
            "companyId",  reader)
        10 -> destinations = nullableStringAdapter.fromJson(reader)
        11 -> fiId = nullableStringAdapter.fromJson(reader)
        // The nested Id object is required, and a null result stops decoding immediately.
        12 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        13 -> insertDttm = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("insertDttm",
            "insertDttm",  reader)
        14 -> insertUser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("insertUser",
            "insertUser",  reader)
        15 -> isBPPasswordCreated = nullableStringAdapter.fromJson(reader)
        16 -> isCredentialSent = nullableStringAdapter.fromJson(reader)
        // Optional nested object, passed to the model as null when absent.
        17 -> linkedUserProfiles = nullableLinkedUserProfilesAdapter.fromJson(reader)
        18 -> notes = nullableStringAdapter.fromJson(reader)
        19 -> person = nullableStringAdapter.fromJson(reader)
        20 -> primaryAdministratorDetails = nullableStringAdapter.fromJson(reader)
        21 -> profileToggleEnabled = nullableStringAdapter.fromJson(reader)
        22 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
            reader)
        // Required list: an empty array is accepted, but a null result throws.
        23 -> secondaryAdministratorDetails = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("secondaryAdministratorDetails",
            "secondaryAdministratorDetails",  reader)
        24 -> segment = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segment",
            "segment",  reader)
        25 -> unifiedAccountSummaryEnabled = nullableStringAdapter.fromJson(reader)
        26 -> unifiedAccountSummaryHomeMobileSelected = nullableStringAdapter.fromJson(reader)
        27 -> unifiedAccountSummaryHomeWebSelected = nullableStringAdapter.fromJson(reader)
        28 -> updateDttm = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateDttm",
            "updateDttm",  reader)
        29 -> updatePending = nullableStringAdapter.fromJson(reader)
        30 -> updateUser = nullableStringAdapter.fromJson(reader)
        31 -> userIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userIds",
            "userIds",  reader)
        32 -> userStatus = nullableStringAdapter.fromJson(reader)
        // userWeight is the only Int property and is required.
        33 -> userWeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userWeight",
            "userWeight",  reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed. skipName drops the unmatched name and skipValue consumes its
          // whole value, including nested objects or arrays, so the next hasNext starts at the
          // following name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace of the object whose properties the loop has just read.
    reader.endObject()
    // The 13 required properties are checked in argument order. If both approvalStatus and authId
    // are absent, the error names approvalStatus. Optional properties pass through exactly as
    // read.
    return UserProfileResponseModel(
        approvalStatus = approvalStatus ?: throw Util.missingProperty("approvalStatus",
            "approvalStatus", reader),
        authId = authId ?: throw Util.missingProperty("authId", "authId", reader),
        billPayIdUpdatedOn = billPayIdUpdatedOn ?: throw Util.missingProperty("billPayIdUpdatedOn",
            "billPayIdUpdatedOn", reader),
        companyId = companyId ?: throw Util.missingProperty("companyId", "companyId", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        insertDttm = insertDttm ?: throw Util.missingProperty("insertDttm", "insertDttm",
            reader),
        insertUser = insertUser ?: throw Util.missingProperty("insertUser", "insertUser",
            reader),
        role = role ?: throw Util.missingProperty("role", "role", reader),
        secondaryAdministratorDetails = secondaryAdministratorDetails ?:
            throw Util.missingProperty("secondaryAdministratorDetails",
            "secondaryAdministratorDetails", reader),
        segment = segment ?: throw Util.missingProperty("segment", "segment", reader),
        updateDttm = updateDttm ?: throw Util.missingProperty("updateDttm", "updateDttm",
            reader),
        userIds = userIds ?: throw Util.missingProperty("userIds", "userIds", reader),
        userWeight = userWeight ?: throw Util.missingProperty("userWeight", "userWeight",
            reader),
        bbBillPayId = bbBillPayId,
        bbBillPayPassword = bbBillPayPassword,
        bbServices = bbServices,
        billPayIdUpdateAttempts = billPayIdUpdateAttempts,
        businessInfo = businessInfo,
        channelInfos = channelInfos,
        destinations = destinations,
        fiId = fiId,
        isBPPasswordCreated = isBPPasswordCreated,
        isCredentialSent = isCredentialSent,
        linkedUserProfiles = linkedUserProfiles,
        notes = notes,
        person = person,
        primaryAdministratorDetails = primaryAdministratorDetails,
        profileToggleEnabled = profileToggleEnabled,
        unifiedAccountSummaryEnabled = unifiedAccountSummaryEnabled,
        unifiedAccountSummaryHomeMobileSelected = unifiedAccountSummaryHomeMobileSelected,
        unifiedAccountSummaryHomeWebSelected = unifiedAccountSummaryHomeWebSelected,
        updatePending = updatePending,
        updateUser = updateUser,
        userStatus = userStatus,
    )
  }

  /**
   * Writes the model as one JSON object with every property named in options, each through the
   * same adapter fromJson uses for it.
   */
  public override fun toJson(writer: JsonWriter, value_: UserProfileResponseModel?): Unit {
    // A null model cannot be written by this adapter itself. Null output needs the nullSafe
    // wrapper the message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must come directly before its value. Names follow the same order as options,
    // and fromJson accepts them in any order.
    writer.beginObject()
    writer.name("approvalStatus")
    // Required properties are written through the same adapters that decode them.
    stringAdapter.toJson(writer, value_.approvalStatus)
    writer.name("authId")
    stringAdapter.toJson(writer, value_.authId)
    writer.name("bbBillPayId")
    // Nullable properties are handed straight to the adapter. Whether a null appears as a name
    // with a null value or is left out depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.bbBillPayId)
    writer.name("bbBillPayPassword")
    nullableStringAdapter.toJson(writer, value_.bbBillPayPassword)
    writer.name("bbServices")
    nullableStringAdapter.toJson(writer, value_.bbServices)
    writer.name("billPayIdUpdateAttempts")
    nullableStringAdapter.toJson(writer, value_.billPayIdUpdateAttempts)
    writer.name("billPayIdUpdatedOn")
    longAdapter.toJson(writer, value_.billPayIdUpdatedOn)
    writer.name("businessInfo")
    nullableStringAdapter.toJson(writer, value_.businessInfo)
    writer.name("channelInfos")
    nullableStringAdapter.toJson(writer, value_.channelInfos)
    writer.name("companyId")
    stringAdapter.toJson(writer, value_.companyId)
    writer.name("destinations")
    nullableStringAdapter.toJson(writer, value_.destinations)
    writer.name("fiId")
    nullableStringAdapter.toJson(writer, value_.fiId)
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("insertDttm")
    longAdapter.toJson(writer, value_.insertDttm)
    writer.name("insertUser")
    stringAdapter.toJson(writer, value_.insertUser)
    writer.name("isBPPasswordCreated")
    nullableStringAdapter.toJson(writer, value_.isBPPasswordCreated)
    writer.name("isCredentialSent")
    nullableStringAdapter.toJson(writer, value_.isCredentialSent)
    writer.name("linkedUserProfiles")
    // The nested LinkedUserProfiles object is written by the adapter Moshi supplied for it, or as
    // null when absent.
    nullableLinkedUserProfilesAdapter.toJson(writer, value_.linkedUserProfiles)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.name("person")
    nullableStringAdapter.toJson(writer, value_.person)
    writer.name("primaryAdministratorDetails")
    nullableStringAdapter.toJson(writer, value_.primaryAdministratorDetails)
    writer.name("profileToggleEnabled")
    nullableStringAdapter.toJson(writer, value_.profileToggleEnabled)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("secondaryAdministratorDetails")
    // Lists are written as JSON arrays of strings, and an empty list becomes an empty array.
    listOfStringAdapter.toJson(writer, value_.secondaryAdministratorDetails)
    writer.name("segment")
    listOfStringAdapter.toJson(writer, value_.segment)
    writer.name("unifiedAccountSummaryEnabled")
    nullableStringAdapter.toJson(writer, value_.unifiedAccountSummaryEnabled)
    writer.name("unifiedAccountSummaryHomeMobileSelected")
    nullableStringAdapter.toJson(writer, value_.unifiedAccountSummaryHomeMobileSelected)
    writer.name("unifiedAccountSummaryHomeWebSelected")
    nullableStringAdapter.toJson(writer, value_.unifiedAccountSummaryHomeWebSelected)
    writer.name("updateDttm")
    longAdapter.toJson(writer, value_.updateDttm)
    writer.name("updatePending")
    nullableStringAdapter.toJson(writer, value_.updatePending)
    writer.name("updateUser")
    nullableStringAdapter.toJson(writer, value_.updateUser)
    writer.name("userIds")
    listOfStringAdapter.toJson(writer, value_.userIds)
    writer.name("userStatus")
    nullableStringAdapter.toJson(writer, value_.userStatus)
    writer.name("userWeight")
    // userWeight is written last, matching its final position in options.
    intAdapter.toJson(writer, value_.userWeight)
    // Closes the object opened by beginObject and must follow the last property.
    writer.endObject()
  }

  /**
   * 46 is the exact length of "GeneratedJsonAdapter(UserProfileResponseModel)", which is 21 + 24 +
   * 1 characters, so the builder never has to grow.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UserProfileResponseModel").append(')') }
}
