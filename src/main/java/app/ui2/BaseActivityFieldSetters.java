/*
 * Static setters that write a navigator into a BankingFragment's session field and a response
 * cache into its sessionHandler field.
 */
package app.ui2;

import com.banking.core.commands.ResponseCache;

import app.navigation2.AppNavigator;

/** Sets the injected fields of a BankingFragment */
public final class BaseActivityFieldSetters {
    public static void setCommandListener(BankingFragment f, AppNavigator l) {
        f.session = l;
    }
    public static void setCommandHandler(BankingFragment f, ResponseCache h) {
        f.sessionHandler = h;
    }
}
