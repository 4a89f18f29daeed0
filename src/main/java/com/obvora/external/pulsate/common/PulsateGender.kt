/*
 * Two fixed gender options, each carrying its lowercase string value.
 */
package com.obvora.external.pulsate.common

sealed class PulsateGender(val value: String) {
    object FEMALE : PulsateGender("female")
    object MALE : PulsateGender("male")
}
