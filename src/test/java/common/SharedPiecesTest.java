package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.interfaces.NetworkEventListener.Status;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import config.ConfigLoader;

public class SharedPiecesTest {

    static class Section { String name = "default"; }
    static class Container { Section section; Container(Section s) { section = s; } }

    @After
    public void tearDown() {
        ConfigLoader.setSource(null);
    }

    @Test
    public void configSectionComesFromTheFirstContainerHoldingIt() {
        Section user = new Section();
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
        assertEquals(ErrorStatus.Action.DISMISS, user.getAction());
        assertEquals("Amount too large", user.getMessage());
        error.setErrorType("APP_ERROR");
        assertEquals(ErrorStatus.Action.BACK, handler.createStatus(Status.fromCode(2001), error).getAction());
        ErrorStatus offline = handler.createStatus(Status.fromCode(2007), error);
        assertEquals(ErrorStatus.Action.DISMISS, offline.getAction());
        assertEquals(R.string.AlertMessage_NetworkErrorInternet, offline.getContainer().getMessageId());
    }
}
