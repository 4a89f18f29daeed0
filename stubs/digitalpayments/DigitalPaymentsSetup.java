// Stand-in for the digital payments SDK's web view setup: pages from the allowed domains post events that reach the listener.
package digitalpayments;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import paymentevents.PaymentEvent;
import paymentevents.PaymentEventListener;

public final class DigitalPaymentsSetup {

    private DigitalPaymentsSetup() {
    }

    /** Adds the "DigitalPayments" bridge: postMessage(origin, data) from an allowed domain becomes an event. */
    public static void attach(final Activity activity, WebView webView, String[] domains, final PaymentEventListener listener) {
        final List<String> allowed = Arrays.asList(domains);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String origin, final String data) {
                String host = Uri.parse(origin).getHost();
                if (host != null && allowed.contains(host)) {
                    activity.runOnUiThread(() -> listener.onPaymentEvent(new PaymentEvent(data)));
                }
            }
        }, "DigitalPayments");
    }
}
