/*
 * Shows a downsampled preview of the captured check image and starts AlvetecImageProcessorService
 * with the check side. It then waits for either a result intent in onIntent or a 40-second
 * timeout. Either outcome ends in launchReviewActivity, which opens ReviewSnapActivity and
 * finishes this screen; the timeout sends a General error instead of a result. onPause and
 * onResume track whether the screen is in the background. A result that arrives then is held in
 * pendingIntent and replayed on resume. The static processingTimer is shared across instances and
 * is cleared by a result, a timeout or onDestroy.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.services.AlvetecImageProcessorService;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.Utils;

import app.rdc.screen.RdcDisplayInfo;
import app.session.SessionState;
import app.model.IntentListener;
import app.ui2.RdcCaptureActivity;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class VertifyImageProcessingFragment extends RdcCaptureActivity implements IntentListener {
	public ImageButton flashButton;
	public SwitchCompat rdcCameraModeSwitch;
	public Bitmap previewBitmap;
	public ImageView previewImageView;
	/**
	 * Read from the KEY_CHECK_SIDE extra with 1001 as the default and forwarded to the service;
	 * the value 1002 also forwards the KEY_RECT_CHECK array. The timeout intent reports it back as
	 * well.
	 */
	public int checkSide;
	/**
	 * True between onPause and onResume; onIntent checks it to choose between opening the review
	 * screen now and deferring the result.
	 */
	public boolean isInBackground;

	/**
	 * Static, so it is shared across instances and outlives them; onActivityCreated schedules a
	 * new timer only when this is null, so an instance created while a timer is pending schedules
	 * none of its own.
	 */
	public static Timer processingTimer;

	/**
	 * Set when a result arrives in the background; while it is true, onResume replays
	 * pendingIntent through onIntent.
	 */
	public boolean isNotificationPending;
	public Intent pendingIntent;

	/**
	 * The TimerTask below fires on the Timer's own thread, so the timeout work runs here instead,
	 * on the looper of the thread that constructed this Handler. It builds a fresh intent carrying
	 * the check side and a one-element error array, opens the review screen, then stops the
	 * processing service.
	 */
	public final Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("KEY_CHECK_SIDE", checkSide);
			intent.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"General"});
			launchReviewActivity(intent);

			Intent i = new Intent(getHostContext(), AlvetecImageProcessorService.class);
			getHostContext().stopService(i);
		}
	};

	/**
	 * The timer is cancelled first so the timeout cannot also fire for a finished job. In the
	 * foreground the intent goes straight to the review screen; in the background it is kept until
	 * onResume.
	 */
	@Override
	public void onIntent(Intent intent) {
		Utils.logMessage("Vertify Service", "Image process notification send. mIsInBackGround-->" + isInBackground + " <---mIsNotificationPending --->" + isNotificationPending);
		if (processingTimer != null) {
			processingTimer.cancel();
			processingTimer = null;
		}

		if (!isInBackground) {
			launchReviewActivity(intent);
		}
		else
		{
			pendingIntent = intent;
			isNotificationPending = true;
		}
	}

	/**
	 * Marks the intent as not yet processed, gives it the KEY_PROCESS_IMAGE action and redirects
	 * it to ReviewSnapActivity. The session's current activity and request handler are cleared
	 * first, so the session no longer points at this screen; the screen is then finished right
	 * after the new activity starts.
	 */
	public final void launchReviewActivity(Intent intent) {
		intent.putExtra("KEY_IMAGE_PROCESSED", false);
		intent.setAction("KEY_PROCESS_IMAGE");
		intent.setClass(getHostContext(), ReviewSnapActivity.class);
		SessionState.getInstance().setCurrentActivity(null);
		SessionState.getInstance().setRequestHandler(null);

		hideLoading();

		startActivity(intent);

		finish();
	}

	/**
	 * Divides each dimension by its target and rounds, then keeps the smaller ratio, or 1 when the
	 * image already fits both targets. Example: 2048x1536 against 512x384 gives ratios 4 and 4, so
	 * 4. For 1000x700, round(1.95)=2 and round(1.82)=2, so 2, which decodes to about 500x350.
	 * BitmapFactory rounds a non-power-of-two value such as 3 down to 2.
	 */
	public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Releases the preview's pixel memory and nulls the field, so a second call does nothing;
	 * System.gc is only a request to the runtime.
	 */
	public final void recycleBitmap() {
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
			System.gc();
		}
	}

	/**
	 * Makes two passes over the same bytes. The first, with inJustDecodeBounds, fills only
	 * outWidth and outHeight without allocating pixels; those feed calculateInSampleSize, and the
	 * second pass decodes the reduced bitmap. imageBytes must not be null, since its length is
	 * read before any decode.
	 */
	public final Bitmap decodeSampledBitmap(byte[] imageBytes, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
	}

	@Override
	public boolean onKeyEvent(int type, KeyEvent event) {
		// Consuming back keeps the user on this screen while processing runs; the screen closes
		// through launchReviewActivity.
		if (type == KeyEvent.KEYCODE_BACK) //Disable back button
		{
			return true;
		}
		else
		{
			return super.onKeyEvent(type, event);
		}
	}

	/**
	 * Mode 0 checks the switch and every other value unchecks it; nothing happens when the view
	 * was not found.
	 */
	public final void updateCameraModeSwitch(int cameraMode) {
		if (rdcCameraModeSwitch != null) {
			rdcCameraModeSwitch.setChecked(cameraMode == 0);
		}
	}

	/**
	 * Maps flash modes 0, 1 and 2 to the off, automatic and on icons, falling back to off for any
	 * other value. flashButton must already be looked up, since it is used without a check.
	 */
	private  void updateFlashIcon(int flashMode)
	{
		int flashIconId = R.drawable.icon_flash_off;
		switch (flashMode) {
			case 0: // OFF
				flashIconId = R.drawable.icon_flash_off;
				break;
			case 1: // Auto
				flashIconId = R.drawable.icon_flash_automatic;
				break;
			case 2: // ON
				flashIconId = R.drawable.icon_flash_on;
				break;
			default:
				flashIconId = R.drawable.icon_flash_off;
				break;
		}

		// Update flash button icon
		Drawable tintedDrawable = ContextCompat.getDrawable(hostContext, flashIconId);
		flashButton.setImageDrawable(tintedDrawable);
	}

	/**
	 * Inflated without a parent; rootView is kept so onActivityCreated can look up the preview
	 * view in it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater layoutInflater = createInflater(inflater);
		rootView = layoutInflater.inflate(R.layout.vertify_processing_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The preview gets at least the size of the RDC guide rectangle.
		RdcDisplayInfo rdcDisplayInfo = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
		Rect guideRect = rdcDisplayInfo.getGuideRect();

		previewImageView = (ImageView) rootView.findViewById(R.id.preview);
		previewImageView.setMinimumWidth(guideRect.width());
		previewImageView.setMinimumHeight(guideRect.height());

		flashButton = (ImageButton) findView(R.id.flash_button);
		rdcCameraModeSwitch = (SwitchCompat) findView(R.id.rdc_camera_mode);

		// Both stored modes come from AppPreferences and only set the initial switch state and
		// flash icon.
		int cameraMode = AppPreferences.getInt("rdc_camera_mode");
		int flashMode = AppPreferences.getInt("RDC_flash_mode");
		updateCameraModeSwitch(cameraMode);
		updateFlashIcon(flashMode);

		setScreenType(102);

		// Registers this screen and this fragment as the session's current activity and request
		// handler; launchReviewActivity and the timeout task clear them again.
		SessionState.getInstance().setCurrentActivity(this.getActivity());
		SessionState.getInstance().setRequestHandler(this);

		//Show preview
		recycleBitmap();
		previewBitmap = decodeSampledBitmap(CameraFragment.getImageData(), 512, 384);
		previewImageView.setImageBitmap(previewBitmap);

		//Get check information
		checkSide = getIntent().getIntExtra("KEY_CHECK_SIDE", 1001);

		//Process check
		Intent service = new Intent(getHostContext(), AlvetecImageProcessorService.class);
		service.putExtra("KEY_CHECK_SIDE", checkSide);

		// Only side 1002 sends the KEY_RECT_CHECK array to the service.
		if (checkSide == 1002) {
			service.putExtra("KEY_RECT_CHECK", getIntent().getIntArrayExtra("KEY_RECT_CHECK"));
		}
		getHostContext().startService(service);

		// Fires after 40000 ms, which is 40 seconds. The task captures this instance's
		// timeoutHandler. If an earlier instance's timer is still pending, that instance receives
		// the timeout and this one receives none.
		if (processingTimer == null) {  //Set timer for processing
			processingTimer = new Timer();
			processingTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. It clears the shared reference and the session
					// handler, then posts to timeoutHandler so the review screen is opened from
					// the handler's thread.
					processingTimer = null;
					SessionState.getInstance().setRequestHandler(null);
					timeoutHandler.sendEmptyMessage(0);
				}
			}, 40000L);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared before the replay so onIntent takes the foreground branch and opens the review
		// screen instead of storing the result again.
		isInBackground = false;

		if (isNotificationPending) {
			onIntent(pendingIntent);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		isInBackground = true;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();

		// Frees the preview bitmap along with the screen.
		recycleBitmap();

		// Cancels the shared timer and drops any timeout message already posted, so a destroyed
		// screen does not open the review activity later.
		if (processingTimer != null) {
			processingTimer.cancel();
			processingTimer = null;
		}
		timeoutHandler.removeCallbacksAndMessages(null);
	}
}
