/*
 * Kinds of camera start failure: permission refused or another camera I/O error.
 */
package com.banking.bankinglibrary.qrcode;

public enum QRCodeErrorEnum {
    CAMERA_ERROR,
    PERMISSIONS_ERROR
}
