package app.ui2;

import com.banking.bankinglibrary.controller.IFSActivityController;

/** Injection interface for IFSActivityController, implemented by the generated component */
public interface ControllerInjector {
    /**
     * Implemented by the generated component; called at most once per activity from
     * injectActivity().
     */
    void inject(IFSActivityController controller);
}
