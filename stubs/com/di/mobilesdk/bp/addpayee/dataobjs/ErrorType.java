// Stand-in for the bill-pay SDK's add-payee error kinds (com.di.mobilesdk, not served by any registry).
package com.di.mobilesdk.bp.addpayee.dataobjs;

/** Which add-payee call an error event belongs to. */
public enum ErrorType {
    MERCHANT_SEARCH_RESPONSE,
    ADD_PAYEE_RESPONSE
}
