/*
 * Enumerates analytics section labels; toString returns each constant's stored label, which can
 * differ from its name (BILL_PAY gives "BP"). getAllSections returns a new array of all eight
 * constants in declaration order.
 */
package com.banking.bankinglibrary.analytics;

public enum IfsAppSection {
   
    ACCOUNTS("Accounts"), TRANSFERS("Transfers"),
    BILL_PAY("BP"), RDC("RDC"), PR("PR"), MCW("MCW"),
    MOBILE_CASH("MOBILE_CASH"), PUSH_MARKETING("Push Marketing");
    
    private final String section;
    
    private IfsAppSection(String s) {
        this.section = s;
    }
    
    @Override
    public String toString() {
        return this.section;
    }
    
    public static IfsAppSection[] getAllSections() {
        return new IfsAppSection[] { ACCOUNTS, TRANSFERS,
                BILL_PAY, RDC, PR, MCW, MOBILE_CASH,
                PUSH_MARKETING } ;
    }
}
