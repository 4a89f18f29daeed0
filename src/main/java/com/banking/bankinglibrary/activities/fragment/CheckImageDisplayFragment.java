/*
 * Shows the front and back images of one check from the account's transaction history and lets the
 * user swap sides and zoom. The check is picked by its position in the history check list, and
 * Utils.isEpoxyEnabled chooses one of two fetch modes. In Epoxy mode a CheckImageCommand returns
 * both sides as base64 strings, which are decoded and drawn with Glide; otherwise a loading
 * request is started, onRefreshRequested reads the sides from the session's
 * CheckImageDataContainer, and the bitmap is loaded from a private file named "front" or "back".
 * Shared fields hold the position, current side and image data, and each redraw runs
 * resolveImageFile and then displayCheckImage on them. The side files are deleted on pause, on the
 * back key and on the closing tab.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.checkimageview.ImageViewTouch;
import com.banking.bankinglibrary.model.datacontainer.CheckImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.checkimage.CheckImageData;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.beans.CheckImageInfoObj;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.CheckImageCommand;
import com.banking.core.models.response.CheckImageResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.bumptech.glide.Glide;

import app.bitmap.BitmapLoader;
import app.bitmap.CompletionListener;
import app.bitmap.ScaleListener;

import app.session.SessionState;

import app.ui2.BankingFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

/**
 * CheckImageDisplayFragment - Displays the front and back images of a check.
 *
 */
public class CheckImageDisplayFragment extends BankingFragment implements View.OnClickListener, ScaleListener,
		CompletionListener, CheckImageCommand.CheckImageListener
{

	public ImageViewTouch imageView;
	/**
	 * Index into checkList, taken from the intent (default 0) on first creation and from the saved
	 * state on recreation; onViewCreated and onResume check it against the list size before
	 * reading an item.
	 */
	public int currentCheckPosition;
	public String accountId;
	/**
	 * Overwritten from the history item each time a request or command parameter map is built, and
	 * kept in the saved state.
	 */
	public String checkNumber;
	public List<HistoryItem> checkList;
	/**
	 * Stays -1 until resolveImageFile picks a side; getSessionToken swaps between the two sides.
	 */
	public int checkSide = -1;
	/**
	 * Tells the next isFlipEnabled call which way to go: true shows the bottom bar and sets the
	 * flag false, false hides it and sets the flag true.
	 */
	public boolean bottomBarVisible = true;
	/**
	 * In Epoxy mode the base64 image from the check image response, otherwise the value read from
	 * CheckImageDataContainer; resolveImageFile only looks at whether each side is null.
	 */
	public String frontImage = null;
	public String backImage = null;

	/**
	 * {@inheritDoc}
	 */
	@Override public View onCreateView(final LayoutInflater theInflater,
                                       final ViewGroup theContainer, final Bundle theSavedInstanceState) {
        LayoutInflater wrappedInflater = createInflater(theInflater);

		// Inflate the layout
		return rootView = wrappedInflater.inflate(R.layout.check_display_layout, theContainer, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(final View view, final Bundle theSavedInstanceState)
	{
		super.onViewCreated(view, theSavedInstanceState);

        imageView = (ImageViewTouch) findView(R.id.img_checkImage);
		imageView.setOnFlingNotificationListener(this);
		imageView.setOnSingleTapListener(this);

        TransactionHistoryHandler accountHistoryData = TransactionHistoryHandler.getAccountHistoryData();
        checkList = (accountHistoryData != null) ? accountHistoryData.getCheckList() : new ArrayList<>();

		// Only first creation fetches images. On restore, the saved fields are redisplayed; Epoxy's
		// images, which are not saved, are requested again.
		if (theSavedInstanceState == null)
		{

			Intent intent = this.getActivityIntent();
			currentCheckPosition = intent.getIntExtra("KEY_POSITION", 0);
			accountId = intent.getStringExtra("KEY_ACCOUNT_ID");

			// Starts the first fetch for the check at currentCheckPosition, by command in Epoxy
			// mode or by loading request otherwise.
			clearAllBitmaps();

		} else
		{
			currentCheckPosition = theSavedInstanceState.getInt("KEY_CURRENT_CHECK_POSITION");
			accountId = theSavedInstanceState.getString("KEY_ACCOUNT_ID");
			checkSide = theSavedInstanceState.getInt("KEY_CHECK_SIDE");
			checkNumber = theSavedInstanceState.getString("KEY_CHECK_NUMBER");
			frontImage = theSavedInstanceState.getString("KEY_FRONT_CHECK_IMAGE");
			backImage = theSavedInstanceState.getString("KEY_BACK_CHECK_IMAGE");
			// Redraws the restored side at once; in Epoxy mode the image fields were not saved, so
			// nothing is drawn until the command started below returns.
			File file = resolveImageFile(frontImage, backImage);
			displayCheckImage(file);
			if (Utils.isEpoxyEnabled() && currentCheckPosition < checkList.size()) {
				resetCapture();
			}
		}
		// Overridable hook, empty here, run after the images were requested or redrawn and before
		// the detail line is filled.
		onCheckDisplayReady();
		// Fills the amount and date detail line for the current check. A screen restored without
		// the history (the empty fallback list) has no check to fill it from.
		if (currentCheckPosition < checkList.size())
		{
			getImageBytesB();
		}
	}

	public final void clearAllBitmaps() {
		if(Utils.isEpoxyEnabled()) {
			resetCapture();
		}else {
			requestCheckImageInfo();
		}
	}

	/**
	 * Called when the fragment is ready to receive data.
	 */
	public void onCheckDisplayReady()
	{
		return;
	}

	/**
	 * Picks the side to show from which images are present and returns the file holding it, or
	 * null. Both present: the side defaults to front, the toggle shows and its label offers the
	 * other side. Only front: the side is forced to 1 and the toggle hidden. Only back: the toggle
	 * is hidden and checkSide is left as is. Neither: the toggle is untouched and null is
	 * returned. In Epoxy mode the result is always null, since images are drawn from the strings.
	 */
	public final File resolveImageFile(String theFrontImage, String theBackImage) {
		File file = null;
		TextView header = (TextView) findView(R.id.txt_chkSide);
		RelativeLayout checkSideParent = (RelativeLayout) findView(R.id.chkSideParent);
		// Clears the old picture before the new side is chosen.
		imageView.clear();
		String imageSide = null;
		// Check side 1 is the front, 2 is the back
		if(theFrontImage != null && theBackImage != null) {
			if (checkSide == -1) {
				checkSide = 1;
			}
			checkSideParent.setVisibility(View.VISIBLE);
			checkSideParent.setOnClickListener(this);
			if (checkSide == 1) {
				imageSide = "front";
				header.setText(R.string.Txt_view_back_check);
			} else if (checkSide == 2) {
				imageSide = "back";
				header.setText(R.string.Txt_view_front_check);
			}
		}else if(theFrontImage != null){
			checkSide = 1;
			checkSideParent.setVisibility(View.GONE);
			imageSide = "front";
		}else if(theBackImage != null) {
			checkSideParent.setVisibility(View.GONE);
			imageSide = "back";
		}
		if(imageSide != null && !Utils.isEpoxyEnabled()) {
			// Reads from the app's private files directory, under the same names resetCaptureState
			// deletes.
			file = requireContext().getFileStreamPath(imageSide.toLowerCase());
		}
		return file;
	}
	public final void requestCheckImageInfo()
	{
		CheckImageInfoObj checkImageInfoObj = new CheckImageInfoObj();
		String dateTransaction;
		// The user id defaults to the selected product guid and is replaced by the selected TIN
		// account's product user guid when TIN is enabled and an account is selected.
		String strUserId = SessionState.getInstance().getSelectedProductGuid();
		boolean isTinEnabled = SessionState.getInstance().isTinEnabled();
		if (isTinEnabled){
			TINAccount tinAccount = SessionState.getInstance().getTinAccounts().getSelectedTINAccount();
			if (tinAccount != null)
			{
				strUserId = tinAccount.getProductUserGuid();
			}
		}
		HistoryItem mHistoryItem = checkList.get(currentCheckPosition);
		dateTransaction = DateTimeUtils.formatDateWithPattern(mHistoryItem.getParsedTransactionDate(),"yyyy-MM-dd");
		// Also updates the checkNumber field that onSaveInstanceState keeps.
		checkNumber = mHistoryItem.getCheckNumber();

		checkImageInfoObj.setAccountId(accountId);
		checkImageInfoObj.setAccoutIdType("IB");
		checkImageInfoObj.setCheckNumber(checkNumber);
		checkImageInfoObj.setCheckImageIdentifier(mHistoryItem.getCheckImageIdentifier());
		checkImageInfoObj.setTransactionDate(dateTransaction);
		checkImageInfoObj.setUserId(strUserId);
		startLoadingRequest(checkImageInfoObj);
	}

	public final void resetCapture()
	{
		// Starts from the unzoomed view before the new images arrive.
		imageView.resetScale();
		// Results arrive in onCheckImageReceived or onCheckImageError on this fragment.
		CheckImageCommand checkImageCommand = new CheckImageCommand(requireContext(),
				buildCheckImageParams(), CheckImageDisplayFragment.this);
		executeCommand(checkImageCommand, R.string.Please_wait,
				1024);
	}

	/**
	 * Uses the same history item and date pattern as requestCheckImageInfo, but locationId stays
	 * null when TIN is off or no TIN account is selected, instead of falling back to the product
	 * guid.
	 */
	public final Map<String, String> buildCheckImageParams() {
		Map<String, String> params;
		String dateTransaction;
		String strUserId = null;
		boolean isTinEnabled = SessionState.getInstance().isTinEnabled();
		if (isTinEnabled){
			TINAccount tinAccount = SessionState.getInstance().getTinAccounts().getSelectedTINAccount();
			if (tinAccount != null)
			{
				strUserId = tinAccount.getProductUserGuid();
			}
		}
		HistoryItem mHistoryItem = checkList.get(currentCheckPosition);
		dateTransaction = DateTimeUtils.formatDateWithPattern(mHistoryItem.getParsedTransactionDate(),"yyyy-MM-dd");
		checkNumber = mHistoryItem.getCheckNumber();
		params = new HashMap<>();
		params.put("checkImageIdentifier",mHistoryItem.getCheckImageIdentifier());
		params.put("dateTransaction", dateTransaction);
		params.put("checkNumber", checkNumber);
		params.put("accountId", accountId);
		params.put("allowAccountsCall", "true");
		params.put("fiId", Utils.getResourceString(R.string.fiid));
		params.put("locationId", strUserId);

		return params;
	}

	@Override
	public void onPause() {
		// Deletes the side files before pausing; onResume fetches them again.
		resetCaptureState();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The image files go at pause; a check already shown (also on a restored screen) is fetched
		// anew, so its sides show again.
		if (!Utils.isEpoxyEnabled() && (frontImage != null || backImage != null) && currentCheckPosition < checkList.size()) {
			requestCheckImageInfo();
		}
	}


	public final void displayCheckImage(File file)
	{
		this.onBack();
		Bitmap backImageBitmap;
		// Four cases: an existing file is decoded at up to 1024 by 1024 pixels; a named but
		// missing file draws nothing; no file in Epoxy mode decodes the current side's base64
		// string and loads it with Glide; no file outside Epoxy mode, when no side could be
		// picked, shows the server error.
		if (file != null && file.exists())
		{
			Uri imgFileUri = Uri.fromFile(file);
			try
			{
				backImageBitmap = BitmapLoader.loadScaledBitmap(this.getHostContext(), imgFileUri.toString(),
						1024, 1024);
				imageView.setImageBitmapReset(backImageBitmap, 0, true);

				imageView.setEnabled(true);

				// Setting the flag true makes the isFlipEnabled call below show the bottom bar and
				// leave the flag false.
				bottomBarVisible = true;
				isFlipEnabled();
			} catch (IOException exception)
			{
				// On a read failure the view is disabled and no error is shown.
				imageView.setEnabled(false);
			}
		} else if (file != null && !file.exists())
		{
			file.getAbsolutePath();
		} else if (file == null && Utils.isEpoxyEnabled())
		{
			// Images come as base64 from the check image response
			String base64Image = checkSide == 1 ? frontImage : backImage;
			// A null or empty string draws nothing and leaves the bottom bar as it was.
			if ((base64Image != null) && (!base64Image.isEmpty())) {
				byte[] base64Image64Raw = Base64.getDecoder().decode(base64Image);
				Glide.with(this.getHostContext())
						.asBitmap()
						.load(base64Image64Raw)
						.apply(new RequestOptions().override(1024, 1024))
						.into(imageView);

				imageView.setEnabled(true);

				bottomBarVisible = true;
				isFlipEnabled();
			}
		} else {
			showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
		}
	}

	public final void getImageBytesA()
	{
		// With two or more entries the first is taken as the front and the second as the back;
		// with one non-null entry only frontImage is set and backImage keeps its value. A missing
		// container or list, or an empty list, leaves both fields unchanged.
		CheckImageDataContainer mCheckImageDataContainer = (CheckImageDataContainer) SessionState.getInstance()
				.getDataContainer(CheckImageDataContainer.class.getName());
		if (mCheckImageDataContainer != null)
		{
			List<CheckImageData> checkImageDataList = mCheckImageDataContainer.getCheckImageDataList();
			CheckImageData checkImageData;
			if (checkImageDataList != null)

			{
				if (checkImageDataList.size() > 1)
				{
					checkImageData = checkImageDataList.get(0);
					frontImage = checkImageData.getImageSide();
					checkImageData = checkImageDataList.get(1);
					backImage = checkImageData.getImageSide();
				} else if (checkImageDataList.size() == 1 && checkImageDataList.get(0) != null)
				{
					checkImageData = checkImageDataList.get(0);
					frontImage = checkImageData.getImageSide();
				}
			}
		}

	}

	public final void getImageBytesB()
	{
		// Builds the detail line: a debit reads "-" plus the formatted amount, then " | ", then
		// the month-day-year date, and in landscape the posted label and a space come before the
		// date.
		HistoryItem mHistoryItem = checkList.get(currentCheckPosition);
		// get total checks
		String size = String.valueOf(checkList.size());
		// get amount
		String amount = String.valueOf(mHistoryItem.getAmount());
		// get debit / credit
		boolean isCreditTransaction = mHistoryItem.isCreditTransaction();
		Date checkDate = mHistoryItem.getParsedTransactionDate();

		TextView tvChkDate = (TextView) findView(R.id.txt_chkDetail);

		StringBuilder chkDate = new StringBuilder(Utils.formatCurrency(amount));

		if (!isCreditTransaction)
		{
			// The minus is prepended after formatting, so it precedes the whole formatted amount.
			chkDate.insert(0, '-');
		}
		chkDate.append(" | ");
		if (Utils.isLandscape())
		{
			chkDate.append(Utils.getResourceString(R.string.Txt_chk_posted));
			chkDate.append(' ');
		}

		chkDate.append(DateTimeUtils.formatMonthDayYear(checkDate));
		tvChkDate.setText(chkDate.toString());
	}

	public final void getSessionToken()
	{
		// Swaps sides: 1 becomes 2, and 2 or -1 becomes 1; the screen is then redrawn for the new
		// side.
		if (checkSide == 1)
		{
			checkSide = 2;
		} else
			checkSide = 1;

		File imageFile = resolveImageFile(frontImage, backImage);
		displayCheckImage(imageFile);
	}

	/**
	 * Shows or hides the bottom bar.
	 */
	public final void isFlipEnabled()
	{
		// Each call flips both the bar and the flag, so two calls in a row restore the bar's
		// earlier state.
		LinearLayout bottomBar = (LinearLayout) findView(R.id.bottomParent);

		if (bottomBarVisible)
		{
			bottomBar.setVisibility(View.VISIBLE);
			bottomBarVisible = false;
		} else
		{
			bottomBar.setVisibility(View.GONE);
			bottomBarVisible = true;
		}
	}

	@Override
	public void onRefreshRequested() {
		super.onRefreshRequested();
		// A screen on the back is first swapped to the front and redrawn with the old images, so
		// the fresh images below open on the front.
		if (checkSide == 2) {
			getSessionToken();
		}
		getImageBytesA();
		File imageFile = resolveImageFile(frontImage, backImage);
		displayCheckImage(imageFile);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCompleted()
	{
		// Each completion notice toggles the bottom bar.
		isFlipEnabled();

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys match the ones onViewCreated reads on recreation.
		outState.putInt("KEY_CURRENT_CHECK_POSITION", currentCheckPosition);
		outState.putString("KEY_ACCOUNT_ID", accountId);
		outState.putInt("KEY_CHECK_SIDE", checkSide);
		outState.putString("KEY_CHECK_NUMBER", checkNumber);
		// Epoxy's images are whole base64 check images, too large for the saved state.
		if (!Utils.isEpoxyEnabled()) {
			outState.putString("KEY_FRONT_CHECK_IMAGE", frontImage);
			outState.putString("KEY_BACK_CHECK_IMAGE", backImage);
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Only the back key deletes the side files; every key still goes to the base handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			resetCaptureState();
		}
		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public void onTab(int tabcode)
	{

		switch (tabcode)
		{
		// Tab code 103 deletes the side files and closes the screen; other codes get the default
		// handling.
		case 103:
			resetCaptureState();
			this.finishScreen();
			break;
		default:
			super.onTab(tabcode);
			break;
		}
	}

	@Override
	public void onScaleChanged(float scale)
	{

		// Each scale change resets the zoom and then swaps to the other side.
		imageView.resetScale();
		getSessionToken();
	}

	@Override
	public void onDestroy()
	{
		// Clears the picture before the base class tears the fragment down.
		imageView.clear();
		super.onDestroy();
	}

	public void resetCaptureState() {
		// Context.deleteFile returns false for an absent file, so calling this when nothing was
		// saved has no effect.
		String[] tags = {"front", "back"};
		for (String tag: tags) {
			requireContext().deleteFile(tag);
		}
	}

	@Override
	public void onCheckImageReceived(CheckImageResponseModel checkImageResponse) {
		// A null response is ignored. When either side is non-blank, a back-side screen is first
		// swapped to the front so the new images open on the front; when both are blank the server
		// error is shown.
		if(checkImageResponse != null) {
			CheckImageResponseModel.CheckImageResponse response = checkImageResponse.getCheckImageResponse();
			frontImage = response.getChkImageFront();
			backImage = response.getChkImageBack();
			if (!Utils.isBlank(frontImage) || !Utils.isBlank(backImage)) {
				if (checkSide == 2) {
					getSessionToken();
				}
				File imageFile = resolveImageFile(frontImage, backImage);
				displayCheckImage(imageFile);
			} else {
				showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
			}
		}
	}

	@Override
	public void onCheckImageError(final ErrorResponse error) {
		// Passes the failure and its label to the base class's error handling.
		handleErrorResponse(error,"Check Image Error");
	}

	@Override
	public void onClick(View v)
	{
		// Any click resets the zoom; only the side toggle swaps sides.
		imageView.resetScale();
		if (v.getId() == R.id.chkSideParent)
		{
			getSessionToken();
		}
	}

}
