package contentcapture;

import android.view.autofill.AutofillId;

/**
 * Holds a view's platform AutofillId, as ContentCaptureCompat.getNodeCompat gives it, and hands
 * it back unchanged to the session calls.
 */
public class AutofillNode {

    private final AutofillId autofillId;

    private AutofillNode(AutofillId autofillId) {
        this.autofillId = autofillId;
    }

    public static AutofillNode wrap(AutofillId autofillId) {
        return new AutofillNode(autofillId);
    }

    public AutofillId getAutofillId() {
        return autofillId;
    }
}
