package com.alvetec.rdcframework.api

// How the host app tells the framework to go on with a deposit it was handed
enum class RDCDepositContinuationMethod { ACCEPT, DENY, HOLD }
