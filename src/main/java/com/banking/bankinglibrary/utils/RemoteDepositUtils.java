/*
 * Helpers for the remote deposit screens. They read the deposit limit and TIN account data from
 * SessionState, and map a deposit status to badge colors, text and a single color. They also
 * measure two-finger touch gestures and keep per-device manual check flags in a KeyValueParser
 * named by the hashed device id. TransactionComparator puts submitted deposits first, then sorts
 * by date with the newest first.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.branding.theme.BrandingTheme;
import app.login.VaultUtils;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import androidx.core.content.ContextCompat;

import java.util.Comparator;

public class RemoteDepositUtils {
    public static boolean isStoredMaxDepositZero() {
        // Takes the registration container from SessionState, looked up by its class name, and
        // applies the same zero test.
        RDCRegistrationDataContainer rDCRegistrationDataContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        return isMaxDepositZero(rDCRegistrationDataContainer);
    }

    public static boolean isMaxDepositZero(RDCAcceptRegistrationDataContainer rDCAcceptRegistrationDataContainer) {
        // The limit counts as zero only when it parses to 0 or less, as with "0", " 0.00 " after
        // trimming, or "-5". An empty value or one that does not parse, such as "abc" (logged),
        // returns false.
        if (!TextUtils.isEmpty(rDCAcceptRegistrationDataContainer.getMaxDepositAmount())) {
            try {
                return Float.parseFloat(rDCAcceptRegistrationDataContainer.getMaxDepositAmount().trim()) <= 0.0;
            } catch (NumberFormatException e) {
                Utils.logMessage("RDCUtils", e.getMessage());
            }
        }
        return false;
    }

    public static Boolean hasMultipleTinAccounts() {
        SessionState sessionState = SessionState.getInstance();
        // Returns true only when TIN is enabled, the session has TIN accounts, and more than one
        // of them is active for RDC; the result is a boxed Boolean.
        if (sessionState.isTinEnabled()) {
            TINAccountsDataContainer tinAccounts = sessionState.getTinAccounts();
            if (tinAccounts != null) {
                return tinAccounts.getActiveTINAccountsForRDC().size() > 1;
            }
        }
        return Boolean.FALSE;
    }

    // Returns {text color, background color} for the status badge.
    public static int[] statusColors(Context context, RemoteDepositStatus remoteDepositStatus) {
        int[] colors = new int[2];
        // Colors always come from the light theme, whatever theme is in use.
        BrandingTheme activeTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        switch (remoteDepositStatus) {
            case SUBMITTED:
                colors[0] = activeTheme.getInfoPalette().getContrastText();
                colors[1] = activeTheme.getInfoPalette().getMain();
                break;
            case APPROVED:
                colors[0] = activeTheme.getSuccessPalette().getContrastText();
                colors[1] = activeTheme.getSuccessPalette().getMain();
                break;
            case REJECTED:
                colors[0] = activeTheme.getErrorPalette().getContrastText();
                colors[1] = activeTheme.getErrorPalette().getMain();
                break;
            // Cancelled deposits use fixed color resources instead of a theme palette; SPLIT and
            // any other status leave both entries 0.
            case CANCELLED:
                colors[0] = ContextCompat.getColor(context, R.color.ensenta_modern_ui_transaction_pending_status_text_color);
                colors[1] = ContextCompat.getColor(context, R.color.ensenta_modern_ui_transaction_pending_status_bg_color);
                break;
            default:
                break;
        }
        return colors;
    }

    public static String statusText(RemoteDepositStatus remoteDepositStatus) {
        // The status must be non-null, since a switch on a null enum throws NullPointerException.
        int stringRes;
        switch (remoteDepositStatus) {
            case SUBMITTED:
                stringRes = R.string.RDC_check_status_pending;
                break;
            case APPROVED:
                stringRes = R.string.RDC_check_status_accepted;
                break;
            case REJECTED:
                stringRes = R.string.RDC_check_status_rejected;
                break;
            case CANCELLED:
                stringRes = R.string.RDC_check_status_cancelled;
                break;
            case SPLIT:
                stringRes = R.string.RDC_check_status_split;
                break;
            // SPLIT has its own text here, but any status not listed yields an empty string.
            default:
                return "";
        }
        return Utils.getResourceString(stringRes);
    }

    public static int statusColor(Context context, RemoteDepositStatus remoteDepositStatus) {
        int colorRes;
        switch (remoteDepositStatus) {
            case SUBMITTED:
                colorRes = R.color.transaction_status_blue;
                break;
            case APPROVED:
                colorRes = R.color.transaction_status_green;
                break;
            case REJECTED:
                colorRes = R.color.transaction_status_red;
                break;
            // Cancelled shares the blue of submitted; SPLIT and any other status return 0 rather
            // than a resolved color.
            case CANCELLED:
                colorRes = R.color.transaction_status_blue;
                break;
            default:
                return 0;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    public static PointF midpoint(MotionEvent motionEvent) {
        // With one pointer its own position is returned; with two or more only the first two are
        // averaged, so (100,200) and (300,400) give (200,300).
        if (motionEvent.getPointerCount() < 2) {
            return new PointF(motionEvent.getX(0), motionEvent.getY(0));
        }
        PointF pointF = new PointF();
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        return pointF;
    }

    public static float getPointerSpacing(MotionEvent motionEvent) {
        // The Euclidean distance between the first two pointers, so (0,0) and (3,4) give 5; with
        // fewer than two pointers it is 0.
        if (motionEvent.getPointerCount() < 2) {
            return 0.0f;
        }
        float dx = motionEvent.getX(0) - motionEvent.getX(1);
        float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    public static Boolean isRdcSupported() {
        // RDC support follows the auto-enroll setting directly.
        return Utils.isAutoEnrollEnabled();
    }

    public static boolean isManualFrontCheckRequired(int mode) {
        KeyValueParser keyValueParser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        // Only mode 1 can require a manual check; for it, a flag never stored counts as required,
        // and a stored flag is returned as saved.
        if (mode != 1) {
            return false;
        }
        return !keyValueParser.contains("KEY_ALVETEC_MANUAL_FRONT_CHECK") || keyValueParser.getBoolean("KEY_ALVETEC_MANUAL_FRONT_CHECK", false);
    }

    public static boolean isManualBackCheckRequired(int mode) {
        KeyValueParser keyValueParser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        // The same rule as the front check, using the back check key.
        if (mode != 1) {
            return false;
        }
        return !keyValueParser.contains("KEY_ALVETEC_MANUAL_BACK_CHECK") || keyValueParser.getBoolean("KEY_ALVETEC_MANUAL_BACK_CHECK", false);
    }

    // checkSide: 1001 = front, 1002 = back
    public static void setManualCheckPreference(int mode, int checkSide, boolean enabled) {
        // Writes happen only for mode 1, and a side other than 1001 or 1002 writes nothing.
        if (mode != 1) {
            return;
        }
        KeyValueParser keyValueParser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        if (checkSide == 1001) {
            keyValueParser.putBoolean("KEY_ALVETEC_MANUAL_FRONT_CHECK", enabled);
        } else if (checkSide == 1002) {
            keyValueParser.putBoolean("KEY_ALVETEC_MANUAL_BACK_CHECK", enabled);
        }
    }

    public static class TransactionComparator implements Comparator<RemoteDepositTransaction> {
        @Override // java.util.Comparator
        public int compare(RemoteDepositTransaction remoteDepositTransaction, RemoteDepositTransaction remoteDepositTransaction2) {
            // A SUBMITTED transaction sorts before any other status; two transactions on the same
            // side of that split fall through to the date order.
            if (remoteDepositTransaction.getStatus() == RemoteDepositStatus.SUBMITTED && remoteDepositTransaction2.getStatus() != RemoteDepositStatus.SUBMITTED) {
                return -1;
            }
            if (remoteDepositTransaction.getStatus() != RemoteDepositStatus.SUBMITTED && remoteDepositTransaction2.getStatus() == RemoteDepositStatus.SUBMITTED) {
                return 1;
            }
            // A dated transaction sorts before an undated one, and two undated transactions
            // compare equal.
            if (remoteDepositTransaction2.getTransactionDate() == null || remoteDepositTransaction.getTransactionDate() == null) {
                if (remoteDepositTransaction2.getTransactionDate() == null && remoteDepositTransaction.getTransactionDate() != null) {
                    return -1;
                }
                if (remoteDepositTransaction2.getTransactionDate() == null || remoteDepositTransaction.getTransactionDate() != null) {
                    return 0;
                }
                return 1;
            }
            // The arguments are swapped so that a later date sorts first.
            return remoteDepositTransaction2.getTransactionDate().compareTo(remoteDepositTransaction.getTransactionDate());
        }
    }
}
