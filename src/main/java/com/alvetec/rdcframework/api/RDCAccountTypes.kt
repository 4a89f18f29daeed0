package com.alvetec.rdcframework.api

// Account kinds the RDC server knows, by their numeric id
enum class RDCAccountTypes(val id: Short) {
    UNKNOWN(-1), CHECKING(0), SAVINGS(1), MONEY_MARKET(2), LOAN(3);

    companion object {
        fun fromId(id: Short): RDCAccountTypes = values().firstOrNull { it.id == id } ?: UNKNOWN
    }
}
