package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import rl.c_2;

/**
 * Nested objects start non-null, so a missing section still yields default objects rather than
 * null. CBS then reports disabled.
 */
public class EpoxyCBSConfiguration implements FeatureConfiguration
{
    @c_2("cbs")
    private CBS cbs = new CBS();
    @c_2("history")
    private HistoryLabel historyLabel = new HistoryLabel();

    public EpoxyCBSConfiguration.CBS getCBS() {
        return cbs;
    }

    public EpoxyCBSConfiguration.HistoryLabel getHistoryLabel() {
        return historyLabel;
    }

    public static class HistoryLabel
    {
        @c_2("label")
        private Label label = new Label();

        public Label getLabel() {
            return label;
        }
    }

    public static class Label
    {
        @c_2("displayMemberNumber")
        private LocalizationLabel displayMemberNumber = new LocalizationLabel();
        @c_2("displayMICR")
        private LocalizationLabel displayMICR = new LocalizationLabel();
        @c_2("displayACH")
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

    /**
     * mEnabled is primitive and defaults to false.
     */
    public static class CBS
    {
        @c_2("enabled")
        private boolean mEnabled;

        public boolean isEnabled() {
            return mEnabled;
        }
    }
}
