/*
 * Static helpers that reach a View's autofill id and content-capture session through small
 * accessor classes and wrap them in AutofillNode and ContentCaptureViewSession objects.
 * setImportantForContentCapture is the only helper that checks the platform level, and it does
 * nothing below Android R.
 */
package contentcapture;

import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

public class ContentCaptureCompat {

    public static AutofillNode getNodeCompat(View view) {
        return AutofillNode.wrap(AutofillIdAccessor.getAutofillId(view));
    }

    public static ContentCaptureViewSession wrapSession(View view) {
        ContentCaptureSession session = SessionAccessor.getContentCaptureSession(view);
        // A view without a content-capture session yields null instead of a wrapper, so callers
        // must check the result before using it.
        if (session == null) return null;
        return ContentCaptureViewSession.of(session, view);
    }

    public static void setImportantForContentCapture(View view, int mode) {
        // On releases before R the mode is not applied at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentCaptureImportance.setImportance(view, mode);
        }
    }

    public static class ContentCaptureImportance {
        public static void setImportance(View view, int mode) {
            view.setImportantForContentCapture(mode);
        }
    }

    public static class AutofillIdAccessor {
        public static AutofillId getAutofillId(View view) {
            return view.getAutofillId();
        }
    }

    public static class SessionAccessor {
        public static ContentCaptureSession getContentCaptureSession(View view) {
            return view.getContentCaptureSession();
        }
    }
}
