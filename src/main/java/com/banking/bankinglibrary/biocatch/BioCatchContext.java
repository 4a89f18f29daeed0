package com.banking.bankinglibrary.biocatch;

/**
 * The tracking contexts the screens report to the behaviour tracker (MeltaTecTracker), by name.
 */
public enum BioCatchContext {
    LOGIN("login"),
    ZELLE("zelle"),
    LANDING("landing");

    private final String contextName;

    BioCatchContext(String contextName) {
        this.contextName = contextName;
    }

    public String getContextName() {
        return contextName;
    }
}
