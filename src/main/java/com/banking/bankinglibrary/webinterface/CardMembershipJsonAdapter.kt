/*
 * Converts CardMembership to and from a JSON object with exactly the keys walletCode and
 * cardInWallet. Reading matches each key by its index in the options table, keeps the values in
 * locals and skips unknown keys. The object is built only after the closing brace, so a missing or
 * null field fails instead of taking a default. Writing always emits both keys in a fixed order.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CardMembershipJsonAdapter(moshi: Moshi) : JsonAdapter<CardMembership>() {
  /**
   * The index order here is what the when branches in fromJson rely on: 0 is walletCode and 1 is
   * cardInWallet.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("walletCode", "cardInWallet")

  private val walletCodeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "walletCode")

  private val cardInWalletAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "cardInWallet")

  public override fun fromJson(reader: JsonReader): CardMembership {
    var walletCode: String? = null
    var cardInWallet: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for an unknown key without consuming it, which is why skipName must
      // come before skipValue.
      when (reader.selectName(options)) {
        0 -> walletCode = walletCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("walletCode",
            "walletCode", reader)
        1 -> cardInWallet = cardInWalletAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardInWallet",
            "cardInWallet", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws here; for example
    // {"walletCode":"x"} fails on cardInWallet.
    return CardMembership(
        walletCode = walletCode ?: throw Util.missingProperty("walletCode", "walletCode", reader),
        cardInWallet = cardInWallet ?: throw Util.missingProperty("cardInWallet", "cardInWallet",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CardMembership?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("walletCode")
    walletCodeAdapter.toJson(writer, value_.walletCode)
    writer.name("cardInWallet")
    cardInWalletAdapter.toJson(writer, value_.cardInWallet)
    writer.endObject()
  }

  /**
   * The capacity of 36 is the exact length of GeneratedJsonAdapter(CardMembership): 21 + 14 + 1.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CardMembership").append(')')
    }
}
