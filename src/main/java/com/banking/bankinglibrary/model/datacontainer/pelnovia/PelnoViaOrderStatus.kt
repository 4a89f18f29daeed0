/*
 * Whether a vendor order is still open or closed.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

enum class PelnoViaOrderStatus {
    OPEN,
    CLOSED
}
