/*
 * Converts APXPhoneNumber to and from a JSON object with five optional keys through Moshi. Reading
 * clears one bit of a mask for each key it sees. When all five keys were present, the primary
 * constructor is called. Otherwise a constructor found by reflection receives the mask, so the
 * unseen fields take their declared defaults. That constructor is looked up once and kept in
 * constructorRef, and writing emits all five keys in a fixed order through the String and Protocol
 * adapters.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.banking.bankinglibrary.model.datacontainer.authentication.APXPhoneNumber.Protocol
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APXPhoneNumberJsonAdapter(moshi: Moshi) : JsonAdapter<APXPhoneNumber>() {
  /**
   * The positions here are the indices selectName returns, so they must stay in step with the when
   * branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nickname",
      "countryCode", "number", "protocol")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableProtocolAdapter: JsonAdapter<Protocol?> = moshi.adapter(Protocol::class.java,
      emptySet(), "protocol")

  /**
   * Holds the constructor after the first lookup so later reads skip reflection; several threads
   * reading at once may each look it up before one of them stores it.
   */
  @Volatile
  private var constructorRef: Constructor<APXPhoneNumber>? = null

  override fun fromJson(reader: JsonReader): APXPhoneNumber {
    var id: String? = null
    var nickname: String? = null
    var countryCode: String? = null
    var number: String? = null
    var protocol: Protocol? = null
    // Bit i stays set while key i of options is unseen; a key present with an explicit null still
    // clears its bit, so null is passed instead of the default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          nickname= nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          countryCode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          protocol = nullableProtocolAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with only id and number gives -1 & 0xfffffffe & 0xfffffff7 = 0xfffffff6, so
    // bits 1, 2 and 4 remain and nickname, countryCode and protocol take their defaults; the
    // direct call needs all five low bits cleared.
    return if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      APXPhoneNumber(
          id = id,
          nickname = nickname,
          countryCode = countryCode,
          number = number,
          protocol = protocol
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<APXPhoneNumber> = this.constructorRef ?:
          APXPhoneNumber::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Protocol::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that sets this constructor's signature apart
      // from the primary one.
      localConstructor.newInstance(
          id,
          nickname,
          countryCode,
          number,
          protocol,
          mask,
          null
      )
    }
  }

  /**
   * Null properties reach the writer as null values, so whether their names appear depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: APXPhoneNumber?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value_.nickname)
    writer.name("countryCode")
    nullableStringAdapter.toJson(writer, value_.countryCode)
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("protocol")
    nullableProtocolAdapter.toJson(writer, value_.protocol)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("APXPhoneNumber").append(')')
    }
}
