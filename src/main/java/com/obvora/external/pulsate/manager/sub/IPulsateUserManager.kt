/*
 * Groups the operations on the current user's profile and activity: typed attributes, named and
 * revenue events, counters, privacy and the profile fields. Apart from getPrivacy, which answers
 * through a value listener, every method returns nothing. All of them also appear on
 * IPulsateManager, though the batch event methods here take read-only Lists.
 */
package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateGender
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.listener.IPulsateValueListener
import java.util.Date

/**
 * Public API of the SDK's UserManager, as the app calls it.
 */
interface IPulsateUserManager {
    fun createAttribute(attributeName: String, attributeValueString: String)
    /**
     * The overloads resolve by static type, so a Double or a Long value matches none of them.
     */
    fun createAttribute(attributeName: String, attributeValueInt: Int)
    fun createAttribute(attributeName: String, attributeValueFloat: Float)
    fun createAttribute(attributeName: String, attributeValueBool: Boolean)
    fun createAttribute(attributeName: String, attributeValueDate: Date)
    fun createEvent(event: String)
    fun createEvents(events: List<String>)
    fun createRevenueEvent(event: PulsateRevenueEvent)
    fun createRevenueEvents(events: List<PulsateRevenueEvent>)
    fun decrementCounter(counterName: String, value: Int)
    fun forceAttributeSync()
    fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?)
    fun incrementCounter(counterName: String, value: Int)
    fun setPrivacy(privacy: PulsatePrivacy)
    fun updateAge(age: String)
    fun updateEmail(email: String)
    fun updateFirstName(firstName: String)
    fun updateGender(gender: PulsateGender)
    fun updateLastName(lastName: String)
    fun updatePhoneNumber(phoneNumber: String)
}
