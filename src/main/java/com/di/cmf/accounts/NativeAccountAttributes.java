/*
 * Wraps a list of NativeAccountAttribute entries. The constructor stores the caller's ArrayList
 * itself, so later edits to that list show through getItems and toString.
 */
package com.di.cmf.accounts;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class NativeAccountAttributes {
  public final ArrayList<NativeAccountAttribute> mItems;

  public NativeAccountAttributes(@NonNull ArrayList<NativeAccountAttribute> items){
    mItems = items;
  }

  @NonNull
  public ArrayList<NativeAccountAttribute> getItems(){
    return mItems;
  }

  @NonNull
  @Override
  public String toString(){
    return "NativeAccountAttributes{" + "mItems=" + mItems + "}";
  }
}
