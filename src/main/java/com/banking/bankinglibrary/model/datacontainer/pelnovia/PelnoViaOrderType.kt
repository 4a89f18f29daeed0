/*
 * Kinds of vendor order; only authorization is defined.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

enum class PelnoViaOrderType {
    AUTHORIZATION
}
