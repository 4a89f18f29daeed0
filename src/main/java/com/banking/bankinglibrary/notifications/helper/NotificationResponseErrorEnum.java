/*
 * Maps Volley request failures onto a fixed set of notification error codes and lists every code.
 */
package com.banking.bankinglibrary.notifications.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public enum NotificationResponseErrorEnum {
    AUTH_FAILURE,
    NETWORK_ERROR,
    NO_CONNECTION_ERROR,
    PARSE_ERROR,
    SERVER_ERROR,
    TIMEOUT_ERROR,
    UNKNOWN_ERROR,
    NOT_RESPONSE_ERROR,
    TID_MISMATCH,
    INVALID_HTTP_STATUS;

    /**
     * Builds a new array on each call, in declaration order, so a caller changing it affects no
     * other caller.
     */
    public static NotificationResponseErrorEnum[] getAllErrors(){
        return new  NotificationResponseErrorEnum[]{NotificationResponseErrorEnum.AUTH_FAILURE, NotificationResponseErrorEnum.NETWORK_ERROR, NotificationResponseErrorEnum.NO_CONNECTION_ERROR, NotificationResponseErrorEnum.PARSE_ERROR, NotificationResponseErrorEnum.SERVER_ERROR, NotificationResponseErrorEnum.TIMEOUT_ERROR, NotificationResponseErrorEnum.UNKNOWN_ERROR, NotificationResponseErrorEnum.NOT_RESPONSE_ERROR,NotificationResponseErrorEnum.TID_MISMATCH, NotificationResponseErrorEnum.INVALID_HTTP_STATUS};
    }

    /**
     * A null error means no response arrived and gives NOT_RESPONSE_ERROR. A non-null error starts
     * as UNKNOWN_ERROR and is narrowed by its Volley type, so any type not tested below stays
     * UNKNOWN_ERROR. TID_MISMATCH and INVALID_HTTP_STATUS are never produced here.
     */
    public static  NotificationResponseErrorEnum fromVolleyError(VolleyError error){
        NotificationResponseErrorEnum fromErrorCode;
        if(null==error){
            fromErrorCode = NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;
        } else {
            fromErrorCode = NotificationResponseErrorEnum.UNKNOWN_ERROR;
            if(error instanceof NetworkError) {
                fromErrorCode = NotificationResponseErrorEnum.NETWORK_ERROR;
                // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested
                // inside that branch and replaces the broader NETWORK_ERROR.
                if (error instanceof NoConnectionError) {
                    fromErrorCode = NotificationResponseErrorEnum.NO_CONNECTION_ERROR;
                }
            } else if(error instanceof AuthFailureError) {
                fromErrorCode = NotificationResponseErrorEnum.AUTH_FAILURE;
            } else if(error instanceof ParseError) {
                fromErrorCode = NotificationResponseErrorEnum.PARSE_ERROR;
            } else if(error instanceof ServerError) {
                fromErrorCode = NotificationResponseErrorEnum.SERVER_ERROR;
            } else if(error instanceof TimeoutError) {
                fromErrorCode = NotificationResponseErrorEnum.TIMEOUT_ERROR;
            }
        }
        return fromErrorCode;
    }
}
