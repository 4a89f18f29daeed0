package app.auth.keys;

import com.banking.bankinglibrary.utils.Prefs;

/**
 * Set when the fingerprint key was invalidated because the device's biometrics changed: whether the user
 * can enrol again (a strong biometric is still set up on the device). Cleared by a new enrolment.
 */
public class KeyInvalidationState {

    private static final String NEW_ENROLLMENT_REQUIRED = "fp_new_enrollment_required";
    private static KeyInvalidationState instance;

    public static synchronized KeyInvalidationState getInstance() {
        if (instance == null) {
            instance = new KeyInvalidationState();
        }
        return instance;
    }

    public boolean isNewEnrollmentRequired() {
        return Prefs.getBooleanOrDefault(NEW_ENROLLMENT_REQUIRED, false);
    }

    public void setNewEnrollmentRequired(boolean required) {
        Prefs.putBoolean(NEW_ENROLLMENT_REQUIRED, required);
    }
}
