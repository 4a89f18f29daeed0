package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class provides functionality to format and convert amounts from strings.
 **/
public class AmountFormatter {
    public static String DEFAULT_PATTERN = "0.00";

    /**
     * Converts a formatted String representation of an amount to a numeric float value.  Allows for the en-US
     * display format (commas, decimal point, currency symbols are ignored).
     *
     * @param strAmount formatted String value of the amount
     * @return numeric float value of the amount
     * @throws NumberFormatException
     */
    public static float parseAmount(String strAmount) throws NumberFormatException {
        return Float.parseFloat(formatAmount(strAmount));
    }

    /**
     * Convert the formatted value of amount to a String of the format "123456.78".
     *
     * @param strAmount amount string
     * @return numeric amount string with trailing decimals
     */
    public static String formatAmount(String strAmount) {
        return formatAmountTwoDecimals(strAmount, Locale.US);
    }

    /**
     * Keeps only digits, dots and minus signs, then rounds to two places. For example, "$1,234.5" becomes
     * "1234.50". An empty result or more than one dot fails in parseDouble.
     */
    public static String formatAmountTwoDecimals(String strAmount, Locale locale) {
        String result = "0.00";

        try {
            //strip out all currency symbols and thousands separators
            result = strAmount.replaceAll("[^0-9.-]", "");

            //Parse the double value of the formatted string
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
            // The locale's symbols choose the decimal separator. With Locale.US it is a dot, which
            // parseAmount's Float.parseFloat relies on.
            DecimalFormat format = new DecimalFormat(DEFAULT_PATTERN, symbols);

            double dResult = Double.parseDouble(result);
            result = format.format(dResult);
        } catch (NumberFormatException nfe) {
            Utils.logMessage("convertAmountStringTwoDecimals", nfe.getMessage());

            throw nfe;
        } catch (IllegalArgumentException iae) {
            Utils.logMessage("convertAmountStringTwoDecimals", iae.getMessage());
            // Any other IllegalArgumentException yields "0.00" rather than an error.
            result = "0.00";
        }

        return result;
    }

    public static String formatCurrency(String strAmount) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(strAmount)) {
            return strAmount;
        }

        return formatCurrencyWithLocale(strAmount, Locale.US);
    }

    public static String formatCurrencyWithLocale(String strAmount, Locale locale) {
        if (TextUtils.isEmpty(strAmount)) {
            return strAmount;
        }

        String aString = "";

        try {
            // Unparseable input is logged, and the method returns an empty string.
            Double dbl = Double.parseDouble(strAmount);
            DecimalFormat formatCurrency = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);

            // Proper format of full amount with $ symbol: -$100.00
            formatCurrency.setNegativePrefix("-" + formatCurrency.getCurrency().getSymbol(locale));
            // Reset negative suffix for currency form
            formatCurrency.setNegativeSuffix("");

            aString = formatCurrency.format(dbl);
        } catch (NumberFormatException nfe) {
            Utils.logMessage("CurrencyUtils.formatCurrency", nfe.getMessage());
        } catch (IllegalArgumentException iae) {
            Utils.logMessage("CurrencyUtils.formatCurrency", iae.getMessage());
        }

        return aString;
    }
}
