/*
 * Reads an enabled flag and a nested withdrawal limit from JSON.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.google.gson.annotations.SerializedName;

public class PelnoViaConfiguration implements FeatureConfiguration
{
    @SerializedName("withdrawalAmount")
    private WithdrawalAmount withdrawalAmount = new WithdrawalAmount();
    @SerializedName("enabled")
    private boolean enabled;

    public WithdrawalAmount getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class WithdrawalAmount
    {
        /**
         * This is a primitive int, so the maximum reads as 0 when the key or the whole
         * withdrawalAmount block is absent.
         */
        @SerializedName("maximum")
        private int maximum;

        public int getMaximum() {
            return maximum;
        }
    }
}
