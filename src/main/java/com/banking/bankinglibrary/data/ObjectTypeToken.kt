package com.banking.bankinglibrary.data

/**
 * Fixes the type argument of ul.a_2 to Any?, which admits null.
 */
class ObjectTypeToken : ul.a_2<Any?>()
