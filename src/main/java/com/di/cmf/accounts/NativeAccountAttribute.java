/*
 * Immutable triple that pairs a NativeAccountAttributeKey with a display label and a value string;
 * getters mirror the public final fields, and toString prints all three.
 */
package com.di.cmf.accounts;

import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey;

import androidx.annotation.NonNull;

public final class NativeAccountAttribute {
  public final String mLabel;
  public final NativeAccountAttributeKey mType;
  public final String mValue;

  /**
   * Label and value are both String, so a call that swaps them still compiles.
   */
  public NativeAccountAttribute(NativeAccountAttributeKey type, String label, String value){
    mType = type;
    mLabel = label;
    mValue = value;
  }

  public String getLabel(){
    return mLabel;
  }

  public NativeAccountAttributeKey getType(){
    return mType;
  }

  public String getValue(){
    return mValue;
  }

  @NonNull
  @Override
  public String toString(){
    return "NativeAccountAttribute{"
        + "mType=" + mType
        + ",mLabel=" + mLabel
        + ",mValue=" + mValue
        + "}";
  }
}
