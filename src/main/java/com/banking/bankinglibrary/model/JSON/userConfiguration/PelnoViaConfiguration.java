package com.banking.bankinglibrary.model.JSON.userConfiguration;

import rl.c_2;

public class PelnoViaConfiguration implements FeatureConfiguration
{
    @c_2("withdrawalAmount")
    private WithdrawalAmount withdrawalAmount = new WithdrawalAmount();
    @c_2("enabled")
    private boolean enabled;

    public WithdrawalAmount getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * maximum is an int and reads as 0 when not set.
     */
    public static class WithdrawalAmount
    {
        @c_2("maximum")
        private int maximum;

        public int getMaximum() {
            return maximum;
        }
    }
}
