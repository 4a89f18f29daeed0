/*
 * "42" is zero-padded to "*0042", "123456789" keeps only its last four digits, and "12-34",
 * holding a non-digit, gives the name and a trailing space alone.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccountUtilsTest {
    @Test
    public void labelsAnAccountWithItsMaskedLastFourDigits() {
        assertEquals("Checking *0042", AccountUtils.formatAccountLabel("Checking", "42"));
        assertEquals("Savings *6789", AccountUtils.formatAccountLabel("Savings", "123456789"));
        assertEquals("Loan ", AccountUtils.formatAccountLabel("Loan", "12-34"));
    }
}
