/*
 * Injection contract with one method that receives the IFSApplication instance.
 */
package app.component;

import com.banking.IFSApplication;

public interface ApplicationInjector {
    void inject(IFSApplication app);
}
