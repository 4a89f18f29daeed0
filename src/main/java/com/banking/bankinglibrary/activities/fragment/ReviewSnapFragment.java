/*
 * Shows a captured check image for review, lets the user keep or retake it, and displays any
 * capture or server errors. On setup, onActivityCreated reads the intent. A fresh capture resets
 * stored state and goes through processCapturedImage, which decodes the bytes, may downscale and
 * re-encode them, and posts a code to reviewSnapHandler. The handler shows and stores the bitmap
 * and turns the process error list into hardErrors and an error dialog. A returning image instead
 * restores the stored bitmap and error text. The error fields are static, so they are shared
 * across instances, and reportError holds dialogs back while the fragment is paused until
 * onResume.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.CameraActivity;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity;
import com.banking.bankinglibrary.activities.MiSnapActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.RdcLauncher;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;

import config.ConfigProvider;
import app.rdc.screen.RdcDisplayInfo;
import app.session.SessionState;
import app.analytics.AnalyticsTracker;
import app.ui2.RdcCaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ReviewSnapFragment extends RdcCaptureActivity {
    /**
     * Receives side codes 1001 (front) and 1002 (back), 100 for a processing error, and 1003 when
     * no image data arrived. It is created with the fragment, so it delivers messages on that
     * thread's looper.
     */
    public final ReviewSnapHandler reviewSnapHandler = new ReviewSnapHandler();
    public View contentView;
    public View rootLayout;

    public Activity activity;
    public Button retakeButton;
    public Button useButton;
    public Bitmap bitmap;
    public boolean imageProcessed;
    public ImageView reviewImage;
    /**
     * These static error fields outlive any single fragment instance. They are cleared in cleanUp
     * and whenever a fresh, unprocessed image arrives.
     */
    public static boolean checkError;
    public int checkSide;
    public static VertifyHardErrors hardErrors;
    public static String softErrors;
    public static String serverErrors;
    /**
     * Raw error entries from the capture intent; the handler resolves them into hardErrors with
     * resolveError.
     */
    public String[] processErrors;

    public boolean paused;
    /**
     * Set to 1001 when an error dialog has to wait for onResume; -1 means nothing is pending.
     */
    public int pendingAction3 = -1;
    /**
     * Error code to replay in onResume; reportError overwrites it on every call.
     */
    public int pendingErrorCode = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        // Inflated without a parent; the review content is added into this root later and rebuilt
        // on each configuration change.
        rootLayout = inflater.inflate(R.layout.review_check_main_layout, null);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A session-timeout result ends setup before any extras are read or any content is
        // inflated.
        if (getIntent().hasExtra("KEY_RESULT_SESSIONTIMEOUT")) {
            onSessionTimeout();
            return;
        }

        // Defaults to the front side (1001) when the extra is missing.
        checkSide = getIntent().getIntExtra("KEY_CHECK_SIDE", 1001);
        imageProcessed = getIntent().getBooleanExtra("KEY_IMAGE_PROCESSED", false);

        LayoutInflater inflater1 = LayoutInflater.from(getBaseContext());
        contentView = inflater1.inflate(R.layout.review_check_layout, null);
        ((LinearLayout) rootLayout).addView(contentView);

        byte[] checkImage = getIntent().getByteArrayExtra("KEY_ADDITIONAL_IMAGE_DATA");

        if (checkImage != null) {
            // Any side other than 1001 goes to setImageBytesB.
            if (checkSide == 1001)
                this.setImageBytesA(checkImage);
            else
                this.setImageBytesB(checkImage);
        }

        bindReviewViews();

        // Fresh capture: the old image, byte data and error state for this side are reset before
        // processing, so errors from an earlier attempt cannot carry over.
        if (!imageProcessed) {
            reviewImage.setImageBitmap(null);
            clearBitmap(checkSide);
            softErrors = null;
            serverErrors = null;
            checkError = false;

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                this.bitmap = null;
                clearBytes(checkSide);
            }

            processCapturedImage(getIntent());
        } else {
            // When coming back from a retake, the static error state already held is kept instead
            // of being overwritten from this intent.
            if (!getIntent().getBooleanExtra("KEY_FROM_REVIEW", false)) {
                checkError = getIntent().getBooleanExtra("KEY_CHECK_ERROR", false);
                hardErrors = (VertifyHardErrors) getIntent().getSerializableExtra("KEY_VERTIFY_ERRORS");
                serverErrors = getIntent().getStringExtra("KEY_SERVER_ERRORS");
                softErrors = getIntent().getStringExtra("KEY_SOFT_ERRORS");
            }

            Bitmap temp = getBitmap(checkSide);

            if (temp != null) {
                this.bitmap = temp;
                reviewImage.setImageBitmap(temp);
            }

            // The soft error layout is applied first. showErrorLayout may then swap the buttons
            // and override the texts it set.
            if (softErrors != null)
                showSoftErrorLayout();

            if (hardErrors != null || serverErrors != null)
                showErrorLayout();
        }

        RdcLauncher.handleCaptureResult(getIntent());
    }

    /**
     * Binds the image and both buttons to this fragment's onClick, shows any stored bitmap for the
     * side, and sets header and body texts by side and orientation. In landscape the body text is
     * hidden and the instruction moves into a centred header. Running out of memory while loading
     * is routed to reportError(200).
     */
    private void bindReviewViews() {
        try {
            // set up the views
            reviewImage = (ImageView) findView(R.id.Img_reviewImage);

            Bitmap image = getBitmap(checkSide);

            if (image != null) {
                this.bitmap = image;
                reviewImage.setImageBitmap(image);
            }

            retakeButton = (Button) findView(R.id.Btn_retake);
            retakeButton.setOnClickListener(this);

            useButton = (Button) findView(R.id.Btn_use);
            if (imageProcessed)
                useButton.setText(getResources().getString(R.string.Btn_keepThisPicture));
            useButton.setOnClickListener(this);

            TextView messageHeader = (TextView) findView(R.id.Txt_reviewHeader);
            TextView messageText = (TextView) findView(R.id.Txt_reviewText);

            // A side other than 1001 or 1002 logs no page and leaves the layout's default texts.
            switch (checkSide) {
                case 1001: {
                    AnalyticsTracker.logPageTitle(IfsAppState.RDC_FRONT_PREVIEW);
                    if (Utils.isLandscape()) {
                        messageText.setVisibility(View.GONE);
                        messageHeader.setText(Utils.getResourceString(R.string.Txt_ReviewScreenFront));
                        messageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        messageHeader.setText(Utils.getResourceString(R.string.capture_title_front_check));
                        messageText.setText(Utils.getResourceString(R.string.Txt_ReviewScreenFront));
                    }
                    break;
                }
                case 1002: {
                    AnalyticsTracker.logPageTitle(IfsAppState.RDC_BACK_PREVIEW);
                    // On the back side both buttons are relabelled, whatever imageProcessed set on
                    // the use button.
                    retakeButton.setText(R.string.btn_noRetake);
                    useButton.setText(R.string.btn_signature);

                    if (Utils.isLandscape()) {
                        messageText.setVisibility(View.GONE);
                        messageHeader.setText(Utils.getResourceString(R.string.RDC_endorsement));
                        messageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        messageHeader.setText(Utils.getResourceString(R.string.capture_title_back_check));
                        messageText.setText(Utils.getResourceString(R.string.RDC_endorsement));
                    }
                    break;
                }
            }

        } catch (OutOfMemoryError e) {
            reportError(200);
        }
    }

    @Override
    public void cleanUp() {
        // Drops all stored bitmaps and the shared error texts so the next review starts empty; the
        // field bitmap is recycled last.
        super.cleanUp();
        clearAllBitmaps();
        softErrors = null;
        hardErrors = null;
        serverErrors = null;

        if (bitmap != null)
            bitmap.recycle();

    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // Needs hardErrors to be non-null, which the handler ensures before it calls
            // reportError(104). The dialog cannot be cancelled, so the user has to pick one of its
            // two buttons.
            case 104:

                AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.asContext(activity));
                builder.setTitle(Utils.getResourceString(R.string.AlertTitle_Error))
                        .setIcon(R.drawable.icon_dialog_alert_holo_light).setCancelable(false)
                        .setMessage(hardErrors.mStrUserErrorMessage).setPositiveButton(R.string.View_image, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                onBack();

                                // Keeps the image on screen and shows the hard error in the
                                // warning panel.
                                showErrorLayout();

                            }
                        })
                        .setNegativeButton(R.string.Clear_image, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                onBack();
                                // Discards this side's image and returns to the deposit screen.
                                openDepositCheck();
                            }
                        });

                return builder.create();

        }

        // Every other id, including 200 from reportError, is built by the superclass.
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every back-key release is consumed here and shows a keep-going message instead of
        // leaving the review.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Display message back button pressed
            showErrorByResource(R.string.mfa_alert_message_keep_going, R.string.mfa_alert_title_keep_going);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns to the deposit screen, chosen by isRdcSupported, and clears this side's stored
     * bitmap and bytes so the discarded image is not kept.
     */
    public final void openDepositCheck() {
        Intent nextIntent;

        if (RemoteDepositUtils.isRdcSupported()) {
            nextIntent = new Intent(getActivity(), EnsentaModernUIDepositCheckActivity.class);
        } else {
            nextIntent = new Intent(getActivity(), DepositCheckActivity.class);
        }

        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.putExtra("KEY_CHECK_SIDE", checkSide);
        clearBitmap(checkSide);
        clearBytes(checkSide);

        startActivity(nextIntent);
    }

    @Override
    public void onPause() {
        // Set before super.onPause so that any reportError arriving from here on is deferred.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Replays a deferred dialog. For example, an out-of-memory error while paused stores 200
        // and flags 1001; here the flag resets to -1 and reportError(200) now shows dialog 200,
        // because paused is false.
        if (pendingAction3 == 1001) {
            pendingAction3 = -1;
            reportError(pendingErrorCode);
        }
    }

    /**
     * Starts a new capture for the same side. CameraActivity is used when capture is enabled,
     * otherwise the default capture activity. The intent carries the side, a from-review flag, the
     * elapsed session time and the endorsement text, and the result comes back under request code
     * 10003.
     */
    public final void retakeCheck() {
        Class<?> activity = MiSnapActivity.class;

        RDCConfiguration rdcConfig = ConfigProvider.getConfig(RDCConfiguration.class);

        if (RdcCaptureActivity.isCaptureEnabled())
            activity = CameraActivity.class;

        Intent intent = new Intent(getBaseContext(), activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_CHECK_SIDE", checkSide);
        intent.putExtra("KEY_FROM_REVIEW", true);
        intent.putExtra("KEY_TIMER_TIME_LAPSED", SessionTimer.getInstance().getElapsedTime());
        intent.putExtra("KEY_IS_VERTIFY", RdcCaptureActivity.isCaptureEnabled());
        intent.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfig.getEndorsementInstructions().getString());

        // Flattens the crop rect as left, top, right, bottom; Rect(0, 0, 1600, 700) becomes [0, 0,
        // 1600, 700]. The handler sets this rect to the front bitmap's full bounds, so a back-side
        // retake receives the front image size.
        if (checkSide == 1002) {
            int[] rect = new int[4];
            Rect cropRect = ((RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC)).getCropRect();
            rect[0] = cropRect.left;
            rect[1] = cropRect.top;
            rect[2] = cropRect.right;
            rect[3] = cropRect.bottom;
            intent.putExtra("KEY_RECT_CHECK", rect);

        }

        // Image settings from the session's registration data are added only when capture is not
        // enabled, and only if that container exists.
        if (!RdcCaptureActivity.isCaptureEnabled()) {
            RDCRegistrationDataContainer customerDataContainer = (RDCRegistrationDataContainer) SessionState
                    .getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());

            if (customerDataContainer != null) {
                intent.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY", customerDataContainer.getCompressionQuality());
                intent.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH", Integer.valueOf(customerDataContainer.getImageMaxPixelWidth()));
                intent.putExtra("KEY_ENSENTA_IMAGE_FORMAT", customerDataContainer.getImageFormat());
            }

            RdcLauncher.launchCapture(getActivity(), intent, checkSide);
        }

        // Reached in both branches, so the activity for request 10003 is started even after
        // launchCapture.
        startActivityForResult(intent, 10003);

        refreshTitle();
    }

    /**
     * Checks run in order. An error extra sends its code (default 100) to the handler and stops.
     * Only the KEY_PROCESS_IMAGE action, compared case-insensitively, goes further; any other
     * action does nothing. Image bytes lead to decoding and possibly scaling, then a side message.
     * Missing bytes lead to message 1003, which only triggers error resolution in the handler.
     */
    public void processCapturedImage(Intent data) {

        if (data.hasExtra("KEY_IMAGE_PROCESS_ERROR")) {
            reviewSnapHandler.sendEmptyMessage(data.getIntExtra("KEY_IMAGE_PROCESS_ERROR", 100));
            return;
        }

        if (data.getAction() != null && data.getAction().equalsIgnoreCase("KEY_PROCESS_IMAGE")) {
            final byte[] imageData = data.getByteArrayExtra("KEY_IMAGE_DATA");

            if (imageData != null) {

                if (data.hasExtra("KEY_PROCESS_VERTIFY_ERROR"))
                    processErrors = data.getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
                // User messages are loaded on first use, detected by one entry's message still
                // being null.
                if (VertifyHardErrors.AboveMaxSize.mStrUserErrorMessage == null)
                    VertifyHardErrors.loadUserMessages(getBaseContext());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                this.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

                // Determine if image need to be scaled
                byte[] datac = imageData;

                Utils.logMessage("byte1", "   " + datac.length);

                // Scaling and byte storage happen only when capture is not enabled; otherwise the
                // bitmap is decoded but no bytes are stored here.
                if (!RdcCaptureActivity.isCaptureEnabled()) {

                    RDCRegistrationDataContainer customerDataContainer = (RDCRegistrationDataContainer) SessionState
                            .getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
                    if (customerDataContainer != null && customerDataContainer.getImageMaxPixelWidth() != null) {

                        try {
                            Integer maxWidth = Integer.valueOf(customerDataContainer.getImageMaxPixelWidth());

                            // Scales only when the limit is positive and either side exceeds it.
                            // The longer side becomes the limit and the other keeps the aspect
                            // ratio with integer division. For example, 2000x1000 with a limit of
                            // 1200 becomes 1200x600, 900x1800 becomes 600x1200, and 1500x1500
                            // becomes 1200x1200.
                            if (maxWidth > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxWidth)) {
                                // Scale the image
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int bounding = maxWidth;
                                int bmpWidth;
                                int bmpHeight;

                                if (width > height) {
                                    // landscape
                                    bmpWidth = bounding;
                                    bmpHeight = bounding * height / width;
                                } else if (height > width) {
                                    // portrait
                                    bmpWidth = bounding * width / height;
                                    bmpHeight = bounding;
                                } else {
                                    // square
                                    bmpWidth = bounding;
                                    bmpHeight = bounding;
                                }

                                this.bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);

                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                                // Re-encodes at quality 100 as PNG when the format is "PNG" in any
                                // case, otherwise as JPEG. These bytes replace the original data
                                // that gets stored.
                                if (customerDataContainer.getImageFormat().equalsIgnoreCase("PNG")) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                                } else {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                                }

                                datac = outputStream.toByteArray();

                                outputStream.close();
                            }

                        } catch (NumberFormatException nfe) {
                            // A non-numeric width limit fails before any scaling, so the decoded
                            // bitmap and the original bytes are kept as they are.
                            Utils.logMessage("ReviewSnapFragment", "Number format exception: " + nfe.getMessage());

                        } catch (IOException ioe) {
                            Utils.logMessage("ReviewSnapFragment", "IO exception: " + ioe.getMessage());
                        }
                    }

                    // Stores the original bytes, or the re-encoded ones when scaling ran.
                    setBytes(datac, checkSide);
                }

                // The side code comes from the intent (default 1001), not from checkSide.
                reviewSnapHandler.sendEmptyMessage(data.getIntExtra("KEY_CHECK_SIDE", 1001));

            } else {

                if (data.hasExtra("KEY_PROCESS_VERTIFY_ERROR")) {
                    processErrors = data.getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
                } else {
                    // With no image data and no error list, a single "General" entry makes sure
                    // the handler still reports an error.
                    processErrors = new String[1];
                    processErrors[0] = "General";
                }
                reviewSnapHandler.sendEmptyMessage(1003);
            }
        }
    }

    /**
     * Always records the code. While paused it only flags 1001 for onResume; otherwise it shows
     * the dialog with that id, such as 104 or 200.
     */
    public final void reportError(int errorCode) {
        pendingErrorCode = errorCode;
        if (paused)
            pendingAction3 = 1001;
        else
            showDialog(errorCode);
    }

    /**
     * Shows the hard or server error and swaps in the alternate buttons.
     */
    public final void showErrorLayout() {
        // Shows the hard error message in preference to the server error. The warning panel is
        // filled only when serverErrors is null, so a server error changes only the header and
        // buttons.
        View messageLayout = findView(R.id.messageLayout);
        String message = null;

        if (hardErrors != null || serverErrors != null) {


            if (hardErrors != null)
                message = hardErrors.mStrUserErrorMessage;
            else
                message = serverErrors;

            TextView messageHeader = (TextView) findView(R.id.Txt_reviewHeader);
            TextView messageText = (TextView) findView(R.id.Txt_reviewText);

            // In landscape the header is hidden; in portrait the header is shown and the body text
            // is hidden, leaving room for the warning panel.
            if (Utils.isLandscape()) {
                messageHeader.setVisibility(View.GONE);
            } else {
                messageHeader.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            }

            if (serverErrors == null) {

                messageLayout.setVisibility(View.VISIBLE);

                // Shows Warning layout
                ((TextView) messageLayout.findViewById(R.id.Txt_warning)).setText(message);
                ((TextView) messageLayout.findViewById(R.id.Txt_canRead)).setVisibility(View.GONE);

            }

            retakeButton.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);

            // From here the button fields point at the alternate pair, which onClick handles like
            // the primary pair. Any later text change therefore applies to the alternate buttons.
            retakeButton = (Button) findView(R.id.Btn_retake_prime);
            useButton = (Button) findView(R.id.Btn_use_second);

            retakeButton.setOnClickListener(this);
            retakeButton.setText(Utils.getResourceString(R.string.Btn_retakePicture));
            useButton.setOnClickListener(this);
            useButton.setText(Utils.getResourceString(R.string.Btn_keepThisPicture));

            retakeButton.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.VISIBLE);
        } else {
            // With no hard or server error the warning panel is hidden.
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows softErrors in the same warning panel as showErrorLayout and relabels the buttons to
     * keep or retake. With no soft error, the panel is hidden and only the use label is set.
     */
    public final void showSoftErrorLayout() {
        View messageLayout = findView(R.id.messageLayout);

        if (softErrors != null) {

            TextView messageHeader = (TextView) findView(R.id.Txt_reviewHeader);
            TextView messageText = (TextView) findView(R.id.Txt_reviewText);

            if (Utils.isLandscape()) {
                messageHeader.setVisibility(View.GONE);
            } else {
                messageHeader.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            }
            messageLayout.setVisibility(View.VISIBLE);

            // Shows Warning layout
            ((TextView) messageLayout.findViewById(R.id.Txt_warning)).setText(softErrors);

            useButton.setText(R.string.Btn_keepThisPicture);
            retakeButton.setText(R.string.Btn_retakePicture);

        } else {

            useButton.setText(R.string.Btn_keepThisPicture);
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the deposit screen with the side, the error flag and hardErrors. The
     * image-processed flag is sent inverted, so a fresh capture (false here) is passed on as true.
     */
    public final void returnCheckImage() {
        Intent nextIntent;

        if (RemoteDepositUtils.isRdcSupported()) {
            nextIntent = new Intent(getActivity(), EnsentaModernUIDepositCheckActivity.class);
        } else {
            nextIntent = new Intent(getActivity(), DepositCheckActivity.class);
        }

        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.putExtra("KEY_CHECK_SIDE", checkSide);
        nextIntent.putExtra("KEY_CHECK_ERROR", checkError);
        nextIntent.putExtra("KEY_IMAGE_PROCESSED", !imageProcessed);
        nextIntent.putExtra("KEY_VERTIFY_ERRORS", hardErrors);
        startActivity(nextIntent);

        refreshTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The primary and alternate buttons share their actions, so the swap in showErrorLayout
        // keeps the same behaviour.
        if (id == R.id.Btn_use || id == R.id.Btn_use_second) {
            returnCheckImage();
        } else if (id == R.id.Btn_retake || id == R.id.Btn_retake_prime) {
            retakeCheck();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ((LinearLayout) rootLayout).removeAllViews();
        LayoutInflater inflater1 = LayoutInflater.from(getBaseContext());
        contentView = inflater1.inflate(R.layout.review_check_layout, null);
        ((LinearLayout) rootLayout).addView(contentView);

        bindReviewViews();

        if (softErrors != null)
            showSoftErrorLayout();

        if (hardErrors != null || serverErrors != null)
            showErrorLayout();
    }

    /**
     * Delivers processing results on the handler's thread. It shows and stores the bitmap per
     * side, then resolves the error list after every message, whatever its code.
     */
    public class ReviewSnapHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Dismisses dialog 102 for every message, whatever its code.
            removeDialog(102);

            switch (msg.what) {
                case 1001:
                    if (bitmap != null && !bitmap.isRecycled()) {
                        reviewImage.setImageBitmap(bitmap);
                        ((RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC))
                                .setCropRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                        setBitmap(bitmap, msg.what);
                    }
                    break;
                case 1002:
                    if (bitmap != null && !bitmap.isRecycled()) {
                        reviewImage.setImageBitmap(bitmap);
                        setBitmap(bitmap, msg.what);
                    }
                    break;
                case 100:
                    // Code 100 comes from the capture's error extra and is shown as dialog 200.
                    reportError(200);
                    break;
            }

            // Runs after every message. A non-empty error list becomes hardErrors and dialog 104,
            // and marks checkError; otherwise the hard error state is cleared.
            if (processErrors != null && processErrors.length > 0) {
                hardErrors = VertifyHardErrors.resolveError(processErrors, checkSide);
                reportError(104);
                checkError = true;
            } else {
                checkError = false;
                hardErrors = null;
            }
        }
    }
}
