/*
 * Static setters that write a navigator into an IFSActivityController's appServices field and a
 * response cache into its commandRunner field.
 */
package app.ui2;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.core.commands.ResponseCache;

import app.navigation2.AppNavigator;

/** Sets the injected fields of an IFSActivityController */
public final class ControllerFieldSetters {
    public static void setCommandListener(IFSActivityController c, AppNavigator l) {
        c.appServices = l;
    }
    public static void setCommandHandler(IFSActivityController c, ResponseCache h) {
        c.commandRunner = h;
    }
}
