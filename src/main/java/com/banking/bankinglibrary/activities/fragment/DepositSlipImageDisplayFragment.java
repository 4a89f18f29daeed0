/*
 * Shows the front and back images of a deposit slip in a zoomable view, and lets the user switch
 * sides when both are present. On first creation it reads the slip identifier, date, account and
 * amount from the host intent. It then fetches images either through DepositSlipImageCommand or
 * through the image info request. Images arrive either in the command callback as Base64 strings
 * or, when command 1102 completes, from the session's DepositSlipImageDataContainer. Both routes
 * end in refreshDisplay, which hides progress, sets the title and side switch from the images
 * present, and decodes the chosen side into the view. slipSide, the two image strings and
 * bothImagesLoaded are shared across these methods, and the side and flag are kept in the saved
 * bundle.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.checkimageview.ImageViewTouch;
import com.banking.bankinglibrary.model.datacontainer.DepositSlipImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.beans.DepositSlipImageInfoObj;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.DepositSlipImageCommand;
import com.banking.core.models.response.DepositSlipImageResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.bumptech.glide.Glide;

import app.bitmap.CompletionListener;
import app.bitmap.ScaleListener;

import app.session.SessionState;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import app.ui2.BankingFragment;

import imageloading.ImageRequestOptions;

/**
 * <h1>DepositSlipImageDisplayFragment class</h1>
 * <p/>
 * This class allows user to view deposit slip images.
 */

public class DepositSlipImageDisplayFragment extends BankingFragment implements View.OnClickListener, CompletionListener, ScaleListener, DepositSlipImageCommand.DepositSlipImageListener {

    /**
     * Clickable container for the side switch; updateView shows it only when both images exist,
     * and its clicks reach onClick.
     */
    public RelativeLayout sideParent;
    public ImageViewTouch slipImageView;
    public TextView sideLabel;
    public TextView detailText;

    /**
     * Which side is shown: 1 for front, 2 for back, and -1 until updateView picks one;
     * loadSlipImage treats every value except 1 as back.
     */
    public int slipSide = -1;

    public String slipIdentifier;
    public String accountId;
    public String depositDate;
    public String depositAmount;

    /**
     * Gates side switching in onClick and onScaleChanged; it is true only when both front and back
     * images are present.
     */
    public boolean bothImagesLoaded = false;
    /**
     * Base64 text of the front image, decoded in loadSlipImage; null means this side is missing,
     * which updateView relies on.
     */
    public String frontImage = null;
    public String backImage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.fragment_deposit_slip_image_display, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before either request path runs, since refreshDisplay and onDestroy
        // use them.
        bindViews();

        // Intent extras are read only on first creation.
        if (savedInstanceState == null) {
            Intent data = getHostIntent();
            slipIdentifier = data.getStringExtra("DEPOSIT_SLIP_IDENTIFIER");
            depositDate = data.getStringExtra("DEPOSIT_SLIP_DATE");
            accountId = data.getStringExtra("DEPOSIT_ACCOUNT_ID");
            depositAmount = data.getStringExtra("DEPOSIT_SLIP_AMOUNT");

            // The core API path sends DepositSlipImageCommand with map parameters; otherwise the
            // image info object request is sent.
            if (Utils.isCoreApiEnabled()) {
                requestSlipImages();
            } else {
                requestImageInfo();
            }
            // Returning here keeps the restore branch below from reading a null bundle.
            return;
        }

        // On re-creation, state comes back from the bundle. The images are not in it (too large
        // for it): the session's container still holds them, and the core API requests them again.
        slipIdentifier = savedInstanceState.getString("KEY_DEPOSIT_SLIP_IDENTIFIER");
        depositDate = savedInstanceState.getString("KEY_DEPOSIT_DATE");
        accountId = savedInstanceState.getString("KEY_ACCOUNT_ID");
        depositAmount = savedInstanceState.getString("KEY_DEPOSIT_AMOUNT");
        bothImagesLoaded = savedInstanceState.getBoolean("KEY_BOTH_DEPOSIT_SLIP_IMAGES");
        // Restoring the side keeps the user on the side they were viewing, because updateView only
        // picks a default when it is -1.
        slipSide = savedInstanceState.getInt("KEY_DEPOSIT_SLIP_SIDE");
        if (Utils.isCoreApiEnabled()) {
            requestSlipImages();
        } else {
            loadImagesFromContainer();
            refreshDisplay();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onActivityCreated.
        outState.putString("KEY_DEPOSIT_SLIP_IDENTIFIER", slipIdentifier);
        outState.putString("KEY_ACCOUNT_ID", accountId);
        outState.putString("KEY_DEPOSIT_DATE", depositDate);
        outState.putString("KEY_DEPOSIT_AMOUNT", depositAmount);
        outState.putInt("KEY_DEPOSIT_SLIP_SIDE", slipSide);
        outState.putBoolean("KEY_BOTH_DEPOSIT_SLIP_IMAGES", bothImagesLoaded);
    }

    @Override
    public void onDestroy() {
        slipImageView.clear();
        super.onDestroy();
    }

    // helper methods

    /**
     * Loads the image of the selected side into the image view
     */
    public final void loadSlipImage() {
        String image = null;

        if (slipSide == 1) {
            image = frontImage;
        } else {
            image = backImage;
        }

        // A null or empty string loads nothing, so the view keeps what updateView cleared and its
        // enabled state is left unchanged.
        if (image != null && !image.isEmpty()) {
            // The Base64 text is decoded to bytes for Glide, and a 1024 by 1024 target size is
            // requested before the result goes into the touch view.
            Glide.with(getHostContext())
                    .f()
                    .load(Base64.getDecoder().decode(image))
                    .apply(new ImageRequestOptions()
                            .override(1024, 1024)).into(slipImageView);
            slipImageView.setEnabled(true);
        }
    }

    /**
     * Builds the query map for DepositSlipImageCommand: the deposit date reformatted to
     * yyyy-MM-dd, the slip and account ids, the fiid string resource and a fixed allowAccountsCall
     * flag.
     */
    public final Map<String, String> buildRequestParams() {
        String locationId = null;
        String date = DateTimeUtils.formatDate(depositDate, "yyyy-MM-dd");

        // locationId stays null unless the session has TIN accounts with one selected; the null is
        // still put into the map, which HashMap allows.
        if (SessionState.getInstance().hasTinAccounts()) {
            TINAccount selectedTINAccount = SessionState.getInstance().getTinAccountsContainer().getSelectedTINAccount();
            if (selectedTINAccount != null) {
                locationId = selectedTINAccount.getProductUserGuid();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("depositSlipIdentifier", slipIdentifier);
        params.put("dateTransaction", date);
        params.put("accountId", accountId);
        params.put("allowAccountsCall", "true");
        params.put("fiId", Utils.getStringResource(R.string.fiid));
        params.put("locationId", locationId);
        return params;
    }

    /**
     * Builds the non-core request from the account id with type IB, the slip identifier and the
     * unformatted deposit date, then passes it to sendDepositSlipImageRequest.
     */
    public final void requestImageInfo() {
        DepositSlipImageInfoObj depositInfoObj = new DepositSlipImageInfoObj();
        depositInfoObj.setAccountId(accountId);
        depositInfoObj.setAccountIdType("IB");
        depositInfoObj.setDepositImageIdentifier(slipIdentifier);
        depositInfoObj.setTransactionDate(depositDate);
        String userId = SessionState.getInstance().getUserId();

        // With a selected TIN account its product user GUID is used as user id
        if (SessionState.getInstance().hasTinAccounts()) {
            TINAccount selectedTINAccount = SessionState.getInstance().getTinAccountsContainer().getSelectedTINAccount();
            if (selectedTINAccount != null)
                userId = selectedTINAccount.getProductUserGuid();
        }

        depositInfoObj.setUserId(userId);

        sendDepositSlipImageRequest(depositInfoObj);
    }

    public final void requestSlipImages() {
        DepositSlipImageCommand command = new DepositSlipImageCommand(requireContext(), buildRequestParams(), this);
        // The id 1102 passed here is the one onCommandCompleted compares with the session's last
        // command id.
        executeCommand(command, R.string.Please_wait, 1102);
    }

    /**
     * Returns the formatted amount, a pipe, and the date converted from yyyy-MM-dd to MM/dd/yyyy,
     * for detailText.
     */
    public final String buildTitle() {
        String date = DateTimeUtils.convertDateFormat(depositDate, "yyyy-MM-dd", "MM/dd/yyyy");
        String amount = Utils.formatAmount(depositAmount);
        return amount + " | " + date;
    }

    /**
     * Copies only non-empty images from the session container, so a field the container lacks
     * keeps its earlier value; this method only sets bothImagesLoaded to true and never resets it.
     */
    public final void loadImagesFromContainer() {
        DepositSlipImageDataContainer container = (DepositSlipImageDataContainer) SessionState.getInstance().getDataContainer(
                DepositSlipImageDataContainer.class.getName());

        if (container != null) {
            if (!TextUtils.isEmpty(container.getDepositSlipFrontImage())) {
                frontImage = container.getDepositSlipFrontImage();
            }
            if (!TextUtils.isEmpty(container.getDepositSlipBackImage())) {
                backImage = container.getDepositSlipBackImage();
            }
            if (!TextUtils.isEmpty(frontImage) && !TextUtils.isEmpty(backImage)) {
                bothImagesLoaded = true;
            }
        }
    }

    /**
     * Clears the view and fills the title, then sets the side and switch from which images are
     * non-null; with neither image, slipSide and the switch are left as they were.
     */
    public final void updateView() {
        slipImageView.clear();
        detailText.setText(buildTitle());
        // If both images are loaded show the side switch layout
        if (frontImage != null && backImage != null) {
            if (slipSide == -1) {
                slipSide = 1;
            }
            sideParent.setVisibility(View.VISIBLE);
            // The label names the side the switch leads to, so the front side shows the view-back
            // text and the back side the view-front text.
            if (slipSide == 1) {
                sideLabel.setText(R.string.Txt_view_back_check);
            } else if (slipSide == 2) {
                sideLabel.setText(R.string.Txt_view_front_check);
            }
        } else {
            // If only one of the sides is available show that side
            if (frontImage != null) {
                slipSide = 1;
                sideParent.setVisibility(View.GONE);
            } else if (backImage != null) {
                slipSide = 2;
                sideParent.setVisibility(View.GONE);
            }
        }
    }

    public final void refreshDisplay() {
        hideProgress();
        // Order matters: updateView settles slipSide before loadSlipImage reads it.
        updateView();
        loadSlipImage();
    }

    public final void toggleSide() {
        // Any value other than 1, including -1, becomes 1, so an unset side flips to front.
        if (slipSide == 1) {
            slipSide = 2;
        } else {
            slipSide = 1;
        }
        refreshDisplay();
    }

    // inits fragment views
    public void bindViews() {
        // The label starts with the view-back text to match the front side that updateView picks
        // by default.
        sideParent = (RelativeLayout) findView(R.id.deposit_side_parent);
        slipImageView = (ImageViewTouch) findView(R.id.img_deposit_image);
        detailText = (TextView) findView(R.id.txt_deposit_detail);
        slipImageView.setOnFlingNotificationListener(this);
        slipImageView.setOnSingleTapListener(this);
        sideLabel = (TextView) findView(R.id.txt_deposit_side);
        sideLabel.setText(R.string.Txt_view_back_check);
        sideParent.setOnClickListener(this);
    }

    // super class overrides

    @Override
    public void onCommandCompleted() {
        super.onCommandCompleted();

        // Only completion of the command with id 1102 reloads images from the session container;
        // for other commands only the superclass handling runs.
        if (SessionState.getInstance().getLastCommandId() == 1102) {
            loadImagesFromContainer();
            refreshDisplay();
        }
    }

    @Override
    public void onClose() {
        // Pending requests are cancelled before the superclass closes the screen.
        cancelPendingRequests();
        super.onClose();
    }

    // OnClickListener for change side operation
    @Override
    public void onClick(View view) {
        // Switching is ignored unless both sides are present; zoom is reset first so the new side
        // is not shown at the old zoom.
        if (bothImagesLoaded) {
            slipImageView.resetZoom();
            toggleSide();
        }
    }

    @Override
    public void onTab(int index) {
        // Tab 103 cancels pending requests and closes this screen; every other index goes to the
        // superclass.
        if (index == 103) {
            cancelPendingRequests();
            closeScreen();
        } else {
            super.onTab(index);
        }
    }

    // ImageViewTouch gesture listeners
    @Override
    public void onComplete() {

    }

    @Override
    public void onScaleChanged(float scale) {
        // When both sides are present, any reported scale change resets zoom and flips the side,
        // just like a click on the switch.
        if (bothImagesLoaded) {
            slipImageView.resetZoom();
            toggleSide();
        }
    }

    // Callback methods for slip image retrieval
    @Override
    public void onDepositSlipImageReceived(DepositSlipImageResponseModel depositSlipImageResponseModel) {
        // A null model is ignored. Empty strings become null because updateView and
        // bothImagesLoaded test for null, not emptiness.
        if (depositSlipImageResponseModel != null) {
            DepositSlipImageResponseModel.DepositSlipImageResponse response = depositSlipImageResponseModel.getDepositSlipImageResponse();
            frontImage = Utils.isNullOrEmpty(response.getDepositSlipImageFront()) ? null : response.getDepositSlipImageFront();
            backImage = Utils.isNullOrEmpty(response.getDepositSlipImageBack()) ? null : response.getDepositSlipImageBack();
            // With neither side present an alert is shown and the display is not refreshed.
            if (Utils.isNullOrEmpty(frontImage) && Utils.isNullOrEmpty(backImage)) {
                showAlert(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
            } else {
                bothImagesLoaded = frontImage != null && backImage != null;
                refreshDisplay();
            }
        }
    }

    @Override
    public void onDepositSlipImageError(ErrorResponse errorResponse) {
        // Progress is hidden here because refreshDisplay, which hides it on success, is not
        // reached.
        hideProgress();
        handleError(errorResponse, "Error while receiving Deposit Slip Image");
    }

    public void cancelPendingRequests() {
        // Each tag from getRequestTags is cancelled in turn.
        String[] tags = getRequestTags();
        for (String tag : tags)
        {
            cancelRequest(tag);
        }
    }
}
