// Stand-in for the risk-assessment (TAS) SDK's exception: the SDK call that failed and its return code.
package com.banking.bankinglibrary.ibm.trusteer;

public class TasDraException extends Exception {

    public final String methodName;
    public final int returnCode;

    public TasDraException(String methodName, int returnCode) {
        super(methodName + " returned " + returnCode);
        this.methodName = methodName;
        this.returnCode = returnCode;
    }
}
