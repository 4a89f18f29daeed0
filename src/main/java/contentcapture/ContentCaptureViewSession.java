/*
 * Pairs a content-capture session with the View it belongs to and forwards notifications and id or
 * structure creation to that session through the static ContentCaptureSessionApi helpers. Methods
 * that need the view's own autofill id get it from ContentCaptureCompat.getNodeCompat; the rest
 * take ids from the caller. createAutofillId builds the child ids that createVirtualStructure and
 * the notify methods accept.
 */
package contentcapture;

import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

import java.util.Objects;

public class ContentCaptureViewSession {

    /**
     * Kept as Object but only ever set from a ContentCaptureSession parameter, so each cast back
     * in the methods below holds.
     */
    public final Object session;
    public final View view;

    public ContentCaptureViewSession(ContentCaptureSession session, View view) {
        this.session = session;
        this.view = view;
    }

    public static ContentCaptureViewSession of(ContentCaptureSession session, View view) {
        return new ContentCaptureViewSession(session, view);
    }

    public void notifyViewsDisappeared() {
        ContentCaptureSession s = (ContentCaptureSession) session;
        AutofillNode node = ContentCaptureCompat.getNodeCompat(view);
        // If no node is obtained for the view, this throws NullPointerException before the session
        // is touched.
        Objects.requireNonNull(node);
        // Reports a single child id, Long.MIN_VALUE, as gone under the view's own autofill id.
        ContentCaptureSessionApi.notifyViewsDisappeared(s, node.getAutofillId(), new long[]{Long.MIN_VALUE});
    }

    /**
     * Combines this view's autofill id with virtualViewId to make the id of one virtual child.
     */
    public AutofillId createAutofillId(long virtualViewId) {
        ContentCaptureSession s = (ContentCaptureSession) session;
        AutofillNode node = ContentCaptureCompat.getNodeCompat(view);
        Objects.requireNonNull(node);
        return ContentCaptureSessionApi.newAutofillId(s, node.getAutofillId(), virtualViewId);
    }

    /**
     * The id is used as given, so it should come from createAutofillId or another id under this
     * view.
     */
    public ViewStructureWrapper createVirtualStructure(AutofillId id, long virtualViewId) {
        return ViewStructureWrapper.of(ContentCaptureSessionApi.newVirtualViewStructure((ContentCaptureSession) session, id, virtualViewId));
    }

    public void notifyViewAppeared(ViewStructure structure) {
        ContentCaptureSessionApi.notifyViewAppeared((ContentCaptureSession) session, structure);
    }

    public void notifyViewDisappeared(AutofillId id) {
        ContentCaptureSessionApi.notifyViewDisappeared((ContentCaptureSession) session, id);
    }

    public void notifyViewTextChanged(AutofillId id, CharSequence text) {
        ContentCaptureSessionApi.notifyViewTextChanged((ContentCaptureSession) session, id, text);
    }

    public static class ContentCaptureSessionApi {
        public static AutofillId newAutofillId(ContentCaptureSession session, AutofillId autofillId, long childId) {
            return session.newAutofillId(autofillId, childId);
        }

        public static ViewStructure newVirtualViewStructure(ContentCaptureSession session, AutofillId parentId, long virtualChildId) {
            return session.newVirtualViewStructure(parentId, virtualChildId);
        }

        public static void notifyViewAppeared(ContentCaptureSession session, ViewStructure structure) {
            session.notifyViewAppeared(structure);
        }

        public static void notifyViewDisappeared(ContentCaptureSession session, AutofillId id) {
            session.notifyViewDisappeared(id);
        }

        public static void notifyViewTextChanged(ContentCaptureSession session, AutofillId id, CharSequence text) {
            session.notifyViewTextChanged(id, text);
        }

        public static void notifyViewsDisappeared(ContentCaptureSession session, AutofillId parentId, long[] virtualChildIds) {
            session.notifyViewsDisappeared(parentId, virtualChildIds);
        }
    }
}
