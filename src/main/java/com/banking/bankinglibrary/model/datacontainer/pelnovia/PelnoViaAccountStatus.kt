/*
 * Whether an enrolled vendor account is enabled or disabled.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

enum class PelnoViaAccountStatus {
    ENABLED,
    DISABLED
}
