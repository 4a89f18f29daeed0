package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.AppRater;

/**
 * EventPromptConfig
 *
 * This class manages configuration and prompt eligibility logic for different
 * application events. It determines when to display prompts based on user
 * state and event counts.
 */
public final class EventPromptConfig {

    // Toggle for event-based prompts
    public static boolean enabled;

    // User interaction thresholds for different features
    public static int billPayThreshold;
    /**
     * All thresholds are static and shared by every caller. Each holds 0 until loadThresholds
     * runs, and a later load overwrites the earlier one.
     */
    public static int transferThreshold;
    public static int rdcThreshold;
    public static int loginEventThreshold;

    // Thresholds combined with the login event count
    public static int billPayLoginClubThreshold;
    public static int transferLoginClubThreshold;
    public static int rdcLoginClubThreshold;

    /**
     * shouldPrompt
     *
     * Determines if a prompt should be shown based on the user's state
     * and their event interaction count.
     *
     * @param appRater Tracks user event interactions
     * @param userState User status: 0 new, 1 existing, 2 remind later
     * @param event Event type to evaluate
     * @return true if prompt should be displayed, false otherwise
     */
    public static boolean shouldPrompt(AppRater appRater, int userState, String event) {

        // Uses the thresholds last stored by loadThresholds, so load them for the same userState
        // first. A null event throws at equals.
        switch (userState) {

            // No case ends in a break. An event other than the three named falls through every
            // case to the final false, and an unknown userState goes straight to it.
            case 0: { // new user
                if (event.equals("EVENT_TRANSFER")) {
                    // && binds tighter than ||, so this is count >= threshold OR (logins >= login
                    // threshold AND count >= club threshold). E.g. thresholds 5, 8 and 2 with 3
                    // transfers and 10 logins: 3 >= 5 fails, but 10 >= 8 and 3 >= 2, so the result
                    // is true.
                    return appRater.getEventCount("EVENT_TRANSFER") >= transferThreshold
                            || appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_TRANSFER") >= transferLoginClubThreshold;

                } else if (event.equals("EVENT_BILLPAY")) {
                    return appRater.getEventCount("EVENT_BILLPAY") >= billPayThreshold
                            || appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_BILLPAY") >= billPayLoginClubThreshold;

                } else if (event.equals("EVENT_RDC")) {
                    return appRater.getEventCount("EVENT_RDC") >= rdcThreshold
                            || appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_RDC") >= rdcLoginClubThreshold;
                }
            }

            // Existing users are judged on the event count alone. Login counts and club thresholds
            // are not read here.
            case 1: { // existing user
                if (event.equals("EVENT_TRANSFER")) {
                    return appRater.getEventCount("EVENT_TRANSFER") >= transferThreshold;

                } else if (event.equals("EVENT_BILLPAY")) {
                    return appRater.getEventCount("EVENT_BILLPAY") >= billPayThreshold;

                } else if (event.equals("EVENT_RDC")) {
                    return appRater.getEventCount("EVENT_RDC") >= rdcThreshold;
                }
            }

            // Remind-later users need both the login threshold and the club count. The
            // single-event threshold is not read here.
            case 2: { // remind later
                if (event.equals("EVENT_TRANSFER")) {
                    return appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_TRANSFER") >= transferLoginClubThreshold;

                } else if (event.equals("EVENT_BILLPAY")) {
                    return appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_BILLPAY") >= billPayLoginClubThreshold;

                } else if (event.equals("EVENT_RDC")) {
                    return appRater.getEventCount("LOGIN_EVENT") >= loginEventThreshold
                            && appRater.getEventCount("EVENT_RDC") >= rdcLoginClubThreshold;
                }
            }
        }

        return false;
    }

    /**
     * getEnabled
     *
     * @return true if event-based prompts are enabled
     */
    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * setEnabled
     *
     * Enables or disables event-based prompts globally.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * loadThresholds
     *
     * Loads configured threshold values based on user status.
     * These values are retrieved from application resources.
     *
     * @param userState User status: 0 new, 1 existing, 2 remind later
     */
    public static void loadThresholds(int userState) {

        // An unrecognised userState leaves every threshold as it was.
        switch (userState) {

            case 0: {
                billPayThreshold = Utils.getIntegerResource(R.integer.New_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.New_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.New_NumRDCEventToPrompt);

                loginEventThreshold = Utils.getIntegerResource(R.integer.New_NumLoginEventsToPrompt);

                rdcLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumRDCLoginClubEventsToPrompt);
                billPayLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumBillPayLoginClubEventsToPrompt);
                transferLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumTransferLoginClubEventToPrompt);

                break;
            }

            // Existing-user loading leaves the three club thresholds untouched. They keep any
            // earlier value or 0, and the existing-user branch of shouldPrompt does not read them.
            case 1: {
                billPayThreshold = Utils.getIntegerResource(R.integer.Exist_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.Exist_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.Exist_NumRDCEventToPrompt);

                loginEventThreshold = Utils.getIntegerResource(R.integer.Exist_NumLoginEventsToPrompt);
                break;
            }

            case 2: {
                billPayThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumRDCEventToPrompt);

                loginEventThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumLoginEventsToPrompt);

                rdcLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumRDCLoginClubEventToPrompt);
                billPayLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumBillPayLoginClubEventsToPrompt);
                transferLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumTransferLoginClubEventToPrompt);

                break;
            }
        }
    }
}
