/*
 * Base class for remote check-deposit capture screens that keeps captured images in static fields,
 * shared by every instance and addressed by page id 1001 or 1002. Screens store and read bitmaps
 * and byte copies per page. resetCaptureState wipes them after it runs the resetOnExit hook, goes
 * back, and resets the static state of whichever check-deposit fragment the platform uses. The
 * class also maps activity-style calls onto the hosting BankingFragment, builds the out-of-memory
 * and cancel dialogs, and restarts the session timer when a launched activity returns.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.RDCGetStartedActivity;
import com.banking.bankinglibrary.activities.fragment.CheckDepositFragment;
import com.banking.bankinglibrary.activities.fragment.CheckDepositFragment2;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

public abstract class RdcCaptureActivity extends BankingFragment {
    // flags
    public static boolean flipEnabled = true; // defaults to true
    public static boolean cropEnabled = true; // defaults to true
    public static boolean captureEnabled = true; // defaults to true
    // images per page: primary is page 1001, secondary is page 1002
    public static Bitmap bitmapPrimary;
    public static Bitmap bitmapSecondary;
    /**
     * Byte arrays for the same two pages; setBytes stores a clone of the array it is given.
     */
    public static byte[] bytesPrimary;
    public static byte[] bytesSecondary;
    /**
     * imageBytesA and imageBytesB sit outside the page scheme, so clearAllBytes and
     * resetCaptureState leave them as they are.
     */
    public static byte[] imageBytesA;
    public static byte[] imageBytesB;

    /**
     * The three flags are static, so a setter called on one screen changes every capture screen
     * until it is set again; captureEnabled also decides whether setBitmap for page 1001 drops the
     * page 1002 image.
     */
    public static boolean isFlipEnabled() {
        return flipEnabled;
    }

    public static boolean isCropEnabled() {
        return cropEnabled;
    }

    public static boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public static void setFlipEnabled(final boolean flipEnabled1) {
        flipEnabled = flipEnabled1;
    }

    public static void setCropEnabled(final boolean cropEnabled1) {
        cropEnabled = cropEnabled1;
    }

    public static void setCaptureEnabled(final boolean captureEnabled1) {
        captureEnabled = captureEnabled1;
    }

    public void clearAllBitmaps() {
        // Clears page 1002 and then page 1001; clearBitmap and clearBytes ignore any other page
        // id.
        this.clearBitmap(1002);
        this.clearBitmap(1001);
    }

    public void clearAllBytes() {
        this.clearBytes(1002);
        this.clearBytes(1001);
    }

    public void clearBitmap(final int pageId) {
        switch (pageId) {
        case 1001:
            if (bitmapPrimary != null) {
                bitmapPrimary = null;
            }
            break;
        case 1002:
            if (bitmapSecondary != null) {
                bitmapSecondary = null;
            }
            break;
        }
    }

    public void clearBytes(final int pageId) {
        switch (pageId) {
        case 1001:
            bytesPrimary = null;
            break;
        case 1002:
            bytesSecondary = null;
            break;
        }
    }

    public void resetCapture() {
        this.resetCaptureState();
    }

    /** Run first when the capture is reset or left; screens clear their own capture state here. */
    public void resetOnExit() {
    }

    /** The capture activity ended the flow (result 10004): the capture starts over. */
    public void handleFlowResult() {
        this.resetCapture();
    }

    /** The capture screens read their host activity's intent and context under the activity's names. */
    public Intent getIntent() {
        return this.getActivityIntent();
    }

    public Context getBaseContext() {
        return this.getHostContext();
    }

    public void finish() {
        this.finishActivity();
    }

    /** Screens release their images here. */
    public void cleanUp() {
    }

    /** A key released on a capture screen; true consumes it. */
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only key-up events reach onKeyUp; every key-down event returns false here without
        // consulting it.
        return event.getAction() == KeyEvent.ACTION_UP && this.onKeyUp(event.getKeyCode(), event);
    }

    /** The session timed out while a capture screen was up. */
    public boolean onSessionTimeout() {
        // Every timeout, whatever its type, ends up here and reaches the parent as type 0, because
        // the typed override below forwards to this method.
        return super.onSessionTimeout(0);
    }

    @Override
    public boolean onSessionTimeout(final int sessionTimeoutType) {
        return this.onSessionTimeout();
    }

    /** The capture screen's type as the screen names it (the image-processing screen gives 102); nothing reads it yet. */
    public int screenType;

    public void setScreenType(final int screenType) {
        this.screenType = screenType;
    }

    public byte[] getImageBytesA() {
        return imageBytesA;
    }

    public byte[] getImageBytesB() {
        return imageBytesB;
    }

    public Bitmap getBitmap(final int pageId) {
        Bitmap bitmap = null;
        switch (pageId) {
        case 1001:
            bitmap = bitmapPrimary;
            break;
        case 1002:
            bitmap = bitmapSecondary;
            break;
        }
        return bitmap;
    }

    public byte[] getBytes(final int pageId) {
        // Returns the stored arrays themselves, not copies, and null for any other page id.
        switch (pageId) {
            case 1001: return bytesPrimary;
            case 1002: return bytesSecondary;
            default: return null;
        }
    }

    public String getSessionToken() {
        // Returns the session's login id.
        return SessionState.getInstance().getLoginId();
    }

    public void setImageBytesA(final byte[] imageBytes) {
        imageBytesA = imageBytes;
    }

    @Override
    public void logoutAndRedirect() {
        // Clears the bitmaps and CheckDepositFragment2's static state before the parent logs out,
        // whichever check-deposit fragment the platform supports.
        this.clearAllBitmaps();
        CheckDepositFragment2.resetStaticState();
        super.logoutAndRedirect();
    }

    public void setImageBytesB(final byte[] imageBytes) {
        imageBytesB = imageBytes;
    }

    public void setBitmap(final Bitmap bitmap, final int pageId) {
        switch (pageId) {
        case 1001:
            bitmapPrimary = bitmap;
            // Storing a new page 1001 image while capture is enabled drops the page 1002 image, so
            // a new primary image never stays paired with an older secondary one.
            if (isCaptureEnabled()) {
                bitmapSecondary = null;
            }
            break;
        case 1002:
            bitmapSecondary = bitmap;
            break;
        }
    }

    public void setBytes(final byte[] bitmap, final int pageId) {
        switch (pageId) {
        case 1001:
            // Cloning keeps later changes to the caller's array out of the stored copy; the array
            // must be non-null for ids 1001 and 1002, or clone throws NullPointerException.
            bytesPrimary = bitmap.clone();
            break;
        case 1002:
            bytesSecondary = bitmap.clone();
            break;
        }
    }

    public void openGetStarted() {
        // State is reset first, then the get-started screen is launched with KEY_USER_REGISTERED
        // false and FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes last.
        this.resetCaptureState();
        final Intent intent = new Intent(this.getHostContext(), RDCGetStartedActivity.class);
        intent.putExtra("KEY_USER_REGISTERED", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finishScreen();
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        switch (id) {
        // Out of memory alert
        case 200:
            // OK runs openGetStarted, which discards every captured page image and restarts from
            // the get-started screen.
            final AlertDialog.Builder oomBuilder = new AlertDialog.Builder(
                    PlatformUtils.asContext(this.getActivity()));
            oomBuilder.setTitle(Utils.getResourceString(R.string.AlertTitle_Error))
                    .setIcon(R.drawable.icon_dialog_alert_holo_light).setCancelable(true)
                    .setMessage(R.string.out_of_memory)
                    .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface paramDialogInterface,
                                final int paramInt) {
                            RdcCaptureActivity.this.openGetStarted();
                        }
                    });
            return oomBuilder.create();
        // Cancel button alert
        case 207:
            // Back or an outside touch cannot dismiss this confirmation; Yes resets the capture
            // and No calls onBack.
            final AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(
                    PlatformUtils.asContext(this.getActivity()));
            cancelBuilder.setMessage(Utils.getResourceString(R.string.RDC_cancel_text))
                    .setTitle(Utils.getResourceString(R.string.AlertTitle_Confirmation))
                    .setCancelable(false)
                    .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface paramDialogInterface,
                                final int paramInt) {
                            RdcCaptureActivity.this.resetCapture();
                        }
                    }).setNegativeButton(R.string.AlertButton_No, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface paramDialogInterface,
                                final int paramInt) {
                            RdcCaptureActivity.this.onBack();
                        }
                    });
            return cancelBuilder.create();
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only requestCode 10003 returning 10004 resets the capture. Any other result counts as
        // user activity: it restarts the session timer, zeroes the elapsed time and records the
        // current time. super runs after either branch.
        if (resultCode == 10004 && requestCode == 10003) {
            this.handleFlowResult();
        } else {
            SessionTimer.getInstance().restartTimer();
            SessionTimer.getInstance().resetElapsedTime();
            SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Helper for {@link #resetCapture()} and {@link #openGetStarted()}
     */
    public final void resetCaptureState() {
        // The subclass hook runs before onBack and before any image is cleared, so screens still
        // see their capture state there; the images are wiped last.
        this.resetOnExit();
        this.onBack();
        // Only one of the two check-deposit fragments is reset, chosen by
        // RemoteDepositUtils.isRdcSupported().
        if (RemoteDepositUtils.isRdcSupported()) {
            CheckDepositFragment.resetStaticState();
        } else {
            CheckDepositFragment2.resetStaticState();
        }
        this.clearAllBitmaps();
        this.clearAllBytes();
    }
}
