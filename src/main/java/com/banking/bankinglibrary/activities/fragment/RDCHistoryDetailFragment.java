/*
 * Shows one remote-deposit check's details and its front and back images. onCreateView binds the
 * views. onActivityCreated then reads the transaction from the host activity's intent extra
 * "RDC_SELECTED_TRANSACTION" and fills the text fields. For the images it takes one of three
 * paths: it hides the image controls, clears the shared image container and requests the images,
 * or, after a restore, redisplays the saved side. The image methods decode Base64 strings from the
 * RDCGetImageDataContainer in SessionState, which the full-image screen also reads, and record the
 * shown side in currentSide so onSaveInstanceState and openFullImage can pass it on.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.RDCHistoryDetailFullImageActivity;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.request.beans.RDCGetImageInfoObj;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;

import app.session.SessionState;

import java.util.Date;

import android.util.Base64;
import app.ui2.BankingFragment;

public class RDCHistoryDetailFragment extends BankingFragment implements View.OnClickListener {
    /**
     * Bundle key under which onSaveInstanceState stores currentSide and from which
     * onActivityCreated reads it back.
     */
    public static String CHECK_SIDE_KEY = "CURRENT_CHECK_SIDE_IS_FRONT";
    public static String TAG = RDCHistoryDetailFragment.class.getSimpleName();

    public TextView amountView;
    public TextView correctedAmountView;
    public TextView accountView;
    public TextView dateView;
    public TextView referenceView;
    public TextView notesView;
    public TextView statusView;
    public TextView channelView;

    public Button frontButton;
    public Button backButton;
    public ImageView checkImageView;

    /**
     * Which check image is displayed; the value travels as a Serializable through the saved-state
     * bundle and through the full-image intent.
     */
    public enum CURRENT_CHECK_SIDE {
        CHECK_FRONT, CHECK_BACK, CHECK_NONE;

        public static CURRENT_CHECK_SIDE[] allSides() {
            return new CURRENT_CHECK_SIDE[] {CHECK_FRONT, CHECK_BACK, CHECK_NONE};
        }
    }

    /**
     * Set only by showFrontImage, showBackImage and showNoImage, so it stays null until one of
     * them runs; a null value that is saved and restored makes showSide do nothing.
     */
    public CURRENT_CHECK_SIDE currentSide;

    /**
     * Removing the old container first means the image methods find nothing until a new one is
     * stored, so images from a previously viewed check are not shown for this one.
     */
    private void requestImageInfo(final RemoteDepositTransaction rdcTransaction) {
        SessionState.getInstance().removeDataContainer(RDCGetImageDataContainer.class.getName());

        RDCGetImageInfoObj rdcGetImageInfoObj = new RDCGetImageInfoObj();
        rdcGetImageInfoObj.setmRDCCheckId(rdcTransaction.getId());
        rdcGetImageInfoObj.setStatus(rdcTransaction.getStatus());

        startLoadingRequest(rdcGetImageInfoObj);
    }

    /**
     * Fills the text views from the transaction; fields whose getter returns null keep the text
     * the layout gave them, except the date, which is blanked.
     */
    public void showTransactionDetails(RemoteDepositTransaction transaction) {
        String currentAmount = null;
        String submittedAmount;

        String displayText;

        // With a description, the account reads as the description, a space, then the display
        // number; without one, only the number is shown.
        if (transaction.getAccountDescription() != null) {
            displayText = String.format("%s %s", transaction.getAccountDescription(),
                                                transaction.getDisplayAccountNumber());
            accountView.setText(displayText);
        }
        else {
            accountView.setText(transaction.getDisplayAccountNumber());
        }

        if (transaction.getSubmittedAmount() != null) {
            displayText = Utils.formatCurrency(transaction.getSubmittedAmount().getAmount());
            amountView.setText(displayText);
        }

        // Both amounts are compared as formatted strings. A current amount of 95.00 against a
        // submitted 100.00 formats differently and reveals the corrected row, while equal amounts
        // leave the row as the layout set it. With no submitted amount, submittedAmount is null,
        // so any current amount counts as different.
        submittedAmount = transaction.getSubmittedAmount() != null
                ? Utils.formatCurrency(transaction.getSubmittedAmount().getAmount()) : null;
        if (transaction.getCurrentAmount() != null) {
            currentAmount = Utils.formatCurrency(transaction.getCurrentAmount().getAmount());
        }

        // Show the corrected amount if it differs from submitted amount and current isn't null
        if ((currentAmount != null) &&
            (!currentAmount.equalsIgnoreCase(submittedAmount))) {
            correctedAmountView.setText(currentAmount);
            rootView.findViewById(R.id.chd_corrected_amount).setVisibility(View.VISIBLE);
        }

        Date items = transaction.getTransactionDate();

        if (items != null) {
            displayText = DateTimeUtils.formatShortDateTime(items);
            dateView.setText(displayText);
        } else {
            dateView.setText("");
        }

        // Status text and colour both come from RemoteDepositUtils, keyed by the same status
        // value.
        statusView.setText(RemoteDepositUtils.statusText(transaction.getStatus()));
        statusView.setTextColor(RemoteDepositUtils.statusColor(context, transaction.getStatus()));
        referenceView.setText(transaction.getReference());
        notesView.setText(transaction.getNotes());

        if(transaction.getChannelType()!=null){
            channelView.setText(transaction.getChannelType());
        }
    }

    /**
     * Redisplays a side after recreation: a null side leaves the views untouched, and CHECK_NONE
     * hides the image controls.
     */
    public final void showSide(CURRENT_CHECK_SIDE side) {
        if (side == null)
            return;

        switch (side) {
            case CHECK_FRONT:
                showFrontImage();
                break;
            case CHECK_BACK:
                showBackImage();
                break;
            default:
                showNoImage();
                break;
        }
    }

    /**
     * Decodes the Base64 back image from the shared container into a bitmap. On success it
     * disables the back button, enables the front one so only the other side can be chosen, and
     * records CHECK_BACK. It returns false with no view change when the container or the image is
     * absent, which onRefreshRequested uses to fall back.
     */
    public final boolean showBackImage() {
        RDCGetImageDataContainer container = (RDCGetImageDataContainer)SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if ((container != null) && (container.getmBackImage() != null)) {
            byte[] decodedImage = Base64.decode(container.getmBackImage().getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);

            checkImageView.setImageBitmap(bitmap);
            frontButton.setEnabled(true);
            backButton.setEnabled(false);

            currentSide = CURRENT_CHECK_SIDE.CHECK_BACK;
            return true;
        }

        return false;
    }

    /**
     * Depends on the host activity's intent still carrying the transaction; the full-image
     * fragment reads the same two extra keys, so renaming either means changing both screens.
     */
    public final void openFullImage() {
        // Create an intent that launches another activity
        RemoteDepositTransaction rdcTransaction = (RemoteDepositTransaction)this.getActivityIntent().getExtras().get("RDC_SELECTED_TRANSACTION");

        Intent startRDCFullImageActivityIntent;
        startRDCFullImageActivityIntent = new Intent(this.getActivity(), RDCHistoryDetailFullImageActivity.class);

        // Pass the transaction and the currently displayed side to the activity
        startRDCFullImageActivityIntent.putExtra("RDC_SELECTED_TRANSACTION", rdcTransaction);
        startRDCFullImageActivityIntent.putExtra("RDC_HISTORY_FULL_IMAGE_CHECK_SIDE", this.currentSide);
        startActivity(startRDCFullImageActivityIntent);
    }

    /**
     * Mirror of showBackImage for the front side: it enables back, disables front and records
     * CHECK_FRONT, and returns false without changes when no front image is stored.
     */
    public final boolean showFrontImage() {
        RDCGetImageDataContainer container = (RDCGetImageDataContainer)SessionState.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if ((container != null) && (container.getmFrontImage() != null)) {
            String imageEncoded = container.getmFrontImage();
            byte[] decodedImage = Base64.decode(imageEncoded.getBytes(), Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);

            checkImageView.setImageBitmap(bitmap);
            backButton.setEnabled(true);
            frontButton.setEnabled(false);

            currentSide = CURRENT_CHECK_SIDE.CHECK_FRONT;
            return true;
        }

        return false;
    }

    /**
     * Hides the whole front/back button layout; the image view itself is not cleared.
     */
    public void showNoImage() {
        rootView.findViewById(R.id.rdc_button_check_layout).setVisibility(View.GONE);
        currentSide = CURRENT_CHECK_SIDE.CHECK_NONE;
    }

    /**
     * An error while loading hides the image controls before the base class shows its error
     * dialog.
     */
    @Override
    public boolean canShowErrorDialog() {
        showNoImage();
        return true;
    }

    // Show whichever check side was loaded, or hide the image controls
    @Override
    public void onRefreshRequested() {
        // Order matters: the front is preferred, the back is shown only when no front is stored,
        // and the controls are hidden only when neither exists.
        Utils.logMessage(TAG, "onPostRequest");
        if (!showFrontImage()) {
            if (!showBackImage()) {
                showNoImage();
            }
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Checks the event's own key code rather than the keyCode argument; the back key closes
        // the screen and consumes the event, and every other key goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishScreen();
            return true;
        }

        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (BankingFragment.isSessionActive()) {
            super.setNavigationVisibility(0);
        }

        // Retrieve the transaction object from the activity started with this fragment
        RemoteDepositTransaction rdcTransaction = (RemoteDepositTransaction)this.getActivityIntent().getExtras().get("RDC_SELECTED_TRANSACTION");

        // Three paths: no image hides the controls; a fresh start requests the images; a restore
        // relies on the container still held in SessionState and redisplays the saved side without
        // a new request. The transaction extra must be present, since it is dereferenced directly.
        if(!rdcTransaction.isHasImage())
        {
            // Hide the front-back button when no image exists
            showNoImage();
        }
        else if (savedInstanceState == null) {
            // no cached image
            requestImageInfo(rdcTransaction);
        } else {
            CURRENT_CHECK_SIDE side = (CURRENT_CHECK_SIDE)savedInstanceState.getSerializable(CHECK_SIDE_KEY);
            showSide(side);
       }

        // Listeners and button styling are attached on every path, even when the button layout has
        // been hidden.
        frontButton.setOnClickListener(this);
        frontButton.setBackground(ColorConfig.getOutlineSelector());
        frontButton.setTextColor(ThemeResolver.instance.getButtonColor());

        backButton.setOnClickListener(this);
        backButton.setBackground(ColorConfig.getOutlineSelector());
        backButton.setTextColor(ThemeResolver.instance.getButtonColor());

        checkImageView.setOnClickListener(this);

        // Text details are filled last; showTransactionDetails touches only text views and the
        // corrected-amount row, so it does not depend on the image state.
        showTransactionDetails(rdcTransaction);
    }

    @Override
    public void onClick(View v) {
        // The front and back buttons switch sides, and a tap on the image opens the full-screen
        // viewer with the side currently shown.
        if (v.getId() == R.id.rdc_front_button) {
            showFrontImage();
        } else if (v.getId() == R.id.rdc_back_button) {
            showBackImage();
        } else if (v.getId() == R.id.Img_checkImage) {
            openFullImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the framework adds the view; every field bound here
        // must be set before onActivityCreated uses it.
        rootView = this.createInflater(inflater).inflate(R.layout.rdc_check_history_detail_fragment, container, false);

        checkImageView = (ImageView)rootView.findViewById(R.id.Img_checkImage);

        frontButton = (Button)rootView.findViewById(R.id.rdc_front_button);
        backButton = (Button)rootView.findViewById(R.id.rdc_back_button);

        accountView = (TextView)rootView.findViewById(R.id.rdc_deposit_account_value);
        amountView = (TextView)rootView.findViewById(R.id.rdc_deposit_amount_value);
        correctedAmountView = (TextView)rootView.findViewById(R.id.rdc_corrected_amount_value);
        dateView = (TextView)rootView.findViewById(R.id.rdc_deposit_date_value);
        statusView = (TextView)rootView.findViewById(R.id.rdc_deposit_status_value);
        channelView = (TextView)rootView.findViewById(R.id.rdc_deposit_channel_type);
        referenceView = (TextView)rootView.findViewById(R.id.rdc_transactionid_value);
        notesView = (TextView)rootView.findViewById(R.id.rdc_notes_value);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restore branch of onActivityCreated can reselect the same side without
        // repeating the image request.
        outState.putSerializable(CHECK_SIDE_KEY, currentSide);
    }
}
