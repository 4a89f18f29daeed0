/*
 * Package-level mutable values, exposed to Java through the SharedState class.
 */
@file:JvmName("SharedState")

package com.banking.bankinglibrary.activities.fragment

import java.io.Serializable

/**
 * Holds ApprovalOOBInitiateFragment's simple class name.
 */
val TAG: String = ApprovalOOBInitiateFragment::class.java.simpleName

// 저장하려는 데이터를 위한 변수 선언
var savedString: String? = null
var savedSerializable: Serializable? = null
