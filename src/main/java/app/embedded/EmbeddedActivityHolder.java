package app.embedded;

import com.banking.nydig.flow.webview.controller.NydigWebViewController;

/**
 * Injects the members of a NydigWebViewController (the activity component implements it).
 */
public interface EmbeddedActivityHolder {
    void inject(NydigWebViewController target);
}
