package com.banking.bankinglibrary.adapters

/**
 * The FAQ list's row kinds; value is the RecyclerView view type.
 */
enum class FAQViewType(val value: Int) {
    HEADER(0),
    FAQ(1)
}
