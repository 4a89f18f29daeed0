/*
 * Reads and writes a JSON object with one "configs" key as an
 * AccountPreferencesConfigurationResponseModel, using an adapter from the Moshi instance for the
 * nested Configs value. fromJson records whether the key appeared in a bitmask. It then calls the
 * plain constructor, or a cached reflective constructor that applies the declared default.
 */
package com.banking.core.models.response.settings.accountpreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class AccountPreferencesConfigurationResponseModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountPreferencesConfigurationResponseModel>() {
  /**
   * Constructor taking (configs, mask, marker), looked up once and reused; it is volatile so other
   * threads see it, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AccountPreferencesConfigurationResponseModel>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("configs")

  private val nullableConfigsAdapter: JsonAdapter<AccountPreferencesConfigurationResponseModel.Configs?>
      = moshi.adapter(AccountPreferencesConfigurationResponseModel.Configs::class.java, emptySet(),
      "configs")

  override fun fromJson(reader: JsonReader): AccountPreferencesConfigurationResponseModel? {
    var configs: AccountPreferencesConfigurationResponseModel.Configs? = null
    // All bits start set, and bit 0x1 is cleared once "configs" is read, even as JSON null, so a
    // still-set bit means the key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          configs = nullableConfigsAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Holds (-2) only when "configs" was read, so the value as read, null included, goes straight
    // in.
    return if (mask0 == 0x1.inv()) {
      AccountPreferencesConfigurationResponseModel(
          configs = configs)
    } else {
      val localConstructor: Constructor<AccountPreferencesConfigurationResponseModel> =
          this.constructorRef ?:
          AccountPreferencesConfigurationResponseModel::class.java.getDeclaredConstructor(
              AccountPreferencesConfigurationResponseModel.Configs::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With bit 0x1 still set, Kotlin's default-argument constructor ignores the passed null and
      // uses the declared default; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          configs,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AccountPreferencesConfigurationResponseModel?)
      {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("configs")
    nullableConfigsAdapter.toJson(writer, value_.configs)
    writer.endObject()
  }

  public override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("AccountPreferencesConfigurationResponseModel").append(')') }
}
