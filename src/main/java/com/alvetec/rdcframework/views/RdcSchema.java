package com.alvetec.rdcframework.views;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The framework's look: the formats and theme values its screens read.
 */
public class RdcSchema {

    public static final RdcSchema instance = new RdcSchema();

    public static RdcSchema getInstance() {
        return instance;
    }

    private Locale locale = Locale.US;

    public NumberFormat getCurrencyFormatter() {
        return NumberFormat.getCurrencyInstance(locale);
    }
}
