/*
 * Passes each of BiometricPrompt's three callback events on unchanged to the listener given at
 * construction. The code that shows the prompt then implements a plain interface rather than
 * extending the prompt's abstract callback class.
 */
package biometric;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

/**
 * Hands the biometric prompt's results on to a BiometricAuthenticationListener.
 */
public class BiometricAuthenticationCallback extends BiometricPrompt.AuthenticationCallback {

    /**
     * Every event goes to this one listener, so it must be non-null before the prompt reports
     * anything.
     */
    private final BiometricAuthenticationListener listener;

    public BiometricAuthenticationCallback(BiometricAuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        listener.onAuthenticationSucceeded(result);
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        // The prompt's own error code and message are passed through without mapping.
        listener.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onAuthenticationFailed();
    }
}
