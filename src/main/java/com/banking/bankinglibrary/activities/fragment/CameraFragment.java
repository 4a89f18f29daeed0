/*
 * Runs the camera screen that photographs one side of a check, chosen by checkSide, where 1001
 * means front and 1002 means back. onCreate reads the verify flag and passes it to CameraPreview.
 * onActivityCreated then reads the intent extras, syncs the session timer and loads the saved
 * flash code before initViews wires up the views. OverlayInitTask waits on a background thread for
 * a guide rect, then adds the overlay on the UI thread. onPictureTaken either leaves the raw bytes
 * in the static imageData and starts the image processing activity, or re-encodes them and passes
 * them to the review activity in the intent. Camera mode 0 means the switch is checked and mode 1
 * means it is unchecked; this mode and the flash code are both stored in Prefs.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.activities.AlvetecImageProcessingActivity;
import com.banking.bankinglibrary.components.CameraPreview;
import com.banking.bankinglibrary.components.CameraViewOverlay;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;

import app.rdc.screen.RdcDisplayInfo;
import app.ui2.BankingFragment;
import app.ui2.RdcCaptureActivity;
import app.banking.dialogs.BackOfCheckDialogFragment;
import app.banking.dialogs.FrontOfCheckDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraFragment extends RdcCaptureActivity implements CameraPreview.OnPreviewListener, CameraViewOverlay.TakePictureListener
{
	public TextView backDepositText;
	public View topToolbar;
	public ImageButton flashButton, infoButton;
	public TextView checkSideHeader;
	public View backHint;
	public ImageView ghostImage;
	public CameraViewOverlay overlay;
	/**
	 * Read from KEY_CHECK_SIDE with a default of 1001. The help dialog, title, ghost image, back
	 * hint and picture handling all branch on this value.
	 */
	public int checkSide;
	// 0 = off, 1 = auto, 2 = on
	public int flashMode = 0;
	public boolean fromReview;
	public final SessionTimer sessionTimer = SessionTimer.getInstance();
	/**
	 * Reset to true in onResume and onNewIntent; the back key closes the screen only while this is
	 * true.
	 */
	public boolean readyToCapture = true;
	public String endorsementMessage;
	/**
	 * Set in onPause so that onResume knows to restart the preview; also saved under KeyIsPaused.
	 */
	public boolean paused = false;
	public CameraPreview cameraPreview;
	public SwitchCompat cameraModeSwitch;
	/**
	 * Static, so the raw capture bytes outlive this screen; on the verify path onPictureTaken
	 * stores them here instead of putting them in the launch intent.
	 */
	public static byte[] imageData;
	/**
	 * Read from KEY_IS_VERTIFY with a default of true in onCreate, onNewIntent and onPictureTaken;
	 * it picks which activity receives the picture.
	 */
	public static boolean isVertify;

	public final View.OnClickListener flashClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			cycleFlashMode();
		}
	};

	public final View.OnClickListener infoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Same switch-to-mode mapping as cameraModeListener, the overlay task and
			// onCameraReady: checked gives 0, unchecked gives 1.
			final int mode = cameraModeSwitch.isChecked() ? 0 : 1;
			// The ghost outline is hidden while the help dialog is shown; each dismiss listener
			// below shows it again and resumes the live preview.
			hideGhostImage(checkSide, mode);

			if(checkSide == 1001)
			{
				FrontOfCheckDialogFragment.newInstance(mode, new FrontOfCheckDialogFragment.FrontDismissListener()
				{
					@Override
					public void onDismiss()
					{
						//turn on live view
						showGhostImage(checkSide,mode);
						cameraPreview.resumePreview(true);
					}
				}).show(CameraFragment.this.getActivity().getSupportFragmentManager());



			}
			else
			{
				BackOfCheckDialogFragment.newInstanceWithListener(getEndorsementMessage(), new BackOfCheckDialogFragment.BackDismissListener()
				{
					@Override
					public void onDismiss()
					{
						//turn on live view
						showGhostImage(checkSide,mode);
						cameraPreview.resumePreview(true);
					}
				}).show(CameraFragment.this.getActivity().getSupportFragmentManager());
			}
		}
	};

	public final CompoundButton.OnCheckedChangeListener cameraModeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			final int mode = isChecked ? 0 : 1;
			// Persisting the mode lets initViews restore the switch to this state on the next
			// launch.
			Prefs.putInt("rdc_camera_mode", mode);
			if(overlay != null)
			{
				overlay.setCameraMode(mode);
			}
		}
	};

	/**
	 * Uses the endorsement text from the intent, or a formatted default when that text is null or
	 * empty.
	 */
	private String getEndorsementMessage()
	{
		String value = endorsementMessage;

		if (TextUtils.isEmpty(value))
		{
			value = Utils.getFormattedString(R.string.print_mobile_deposit_only, Utils.getResourceString(R.string.IFF_Header_Text));
		}
		return value;
	}

	public static byte[] getImageData()
	{
		return imageData;
	}

	public static void setImageData(byte[] byteData)
	{
		CameraFragment.imageData = byteData;
	}

	/**
	 * A null or empty mode changes nothing. Any string other than "off" or "auto" is stored as 2,
	 * and the chosen icon and accessibility label are set before the code is persisted.
	 */
	public final void applyFlashMode(String mode, int drawableId)
	{
		if(TextUtils.isEmpty(mode) == false)
		{
			flashButton.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
			flashButton.setContentDescription(getFlashModeLabel(mode));

			if(mode.equals("off"))
			{
				flashMode = 0;
			}
			else if (mode.equals("auto"))
			{
				flashMode = 1;
			}
			else
			{
				flashMode = 2;
			}

			Prefs.putInt("RDC_flash_mode", flashMode);
		}
	}

	/**
	 * Returns an empty label for any string other than off, on or auto.
	 */
	public final String getFlashModeLabel(String flashMode)
	{
		return "off".equals(flashMode) ? Utils.getResourceString(R.string.rdc_flash_mode_off)
				: "on".equals(flashMode) ? Utils.getResourceString(R.string.rdc_flash_mode_on)
						: "auto".equals(flashMode) ? Utils.getResourceString(R.string.rdc_flash_mode_auto)
								: "";
	}

	/**
	 * Rotates off → auto → on → off. Each list starts with the mode after the current one and ends
	 * with the current one, so a mode the camera rejects is skipped. For example, from off (0)
	 * with auto unsupported, on is tried next, then off. An unknown flashMode leaves everything
	 * unchanged.
	 */
	private void cycleFlashMode()
	{
		final String[] items;
		final int[] icons;
		switch(flashMode)
		{
			case 0 :
				items = new String[]
				{
						"auto",
						"on",
						"off",
				};
				icons = new int[]
				{
						R.drawable.icon_flash_automatic,
						R.drawable.icon_flash_on,
						R.drawable.icon_flash_off,
				};
			break;
			case 1 :
				items = new String[]
				{
						"on",
						"off",
						"auto",
				};
				icons = new int[]
				{
						R.drawable.icon_flash_on,
						R.drawable.icon_flash_off,
						R.drawable.icon_flash_automatic,
				};
			break;
			case 2 :
				items = new String[]
				{
						"off",
						"auto",
						"on",
				};
				icons = new int[]
				{
						R.drawable.icon_flash_off,
						R.drawable.icon_flash_automatic,
						R.drawable.icon_flash_on,
				};
			break;
			default :
				return;
		}

		// Stops at the first mode the preview accepts; if it accepts none, the button and the
		// stored code stay as they were.
		for(int i = 0, len = items.length; i < len; i++)
		{
			if(cameraPreview.setFlashMode(items[i]))
			{
				applyFlashMode(items[i], icons[i]);
				break;
			}
		}
	}

	/**
	 * Called from onActivityCreated after checkSide and the endorsement message are read, because
	 * the title, ghost image and back hint all depend on them.
	 */
	private void initViews()
	{
		FragmentActivity activity = getActivity();

		topToolbar = findView(R.id.rdc_top_toolbar);
		flashButton = (ImageButton) findView(R.id.flash_button);
		infoButton = (ImageButton) findView(R.id.rdc_info_button);
		checkSideHeader = (TextView) findView(R.id.rdc_check_side_header);
		backHint = findView(R.id.check_back_hint);
		backDepositText = (TextView) findView(R.id.check_back_deposit_text);
		ghostImage = (ImageView) findView(R.id.camera_ghost_image);

		setCheckSideTitle(checkSideHeader, checkSide);

		//camera mode
		cameraModeSwitch = (SwitchCompat) findView(R.id.rdc_camera_mode);
		// The stored camera mode sets the switch (checked when 0) before the listener is attached,
		// so restoring it is not written back to Prefs.
		final int mode = Prefs.getInt("rdc_camera_mode");
		cameraModeSwitch.setChecked(mode == 0);
		cameraModeSwitch.setOnCheckedChangeListener(cameraModeListener);
		showGhostImage(checkSide,mode);
		updateBackHint(checkSide, mode);

		// If the lookup or cast fails, an error is shown and the method returns before any
		// listeners are set or the overlay task starts.
		try
		{
			cameraPreview = (CameraPreview) findView(R.id.camera_preview);
		}
		catch(Exception ce)
		{
			showError(Utils.getResourceString(R.string.unabletoloadcam));
			return;
		}

		if(cameraPreview.isFlashSupported() == false)
		{
			flashButton.setVisibility(View.INVISIBLE);
		}

		cameraPreview.setOnPreviewListener(this);
		flashButton.setOnClickListener(flashClickListener);
		infoButton.setOnClickListener(infoClickListener);

		// The overlay is added asynchronously; until it exists, hasOverlayDisplayed returns false.
		new OverlayInitTask(activity).execute();
	}

	/**
	 * Polls every 100 ms on a background thread until the RDC display info reports a non-null
	 * guide rect, then builds and attaches the overlay on the UI thread. The loop has no time
	 * limit.
	 */
	public class OverlayInitTask extends AsyncTask<Void, Void, Void>
	{
		public Context context;

		public OverlayInitTask(Context context)
		{
			this.context = context;
		}

		@Override
		public Void doInBackground(Void... params)
		{
			RdcDisplayInfo screenInfo = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
			while(screenInfo.getGuideRect() == null)
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result)
		{
			int mode = cameraModeSwitch.isChecked() ? 0 : 1;
			// The overlay is created only once and reused on later runs, while the listener and
			// camera mode are set again each time. Action text is shown only when checkSide is
			// 1001 or 1002.
			if(overlay == null)
			{
				overlay = new CameraViewOverlay(context);
				overlay.setLayoutParams(cameraPreview.getLayoutParams());
				overlay.setActionTextVisibility(checkSide == 1001 || checkSide == 1002);
			}
			overlay.setOnTakePictureListener(CameraFragment.this);
			overlay.setCameraMode(mode);
			((RelativeLayout) rootView).addView(overlay);

			// Raised so that the overlay just added does not cover the toolbar and info button.
			topToolbar.bringToFront();
			infoButton.bringToFront();

			// When the stored preference says the help for this side and mode is still required,
			// the help dialog is opened by simulating a tap, and false is then stored for that
			// side and mode.
			if(checkSide == 1001 ? RemoteDepositUtils.isManualFrontCheckRequired(mode)
					: RemoteDepositUtils.isManualBackCheckRequired(mode))
			{
				infoButton.performClick();
				RemoteDepositUtils.setManualCheckPreference(mode, checkSide, false);
			}
		}
	}

	@Override
	public void onCameraReady()
	{
		// Touch on the overlay is enabled two seconds after the camera reports ready, and the mode
		// is reapplied from the current switch state at that moment.
		new Handler().postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				overlay.setEnableTouch();
				overlay.setCameraMode(cameraModeSwitch.isChecked() ? 0 : 1);
			}
		}, 2 * 1000);
	}

	@Override
	public boolean hasOverlayDisplayed()
	{
		return overlay != null && overlay.isActive();
	}

	@Override
	public void onTakePicture(MotionEvent event)
	{
		int w = cameraPreview.getWidth();
		int h = cameraPreview.getHeight();
		// Without a touch event, focus goes to 80% of the width at mid height; for example, a
		// 1000×600 preview gives the point (800, 300).
		final Point point = event != null ? new Point((int)event.getX(), (int)event.getY()) : new Point((int)(w * 0.8), h / 2);
		Rect focusRect = computeFocusRect(point.x, point.y, w, h);

		cameraPreview.focusOnArea(focusRect);
	}

	@Override
	public void setCorners(Point topleft, Point topright, Point bottomleft, Point bottomright)
	{
		try
		{
			// Corners are copied and the overlay redrawn only when at least one corner has moved.
			// Any exception, including one from an overlay that is not yet built, is logged and
			// ignored.
			if(overlay.topLeft.x != topleft.x || overlay.topLeft.y != topleft.y
				|| overlay.bottomLeft.x != bottomleft.x || overlay.bottomLeft.y != bottomleft.y
				|| overlay.topRight.x != topright.x || overlay.topRight.y != topright.y
				|| overlay.bottomRight.x != bottomright.x || overlay.bottomRight.y != bottomright.y)
			{
				overlay.topLeft.x = topleft.x;
				overlay.topLeft.y = topleft.y;
				overlay.topRight.x = topright.x;
				overlay.topRight.y = topright.y;
				overlay.bottomLeft.x = bottomleft.x;
				overlay.bottomLeft.y = bottomleft.y;
				overlay.bottomRight.x = bottomright.x;
				overlay.bottomRight.y = bottomright.y;
				overlay.invalidate();
			}
		}
		catch(Exception e)
		{
			Utils.logMessage("SetCorners", "error setting corners ");
		}
	}

	@Override
	public void onPictureTaken(byte data[])
	{
		// The side's cached bitmap is cleared before the new capture is handed on.
		clearBitmap(checkSide);
		Intent intent = getIntent(), launchIntent;

		// The verify flag is read again from the current intent, which onNewIntent may have
		// replaced.
		isVertify =  intent.getBooleanExtra("KEY_IS_VERTIFY", true);
		if(isVertify)
		{
			// On the verify path the intent carries only the side and endorsement text; for the
			// back side it also forwards the KEY_RECT_CHECK guide rect from the incoming intent.
			setImageData(data);
			Utils.logMessage("Length", " Length"+data.length);
			launchIntent = new Intent(context, AlvetecImageProcessingActivity.class);
			launchIntent.putExtra("KEY_CHECK_SIDE", checkSide);
			launchIntent.putExtra("KEY_ENDORSEMENT_MESSAGE", endorsementMessage);
			if(checkSide == 1002)
			{
				final int[] guideRect = intent.getIntArrayExtra("KEY_RECT_CHECK");
				launchIntent.putExtra("KEY_RECT_CHECK", guideRect);
			}
		}
		else
		{

			// On the other path the bytes are decoded, re-encoded in the format and quality taken
			// from the intent, and sent in the intent itself.
			launchIntent = new Intent(context, ReviewSnapActivity.class);
			try
			{
				System.gc();
				Bitmap myBitmamp = BitmapFactory.decodeByteArray(data, 0, data.length);
				// If an OutOfMemoryError occurs after this line, the intent carries null image
				// data plus KEY_IMAGE_PROCESS_ERROR 100. If it occurs during decoding, the
				// original capture bytes are sent instead.
				data = null;

				if (checkSide == 1002)
				{
					myBitmamp = Bitmap.createBitmap(myBitmamp, 0, 0, myBitmamp.getWidth(), myBitmamp.getHeight(), null, true);

				}

				// The quality extra is a fraction string; for example, "0.85" becomes 85 for
				// Bitmap.compress.
				int compressionQuality = (int) (Float.parseFloat(intent.getStringExtra("KEY_ENSENTA_COMPRESSION_QUALITY")) * 100);
				String imageFormat = intent.getStringExtra("KEY_ENSENTA_IMAGE_FORMAT");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// Any format other than PNG (compared case-insensitively) is encoded as JPEG;
				// Android ignores the quality value for PNG.
				if (imageFormat.equalsIgnoreCase("PNG"))
				{
					myBitmamp.compress(Bitmap.CompressFormat.PNG, compressionQuality, baos);
				}
				else
				{
					myBitmamp.compress(Bitmap.CompressFormat.JPEG, compressionQuality, baos);
				}
				data = baos.toByteArray();
				baos.close();
				myBitmamp.recycle();
			}
			catch (OutOfMemoryError e)
			{
				Utils.logMessage("OutOfMemoryError", "OutOfMemoryError");
				launchIntent.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);
			}
			catch (IOException e)
			{
				Utils.logMessage("IOException", "IOException");
			}
			launchIntent.putExtra("KEY_CHECK_SIDE", checkSide);
			launchIntent.putExtra("KEY_IMAGE_PROCESSED", false);
			launchIntent.putExtra("KEY_IMAGE_DATA", data);
			launchIntent.setAction("KEY_PROCESS_IMAGE");
		}

		// The camera screen finishes once the next activity is started.
		startActivity(launchIntent);
		finish();

	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		// The hardware camera key is consumed and does nothing.
		if(keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			return true;
		}

		// Back is always consumed, but it closes the screen only while readyToCapture is true.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(readyToCapture)
			{
				finish();
			}

			return true;
		}

		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent makes the screen ready to capture again and refreshes the verify flag.
		readyToCapture = true;
		isVertify = intent.getBooleanExtra("KEY_IS_VERTIFY", true);
	}

	public final void showGhostImage(int checkSide, int mode)
	{
		// The ghost outline appears only in mode 1, showing the back image for any side other than
		// 1001.
		if(mode == 1)
		{
			if(checkSide  == 1001)
			{
				ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.alvetec_ghost_check_front,null));
			}
			else
			{
				ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.alvetec_ghost_check_back,null));
			}
			ghostImage.setVisibility(View.VISIBLE);
		}
		else
		{
			ghostImage.setVisibility(View.GONE);
		}

	}
	/**
	 * Mirrors showGhostImage, which leaves the outline visible only in mode 1.
	 */
	public final void hideGhostImage(int checkSide, int mode)
	{
		//ghost image
		if(mode == 1)
		{

			ghostImage.setVisibility(View.GONE);
		}
	}

	public final void updateBackHint(int checkSide, int mode)
	{
		// The hint and endorsement text are shown only for the back side (1002).
		if(checkSide == 1002)
		{
			final String formattedEndorsementMessage = getEndorsementMessage();
			backHint.setVisibility(View.VISIBLE);
			backDepositText.setText(formattedEndorsementMessage);
		}
		else
		{
			backHint.setVisibility(View.GONE);
		}
	}

	// maps a view point into the camera's -1000..1000 focus area space
	public final Rect computeFocusRect(int x, int y, int width, int height)
	{
		// For example, x = 800 on a width of 1000 gives 0.8 × 2000 − 1000 = 600, and y = 300 on a
		// height of 600 gives 0, so the rect is (600, 0, 800, 200).
		int left = Float.valueOf(((float) x / (float) width) * 2000f - 1000f).intValue();
		int top = Float.valueOf(((float) y / (float) height) * 2000f - 1000f).intValue();

		// Clamping the start to 800 keeps the edge at start + 200 within 1000.
		left = Math.min(Math.max(left, -1000), 800);
		top = Math.min(Math.max(top, -1000), 800);
		return new Rect(left, top, left + 200, top + 200);
	}

	/**
	 * Receives checkSide: 1002 gets the back title, and any other value gets the front title.
	 */
	public final void setCheckSideTitle(TextView view, int mode)
	{
		final String title;
		if(mode == 1002)
		{
			title = Utils.getResourceString(R.string.capture_title_back_check);
		}
		else
		{
			title = Utils.getResourceString(R.string.capture_title_front_check);
		}
		view.setText(title);
		view.setContentDescription(title);
	}

	/**
	 * Unknown codes are treated as off. The icon and the stored code change only if the camera
	 * accepts the mode.
	 */
	public final void restoreFlashMode(int mode)
	{
		final String restoreFlashMode;
		final int drawableId;
		switch(mode)
		{
			case 2:
				restoreFlashMode = "on";
				drawableId = R.drawable.icon_flash_on;
				break;
			case 1:
				restoreFlashMode = "auto";
				drawableId = R.drawable.icon_flash_automatic;
				break;
			default:
				restoreFlashMode = "off";
				drawableId = R.drawable.icon_flash_off;
				break;
		}

		if(cameraPreview.setFlashMode(restoreFlashMode))
		{
			applyFlashMode(restoreFlashMode, drawableId);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Intent intent = getIntent();
		fromReview = intent.getBooleanExtra("KEY_FROM_REVIEW", false);
		endorsementMessage = intent.getStringExtra("KEY_ENDORSEMENT_MESSAGE");
		checkSide = intent.getIntExtra("KEY_CHECK_SIDE", 1001);

		//sync session timer
		if(intent.hasExtra("KEY_TIMER_TIME_LAPSED"))
		{
			// The elapsed time from the launching screen is copied so the session countdown
			// continues from there.
			sessionTimer.setElapsedTime(intent.getLongExtra("KEY_TIMER_TIME_LAPSED", 0));
		}

		BankingFragment.setSessionFlag(true);
		sessionTimer.setLastActivityTime(System.currentTimeMillis());

		// Only loaded here; it is applied to the camera later, in onResume through
		// restoreFlashMode.
		flashMode = Prefs.getInt("RDC_flash_mode");

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window flags are set before super.onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		isVertify  = intent.getBooleanExtra("KEY_IS_VERTIFY", true);
		// The verify flag is handed to CameraPreview statically before any views are created.
		CameraPreview.setIsVertify(isVertify);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		inflater = createInflater(inflater);
		rootView = inflater.inflate(R.layout.camera_view, container, false);

		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(cameraPreview != null)
		{
			cameraPreview.stopPreview();
		}

		paused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		readyToCapture = true;
		// The preview is restarted only after a real pause; the flash mode is reapplied on every
		// resume.
		if(paused)
		{
			cameraPreview.resumePreview(true);
		}
		restoreFlashMode(flashMode);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("KeyIsPaused", paused)	;
	}

	@Override
	public boolean onSessionTimeout()
	{
		// Dialog 10004 is removed. If this screen was opened from review, review is relaunched
		// with the session-timeout flag, and the screen always finishes and reports the timeout as
		// handled.
		removeDialog(10004);
		if(fromReview)
		{
			launchReview(true);
		}
		finish();
		return true;
	}

	/**
	 * Starts the review activity for the current side with KEY_FROM_REVIEW set;
	 * KEY_RESULT_SESSIONTIMEOUT is added only when retainSessionTime is true.
	 */
	public final void launchReview(boolean retainSessionTime)
	{
		Intent launchIntent = new Intent(getHostContext(), ReviewSnapActivity.class);
		launchIntent.putExtra("KEY_CHECK_SIDE", checkSide);
		launchIntent.putExtra("KEY_IMAGE_PROCESSED" ,false);
		launchIntent.putExtra("KEY_FROM_REVIEW", true);
		if(retainSessionTime)
		{
			launchIntent.putExtra("KEY_RESULT_SESSIONTIMEOUT", true);
		}

		startActivity(launchIntent);
	}

	public void showError(String message)
	{
		// Shows the message under the generic error title.
		showErrorCode(message, R.string.AlertTitle_Error);
	}
}
