/*
 * Maps a JSON object with two blocks: "cbs", holding one enabled flag, and "history", whose nested
 * "label" object carries three localised labels for member number, MICR and ACH display. Every
 * nested object starts as an empty instance, so a payload that lacks a block still returns
 * non-null objects down the chain from getHistoryLabel to each LocalizationLabel.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import com.google.gson.annotations.SerializedName;

public class EpoxyCBSConfiguration implements FeatureConfiguration
{
    @SerializedName("cbs")
    private CBS cbs = new CBS();
    @SerializedName("history")
    private HistoryLabel historyLabel = new HistoryLabel();

    public EpoxyCBSConfiguration.CBS getCBS() {
        return cbs;
    }

    public EpoxyCBSConfiguration.HistoryLabel getHistoryLabel() {
        return historyLabel;
    }

    public static class HistoryLabel
    {
        @SerializedName("label")
        private Label label = new Label();

        public Label getLabel() {
            return label;
        }
    }

    /**
     * Each label defaults to an empty LocalizationLabel rather than null.
     */
    public static class Label
    {
        @SerializedName("displayMemberNumber")
        private LocalizationLabel displayMemberNumber = new LocalizationLabel();
        @SerializedName("displayMICR")
        private LocalizationLabel displayMICR = new LocalizationLabel();
        @SerializedName("displayACH")
        private LocalizationLabel displayACH = new LocalizationLabel();

        public LocalizationLabel getDisplayACH() {
            return displayACH;
        }

        public LocalizationLabel getDisplayMICR() {
            return displayMICR;
        }

        public LocalizationLabel getDisplayMemberNumber() {
            return displayMemberNumber;
        }
    }

    public static class CBS
    {
        /**
         * This is a primitive, so it reads as false when the cbs block or key is missing.
         */
        @SerializedName("enabled")
        private boolean mEnabled;

        public boolean isEnabled() {
            return mEnabled;
        }
    }
}
