/*
 * Maps a JSON object with three institution user fields and an accountPreferences array to
 * AccountPreferencesResponseModel and back. fromJson matches each key against a fixed name table
 * and records which of the four keys appeared in a bitmask. When all four appeared, it calls the
 * constructor directly. Otherwise it uses a cached reflective constructor that lets Kotlin fill in
 * declared defaults for the missing ones. toJson writes all four keys in a fixed order, and the
 * writer's null handling decides whether null values appear.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class AccountPreferencesResponseModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountPreferencesResponseModel>() {
  @Volatile
  private var constructorRef: Constructor<AccountPreferencesResponseModel>? = null

  /**
   * Positions here are the indices selectName returns, so the when branches below must keep this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("institutionUserId", "institutionId",
      "institutionUserType", "accountPreferences")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "institutionUserId")

  /**
   * Built from a parameterized List type because the element class cannot be recovered from
   * MutableList::class alone.
   */
  private val nullableListOfAccountPreferenceResponseModelAdapter:
      JsonAdapter<MutableList<AccountPreferencesResponseModel.AccountPreferenceResponseModel?>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      AccountPreferencesResponseModel.AccountPreferenceResponseModel::class.java), emptySet(),
      "accountPreferences")

  override fun fromJson(reader: JsonReader): AccountPreferencesResponseModel? {
    var institutionUserId: String? = null
    var institutionId: String? = null
    var institutionUserType: String? = null
    var accountPreferences: MutableList<AccountPreferencesResponseModel.AccountPreferenceResponseModel?>?
        = null
    // Bits 0x1, 0x2, 0x4 and 0x8 stand for the four keys in options order, and each stays set
    // while its key is absent. For example, a body with only institutionId and accountPreferences
    // leaves mask0 = ~0xA, so institutionUserId and institutionUserType take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          institutionUserId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // A key given as JSON null still clears its bit, so the field ends up null rather than
          // its default.
          institutionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          institutionUserType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          accountPreferences =
              nullableListOfAccountPreferenceResponseModelAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0xf means all four keys were read; a repeated key clears the same bit again and its last
    // value wins.
    return if (mask0 == 0xf.inv()) {
      AccountPreferencesResponseModel(
          institutionUserId = institutionUserId,
          institutionId = institutionId,
          institutionUserType = institutionUserType,
          accountPreferences = accountPreferences)
    } else {
      // The parameter list must match Kotlin's default-argument constructor: the four properties,
      // then the mask, then the marker, which is passed as null below.
      val localConstructor: Constructor<AccountPreferencesResponseModel> =
          this.constructorRef ?: AccountPreferencesResponseModel::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, String::class.java, MutableList::class.java,
              Int::class.javaPrimitiveType,    // $mask.
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          institutionUserId,
          institutionId,
          institutionUserType,
          accountPreferences,
          mask0,
          null)
    }
  }

  /**
   * A null model throws instead of writing JSON null; callers needing that wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: AccountPreferencesResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("institutionUserId")
    nullableStringAdapter.toJson(writer, value_.institutionUserId)
    writer.name("institutionId")
    nullableStringAdapter.toJson(writer, value_.institutionId)
    writer.name("institutionUserType")
    nullableStringAdapter.toJson(writer, value_.institutionUserType)
    writer.name("accountPreferences")
    nullableListOfAccountPreferenceResponseModelAdapter.toJson(writer, value_.accountPreferences)
    writer.endObject()
  }

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("AccountPreferencesResponseModel").append(')') }
}
