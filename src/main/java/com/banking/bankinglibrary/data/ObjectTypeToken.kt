package com.banking.bankinglibrary.data

/**
 * Fixes the type argument of TypeToken to Any?, which admits null.
 */
class ObjectTypeToken : com.google.gson.reflect.TypeToken<Any?>()
