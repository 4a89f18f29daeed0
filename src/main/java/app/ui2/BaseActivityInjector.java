/*
 * Injects a BankingFragment; InjectableFragment casts its generated component to this type.
 */
package app.ui2;

public interface BaseActivityInjector {
    void inject(BankingFragment fragment);
}
