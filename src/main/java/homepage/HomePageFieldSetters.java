package homepage;

import com.banking.core.commands.ResponseCache;
import com.banking.home.controllers.HomePageController;

import app.navigation2.AppNavigator;

/** Sets the home screen's own injected fields (beside those of ControllerFieldSetters). */
public final class HomePageFieldSetters {
    public static void setCommandListener(HomePageController c, AppNavigator l) {
        c.homeNavigator = l;
    }
    public static void setCommandHandler(HomePageController c, ResponseCache h) {
        c.homeCommandCache = h;
    }
}
