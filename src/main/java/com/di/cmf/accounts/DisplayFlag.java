/*
 * Immutable holder for five boolean switches about one account: whether summary and history are
 * enabled, and whether the account may appear in the summary, as a transfer target and as a
 * transfer source. Each value is a public final field and is also returned by a getter of the same
 * name.
 */
package com.di.cmf.accounts;

import androidx.annotation.NonNull;

public final class DisplayFlag {
  public final boolean mIsDisplayableInSummary;
  public final boolean mIsDisplayableInTransferFrom;
  public final boolean mIsDisplayableInTransferTo;
  public final boolean mIsHistoryEnabled;
  public final boolean mIsSummaryEnabled;

  /**
   * The arguments run summary, history, displayable-in-summary, transfer-to, transfer-from, which
   * is not the order the fields are declared in. All five are boolean, so a call that swaps two of
   * them still compiles.
   */
  public DisplayFlag(boolean isSummaryEnabled, boolean isHistoryEnabled, boolean isDisplayableInSummary, boolean isDisplayableInTransferTo, boolean isDisplayableInTransferFrom){
    mIsSummaryEnabled = isSummaryEnabled;
    mIsHistoryEnabled = isHistoryEnabled;
    mIsDisplayableInSummary = isDisplayableInSummary;
    mIsDisplayableInTransferTo = isDisplayableInTransferTo;
    mIsDisplayableInTransferFrom = isDisplayableInTransferFrom;
  }

  public boolean getIsDisplayableInSummary(){
    return mIsDisplayableInSummary;
  }

  public boolean getIsDisplayableInTransferFrom(){
    return mIsDisplayableInTransferFrom;
  }

  public boolean getIsDisplayableInTransferTo(){
    return mIsDisplayableInTransferTo;
  }

  public boolean getIsHistoryEnabled(){
    return mIsHistoryEnabled;
  }

  public boolean getIsSummaryEnabled(){
    return mIsSummaryEnabled;
  }

  @NonNull
  @Override
  public String toString(){
    return "DisplayFlag{"
        + "mIsSummaryEnabled=" + mIsSummaryEnabled
        + ",mIsHistoryEnabled=" + mIsHistoryEnabled
        + ",mIsDisplayableInSummary=" + mIsDisplayableInSummary
        + ",mIsDisplayableInTransferTo=" + mIsDisplayableInTransferTo
        + ",mIsDisplayableInTransferFrom=" + mIsDisplayableInTransferFrom
        + "}";
  }
}
