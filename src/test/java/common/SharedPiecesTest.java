/*
 * Unit checks of four shared pieces: config lookup across containers, error-to-action mapping,
 * localized label fallback and logger message formatting. The tests that change global state, the
 * config source and the planted log tree, put it back afterwards.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.interfaces.NetworkEventListener.Status;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import config.ConfigLoader;
import logging.Logger;
import timber.log.Timber;

public class SharedPiecesTest {

    /**
     * The field's initial value shows whether load returned a container's instance or a freshly
     * built default.
     */
    static class Section { String name = "default"; }
    static class Container { Section section; Container(Section s) { section = s; } }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so a source set in one test cannot leak into
        // the next.
        ConfigLoader.setSource(null);
    }

    @Test
    public void configSectionComesFromTheFirstContainerHoldingIt() {
        Section user = new Section();
        // The first container holds null and is passed over. The second holds user, so load must
        // return that very instance and not the third one.
        ConfigLoader.setSource(() -> Arrays.asList(new Container(null), new Container(user), new Container(new Section())));
        assertSame(user, ConfigLoader.load(Section.class));
        ConfigLoader.setSource(null);
        assertEquals("default", ConfigLoader.load(Section.class).name);
    }

    @Test
    public void errorsMapToWhatTheScreenDoes() {
        ErrorHandler handler = new ErrorHandler();
        ErrorDataContainer error = new ErrorDataContainer();
        error.setErrorType("USER_ERROR");
        error.setErrorMessage("Amount too large");
        assertEquals(ErrorStatus.Action.SESSION_TIMEOUT, handler.createStatus(Status.fromCode(2005), error).getAction());
        ErrorStatus user = handler.createStatus(Status.fromCode(2001), error);
        // With code 2001 the action follows the error type: a user error is dismissed with the
        // server's own message, while an app error sends the screen back.
        assertEquals(ErrorStatus.Action.DISMISS, user.getAction());
        assertEquals("Amount too large", user.getMessage());
        error.setErrorType("APP_ERROR");
        assertEquals(ErrorStatus.Action.BACK, handler.createStatus(Status.fromCode(2001), error).getAction());
        ErrorStatus offline = handler.createStatus(Status.fromCode(2007), error);
        assertEquals(ErrorStatus.Action.DISMISS, offline.getAction());
        // Code 2007 is also dismissed, but it carries the app's internet error string instead of
        // the server's text.
        assertEquals(R.string.AlertMessage_NetworkErrorInternet, offline.getContainer().getMessageId());
    }

    @Test
    public void labelFallsBackFromTagToLanguage() {
        LocalizationLabel label = new LocalizationLabel();
        label.put("en-US", "Hello");
        label.put("es", "Hola");
        // es-MX has no exact entry and falls back to the plain es entry. en-CA falls back to
        // en-US, which shares its language. French matches nothing and gives null.
        assertEquals("Hola", label.getStringForLocale(new Locale("es", "MX")));
        assertEquals("Hello", label.getStringForLocale(Locale.CANADA));
        assertEquals(null, label.getStringForLocale(Locale.FRENCH));
    }

    @Test
    public void loggerFormatsPatternsAndAppendsValuesToLabels() {
        List<String> lines = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(message);
            }
        };
        Timber.plant(tree);
        try {
            Logger.getAppLogger().log("count=%d", 3);
            Logger.tag("Screen").info("in onPageStarted, url:", "http://x");
            // A message with no arguments passes through unchanged, so its lone percent sign is
            // not read as a format pattern.
            Logger.getAppLogger().debug("100%");
        } finally {
            // Removed in finally so the tree does not keep collecting other tests' logs after a
            // failure.
            Timber.uproot(tree);
        }
        assertEquals(Arrays.asList("count=3", "in onPageStarted, url: http://x", "100%"), lines);
    }
}
