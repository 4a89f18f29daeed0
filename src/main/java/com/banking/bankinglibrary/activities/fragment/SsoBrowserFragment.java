/*
 * Shows a single sign-on page in a WebView and connects it to the native app. The lifecycle
 * callbacks set it up in order: onCreate decides whether the navigation bar is used, onCreateView
 * inflates the layout and caches the toolbar views, and onActivityCreated runs initSsoBrowser
 * before loadSsoRequest, so the WebView, its clients and its JavaScript interfaces exist before
 * the first URL loads. SsoWebViewClient sends special schemes and cma response links to native
 * actions and turns main-frame failures into an error screen. SsoChromeClient handles media
 * permission requests, popup windows and file choosers. Downloads are fetched with OkHttp off the
 * main thread, written into the shared Downloads collection and then opened, while shared fields
 * carry the URL, headers, download details and the pending chooser callback between callbacks and
 * across saved-state restores.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.AppLinkActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.activities.SSOErrorActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.TouchInterceptorRelativeLayout;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.MeltaTecConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.WebViewConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.beans.WebViewResourceIgnorableErrors;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.QuickLinkUtils;
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.webinterface.EntrustCardProvisioningJSInterface;
import com.banking.bankinglibrary.webinterface.FeatureNavigationJavascriptInterface;
import com.banking.bankinglibrary.webinterface.NoCacheJavascriptInterface;
import com.banking.bankinglibrary.webinterface.PopIOWebInterface;
import com.banking.bankinglibrary.webinterface.PushDestinationBridge;
import com.banking.bankinglibrary.webinterface.RefreshMessageBridge;
import com.banking.bankinglibrary.webinterface.VisaPushProvisioningBridge;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.financialtown.ft_sdk.FTActivityRequestCode;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import config.ConfigLoader;
import digitalpayments.DigitalPaymentsSetup;
import issuedirect.IssueDirectPushInterface;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.navigation2.AppNavigator;
import paymentevents.PaymentEvent;
import paymentevents.PaymentEventListener;
import app.session.SessionState;
import storage.StorageUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Shows an SSO page in a web view with navigation controls, file downloads and JavaScript bridges.
 */
public class SsoBrowserFragment extends BankingFragment implements TouchInterceptorRelativeLayout.TouchListener {

    /**
     * Request code for the combined audio-and-camera request in requestMediaPermissions; the code
     * is distinct from 5, used for phone calls, and 1001, used for the file chooser's camera
     * request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1000;
    /**
     * URL of the SSO page. loadSsoRequest sets it from saved state, fragment arguments or the
     * activity intent, and urlContainsIgnoreCase, isVideoCallSso and handleSuccessResponse read it
     * later; onSaveInstanceState stores it.
     */
    public String ssoRequestUrl;
    /**
     * These two are written on the OkHttp callback thread from the response headers, then read on
     * the main thread by saveToDownloads and openDownloadedFile after the runOnUiThread hop.
     */
    public String downloadFileName;
    public String downloadMimeType;
    /**
     * A file: URI string for the temporary capture file. It becomes the chooser result when the
     * camera returns no data, and the file is deleted when the chooser is cancelled.
     */
    public String cameraPhotoPath;
    /**
     * Chooses where the certificate-error dialog sends the user: "more_screen" goes to
     * MoreOptionsActivity, any other value to the accounts screen. It starts empty so the
     * comparison has a value when neither the intent nor the arguments set it.
     */
    public String launchScreen = "";
    /**
     * Holds the number while CALL_PHONE is requested, so onRequestPermissionsResult can dial it
     * once the permission is granted.
     */
    public String pendingPhoneNumber;
    /**
     * Set in onCreateView from the IS_EXTERNAL_BROKER_URL argument. When true, the URL, headers
     * and launch screen come from fragment arguments and OAuth headers instead of from the
     * activity intent.
     */
    public boolean isExternalBrokerUrl = false;
    /**
     * When false, the back, forward and refresh button fields are never looked up and stay null.
     * Every method that touches those buttons checks this flag first.
     */
    public boolean showToolbar = true;
    /**
     * Set once the Ciphertext SDK bridge is registered. From then on, every activity result calls
     * addToWalletComplete() in the page.
     */
    public boolean walletPushPending = false;
    /**
     * Extra HTTP headers sent with the first load. It is a HashMap so it can be put into the
     * saved-state bundle as a Serializable.
     */
    public HashMap<String, String> ssoRequestHeaders;
    /**
     * A one-shot pass for a single main-frame error code on one URL. It is set when a PDF download
     * starts and cleared in onReceivedError the first time it matches.
     */
    public WebViewResourceIgnorableErrors ignorableErrors;

    /**
     * Bridges are kept as fields so onActivityResult can forward results to them and onDestroy can
     * release them.
     */
    public EntrustCardProvisioningJSInterface entrustCardInterface;
    public PushDestinationBridge pushDestinationBridge;
    public PopIOWebInterface popIoWebInterface;
    /**
     * The page's pending file-chooser callback. It is answered with null before a newer request
     * replaces it, or with the chosen URIs in onActivityResult, and then set back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ImageView logoutIcon;
    public ImageView ssoBackButton;
    public ImageView ssoForwardButton;
    public ImageView ssoRefreshButton;
    public TextView toolbarTitle;
    public WebView webView;
    public Toolbar toolbar;
    public View actionBarView;
    public View transactionSearchView;
    public RelativeLayout actionBarLayout;
    public AppNavigator appNavigator;
    /**
     * Indefinite install prompt. It is null while nothing is shown, and its dismiss callback
     * resets it to null.
     */
    public Snackbar chromeAlertSnackbar;

    /**
     * Passed to DigitalPaymentsSetup.attach as the listener for payment events when that SDK is
     * listed for the SSO item.
     */
    public final PaymentEventListener sdkCallback = SsoBrowserFragment::onSdkCallback;

    public static void onSdkCallback(PaymentEvent result) {
        throw null;
    }

    /**
     * Sets up the web view, its navigation controls and JavaScript interfaces.
     */
    private void initSsoBrowser() {
        View ssoParentView = findView(R.id.sso_parent);
        webView = (WebView) findView(R.id.sso_browser);

        // The button views are looked up only when the bar is used. Otherwise the whole action bar
        // view, cached in onCreateView, is hidden and the button fields stay null.
        if (showToolbar) {
            ssoBackButton = (ImageView) findView(R.id.sso_browser_back);
            ssoForwardButton = (ImageView) findView(R.id.sso_browser_forward);
            ssoRefreshButton = (ImageView) findView(R.id.sso_browser_refresh);

            ssoBackButton.setOnClickListener(new BackClickListener());
            ssoForwardButton.setOnClickListener(new ForwardClickListener());
            ssoRefreshButton.setOnClickListener(new RefreshClickListener());
        } else {
            actionBarView.setVisibility(View.GONE);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);

        // JavaScript and DOM storage are needed by the page scripts and by every interface added
        // at the end of this method.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // With multiple windows supported, window.open and target=_blank links reach
        // SsoChromeClient.onCreateWindow instead of replacing the current page.
        if (isSecondaryPopupEnabled()) {
            settings.setSupportMultipleWindows(true);
        }

        // The clients and the download listener are attached here, before loadSsoRequest issues
        // the first load, so the first navigation is already routed through them.
        webView.setWebViewClient(new SsoWebViewClient());
        webView.setWebChromeClient(new SsoChromeClient());
        webView.setDownloadListener(new SsoDownloadListener());

        if (Utils.isGeolocationEnabled()) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        // Both calls read the button fields, so they must run after the lookups above.
        updateSsoIcons();
        updateNavigationButtons();

        if (ssoParentView != null) {
            // The listener hides the action bar while the soft keyboard is up and shows it again
            // when the keyboard goes away.
            new ScrollVisibilityHelper(ssoParentView).attach(scrollVisibilityListener);
        }

        Intent intent = getActivityIntent();

        // The launch screen first comes from the activity intent; for an external broker URL, the
        // fragment argument then overrides it, even with null, whenever arguments exist.
        if ((intent != null) && intent.hasExtra("key_launch_screen")) {
            launchScreen = intent.getStringExtra("key_launch_screen");
        }

        if (isExternalBrokerUrl) {
            if (getArguments() != null) {
                launchScreen = getArguments().getString("key_launch_screen");
            }
        }

        // Interfaces are added before the page loads, so the first document can see them. The cast
        // requires the host activity to implement IFSActivityController.
        webView.addJavascriptInterface(new FeatureNavigationJavascriptInterface((IFSActivityController) getActivity(), webView), "NCRAndroidApp");
        // May add more bridges, several of them under the name "Android", depending on the SSO
        // item's SDK list.
        registerSdkInterfaces(intent);
        webView.addJavascriptInterface(new RefreshMessageBridge(), "refreshAccountsMessageHandler");
        webView.addJavascriptInterface(new NoCacheJavascriptInterface(), "accountPreferencesListener");
    }

    /**
     * Does nothing for an empty number. If a permission request is already in flight, or none is
     * needed, it dials at once and logs the call event. Otherwise it stores the number and asks
     * for CALL_PHONE with code 5, and onRequestPermissionsResult finishes the call.
     */
    private void dialPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!PermissionUtils.getRequestingPermission()
                    && PermissionUtils.shouldRequestPermission(getActivity(), "android.permission.CALL_PHONE")) {
                pendingPhoneNumber = phoneNumber;
                PermissionUtils.requestFragmentPermission(this, "android.permission.CALL_PHONE", 5);
            } else {
                Utils.callPhone(phoneNumber);
                AnalyticsTracker.logAppEvent(IfsAppEvent.CALL);
            }
        }
    }

    public final boolean urlContainsIgnoreCase(String search) {
        return ssoRequestUrl != null && ssoRequestUrl.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    public final void loadUrlWithHeaders(String url, Map headers) {
        webView.loadUrl(url, headers);
    }

    public final void onBackClicked(View v) {
        Activity a = getActivity();
        if (a != null) {
            a.onBackPressed();
        }
    }

    /**
     * The analytics event is logged before the host check, so it is recorded even when the host
     * cannot log out.
     */
    private void onLogoutClicked(View v) {
        AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        FragmentActivity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).logout();
        }
    }

    /**
     * Opens the store page for the browser package through the market URL format. If no app
     * handles that intent, it retries with the web store link format.
     */
    public final void openChromeInstall(View view) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getFormattedString(R.string.google_market_place_url, "com.android.chrome")));
            startActivity(marketIntent);

        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Utils.getFormattedString(R.string.google_play_store_external_app_link, "com.android.chrome"))));
        }
    }

    /**
     * The context match reads the ssoRequestUrl field, not the url argument, so callers set that
     * field first, as loadSsoRequest does. When a context matches, the load is handed to
     * checkMeltaTecPolicy as a callback together with the matched endpoint; otherwise it loads at
     * once.
     */
    public final void loadSsoUrl(String url, Map<String, String> headers) {
        String ssoCbEndpoint = findMatchingSsoContext();
        if (ssoCbEndpoint != null) {
            checkMeltaTecPolicy(ssoCbEndpoint, () -> loadUrlWithHeaders(url, headers));
        } else {
            loadUrlWithHeaders(url, headers);
        }

        // The media permission request does not depend on which branch above issued the load.
        if (isVideoCallSso()) {
            requestMediaPermissions();
        }
    }

    /**
     * Picks the source of the URL and headers in this order: saved state first, then
     * external-broker arguments, then the activity intent. If none applies, nothing is loaded.
     */
    private void loadSsoRequest(Bundle savedInstanceState) {
        CookieManager.getInstance().setAcceptCookie(true);

        // restoreState brings back the WebView history. The page is loaded again only when the
        // restore leaves no current URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            ssoRequestUrl = savedInstanceState.getString("KEY_SSO_REQUEST_URL");
            ssoRequestHeaders = (HashMap<String, String>) savedInstanceState.getSerializable("KEY_SSO_REQUEST_HEADER");
            ignorableErrors = savedInstanceState.getParcelable("KEY_WEBVIEW_RESOURCE_IGNORABLE_ERRORS");
            if (webView.getUrl() == null) {
                loadSsoUrl(ssoRequestUrl, ssoRequestHeaders);
            }
        } else if (isExternalBrokerUrl) {
            // If the external-broker arguments are absent, nothing is loaded and ssoRequestUrl
            // stays null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                ssoRequestUrl = bundle.getString("KEY_SSO_REQUEST_URL");

                try {
                    // An external broker gets freshly built OAuth headers instead of headers
                    // passed in extras. If building them throws, the page is not loaded.
                    ssoRequestHeaders = Utils.buildOauthHeaderForRequestToApigee(true);
                    loadSsoUrl(ssoRequestUrl, ssoRequestHeaders);

                } catch (AppPropertyException apwe) {

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else {
            Intent intent = getActivityIntent();
            if (intent != null && intent.hasExtra("KEY_SSO_REQUEST_URL")) {
                ssoRequestUrl = intent.getStringExtra("KEY_SSO_REQUEST_URL");
                ssoRequestHeaders = (HashMap<String, String>) intent.getSerializableExtra("KEY_SSO_REQUEST_HEADER");
                // Accept-Language is added only to a supplied header map, using the app locale's
                // language code, e.g. "en". When the intent carried no map, the headers stay null.
                if (ssoRequestHeaders != null) {
                    ssoRequestHeaders.put(Utils.getStringResource(R.string.accept_language), Utils.getLocale().getLanguage());
                }
                loadSsoUrl(ssoRequestUrl, ssoRequestHeaders);
            }
        }
    }

    /**
     * NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the viewer open
     * the MediaStore item. If no app handles the MIME type, a toast is shown instead.
     */
    public final void openDownloadedFile(Uri uri, Activity a) {
        Intent openFile = new Intent(Intent.ACTION_VIEW);
        openFile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openFile.setDataAndType(uri, downloadMimeType);

        if (openFile.resolveActivity(a.getPackageManager()) != null) {
            startActivity(openFile);
        } else {
            Toast.makeText(context, Utils.getStringResource(R.string.supported_applications_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the bytes into the MediaStore item in 1 KB chunks, then clears IS_PENDING so other
     * apps can see the file. A null URI or an IOException gives false, and saveToDownloads then
     * shows an error.
     */
    public final boolean writeBytesToUri(byte[] bytes, Uri uri, Activity a, ContentValues values) {
        try {
            if (uri != null) {
                InputStream is = new ByteArrayInputStream(bytes);
                OutputStream os = a.getContentResolver().openOutputStream(uri);

                // For example, 2500 bytes are written as 1024, 1024 and then 452.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.close();

                values.put(MediaStore.Downloads.IS_PENDING, false);
                a.getContentResolver().update(uri, values, null, null);
                return true;
            }
        } catch (IOException e) {
            return false;
        }

        return false;
    }

    /**
     * The touch listener is removed on the first touch, so only that one touch is examined.
     */
    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        // Dismiss the Chrome alert snackbar on the first touch
        ((TouchInterceptorRelativeLayout) rootView).setListener(null);
        if (chromeAlertSnackbar != null && chromeAlertSnackbar.isShown()) {
            chromeAlertSnackbar.dismiss();
        }

        // Returning false lets the touch go on to the WebView and the buttons.
        return false;
    }

    /**
     * Applies the light or dark navigation icons to match the asset theme.
     */
    public final void updateSsoIcons() {
        if (showToolbar) {
            if (ColorContainer.getInstance().assetIsLight()) {
                ssoBackButton.setImageResource(R.drawable.sso_navigation_light_back);
                ssoForwardButton.setImageResource(R.drawable.sso_navigation_light_forward);
                ssoRefreshButton.setImageResource(R.drawable.sso_navigation_light_refresh);
            } else {
                ssoBackButton.setImageResource(R.drawable.sso_navigation_dark_back);
                ssoForwardButton.setImageResource(R.drawable.sso_navigation_dark_forward);
                ssoRefreshButton.setImageResource(R.drawable.sso_navigation_dark_refresh);
            }
        }
    }

    public int getFragmentType() {
        return 13;
    }

    /**
     * Checks to see if the current layout should trigger
     * the single pane mode
     */
    public final boolean isSinglePaneMode() {
        // AccountDetailActivity decides from its own layout. Any other host falls back to the
        // IS_SINGLE_PANE_KEY argument, and the answer is false when there are no arguments.
        Activity a = getActivity();
        if (a instanceof AccountDetailActivity) {
            return ((AccountDetailActivity) a).isSinglePane();
        } else if (getArguments() != null) {
            return getArguments().getBoolean("IS_SINGLE_PANE_KEY", false);
        }
        return false;
    }

    /**
     * Offers camera capture next to the image picker when some app can take a picture and a
     * temporary file could be created. Otherwise only the picker is offered.
     */
    public boolean launchFileChooser() {
        // Create the capture image intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent[] extraIntents = null;

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // create a file to save the image
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException e) {
            }

            // Continue only if the file was successfully created
            if (photoFile != null) {
                // The file: prefix lets onActivityResult turn this string into a result URI and
                // back into a File path for deletion.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                Uri photoUri = FileProvider.getUriForFile(getHostContext(), "com.ifs.banking.fiid3323.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                // Without a file there is no capture option, but the picker still opens.
                takePictureIntent = null;
            }
        }

        // Create the file picker intent
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("image/*");

        if (takePictureIntent != null) {
            extraIntents = new Intent[]{takePictureIntent};
        }
        // An empty array stands for "no extra options" when there is no capture intent.
        launchFilePicker(extraIntents != null ? extraIntents : new Intent[0]);

        // Returns true in every case.
        return true;
    }

    /**
     * Copies the WebView's cookies for this URL into the request, so the server sees the same
     * session as the page. The call runs asynchronously with 60-second connect, read and write
     * timeouts. Its callbacks run on an OkHttp worker thread, so UI work is posted with
     * runOnUiThread and skipped once the fragment has no activity.
     */
    public void downloadFile(final String url) throws IOException {

        OkHttpClient client = new OkHttpClient();
        CookieManager manager = CookieManager.getInstance();
        String cookies = manager.getCookie(url);
        // When WebView has no cookies for the URL, the header is sent with an empty value instead
        // of null.
        cookies = TextUtils.isEmpty(cookies) ? "" : cookies;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", cookies)
                .build();


        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failure, such as a timeout or an unreachable host, shows the backend error
                // dialog if the fragment is still attached.
                call.cancel();

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showBackendError());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and shows the same error dialog as a
                // network failure.
                if (!response.isSuccessful()) {
                    response.close();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> showBackendError());
                    }
                    return;
                }
                // The type is normalized before the file name is built, because the extension is
                // derived from it.
                downloadMimeType = normalizeContentType(response.header("Content-Type"));
                String containsDisposition = response.header("Content-Disposition");
                downloadFileName = buildDownloadFileName(containsDisposition, downloadMimeType, System.currentTimeMillis());

                // bytes() reads the whole body into memory and closes the response. When the
                // fragment is detached or there is no body, the response is closed here instead.
                if (getActivity() != null && response.body() != null) {
                    byte[] bytes = response.body().bytes();
                    getActivity().runOnUiThread(() -> saveBytes(bytes));
                } else {
                    response.close();
                }
            }

            public final void showBackendError() {
                DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_BackendServerError, null);
            }

            public final void saveBytes(byte[] bytes) {
                saveToDownloads(bytes);
            }
        });
    }

    /**
     * Any type that contains application/pdf, in any case, becomes exactly "application/pdf"; for
     * example, "Application/PDF; charset=binary" becomes "application/pdf". Other types, including
     * their parameters, and empty or null values are returned unchanged.
     */
    public final String normalizeContentType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return contentType;
        }
        String normalized = contentType.toLowerCase();
        if (normalized.contains("application/pdf")) {
            return "application/pdf";
        } else {
            return contentType;
        }
    }

    /**
     * The extension is everything after the first slash; for example, "image/png" gives ".png". A
     * null or empty type gives ".pdf". For a type without a slash, indexOf returns -1, so the
     * start is 0 and "text" gives ".text".
     */
    public static String getExtensionForMime(final String contentType) {

        String extension = "pdf";

        if (!TextUtils.isEmpty(contentType)) {
            extension = contentType.substring(contentType.indexOf("/") + 1);
        }

        return String.format(".%s", extension);
    }

    /**
     * Builds a unique, URL-encoded name. It takes the text after filename= in a
     * Content-Disposition value, removes every double quote, drops a trailing extension that
     * matches the MIME type, then appends _timestamp and the extension. For example, attachment;
     * filename="stmt.pdf" with application/pdf and timestamp 1700 gives stmt_1700.pdf.
     */
    public static String buildDownloadFileName(String value, final String contentType, long timestamp) {

        String name = "";

        if (!TextUtils.isEmpty(value)) {

            int startOfFileName = value.indexOf("filename=");

            // The check needs filename= after position 0, so a value that starts with filename=
            // takes the timestamp-only path below.
            if (startOfFileName > 0) {
                int offset = startOfFileName + "filename=".length();
                name = value.substring(offset).replaceAll("\"", "");

                String fileType = getExtensionForMime(contentType);

                // The extension is compared case-insensitively, so "STMT.PDF" becomes "STMT"
                // before "_1700.pdf" is appended.
                if (name.toLowerCase(Locale.ROOT).endsWith(fileType.toLowerCase(Locale.ROOT))) {
                    name = name.substring(0, name.length() - (fileType.length()));
                }
                name = name + "_" + timestamp + fileType;

                new StringBuilder().append("filename=").append(name);

            }
        }

        // With no header or no filename= part, the name is just the timestamp and extension; for
        // example, 1700 with image/png gives 1700.png.
        if (TextUtils.isEmpty(name)) {
            String fileType = getExtensionForMime(contentType);
            name = timestamp + fileType;
        }

        return Utils.urlEncode(name);
    }

    /**
     * Reloads the current page, whatever the navigation history.
     */
    public final class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            webView.reload();
        }
    }

    /**
     * The canGoForward check makes a tap harmless when there is no forward history. The button
     * state is refreshed right away and again in onPageFinished.
     */
    public final class ForwardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
            updateNavigationButtons();
        }
    }

    public final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            updateNavigationButtons();
        }
    }

    /**
     * For a PDF, it records error code -1 for the download URL, so a matching main-frame error for
     * that URL is skipped once in onReceivedError. An empty URL shows the error dialog and nothing
     * is downloaded.
     */
    public final class SsoDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimeType, long contentLength) {
            if (TextUtils.isEmpty(url)) {
                DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry,
                        R.string.AlertMessage_BackendServerError, null);
            } else {
                if ("application/pdf".equalsIgnoreCase(mimeType)) {
                    ignorableErrors = new WebViewResourceIgnorableErrors(-1, url);
                }
                try {
                    downloadFile(url);
                } catch (IOException e) {
                    DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry,
                            R.string.AlertMessage_BackendServerError, null);
                }
            }
        }
    }

    /**
     * Shared by initSsoBrowser's helper. The bar is hidden while the keyboard is shown and made
     * visible again only when showToolbar is true.
     */
    public final ScrollVisibilityHelper.Listener scrollVisibilityListener = new ScrollVisibilityHelper.Listener() {
        @Override
        public void onKeyboardHidden() {
            if (showToolbar) {
                actionBarLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onKeyboardShown(int offset) {
            actionBarLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Used for both the main WebView and any secondary popup WebView. The cross-host check in
     * shouldOverrideUrlLoading uses the view parameter to tell them apart.
     */
    public class SsoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            String stringUrl = url.toString();
            String method = request.getMethod();
            String scheme = url.getScheme();
            // URLs without a scheme, and navigations while the fragment is detached, are left to
            // the WebView.
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return false;
            }

            // The scheme is lowercased so that, for example, "TEL:123" still reaches the tel
            // branch.
            scheme = scheme.toLowerCase();

            switch (scheme) {
                case "tel":
                    return openTel(url, activity);
                case "mailto":
                    return openMailto(url, activity);
                case "market":
                    return openMarketOrCma(url, stringUrl, activity);
                case "geo":
                    return openGeo(url, activity);
                default:
                    // Quick-link tokens are checked before the cma prefix and the host comparison,
                    // so they are always handed to AppLinkActivity.
                    if (QuickLinkUtils.isQuickLinkToken(url)) {
                        return openAppLink(url, activity);
                    }
                    // Any scheme that starts with cma is handled here, not only "cma" itself.
                    if (scheme.startsWith("cma")) {
                        return openMarketOrCma(url, stringUrl, activity);
                    }
                    // A link to another site opens outside the app, so that site's page can't reach the web view's bridges
                    if (view == webView && !request.isRedirect() && url.getHost() != null
                            && !url.getHost().equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                        // Example: with the main page on a.example, a tapped link to b.example
                        // opens outside the app, while a link to a.example/x or a server redirect
                        // loads in place. Popup views fail the view == webView test and keep
                        // cross-host links inside.
                        Utils.openUri(url, activity);
                        return true;
                    }
                    return false;
            }
        }

        /**
         * Always consumes the URL. It dials through dialPhoneNumber when the device has telephony
         * and otherwise shows a toast; for example, tel:123 yields 123 as the number.
         */
        public final boolean openTel(Uri url, Activity activity) {
            String phoneNumber = url.getSchemeSpecificPart();
            if (PlatformUtils.hasTelephony()) {
                dialPhoneNumber(phoneNumber);
            } else if (activity != null) {
                Toast.makeText(activity, Utils.getStringResource(R.string.AlertMessage_TelephoneNotPresent), Toast.LENGTH_LONG).show();
            }

            return true;
        }

        /**
         * The mail and geo handlers consume the URL even when the activity is null, so the WebView
         * never tries to load these schemes itself.
         */
        public final boolean openMailto(Uri url, Activity activity) {
            if (activity != null) {
                Utils.openMailComposer(url.toString(), activity);
            }
            return true;
        }

        public final boolean openGeo(Uri url, Activity activity) {
            if (activity != null) {
                Utils.openUri(url, activity);
            }
            return true;
        }

        /**
         * Passes the whole quick-link URL to AppLinkActivity as intent data and consumes it.
         */
        public final boolean openAppLink(Uri url, Activity activity) {
            Intent linkIntent = new Intent(context, AppLinkActivity.class);
            linkIntent.setData(url);
            startActivity(linkIntent);
            return true;
        }

        public final boolean openMarketOrCma(Uri url, String stringUrl, Activity activity) {
            if (stringUrl.startsWith("market") || stringUrl.startsWith("cma")) {
                try {
                    if (stringUrl.startsWith("cma://?response=")) {
                        return handleCmaResponse(url, stringUrl, activity);
                    } else {
                        if (activity != null) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(url);
                            activity.startActivity(marketIntent);
                            return true;
                        }
                    }
                } catch (Throwable t) {
                    // Any throwable, for example ActivityNotFoundException when no app handles the
                    // scheme, ends in a toast and the URL still counts as handled.
                    Toast.makeText(context, Utils.getStringResource(R.string.supported_applications_not_found), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            // Reached when the string starts with neither prefix or the activity is null; the
            // WebView then loads the URL itself.
            return false;
        }

        /**
         * Needs the KEY_SSO_ID extra; without it, the method returns false and the WebView loads
         * the URL. The value after the 16-character prefix selects the action.
         */
        public final boolean handleCmaResponse(Uri url, String stringUrl, Activity activity) {
            String ssoId = getActivityIntent().getStringExtra("KEY_SSO_ID");
            if (TextUtils.isEmpty(ssoId)) {
                return false;
            }
            Item item = NavigationManager.instance.findItemById(ssoId);
            // Skip the "cma://?response=" prefix
            String actionId = stringUrl.substring(16);

            if (actionId.startsWith("success")) {
                handleSuccessResponse(url, item, activity);
            } else {
                if (actionId.startsWith("lockout")) {
                    redirectToLogin("too_many_attempts");
                } else if (actionId.startsWith("stopped")) {
                    redirectToLogin("service_stopped");
                } else if (actionId.startsWith("userHold")) {
                    redirectToLogin("user_on_hold");
                }
            }
            return true;
        }

        /**
         * Turns a success response into a new navigation. It copies the current SSO item with the
         * URL replaced by the base of ssoRequestUrl plus the response's actionId, then navigates
         * there and closes this screen.
         */
        public final void handleSuccessResponse(Uri url, Item item, Activity activity) {
            String actionId = url.getQueryParameter("actionId");

            Uri newUrl = Uri.parse(Utils.getBaseUrl(ssoRequestUrl).toString()).buildUpon()
                    .appendQueryParameter("actionId", actionId).build();

            // The new navigation happens only for an SSOItem with a label and a live activity.
            // finishActivity below runs in every case.
            if (item instanceof SSOItem && !TextUtils.isEmpty(item.fetchLabel()) && activity != null) {
                final SSOItem ssoItem = (SSOItem) item;
                List<SSOItem.NavigationLinkSDK> sdks = ssoItem.getSdks();
                String featureId = ssoItem.getFeatureId();
                // A null SDK list and null strings are replaced with an empty list and empty
                // strings, so the copied item never carries null for these values.
                if (sdks == null) {
                    sdks = new ArrayList<>();
                }
                String browserType = ssoItem.getBrowserType() != null ? ssoItem.getBrowserType() : "";
                boolean hideToolbar = ssoItem.getHideToolbar();
                boolean showSecondary = ssoItem.getSecondaryPopupEnabled();
                String nullSafeId = ssoItem.getId() != null ? ssoItem.getId() : "";
                String nullSafeFeatureId = featureId != null ? featureId : "";
                String nullSafeSecondaryPopUpText = ssoItem.getSpeedBumpText() != null ? ssoItem.getSpeedBumpText() : "";

                SSOItem newItem = new SSOItem(newUrl.toString(), sdks, browserType,
                        hideToolbar, showSecondary, nullSafeId, nullSafeFeatureId, nullSafeSecondaryPopUpText, ssoItem.getType());

                // setShouldFinishCurrentActivity(true) makes the new item replace this screen
                // instead of stacking on top of it.
                NavigationManager.instance.navigate(new NavigationRequest.Builder((IFSActivityController) activity)
                        .setTargetItem(newItem)
                        .setShouldShowSpeedBump(NavigationManager.instance.shouldShowSpeedBump(newItem))
                        .setShouldFinishCurrentActivity(true)
                        .setFeatureId(Utils.getCurrentRoute())
                        .build());
            }
            finishActivity();
        }

        /**
         * After the mfa_dialog_duration delay, and only while logged in or during pre-login, it
         * builds a login intent flagged with the status. For example, putExtra("user_on_hold",
         * true). It then ends an active session and redirects.
         */
        public final void redirectToLogin(String status) {
            // The no-argument Handler posts to the looper of the calling thread, which is the main
            // thread for WebView callbacks.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SessionState.getInstance().isLoggedIn() ||
                            LoginFlowFragment.isPreLogin()) {
                        timeoutIntent = new Intent(context, LoginActivity.class);
                        timeoutIntent.putExtra(status, true);
                        if (isSessionActive()) {
                            handleLogout(true, true);
                        }
                        logoutAndRedirect();
                    }
                }
            }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading indicator shown here is hidden again in onPageFinished.
            showLoading();
            CookieManager cookieManager = CookieManager.getInstance();
            new StringBuilder().append("Cookie: ").append(cookieManager.getCookie(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            // flush writes the cookies currently held in memory to persistent storage, so the SSO
            // session survives the process being killed.
            cookieManager.flush();
            // History may have changed with this page, so the back and forward states are
            // refreshed here.
            updateNavigationButtons();
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Only failures of the top-level document are considered; errors in images, scripts
            // and other subresources are ignored.
            if (!request.isForMainFrame()) {
                return;
            }
            int errorCode = error.getErrorCode();
            CharSequence desc = error.getDescription();
            Uri url = request.getUrl();

            // The one-shot pass set for a PDF download is used up on its first match, so a later
            // failure of the same URL still shows the error screen.
            if (ignorableErrors != null) {
                String approvedUrl;
                if (request.getUrl() != null) {
                    approvedUrl = request.getUrl().toString();
                    if (ignorableErrors.matches(error.getErrorCode(), approvedUrl)) {
                        ignorableErrors = null;
                        return;
                    }
                }
            }

            boolean show;
            Intent errorIntent = new Intent(context, SSOErrorActivity.class);

            // The error screen's title comes from the activity extras, then from the fragment
            // arguments, and is empty when neither exists.
            if (getActivityIntent() != null && getActivityIntent().getExtras() != null) {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", getActivityIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE"));
            } else if (getArguments() != null) {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE",
                        getArguments().getString("KEY_SSO_WEBVIEW_TITLE"));
            } else {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", "");
            }

            // Timeouts and authentication failures always show the error screen with its logout
            // button. An unsupported scheme shows it unless the scheme is "cid". Any other code
            // shows it only when the non-fatal error check is enabled in the configuration.
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_AUTHENTICATION:
                    show = true;
                    errorIntent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true);
                    break;

                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    show = !"cid".equalsIgnoreCase(url.getScheme());
                    break;

                default:
                    show = ConfigLoader.get(WebViewConfiguration.class).isNonFatalErrorsCheckEnabled();
            }
            // When shown, the error activity replaces this screen.
            if (show) {
                startActivity(errorIntent);
                finishActivity();
            }
        }

        /**
         * Shows a certificate-error dialog. When the user confirms it, they go to
         * MoreOptionsActivity, closing this screen, if they came from "more_screen"; otherwise the
         * accounts screen is launched.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            error.toString();

            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent i;
                    if (launchScreen.equals("more_screen")) {
                        i = new Intent(context, MoreOptionsActivity
                                .class);
                        SsoBrowserFragment.this.startActivity(i);
                        SsoBrowserFragment.this.finishActivity();
                    } else {
                        AccountsLauncher.launchAccountsWithFlag(session, getActivity(), null, false);
                    }
                }
            };
            DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry,
                    R.string.AlertMessage_SSOCertError, dialogListener);
        }
    }

    /**
     * Chrome-side hooks for this fragment's WebView: media permission requests, popup windows and
     * file chooser requests.
     */
    public class SsoChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            //For video call SSO only
            if (isVideoCallSso()) {
                try {
                    // Each WebView resource is mapped to its Android permission; for example,
                    // [VIDEO_CAPTURE, AUDIO_CAPTURE] becomes [CAMERA, RECORD_AUDIO]. All requested
                    // resources are granted together only when none of the mapped permissions is
                    // denied. Any exception along the way denies the request.
                    List<String> requestedPermissions = Arrays
                            .stream(request.getResources())
                            .map(resource -> mapResourceToPermission(resource))
                            .collect(Collectors.toList());

                    if (!PermissionUtils.hasAnyDenied(getActivity(), requestedPermissions)) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                } catch (Exception e) {
                    request.deny();
                }
            } else {
                request.deny();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // Each new window gets a new WebView inside a dialog that is as wide as the screen and
            // as tall as the screen minus twice the margin. For example, a 1080x2000 screen with a
            // 40-pixel margin gives a 1080x1920 dialog.
            if (isSecondaryPopupEnabled()) {

                CookieManager.getInstance().setAcceptCookie(true);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = Utils.getScreenWidthPx();
                layoutParams.height = Utils.getScreenHeightPx() - (2 * Utils.getScreenMargin());

                final Dialog mDialog = new Dialog(requireActivity());
                mDialog.setTitle("");
                mDialog.setContentView(R.layout.secondary_popup_dialog);

                WebView secondaryWebView = (WebView) mDialog.findViewById(R.id.secondary_webview);
                // The popup uses its own SsoWebViewClient, so scheme routing applies there too. It
                // has JavaScript but none of the bridges the main view has.
                secondaryWebView.setWebViewClient(new SsoWebViewClient());

                secondaryWebView.getSettings().setJavaScriptEnabled(true);
                // Closing from the button and closing from the page (window.close) both destroy
                // the popup WebView and then dismiss the dialog.
                mDialog.findViewById(R.id.close_button).setOnClickListener(v -> closeSecondaryPopup(secondaryWebView, mDialog, v));

                mDialog.show();
                mDialog.getWindow().setAttributes(layoutParams);

                secondaryWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView view) {
                        secondaryWebView.destroy();
                        mDialog.dismiss();
                    }
                });

                // Handing the new view to the opener through the WebViewTransport and sending the
                // message is what lets the popup's content load.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(secondaryWebView);
                resultMsg.sendToTarget();

            } else {
                // When popups are disabled, the default handler runs; this method returns true in
                // both branches.
                super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
            return true;
        }

        public void closeSecondaryPopup(final WebView secondaryWebView, final Dialog mDialog, View v) {
            secondaryWebView.destroy();
            mDialog.dismiss();
        }

        /**
         * Only video and audio capture have an Android permission; any other resource maps to an
         * empty string.
         */
        public final String mapResourceToPermission(String resource) {
            switch (resource) {
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    return Manifest.permission.CAMERA;
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    return Manifest.permission.RECORD_AUDIO;
                default:
                    return "";
            }
        }

        /**
         * Returning true tells WebView to wait for the stored callback. When the camera permission
         * is missing, this call only requests it with code 1001; the chooser opens here only when
         * the permission is already held.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // WebView expects each chooser callback to be answered, so an earlier unanswered one
            // gets null before it is replaced.
            if (SsoBrowserFragment.this.filePathCallback != null) {
                SsoBrowserFragment.this.filePathCallback.onReceiveValue(null);
            }
            SsoBrowserFragment.this.filePathCallback = filePathCallback;

            // Check permission for Camera
            if (PermissionChecker.checkSelfPermission(getHostContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Activity hostActivity = SsoBrowserFragment.this.getActivity();
                ActivityCompat.requestPermissions(hostActivity,
                        new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                launchFileChooser();
            }

            return true;
        }
    }

    /**
     * Both buttons are disabled first and then enabled to match the history, so a stale enabled
     * state never survives. It does nothing when the bar is not used.
     */
    public final void updateNavigationButtons() {
        if (showToolbar) {
            boolean backEnabled = webView.canGoBack();
            boolean forwardEnabled = webView.canGoForward();
            ssoBackButton.setEnabled(false);
            ssoForwardButton.setEnabled(false);
            if (backEnabled) {
                ssoBackButton.setEnabled(true);
            }
            if (forwardEnabled) {
                ssoForwardButton.setEnabled(true);
            }
        }
    }

    public final void requestMediaPermissions() {
        // Lets page media play without a user tap, so a video call's streams can start on their
        // own; then it asks for the microphone and camera together.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(getActivity(), perms, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Needs the fragment's view, so it is called from onActivityCreated after onCreateView. The
     * action opens the store page, and the dismiss callback resets the field so onInterceptTouch
     * never sees a dismissed snackbar.
     */
    public final void showChromeInstallSnackbar() {
        View parent = getView();
        if (parent != null) {
            chromeAlertSnackbar = Snackbar.make(parent, R.string.alert_install_chrome, Snackbar.LENGTH_INDEFINITE);
            chromeAlertSnackbar.setAction(R.string.action_install_chrome, view -> {
                openChromeInstall(view);
            });
            chromeAlertSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    chromeAlertSnackbar = null;
                }
            });
            chromeAlertSnackbar.show();
        }
    }

    /**
     * Without an SSO id, the bar is shown. With an id, it is shown only when the item is found and
     * is an SSOItem whose hideToolbar is false; an item of any other type leaves hideToolbar true
     * and hides the bar.
     */
    public final boolean shouldShowToolbar(Bundle savedInstanceState) {
        Intent intent = getActivityIntent();
        boolean hideToolbar = true;

        String id = intent.getStringExtra("KEY_SSO_ID");

        if (id != null) {
            Item ssoItem = findItemForSso(id);
            if (ssoItem instanceof SSOItem) {
                hideToolbar = ((SSOItem) ssoItem).getHideToolbar();
            }
            if (ssoItem == null || hideToolbar) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches the primary, secondary and additional navigation lists in that order and returns
     * the first match. It returns null for a null id or when no list has the item.
     */
    public final Item findItemForSso(String id) {

        Item item = null;
        if (id != null) {
            item = NavigationManager.instance.findItemById(id);
            if (item == null) {
                item = NavigationManager.instance.findSecondaryItemById(id);
            }
            if (item == null) {
                item = NavigationManager.instance.findAdditionalItemById(id);
            }
        }

        return item;
    }

    /**
     * Builds a titled chooser with the image picker as the main option and any camera intent as an
     * extra option. Request code 1 is the one onActivityResult treats as a chooser result.
     */
    public void launchFilePicker(Intent[] extraIntents) {
        // Create a File Picker Intent
        Intent fileListIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileListIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileListIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileListIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.file_picker_dialog_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Registers the touch listener so the first touch can dismiss the install snackbar, then tints
     * the action bar. The snackbar shows once because its extra is removed from the intent.
     * initSsoBrowser must come before loadSsoRequest, which uses the configured WebView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TouchInterceptorRelativeLayout) rootView).setListener(this);

        actionBarLayout = (RelativeLayout) findView(R.id.sso_browser_action_bar);
        if (actionBarLayout != null && getHostContext() != null) {
            actionBarLayout.setBackgroundColor(ThemeResolver.instance.getDividerColor());
        }

        Intent intent = getActivityIntent();

        if (intent != null) {
            boolean showChromeInstallAlert = intent.getBooleanExtra("KEY_SSO_SHOW_CHROME_ALERT", false);
            if (showChromeInstallAlert) {
                // Turn off alert so it only happens one time.
                intent.removeExtra("KEY_SSO_SHOW_CHROME_ALERT");
                showChromeInstallSnackbar();
            }
        }

        initSsoBrowser();
        loadSsoRequest(savedInstanceState);
    }

    /**
     * Every result goes to entrustCardInterface when it exists, and triggers addToWalletComplete()
     * when walletPushPending is set, whatever the request code. popIoWebInterface gets only TERMS
     * results, and request 1 answers the file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (entrustCardInterface != null) {
            if (data != null && data.getExtras() != null) {
                data.getExtras().toString();
            }
            entrustCardInterface.onEntrustActivityResult(requestCode, resultCode, data);
        }

        if (walletPushPending) {
            webView.evaluateJavascript("addToWalletComplete();", null);
        }

        if (popIoWebInterface != null && requestCode == FTActivityRequestCode.TERMS.getValue()) {
            popIoWebInterface.handleActivityResult(resultCode);
        }

        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            // On success, a result with no data string means the camera wrote to cameraPhotoPath,
            // so that URI is returned. Otherwise the picked item's URI is returned. A cancelled
            // chooser returns null and deletes the temporary photo.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getDataString() == null) {
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            } else {
                // Unselected files
                // Delete the temporary files in Camera Cache
                if (cameraPhotoPath != null) {
                    File deleteFile = new File(Uri.parse(cameraPhotoPath).getPath());
                    if (deleteFile.exists()) {
                        try {
                            deleteFile.delete();
                        } catch (SecurityException e) {

                        }
                    }
                }
            }
            // The callback is answered exactly once here and then cleared, so onShowFileChooser
            // will not answer it again.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            // Results with other request codes, or with no pending callback, go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * For portrait or landscape, the action bar height is set again from the dimension resource,
     * read with the new configuration's resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams();
            params.height = (int) requireContext().getResources().getDimension(R.dimen.sso_browser_action_bar_height);
            actionBarLayout.setLayoutParams(params);
        }
    }

    /**
     * A KEY_SSO_HIDE_TOOLBAR argument takes priority; without it, the navigation item found from
     * the intent's SSO id decides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("KEY_SSO_HIDE_TOOLBAR")) {
            boolean hideToolbar = getArguments().getBoolean("KEY_SSO_HIDE_TOOLBAR");
            showToolbar = !hideToolbar;
        } else {
            showToolbar = shouldShowToolbar(savedInstanceState);
        }
    }

    /**
     * The toolbar views are found inside the inflated app bar. isExternalBrokerUrl is set here,
     * before onActivityCreated reads it in initSsoBrowser and loadSsoRequest.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater themedInflater = createInflater(inflater);
        View view = themedInflater.inflate(R.layout.sso_browser_layout, container, false);
        this.rootView = view;
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.sso_browser_toolbar);
        toolbar = appBarLayout.findViewById(R.id.account_history_toolbar);
        toolbarTitle = appBarLayout.findViewById(R.id.toolbar_title);
        transactionSearchView = appBarLayout.findViewById(R.id.transaction_search_view);
        logoutIcon = appBarLayout.findViewById(R.id.logout_icon);

        actionBarView = findView(R.id.sso_browser_action_bar);
        if (getArguments() != null && getArguments().getBoolean("IS_EXTERNAL_BROKER_URL", false)) {
            isExternalBrokerUrl = true;
        }
        return view;
    }

    /**
     * Deletes the top-level files in the cache directory chosen by getCacheDirectory; File.delete
     * fails for a directory that is not empty. The WebView is destroyed only for video-call SSO,
     * and any SDK bridges are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCacheDirectory() != null) {
            File[] browserCache = getCacheDirectory().listFiles();
            if (browserCache != null) {
                for (File f : browserCache) {
                    f.delete();
                }
            }
        }

        if (webView != null && isVideoCallSso()) {
            webView.destroy();
        }

        PushDestinationBridge pushBridge = pushDestinationBridge;
        if (pushBridge != null) {
            pushBridge.dispose();
        }
        PopIOWebInterface popIoBridge = popIoWebInterface;
        if (popIoBridge != null) {
            popIoBridge.destroy();
        }
    }

    /**
     * Handles only the phone-call request (code 5). It clears the shared requesting flag, then
     * dials the stored number or shows a dialog pointing to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 5) {
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                Utils.callPhone(pendingPhoneNumber);
            } else {
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    /**
     * Saves WebView history and the three fields that loadSsoRequest reads back in its saved-state
     * branch; the keys must match the ones used there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        webView.saveState(outState);
        outState.putString("KEY_SSO_REQUEST_URL", ssoRequestUrl);
        outState.putSerializable("KEY_SSO_REQUEST_HEADER", ssoRequestHeaders);
        outState.putParcelable("KEY_WEBVIEW_RESOURCE_IGNORABLE_ERRORS", ignorableErrors);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In single-pane mode, the toolbar gets an up arrow that acts as back, a title, and a
        // logout icon. Otherwise the toolbar is hidden.
        if (isSinglePaneMode()) {
            toolbar.setNavigationIcon(R.drawable.up_indicator);
            toolbar.setBackgroundColor(ThemeResolver.instance.getDividerColor());
            toolbarTitle.setText(R.string.Account_DetailScreen_Title);
            toolbarTitle.setTextColor(ThemeResolver.instance.getButtonColor());

            if (Utils.isAutoEnrollEnabled()) {
                toolbarTitle.setTypeface(ThemeResolver.instance.getRegularTypeface());
            }
            toolbarTitle.setVisibility(View.VISIBLE);
            transactionSearchView.setVisibility(View.GONE);

            logoutIcon.setColorFilter(ThemeResolver.instance.getButtonColor());
            logoutIcon.setOnClickListener(view1 -> onLogoutClicked(view1));
            toolbar.setNavigationOnClickListener(view1 -> onBackClicked(view1));
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the endpoint mapped to the first configured SSO-context key that ssoRequestUrl
     * contains, ignoring case. It returns null when the configuration has no context map.
     */
    public String findMatchingSsoContext() {
        final MeltaTecConfiguration meltaTecConfiguration = ConfigLoader.get(MeltaTecConfiguration.class);
        if (meltaTecConfiguration.getSsoContext() != null) {
            final String context = meltaTecConfiguration.getSsoContext().keySet().parallelStream().filter(this::urlContainsIgnoreCase)
                    .findFirst().orElse(null);
            return meltaTecConfiguration.getSsoContext().get(context);
        }
        return null;
    }

    /**
     * Uses the external cache when external storage is both present and writable, and the internal
     * cache otherwise.
     */
    public final File getCacheDirectory() {
        return StorageUtils.isExternalStorageAvailable() && StorageUtils.isExternalStorageWritable()
                ? Utils.getAppContext().getExternalCacheDir() : Utils.getAppContext().getCacheDir();
    }

    /**
     * Inserts a pending row in the shared Downloads collection, which MediaStore.Downloads
     * supports from Android 10 (API 29), named and typed from the last response. It then writes
     * the bytes and opens the file. A failed insert or write shows the backend error dialog
     * instead.
     */
    public final void saveToDownloads(byte[] bytes) {
        FragmentActivity a = getActivity();
        if (a != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, downloadFileName);
            values.put(MediaStore.Downloads.MIME_TYPE, downloadMimeType);
            // IS_PENDING keeps the row hidden from other apps until writeBytesToUri clears it
            // after the write.
            values.put(MediaStore.Downloads.IS_PENDING, true);

            Uri root = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri uri = a.getContentResolver().insert(root, values);
            boolean saved = false;

            if (uri != null) {
                Toast.makeText(context, Utils.getStringResource(R.string.save_file_to_downloads), Toast.LENGTH_SHORT).show();
                saved = writeBytesToUri(bytes, uri, a, values);
            }

            if (!saved) {
                DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_BackendServerError, null);
                return;
            }

            openDownloadedFile(uri, a);
        }
    }

    /**
     * Adds the bridges listed in the SSO item's SDK ids, each behind its own feature flag except
     * CommHub. Only the primary navigation list is searched here. Several bridges share the name
     * "Android"; addJavascriptInterface replaces an object already registered under a name, so the
     * last one added is the one the page sees.
     */
    public final void registerSdkInterfaces(Intent intent) {

        if (intent == null) {
            return;
        }

        String ssoItemId = intent.getStringExtra("KEY_SSO_ID");
        Item ssoItem = NavigationManager.instance.findItemById((ssoItemId != null) ? ssoItemId : "");

        if (ssoItem instanceof SSOItem) {
            List<SSOItem.NavigationLinkSDK> sdks = ((SSOItem) ssoItem).getSdks();

            if (sdks == null) {
                ssoItem.getId();
                return;
            }

            for (SSOItem.NavigationLinkSDK sdk : sdks) {
                switch (sdk.getId()) {

                    case "EntrustCardMgmt":
                        if (Utils.isEntrustProvisionEnabled()) {
                            entrustCardInterface = new EntrustCardProvisioningJSInterface(this, webView);
                            webView.addJavascriptInterface(entrustCardInterface, "Android");
                        }
                        break;

                    case "CommHub":
                        pushDestinationBridge = new PushDestinationBridge(requireContext(), webView);
                        webView.addJavascriptInterface(pushDestinationBridge, "Android");
                        break;

                    case "PopIO":
                        if (Utils.isPopioEnabled()) {
                            popIoWebInterface = new PopIOWebInterface(this, webView);
                            webView.addJavascriptInterface(popIoWebInterface, "Android");
                        }
                        break;

                    // The domain allow-list is passed as an array; an empty list means nothing is
                    // attached.
                    case "FISDigitalPayments":
                        if (!sdk.getWhitelistDomains().isEmpty()) {
                            final String[] domains = sdk.getWhitelistDomains().toArray(new String[sdk.getWhitelistDomains().size()]);
                            if (getActivity() != null) {
                                DigitalPaymentsSetup.attach(getActivity(), webView, domains, sdkCallback);
                            }
                        }
                        break;

                    // Registering this bridge also sets walletPushPending, which onActivityResult
                    // checks.
                    case "Ciphertext":
                        if (Utils.isCiphertextEnabled()) {
                            walletPushPending = true;
                            webView.addJavascriptInterface(new IssueDirectPushInterface(getContext()), "IssueDirectPushJs");
                        }
                        break;

                    case "VisaProvision":
                        if (Utils.isVisaProvisionEnabled()) {
                            webView.addJavascriptInterface(new VisaPushProvisioningBridge(this, webView, getHostContext()), "Android");
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Looks up the SSO item on each call, in initSsoBrowser and in every onCreateWindow. It
     * returns false when there is no id or when the item is not an SSOItem.
     */
    public final boolean isSecondaryPopupEnabled() {
        String ssoItemId = getActivityIntent().getStringExtra("KEY_SSO_ID");
        boolean secondaryPopUpEnabled = false;

        if (ssoItemId != null) {
            Item ssoItem = findItemForSso(ssoItemId);
            if (ssoItem instanceof SSOItem) {
                secondaryPopUpEnabled = ((SSOItem) ssoItem).getSecondaryPopupEnabled();
            }
        }

        return secondaryPopUpEnabled;
    }

    /**
     * True only when the feature flag is on and some configured entry is a case-sensitive
     * substring of ssoRequestUrl; for example, the entry "video" matches ".../video/join".
     * loadSsoUrl, onPermissionRequest and onDestroy rely on it.
     */
    public final boolean isVideoCallSso() {
        boolean isVideoCallSso = false;
        if (Utils.isSsoVideoCallEnabled()) {
            final WebViewConfiguration webViewConfiguration = ConfigLoader.get(WebViewConfiguration.class);
            final Collection<String> videoCallSSOList = webViewConfiguration.getVideoCallSSO();

            isVideoCallSso = ObjectUtils.isNotEmpty(videoCallSSOList)
                    && videoCallSSOList.stream().anyMatch(ssoRequestUrl::contains);
        }
        return isVideoCallSso;
    }
}
