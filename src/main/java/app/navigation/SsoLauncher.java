/*
 * Opens single sign-on and deeplink URLs, either in the in-app SSOBrowserActivity or in a Custom
 * Tab. launchDeeplink checks the URL and, for non-feature links, builds an OAuth signature from
 * vault credentials and session state. launchSso then chooses a path from the Custom Tab state:
 * when tabs are unavailable it starts an activity intent, and when connected it launches the tab
 * at once, falling back to an activity if that fails. Otherwise it binds the tab service and hands
 * control to LaunchHandler, which launches exactly once when a connection, failure or timeout
 * message arrives. Request headers are rebuilt from SessionState on every call.
 */
package app.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DeeplinkDialogEvent;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.CustomTabHelper;
import com.banking.bankinglibrary.utils.IntentLauncher;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.di.mobilesdk.exceptions.DIException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;
import app.auth.keys.PreferenceKeysKt;
import app.session.SessionState;

import androidx.browser.customtabs.CustomTabsIntent;

import callbacks.CustomTabsConnectionListener;

import oauth.signing.OAuthUtil;

public class SsoLauncher {
  /**
   * Packs the SSO id, URL, header map and title as extras for SSOBrowserActivity; the HashMap is
   * carried as a Serializable extra.
   */
  public static Intent createSsoIntent(Context context, String id, String url, HashMap<String, String> headers, String webViewTitle) {
    Intent intent = new Intent(context, SSOBrowserActivity.class);
    intent.putExtra("KEY_SSO_ID", id);
    intent.putExtra("KEY_SSO_REQUEST_URL", url);
    intent.putExtra("KEY_SSO_REQUEST_HEADER", headers);
    intent.putExtra("KEY_SSO_WEBVIEW_TITLE", webViewTitle);
    return intent;
  }

  /**
   * A null or empty URL shows the backend error dialog and stops. For non-feature links a
   * signature is required, so a missing selected account or an empty signature also ends in the
   * error dialog. Feature links reach launchSso with a null signature and therefore open without
   * SSO headers.
   */
  public static void launchDeeplink(IFSActivityController activity, String featureId, String url, String cchResponseTitle, boolean feature) {

    if (TextUtils.isEmpty(url)) {
      showBackendError(activity);
      return;
    }

    String signature = null;

    if (!feature) {
      if (SessionState.getInstance().getSelectedAccountGuid() != null) {
        signature = getSsoSignature();
      } else {
        showBackendError(activity);
        return;
      }

      if (TextUtils.isEmpty(signature)) {
        showBackendError(activity);
        return;
      }
    }

    try {
      if (feature) {
        launchSso(activity, featureId, url, cchResponseTitle, null, signature);
      } else {
        //Check for notification permission before launching Comm Hub
        if (cchResponseTitle.equals("Comm Hub") && PermissionUtils.getPermissionStatus(Utils.getAppContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          Utils.showNotificationSettingsDialog(activity);
        } else {
          // Signed non-feature links open in SSOBrowserActivity with headers, and with the browser
          // warning flag set to false.
          activity.startActivity(createNavigationIntent(activity, featureId, url, cchResponseTitle, signature, false));
        }
      }
    } catch (com.di.mobilesdk.exceptions.DIException e) {
      e.getMessage();
    }
  }

  public static void showBackendError(IFSActivityController activity) {
    Utils.showConfirmationDialog(activity, Utils.getString(R.string.AlertTitle_Sorry), Utils.getString(R.string.AlertMessage_BackendServerError), new DeeplinkDialogEvent());
  }

  /**
   * A null signature selects the plain browser and createLaunchIntent; a non-null signature
   * selects the header-carrying browser and createNavigationIntent. Every branch returns after
   * starting one activity or tab, except the bind branch, which leaves the launch to
   * LaunchHandler.
   */
  public static void launchSso(IFSActivityController activity, String featureId, String url, String cchResponseTitle,
                               String redirectPage, String signature) {
    try {
      CustomTabHelper tabHelper = CustomTabHelper.getInstance();
      // No Custom Tab provider is available, so the in-app activity opens directly, with the
      // warning flag on for signed launches.
      if (tabHelper.isUnavailable()) {
        if (signature == null) {
          activity.startActivity(createLaunchIntent(activity, url, cchResponseTitle, redirectPage));
        } else {
          activity.startActivity(createNavigationIntent(activity, featureId, url, cchResponseTitle, signature, true));
        }
        return;
      } else if (tabHelper.isConnected()) {
        CustomTabsIntent intent;
        if (signature == null) {
          intent = buildBrowserWithoutHeaders(activity);
        } else {
          intent = buildSsoBrowserWithHeaders(activity, signature);
        }

        // If launchUrl throws, the matching activity intent is started instead. The signed
        // fallback here passes false for the warning flag.
        try {
          intent.launchUrl(activity, Uri.parse(url));
          return;
        } catch (Throwable throwable) {
          throwable.getMessage();
          if (signature == null) {
            activity.startActivity(createLaunchIntent(activity, url, cchResponseTitle, redirectPage));
          } else {
            activity.startActivity(createNavigationIntent(activity, featureId, url, cchResponseTitle, signature, false));
          }
          return;
        }
      } else {
        // The tab service is not yet connected. The fallback intent is built now and held by the
        // handler, which later either launches the tab or starts this intent, once.
        IntentLauncher callback;
        if (signature == null) {
          callback = new IntentLauncher(createLaunchIntent(activity, url, cchResponseTitle, redirectPage));
        } else {
          callback = new IntentLauncher(createNavigationIntent(activity, featureId, url, cchResponseTitle, signature, true));
        }

        Handler launchHandler = new LaunchHandler(activity, url, signature, callback);
        // Registers the helper so it is told when this activity is destroyed.
        activity.addOnDestroyListener(tabHelper);
        // result of binding the custom tab service
        switch (tabHelper.bindService(activity)) {
          case 1: {
            launchHandler.sendEmptyMessage(LaunchHandler.MSG_LAUNCH_NORMAL);
            break;
          }
          case 0: {
            launchHandler.sendEmptyMessageDelayed(LaunchHandler.MSG_LAUNCH_NORMAL_WITH_ALERT, 2000);
            break;
          }
        }
      }
    } catch (DIException de) {
      de.getMessage();
    }
  }

  /**
   * Builds the unsigned in-app intent: it carries no header map, and redirectPage is passed as the
   * launch screen. The toolbar extra is added only when the activity has a menu action pending.
   */
  public static Intent createLaunchIntent(IFSActivityController activity, String launchUri, String alertTitle, String redirectPage)
          throws AppPropertyException {
    Intent intent = new Intent(activity, SSOBrowserActivity.class);
    intent.putExtra("key_launch_screen", redirectPage);
    intent.putExtra("KEY_SSO_REQUEST_URL", launchUri);
    intent.putExtra("KEY_SSO_WEBVIEW_TITLE", alertTitle);
    if (activity.menuActionPending) {
      intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", true);
    }
    return intent;
  }

  /**
   * Builds the signed in-app intent. Its headers include Content-Type because addExtra is true,
   * and its launch screen is fixed to the navigation screen.
   */
  public static Intent createNavigationIntent(IFSActivityController activity, String id, String launchUri, String title, String signature, boolean showChromeWarning)
          throws AppPropertyException {
    HashMap<String, String> headerMap = buildRequestHeaders(signature, true);
    Intent intent = createSsoIntent(activity, id, launchUri, headerMap, title);
    intent.putExtra("key_launch_screen", "navigation_screen");
    intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", showChromeWarning);
    if (activity.menuActionPending) {
      intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", true);
    }
    return intent;
  }

  /**
   * OAuth-signs a URL built from the fiid resource and the selected account guid. The consumer key
   * and secret come from the login vault, and the session's challenge code and security answer
   * serve as token and token secret. The method code 0 is parsed from a string. Any exception
   * inside the try gives an empty string, which launchDeeplink treats as a failure.
   */
  public static String getSsoSignature() {
    VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());
    try {
      String consumerKey = vault.getValue(PreferenceKeysKt.getDefaultProfileKey());
      String consumerSecret = vault.getValue(PreferenceKeysKt.getDefaultProfileSecret());

      String oAuthToken = SessionState.getInstance().getChallengeCode();
      String tokenSecret = SessionState.getInstance().getSecurityAnswer();

      String url = Utils.getFormattedString(R.string.sso_signature_url, Utils.getString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid());
      String method = "0";

      return OAuthUtil.signRequestWithToken(consumerKey, consumerSecret, oAuthToken, tokenSecret, url, Integer.parseInt(method));
    } catch (Exception nex) {
      nex.getMessage();
    }

    return "";
  }

  /**
   * When TIN is enabled, Utils.buildApigeeHeaders() is returned and ssoSignature and addExtra are
   * ignored. Otherwise a new transaction id is generated on every call, so two builds never match.
   * HashMap accepts null values such as a missing guid.
   */
  public static HashMap<String, String> buildRequestHeaders(String ssoSignature, boolean addExtra) {
    HashMap<String, String> headerMap = new HashMap<String, String>();
    if (SessionState.getInstance().isTinEnabled()) {
      headerMap = Utils.buildApigeeHeaders();
    } else {
      headerMap.put("Connection", "Keep-Alive");
      headerMap.put("guid", SessionState.getInstance().getSelectedAccountGuid());
      headerMap.put("diid", Utils.getString(R.string.fiid));
      headerMap.put("intuit_offeringid", AppIdentity.getAppTypeName());
      headerMap.put("intuit_tid", Utils.generateUuid());
      // The signature goes into Authorization as it is; the unsigned paths never call this method.
      headerMap.put("Authorization", ssoSignature);
      headerMap.put("user-agent", getUserAgent());
      headerMap.put("intuit_sessionId", SessionState.getInstance().getCurrentScreen());
      // Only the activity intents request Content-Type; the Custom Tab header bundle is built with
      // addExtra false.
      if (addExtra) {
        headerMap.put("Content-Type", "text/plain");
      }
    }
    return headerMap;
  }

  /**
   * Returns an empty string when the user agent cannot be built, so the header is still sent.
   */
  public static String getUserAgent() {
    String userAgent = "";
    try {
      userAgent = Utils.getUserAgent(AppConstants.AppType.MOBILE);
    } catch (AppPropertyException ex) {
      ex.getMessage();
    }

    return userAgent;
  }

  /**
   * Builds a titled Custom Tab with a logout menu entry, then copies every request header into a
   * Bundle under the browser-headers extra key. Values are cast to String, so a null value such as
   * a missing guid is stored as null.
   */
  public static CustomTabsIntent buildSsoBrowserWithHeaders(Activity activity, String signature)
          throws AppPropertyException {
    int bgColor = CustomTabHelper.getToolbarColor();
    CustomTabsIntent.Builder tabsBuilder = new CustomTabsIntent.Builder(CustomTabHelper.getInstance().getSession());
    tabsBuilder.setToolbarColor(bgColor);
    tabsBuilder.addMenuItem(Utils.getString(R.string.logout_keyword), CustomTabHelper.getActionPendingIntent(activity, 1));
    tabsBuilder.setShowTitle(true);
    tabsBuilder.setStartAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out);
    tabsBuilder.setExitAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out);
    tabsBuilder.setCloseButtonIcon(CustomTabHelper.getBackArrowBitmap());
    tabsBuilder.setUrlBarHidingEnabled(true);
    CustomTabsIntent tabsIntent = tabsBuilder.build();

    Bundle headers = new Bundle();
    HashMap<String, String> headersMap = buildRequestHeaders(signature, false);
    for (Map.Entry entry : headersMap.entrySet()) {
      headers.putString((String) entry.getKey(), (String) entry.getValue());
    }
    tabsIntent.intent.putExtra("com.android.browser.headers", headers);
    CustomTabHelper.addKeepAliveExtra(activity, tabsIntent.intent);
    return tabsIntent;
  }

  /**
   * The unsigned variant has no title, no logout item and no headers, and its toolbar uses the
   * theme's divider color.
   */
  public static CustomTabsIntent buildBrowserWithoutHeaders(Activity activity)
          throws AppPropertyException {
    int bgColor = ThemeResolver.instance.getDividerColor();
    CustomTabsIntent.Builder tabsBuilder = new CustomTabsIntent.Builder(CustomTabHelper.getInstance().getSession());
    tabsBuilder.setToolbarColor(bgColor);
    tabsBuilder.setShowTitle(false);
    tabsBuilder.setStartAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out);
    tabsBuilder.setExitAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out);
    tabsBuilder.setCloseButtonIcon(CustomTabHelper.getBackArrowBitmap());
    tabsBuilder.setUrlBarHidingEnabled(true);
    CustomTabsIntent tabsIntent = tabsBuilder.build();

    CustomTabHelper.addKeepAliveExtra(activity, tabsIntent.intent);
    return tabsIntent;
  }

  /**
   * Hides the checked AppPropertyException from the signature so LaunchHandler can call this
   * method. The original exception is rethrown unchanged, and the handler catches it as a
   * Throwable.
   */
  public static CustomTabsIntent buildSsoBrowser(Activity activity, String signature) {
    try {
      return buildSsoBrowserWithHeaders(activity, signature);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  public static CustomTabsIntent buildBrowser(Activity activity) {
    try {
      return buildBrowserWithoutHeaders(activity);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original object is thrown as it is. The
    // RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  /**
   * Defers the tab launch until the service connects, fails or times out, and allows at most one
   * launch: once done is set, later messages are ignored. The activity is held through a weak
   * reference, so messages that arrive after it is collected do nothing.
   */
  public static final class LaunchHandler extends Handler implements CustomTabsConnectionListener {

    /**
     * Only NORMAL and NORMAL_WITH_ALERT try to open a tab. ALERT and TIMEOUT_ALERT go straight to
     * the fallback intent, and TIMEOUT_ALERT also unbinds the service.
     */
    private static final int MSG_LAUNCH_NORMAL = 1;
    private static final int MSG_LAUNCH_ALERT = 2;
    private static final int MSG_LAUNCH_NORMAL_WITH_ALERT = 3;
    private static final int MSG_LAUNCH_TIMEOUT_ALERT = 4;


    public final String url;
    public final WeakReference<Activity> activityRef;
    public final String authorization;
    public final IntentLauncher callback;
    /**
     * Read and written only inside the synchronized block of handleMessage.
     */
    public boolean done;

    public LaunchHandler(Activity activity, String url, String authorization, IntentLauncher callback) {
      this.activityRef = new WeakReference<>(activity);
      this.url = url;
      this.callback = callback;
      this.authorization = authorization;
      this.done = false;
    }

    @Override
    public void onConnected() {
      sendEmptyMessage(MSG_LAUNCH_NORMAL);
    }

    @Override
    public void onConnectionFailed() {
      sendEmptyMessage(MSG_LAUNCH_ALERT);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onUnavailable() {
      sendEmptyMessage(MSG_LAUNCH_TIMEOUT_ALERT);
    }

    @Override
    public void handleMessage(Message msg) {
      synchronized (this) {
        Activity activity = activityRef.get();
        if (!done && activity != null) {
          if (MSG_LAUNCH_NORMAL == msg.what) {
            // normal launch without unbind service
            try {
              CustomTabsIntent tabsIntent;
              if (authorization == null) {
                tabsIntent = buildBrowser(activity);
              } else {
                tabsIntent = buildSsoBrowser(activity, authorization);
              }
              // done is set only after launchUrl returns. If it throws, the fallback below runs
              // for the same message with the warning flag off.
              tabsIntent.launchUrl(activity, Uri.parse(url));
              done = true;
            } catch (Throwable throwable) {
              throwable.getMessage();
              callback.setShowChromeAlert(false);
            }
          } else if (MSG_LAUNCH_NORMAL_WITH_ALERT == msg.what) {
            // check launch with showing chrome alert warning
            try {
              CustomTabsIntent tabsIntent;
              if (authorization == null) {
                tabsIntent = buildBrowser(activity);
              } else {
                tabsIntent = buildSsoBrowser(activity, authorization);
              }
              // The callback is handed to openUrl with the warning flag on. The service is then
              // unbound and its availability reset for the next launch.
              callback.setShowChromeAlert(true);
              CustomTabHelper.openUrl(activity, tabsIntent, url, callback);
              CustomTabHelper.getInstance().unbindService(activity);
              CustomTabHelper.resetAvailability();
              done = true;
            } catch (Throwable throwable) {
              callback.setShowChromeAlert(false);
            }
          }
          // Any message that did not open a tab, including a failed attempt, starts the fallback
          // intent once.
          if (!done) {
            callback.launch(activity);
            done = true;
            if (MSG_LAUNCH_TIMEOUT_ALERT == msg.what) {
              CustomTabHelper.getInstance().unbindService(activity);
            }
          }
        }
      }
    }
  }
}
