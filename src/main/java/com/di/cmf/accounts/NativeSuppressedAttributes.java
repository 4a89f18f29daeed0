/*
 * Holds a list of NativeAccountAttributeKey values. The constructor stores the given list with no
 * copy and no null check, so a null list prints as mKeys=null.
 */
package com.di.cmf.accounts;

import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class NativeSuppressedAttributes {
  public final ArrayList<NativeAccountAttributeKey> mKeys;

  public NativeSuppressedAttributes(ArrayList<NativeAccountAttributeKey> keys){
    mKeys = keys;
  }

  public ArrayList<NativeAccountAttributeKey> getKeys(){
    return mKeys;
  }

  @NonNull
  @Override
  public String toString(){
    return "NativeSuppressedAttributes{" + "mKeys=" + mKeys + "}";
  }
}
