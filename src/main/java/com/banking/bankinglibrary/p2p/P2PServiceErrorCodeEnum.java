/*
 * Maps error-code strings returned by the P2P service to enum constants, so callers can branch on
 * a constant instead of a string; any code that no constant carries maps to UNHANDLED_ERROR.
 */
package com.banking.bankinglibrary.p2p;

public enum P2PServiceErrorCodeEnum  {

    UNHANDLED_ERROR("unhandled"),
    MISSING_FIRST_OR_LAST_NAME("p2p-INT011"),
    INVALID_EMAIL("p2p-INT019"),
    INVALID_FIRSTNAME("p2p-INT057"),
    INVALID_LASTNAME("p2p-INT058"),
    INVALID_PHONE("p2p-INT060"),
    UNSUPPORTED_FEE_TYPE("p2p-BIZ022");

    private String errorCode;

    P2PServiceErrorCodeEnum(String code) {
        this.errorCode = code;
    }

    /**
     * Compares case-insensitively and keeps the first match, because once errorCodeEnum is no
     * longer UNHANDLED_ERROR the loop stops replacing it; for example "P2P-INT019" gives
     * INVALID_EMAIL, while null or an unknown code gives UNHANDLED_ERROR, since
     * equalsIgnoreCase(null) is false.
     */
    public static P2PServiceErrorCodeEnum fromErrorCode(String errorCode){
        P2PServiceErrorCodeEnum errorCodeEnum = UNHANDLED_ERROR;

        for(P2PServiceErrorCodeEnum s : P2PServiceErrorCodeEnum.values()){
            if(errorCodeEnum == P2PServiceErrorCodeEnum.UNHANDLED_ERROR) {
                errorCodeEnum = s.errorCode.equalsIgnoreCase(errorCode)? s: P2PServiceErrorCodeEnum.UNHANDLED_ERROR;
            }
        }
        return errorCodeEnum;
    }

    public String getString(){
        return errorCode;
    }

}
