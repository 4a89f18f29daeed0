/*
 * Full-screen viewer for one check image, with front/back switching and one- and two-finger
 * gestures. onActivityCreated reads the transaction and the side chosen on the detail screen from
 * the intent extras. It writes the amount and posting date into the status line and shows the
 * matching image from the RDCGetImageDataContainer in SessionState. onTouch then pans and zooms
 * the image by editing its matrix. It works from savedMatrix and startPoint, captured when each
 * gesture starts, and from limits measured on the first touch.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;

import app.session.SessionState;

import java.text.ParseException;
import java.util.Date;

import android.util.Base64;
import app.ui2.BankingFragment;

public class RDCHistoryDetailFullImageFragment extends BankingFragment implements View.OnClickListener, View.OnTouchListener {
    public ImageView checkImageView;
    public Button frontButton;
    public Button backButton;
    public TextView statusView;
    /**
     * Matrix applied to the image view; onTouch reloads it from the view on every event before
     * building a new one.
     */
    public Matrix matrix = new Matrix();
    /**
     * Snapshot taken at finger down or at the start of a pinch; each move rebuilds from it, so
     * offsets and scales are relative to the gesture start rather than added up per event.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Finger spacing when the pinch began; it is above 10 pixels whenever touchMode is 2, so the
     * zoom ratio never divides by a near-zero value.
     */
    public float oldDistance;

    // Remember some things for zooming
    public int touchMode = 0;
    /**
     * Centre between the two fingers at pinch start; scaling pivots around it.
     */
    public PointF midPoint = new PointF();
    /**
     * MSCALE_X of the fitted image at the first touch; zoom is bounded relative to it.
     */
    public float initialScale;

    // constants for touch event   0 - none, 1 - drag, 2 - zoom
    public String TAG = RDCHistoryDetailFullImageFragment.class.getSimpleName();
    public PointF startPoint = new PointF();
    public float[] matrixValues = new float[9];

    // scaling
    public float minScale = 1f;
    /**
     * Replaced at the first touch by three times initialScale.
     */
    public float maxScale = 3f;
    /**
     * Lower bound on the per-gesture zoom ratio newDist / oldDistance.
     */
    public float minZoom = .2f;
    public float zoomScale = 1f; // scale needed to update from its current state
    public boolean firstTouch = true;

    /**
     * Defaults, replaced at the first touch by a third of the view's width and height.
     */
    public float dragLimitX = 500;
    public float dragLimitY = 300;

    // show the front image of the check
    public final void showFrontImage() {
        // Resetting to FIT_CENTER discards any pan or zoom, so switching sides starts from the
        // fitted image. Unlike the detail screen, a missing image leaves the previous bitmap and
        // buttons unchanged and records no side.
        checkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RDCGetImageDataContainer container = (RDCGetImageDataContainer)SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if ((container != null) && (container.getmFrontImage() != null)) {
            String imageEncoded = container.getmFrontImage();
            byte[] decodedImage = Base64.decode(imageEncoded.getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);

            checkImageView.setImageBitmap(bitmap);
            backButton.setEnabled(true);
            frontButton.setEnabled(false);
        }
    }

    /**
     * Back-side counterpart of showFrontImage: it refits the image, enables front and disables
     * back.
     */
    public final void showBackImage() {
        checkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RDCGetImageDataContainer container = (RDCGetImageDataContainer)SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if ((container != null) && (container.getmBackImage() != null)) {
            byte[] decodedImage = Base64.decode(container.getmBackImage().getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);

            checkImageView.setImageBitmap(bitmap);
            frontButton.setEnabled(true);
            backButton.setEnabled(false);
        }
    }
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishScreen();
            return true;
        }

        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isSessionActive()) {
            super.setNavigationVisibility(0);
        }

        // Retrieve the transaction object from the activity started with this fragment
        RemoteDepositTransaction rdcTransaction = (RemoteDepositTransaction)this.getActivityIntent().getExtras().get("RDC_SELECTED_TRANSACTION");

        // Get the displayed side of the transaction
        RDCHistoryDetailFragment.CURRENT_CHECK_SIDE currentSide = (RDCHistoryDetailFragment.CURRENT_CHECK_SIDE)this.getActivityIntent().getExtras().get("RDC_HISTORY_FULL_IMAGE_CHECK_SIDE");

        // Retrieve the amount for the transaction
        String amountString = "";
        // The current amount takes precedence over the submitted one; with neither, or with no
        // transaction, the amount part stays empty.
        if (rdcTransaction != null) {
    		if (rdcTransaction.getCurrentAmount() != null) {
    			amountString += Utils.formatCurrency(rdcTransaction.getCurrentAmount().getAmount());
    		} else if (rdcTransaction.getSubmittedAmount() != null) {
                amountString += Utils.formatCurrency(rdcTransaction.getSubmittedAmount().getAmount());
            }
        }

        // Retrieve the transaction date and format it
        Date transactionDate = null;
        if (rdcTransaction != null) {
        	transactionDate = rdcTransaction.getTransactionDate();
        }

        // Appends " | ", the posted label and the padded month-day date. If formatting throws
        // ParseException, the date part is left off and only a log entry is written, so the status
        // line still shows the amount.
        if (transactionDate != null) {
            try {
                amountString += String.format(" | %s %s", Utils.getResourceString(R.string.Txt_chk_posted),  DateTimeUtils.formatMonthDayPadded(transactionDate));
            }
            catch (ParseException pe) {
                Utils.logMessage(TAG, "Error formatting transaction date: " + pe.getMessage());
            }
        }

        // Display the amount and transaction date
        statusView.setText(amountString);

        // Show the front image if the front side was passed in, otherwise the back image.
        frontButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Any side other than CHECK_FRONT, including CHECK_NONE or a missing extra, shows the back
        // image.
        if(currentSide==RDCHistoryDetailFragment.CURRENT_CHECK_SIDE.CHECK_FRONT){
        	showFrontImage();
        }else{
        	showBackImage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rdc_front_button) {
            showFrontImage();
        } else if (v.getId() == R.id.rdc_back_button) {
            showBackImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = this.createInflater(inflater).inflate(R.layout.rdc_check_history_detail_full_image_fragment, null);

        checkImageView = (ImageView)rootView.findViewById(R.id.Img_checkImage_detail);
        frontButton = (Button)rootView.findViewById(R.id.rdc_front_button);
        backButton = (Button)rootView.findViewById(R.id.rdc_back_button);
        statusView = (TextView)rootView.findViewById(R.id.rdc_fullimage_status);

        // Setup listener to handle gestures
        checkImageView.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView) v;
        // Reading the view's current matrix keeps this field in step with changes made outside
        // onTouch, such as a side switch that reset the scale type.
        matrix = checkImageView.getImageMatrix();

        // Limits are measured once per fragment instance, from whichever image is fitted at the
        // first touch. A fitted scale of 0.5 gives a maxScale of 1.5. A 900-pixel-wide view gives
        // a dragLimitX of 300, and because the division is integer, a 1000-pixel view gives 333.
        if (firstTouch) {
            float[] initialValues = new float[9];
            matrix.getValues(initialValues);
            initialScale = initialValues[Matrix.MSCALE_X];
            firstTouch = false;
            maxScale = initialScale * 3;
            Utils.logMessage(TAG, "initialScale " + initialScale);
            dragLimitX = checkImageView.getWidth() / 3;
            dragLimitY = checkImageView.getHeight() / 3;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Finger down captures the matrix and the touch point and starts a drag.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                Utils.logMessage(TAG, "mode=DRAG");
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                Utils.logMessage(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_MOVE:

                if (touchMode == 1) { // drag
                    matrix = new Matrix();
                    matrix.set(savedMatrix);
                    float[] dragValues = new float[9];
                    matrix.getValues(dragValues);
                    float matrixPointX = dragValues[Matrix.MTRANS_X];
                    float matrixPointY = dragValues[Matrix.MTRANS_Y];

                    // The new translation must stay between dragLimitX - width and width -
                    // dragLimitX, and likewise vertically; for a 900-pixel view with dragLimitX
                    // 300 that is -600 to 600. A move outside either range is ignored rather than
                    // clamped, so the image stays where the last accepted move put it.
                    if ((matrixPointX + event.getX() - startPoint.x < (dragLimitX - checkImageView.getWidth()))
                            || (matrixPointX + event.getX() - startPoint.x + dragLimitX > checkImageView.getWidth())
                            ||(matrixPointY + event.getY() - startPoint.y < (dragLimitY - checkImageView.getHeight()))
                            || (matrixPointY + event.getY() - startPoint.y + dragLimitY > checkImageView.getHeight())) {

                    } else {
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        // Switching to the MATRIX scale type makes the view use this matrix
                        // instead of refitting the image.
                        checkImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        checkImageView.setImageMatrix(matrix);
                    }
                } else if (touchMode == 2) {
                    float newDist = RemoteDepositUtils.getPointerSpacing(event);
                    Utils.logMessage(TAG, "newDist=" + newDist);
                    matrix = new Matrix();
                    // A spacing of 10 pixels or less leaves an empty matrix that is never applied,
                    // so that event is skipped.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        matrix.getValues(matrixValues);
                        Utils.logMessage(TAG, "scale values[0]==" + matrixValues[0]);
                        // The ratio is clamped to the range minZoom to maxScale / initialScale,
                        // which is 0.2 to 3 because maxScale is three times initialScale.
                        zoomScale = (newDist / oldDistance);
                        zoomScale = Math.max(minZoom, Math.min(zoomScale, maxScale / initialScale));


                        Utils.logMessage(TAG, "scale= " + zoomScale + "     " + (zoomScale * matrixValues[0]));
                        // The resulting scale must also lie between initialScale and twice that
                        // value, or the move is ignored. With initialScale 0.5, oldDistance 100
                        // and newDist 150, the ratio 1.5 on a saved scale of 0.5 gives 0.75 and is
                        // accepted. On a saved scale of 0.9 the same ratio gives 1.35, which is
                        // above 1.0, so the move is dropped. The effective ceiling is therefore
                        // twice initialScale.
                        if ((zoomScale * matrixValues[0] > 2 * initialScale) || (zoomScale * matrixValues[0] < initialScale)) {

                        } else {
                            matrix.postScale(zoomScale, zoomScale, midPoint.x, midPoint.y);
                            checkImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            checkImageView.setImageMatrix(matrix);
                        }


                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zoom mode only when the fingers are more than 10 pixels
                // apart; otherwise touchMode stays at drag.
                oldDistance = RemoteDepositUtils.getPointerSpacing(event);
                Utils.logMessage(TAG, "oldDist=" + oldDistance);
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint = RemoteDepositUtils.midpoint(event);
                    touchMode = 2;
                    Utils.logMessage(TAG, "mode=ZOOM");
                }
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        return true;
    }
}
