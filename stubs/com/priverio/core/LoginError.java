// Stand-in for the receipts SDK's reasons a start (user login) fails.
package com.priverio.core;

public enum LoginError {
    NETWORK_ERROR,
    SERVER_ERROR
}
