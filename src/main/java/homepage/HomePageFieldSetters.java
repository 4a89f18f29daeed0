package homepage;

import app.navigation2.AppNavigator;

import com.banking.core.commands.ResponseCache;
import com.banking.home.controllers.HomePageController;

/** Sets the injected fields of a HomePageController */
public final class HomePageFieldSetters {
    /**
     * The home page reads the same two fields as every controller: the AppNavigator in
     * appServices and the ResponseCache in commandRunner.
     */
    public static void setCommandListener(HomePageController c, AppNavigator l) {
        c.appServices = l;
    }
    public static void setCommandHandler(HomePageController c, ResponseCache h) {
        c.commandRunner = h;
    }
}
