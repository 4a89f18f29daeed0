/*
 * Immutable snapshot of one account: its name, number and holder, a past-due flag and two
 * attribute lists, one for the summary and one for additional details. Every field is public final
 * with a matching getter, and toString nests each attribute list's own toString.
 */
package com.di.cmf.accounts;

import androidx.annotation.NonNull;

public final class NativeAccount {
  public final String mAccountHolder;
  public final String mAccountNumber;
  public final NativeAccountAttributes mAdditionalAttributes;
  public final boolean mIsAccountPastDue;
  public final String mName;
  public final NativeAccountAttributes mSummaryAttributes;

  /**
   * Name, number and holder are three String parameters in a row, so a call that swaps them
   * compiles. Nothing here checks the attribute arguments, so either may be null and is stored as
   * given.
   */
  public NativeAccount(String name, String accountNumber, String accountHolder, boolean isAccountPastDue, NativeAccountAttributes summaryAttributes, NativeAccountAttributes additionalAttributes){
    mName = name;
    mAccountNumber = accountNumber;
    mAccountHolder = accountHolder;
    mIsAccountPastDue = isAccountPastDue;
    mSummaryAttributes = summaryAttributes;
    mAdditionalAttributes = additionalAttributes;
  }

  public String getAccountHolder(){
    return mAccountHolder;
  }

  public String getAccountNumber(){
    return mAccountNumber;
  }

  public NativeAccountAttributes getAdditionalAttributes(){
    return mAdditionalAttributes;
  }

  public boolean getIsAccountPastDue(){
    return mIsAccountPastDue;
  }

  public String getName(){
    return mName;
  }

  public NativeAccountAttributes getSummaryAttributes(){
    return mSummaryAttributes;
  }

  @NonNull
  @Override
  public String toString(){
    return "NativeAccount{"
        + "mName=" + mName
        + ",mAccountNumber=" + mAccountNumber
        + ",mAccountHolder=" + mAccountHolder
        + ",mIsAccountPastDue=" + mIsAccountPastDue
        + ",mSummaryAttributes=" + mSummaryAttributes
        + ",mAdditionalAttributes=" + mAdditionalAttributes
        + "}";
  }
}
