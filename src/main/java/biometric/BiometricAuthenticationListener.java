package biometric;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

/**
 * What the biometric prompt reports to the code that showed it.
 */
public interface BiometricAuthenticationListener {

    void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result);

    void onAuthenticationError(int errorCode, @NonNull CharSequence message);

    void onAuthenticationFailed();
}
