package ui.permissionpriming;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsTracker;
import app.model.PostLoginListener;
import app.model.ResultListener;
import app.push2.MarketingNotificationsManager;
import app.push2.PulsateSetup;
import app.session.SessionState;
import app.ui2.BankingFragment;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import deeplink.DeviceUtils;

/**
 * Page prompting the user for location permissions
 */
public class PushPermissionPrimingFragment extends BankingFragment
{
	public int currentStep = 1;
	public LinearLayout foregroundDetailsLayout;
	public LinearLayout backgroundDetailsLayout;
	public ImageView foregroundImage;
	public ImageView backgroundImage;
	public MarketingNotificationsManager permissionHandler;

	@Override
	public int getScreenId() { return 7; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = createInflater(inflater).inflate(R.layout.activity_push_permission_priming, container, false);
		return rootView;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event)
	{
		// Back is consumed and treated as finishing the flow. The user leaves through
		// completePermissionPriming, not through a plain back navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//complete the permission priming process
			completePermissionPriming();
			return true;
		}
		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context context = getActivity();
		if (null != context)
		{
			// The fullscreen theme and setLoading(false) applied here are undone in onDestroyView,
			// which restores applicationTheme and setLoading(true).
			context.setTheme(R.style.FullscreenTheme);
			if (context instanceof ResultListener)
			{
				((ResultListener)context).setLoading(false);
			}
		}
		// The manager is fetched whatever the flags say, but every later use of it is guarded by
		// the marketing notifications flag.
		this.permissionHandler = PulsateSetup.requireManager();
		if (Utils.isMarketingNotificationsEnabled())
		{
			permissionHandler.resume();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Context context = getActivity();
		if (null != context)
		{
			context.setTheme(R.style.applicationTheme);
			if (context instanceof ResultListener)
			{
				((ResultListener)context).setLoading(true);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults)
	{
		// 2000 is the code sent with ACCESS_FINE_LOCATION in requestForegroundAccess. 2001 is the
		// code sent with ACCESS_BACKGROUND_LOCATION in requestBackgroundAccess.
		if (2000 == requestCode)
		{
			// An empty result array counts as a denial, and so does a non-zero first entry. Only
			// the first entry is checked because each request passes a single permission.
			if ((0 == grantResults.length) || (0 != grantResults[0]))
			{
				// The requesting flag is cleared on this denial and on the 2001 result, but not on
				// the grant branch, because a second request follows there.
				PermissionUtils.setRequestingPermission(false);
				//FINE location permission not granted, complete the permission priming process
				completePermissionPriming();
			}
			else
			{
				//FINE location permission was granted, prompt the user for background location access
				showBackgroundLocationDetails();
			}
		}
		else if (2001 == requestCode)
		{
			PermissionUtils.setRequestingPermission(false);
			//Background location permission granted or not, complete the permission priming process
				completePermissionPriming();
		}
		else
		{
			// Any other request code is left to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsTracker.logAppSection(IfsAppSection.PUSH_MARKETING);
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_PUSH_MARKETING_PERMISSION_PRIMING);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setUpViews();
	}

	/**
	 * Get the theme color depending on the auto enroll flag
	 * 
	 * @return - the theme color int
	 */
	public final int getThemeColor()
	{
		return (Utils.isAutoEnrollEnabled()) ? ThemeResolver.instance.getButtonColor() : ThemeResolver.instance.getPrimaryButtonColor();
	}

	/**
	 * Request background location permission from the system in additional to the standard app point-of-use permission
	 */
	public final void requestBackgroundAccess()
	{
		// This runs before the system prompt, so the refresh and the card hub state apply whether
		// or not the user grants access.
		if (Utils.isMarketingNotificationsEnabled())
		{
			//refresh the marketing manager
			this.permissionHandler.refresh();
		}
		// This is also set in completePermissionPriming, so it is set before the background prompt
		// as well as at the end.
		if (Utils.isLandaRoEnabled())
		{
			//Set the active state of the card hub
			DeviceUtils.setLandaRoActive(true);
		}
		//prompt the user for background location permission
		if (PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION, 2001))
		{
			//all needed permissions already granted, complete the permission priming process
			completePermissionPriming();
		}
	}

	/**
	 * Request foreground location and background location permissions from the system
	 */
	public final void requestForegroundAccess()
	{
		// When fine location is already granted, no 2000 result is awaited. The flow moves
		// straight on to the background request, which refreshes the manager a second time.
		if (Utils.isMarketingNotificationsEnabled())
		{
			//refresh the marketing manager
			this.permissionHandler.refresh();
		}
		// request basic foreground location permission - background permission is requested separately
		if (PermissionUtils.requestFragmentPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 2000))
		{
			//FINE location is already granted, request background location
			requestBackgroundAccess();
		}
	}

	/**
	 * Actions to take once the permission priming is complete
	 */
	public final void completePermissionPriming()
	{
		// Every exit from the flow ends here: the back key, either refuse button, both permission
		// results and the already-granted shortcut. It can run more than once, for example when
		// back is pressed after a result.
		if (Utils.isMarketingNotificationsEnabled())
		{
			//set the user id on the Marketing Manager
			this.permissionHandler.setUserId(SessionState.getInstance().getSelectedAccountGuid());
		}
		if (Utils.isLandaRoEnabled())
		{
			//Set the active state of the card hub
			DeviceUtils.setLandaRoActive(true);
		}
		// Only an activity implementing PostLoginListener is told that the priming condition is
		// handled. With any other host, or when getActivity() returns null, nothing advances.
		FragmentActivity activity = getActivity();
		if (activity instanceof PostLoginListener)
		{
			((PostLoginListener) activity).onConditionUpdated(PostLoginCondition.PostLoginConditionType.PERMISSION_PRIMING, PostLoginCondition.PostLoginConditionStatus.HANDLED);
		}
	}

	/**
	 * Configure all the labels, buttons, and images on the page
	 */
	public final void setUpViews()
	{
		//set layout background color
		LinearLayout layout = (LinearLayout) findView(R.id.permission_priming_content);
		TypedValue background = new TypedValue();
		layout.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		layout.setBackgroundColor(background.data);

		//set title
		TextView label = (TextView) findView(R.id.locations_prompt_title);
		label.setTextColor(getThemeColor());
		label.setText(Utils.getResourceString(R.string.locations_prompt_title_label));

		//get reference to details layouts
		this.foregroundDetailsLayout = (LinearLayout) findView(R.id.foreground_location_details_layout);
		// Both layouts and both images must be assigned before showForegroundLocationDetails runs,
		// since it toggles the layouts and casts the image drawable.
		this.backgroundDetailsLayout = (LinearLayout) findView(R.id.background_location_details_layout);
		//set up view for foreground location details
		setUpForegroundLocationViews();
		//set up view for background location details
		setUpBackgroundLocationViews();
		//show foreground details first
		showForegroundLocationDetails();
	}

	/**
	 * Set up background location details layout
	 */
	public final void setUpBackgroundLocationViews()
	{
		this.backgroundImage = (ImageView) findView(R.id.background_permission_priming_image);
		// The drawable must be an animation list, because startAnimation casts it to
		// AnimationDrawable and would otherwise throw.
		this.backgroundImage.setImageResource(R.drawable.permission_priming_background_location_animation);
		this.backgroundImage.setColorFilter(getThemeColor());

		TextView infoTextView = (TextView) findView(R.id.location_access_usage_info);
		infoTextView.setTextColor(getThemeColor());
		String infoText;
		// Four message variants cover the combinations of the marketing and card hub flags. Each
		// one takes the app name as its format argument.
		if(Utils.isMarketingNotificationsEnabled() && Utils.isLandaRoEnabled())
		{
			infoText = Utils.getFormattedString(R.string.location_access_usage_pulsate_landaro_info_text, Utils.getResourceString(R.string.app_name));
		}
		else if(Utils.isMarketingNotificationsEnabled())
		{
			infoText = Utils.getFormattedString(R.string.location_access_usage_pulsate_info_text, Utils.getResourceString(R.string.app_name));
		}
		else if (Utils.isLandaRoEnabled())
		{
			infoText = Utils.getFormattedString(R.string.location_access_usage_landaro_info_text, Utils.getResourceString(R.string.app_name));
		}
		else
		{
			//standard app without marketing or card hub
			infoText = Utils.getFormattedString(R.string.location_access_usage_standard_info_text, Utils.getResourceString(R.string.app_name));
		}
		// The formatted text is parsed as HTML, so markup in the string resources is rendered
		// rather than shown literally.
		infoTextView.setText(Html.fromHtml(infoText,0));
		Button allowButton = (Button) findView(R.id.give_background_location_access_button);
		allowButton.setTextColor(getThemeColor());
		allowButton.setOnClickListener(new GiveBackgroundAccessListener());
		Button refuseButton = (Button) findView(R.id.refuse_background_location_access_button);
		refuseButton.setTextColor(getThemeColor());
		refuseButton.setOnClickListener(new RefuseBackgroundAccessListener());
	}

	/**
	 * Set up the foreground location details layout
	 */
	public final void setUpForegroundLocationViews()
	{
		this.foregroundImage = (ImageView) findView(R.id.foreground_permission_priming_image);
		// The same AnimationDrawable requirement applies here as for the background image.
		this.foregroundImage.setImageResource(R.drawable.permission_priming_foreground_location_animation);
		this.foregroundImage.setColorFilter(getThemeColor());

		TextView label = (TextView) findView(R.id.foreground_location_access_usage);
		label.setTextColor(getThemeColor());
		label.setText(Utils.getResourceString(R.string.foreground_location_access_usage_title_label));
		final Button giveLocationAccessButton = (Button) findView(R.id.give_foreground_location_access_button);
		giveLocationAccessButton.setText(Utils.getResourceString(R.string.provide_foreground_location_access_button_label));
		giveLocationAccessButton.setTextColor(getThemeColor());
		giveLocationAccessButton.setOnClickListener(new GiveForegroundAccessListener());
		final Button refuseLocationAccessButton = (Button) findView(R.id.refuse_foreground_location_access_button);
		refuseLocationAccessButton.setTextColor(getThemeColor());
		refuseLocationAccessButton.setText(Utils.getResourceString(R.string.refuse_foreground_location_access_button_label));
		refuseLocationAccessButton.setOnClickListener(new RefuseForegroundAccessListener());
	}

	/**
	 * Once basic foreground location permission has been granted show background location prompt
	 */
	public final void showBackgroundLocationDetails()
	{
		this.foregroundDetailsLayout.setVisibility(View.GONE);
		this.backgroundDetailsLayout.setVisibility(View.VISIBLE);
		startAnimation(this.backgroundImage);
	}

	/**
	 * Show the first step in the permission priming where basic foreground location permission is requested
	 */
	public final void showForegroundLocationDetails()
	{
		this.backgroundDetailsLayout.setVisibility(View.GONE);
		this.foregroundDetailsLayout.setVisibility(View.VISIBLE);
		startAnimation(this.foregroundImage);
	}

	/**
	 * Start an abimation on the supplied imageView
	 *
	 * @param animatable - the {@link ImageView} that needs to be animated
	 */
	public final void startAnimation(ImageView animatable)
	{
		((AnimationDrawable)animatable.getDrawable()).start();
	}

	/**
	 * Click listener that requests background location permission from the system
	 */
	public class GiveBackgroundAccessListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The request runs before setLocationEnabled(true). When background access is already
			// granted, completePermissionPriming has already run by this point.
			invokeGiveBackgroundAccess(PushPermissionPrimingFragment.this);
			if (Utils.isMarketingNotificationsEnabled())
			{
				//user accepted the use of location for marketing notifications
				PushPermissionPrimingFragment.getPermissionHandler(PushPermissionPrimingFragment.this).setLocationEnabled(true);
			}
			// This is logged on every tap, whatever the marketing flag is and whatever the system
			// dialog later returns.
			AnalyticsTracker.logAppEvent(IfsAppEvent.PUSH_MARKETING_ACCEPTED);
		}
	}

	/**
	 * Click listener that declines the background permission prompt and completes the permission priming process
	 */
	public class RefuseBackgroundAccessListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			//user did not give background location permission
			invokeRefuseAccess(PushPermissionPrimingFragment.this);
			if (Utils.isMarketingNotificationsEnabled())
			{
				//user refused the use of location for marketing notifications
				PushPermissionPrimingFragment.getPermissionHandler(PushPermissionPrimingFragment.this).setLocationEnabled(false);
			}
			AnalyticsTracker.logAppEvent(IfsAppEvent.PUSH_MARKETING_DECLINED);
		}
	}

	/**
	 * Click listener that declines the initial foreground permission prompt and completes the permission priming process
	 */
	public class RefuseForegroundAccessListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Refusing at the first step skips the background step entirely.
			invokeRefuseAccess(PushPermissionPrimingFragment.this);
			if (Utils.isMarketingNotificationsEnabled())
			{
				//user declined the use of location for marketing notifications
				PushPermissionPrimingFragment.getPermissionHandler(PushPermissionPrimingFragment.this).setLocationEnabled(false);
			}
			AnalyticsTracker.logAppEvent(IfsAppEvent.PUSH_MARKETING_DECLINED);
		}
	}

	/**
	 * Click listener that requests foreground location permission from the system
	 */
	public class GiveForegroundAccessListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// This only requests the permission. The marketing location flag and the analytics
			// event are set on the background step.
			invokeGiveForegroundAccess(PushPermissionPrimingFragment.this);
		}
	}

	/**
	 * These static helpers only forward to the instance methods, and the click listeners call
	 * through them.
	 */
	public static void invokeGiveForegroundAccess(PushPermissionPrimingFragment fragment)
	{
		fragment.requestForegroundAccess();
	}

	public static void invokeRefuseAccess(PushPermissionPrimingFragment fragment)
	{
		fragment.completePermissionPriming();
	}

	public static void invokeGiveBackgroundAccess(PushPermissionPrimingFragment fragment)
	{
		fragment.requestBackgroundAccess();
	}

	public static MarketingNotificationsManager getPermissionHandler(PushPermissionPrimingFragment fragment)
	{
		return fragment.permissionHandler;
	}
}
