/*
 * Builds a scheduled-transfer request through the nested Builder, because the outer constructor is
 * private. The Builder's constructor takes the eight values every request needs. Each optional
 * value starts null and has a chained setter. build() copies the Builder's current values into a
 * new immutable instance, so later Builder changes leave built objects untouched. Unlike the data
 * classes beside it, this class gets no generated equals, hashCode or copy.
 */
package com.banking.core.models.request

class ScheduleTransferRequestBody private constructor(
    val pageId: String,
    val from: String,
    val to: String,
    val recipientId: String?,

    val amount: Double,
    val memo: String?,

    val frequency: String,
    val startDate: String,
    val endDate: String?,
    val lifeType: String,

    val paymentOption: String,

    val subscriptionId: String?,
    val numberOfExecutions: String?,
    val dayOfWeek: String?,
    val firstDay: String?,
    val secondDay: String?,
    val regularPayment: Double?,
    val additionalPrincipal: Double?,
    val additionalEscrow: Double?,
) {
    /**
     * Mutable holder for every request value. The eight constructor values are private vars with
     * no setter, so they stay fixed once the Builder exists and only the optional ones can change.
     */
    class Builder(
        private var pageId: String,
        private var from: String,
        private var to: String,
        private var amount: Double,
        private var frequency: String,
        private var startDate: String,
        private var lifeType: String,
        private var paymentOption: String,
    ) {
        /**
         * Optional values default to null, so any setter that is never called leaves that field
         * null in the built object.
         */
        private var recipientId: String? = null
        private var memo: String? = null
        private var endDate: String? = null
        private var subscriptionId: String? = null
        private var numberOfExecutions: String? = null
        private var dayOfWeek: String? = null
        private var firstDay: String? = null
        private var secondDay: String? = null

        private var regularPayment: Double? = null
        private var additionalPrincipal: Double? = null
        private var additionalEscrow: Double? = null

        /**
         * Each setter returns this Builder so calls can chain. Passing null clears a value set
         * earlier, and calling a setter twice keeps only the last value.
         */
        fun recipientId(recipientId: String?) = apply { this.recipientId = recipientId }
        fun memo(memo: String?) = apply { this.memo = memo }
        fun endDate(endDate: String?) = apply { this.endDate = endDate }
        fun subscriptionId(subscriptionId: String?) = apply { this.subscriptionId = subscriptionId }
        fun numberOfExecutions(numberOfExecutions: String?) =
            apply { this.numberOfExecutions = numberOfExecutions }

        fun dayOfWeek(dayOfWeek: String?) = apply { this.dayOfWeek = dayOfWeek }
        fun firstDay(firstDay: String?) = apply { this.firstDay = firstDay }
        fun secondDay(secondDay: String?) = apply { this.secondDay = secondDay }

        fun regularPayment(regularPayment: Double?) =
            apply { this.regularPayment = regularPayment }

        fun additionalPrincipal(additionalPrincipal: Double?) =
            apply { this.additionalPrincipal = additionalPrincipal }

        fun additionalEscrow(additionalEscrow: Double?) =
            apply { this.additionalEscrow = additionalEscrow }

        /**
         * Passes arguments by name, so reordering the constructor's parameters cannot swap values.
         * Each call creates a new object.
         */
        fun build(): ScheduleTransferRequestBody {
            return ScheduleTransferRequestBody(
                pageId = pageId,
                from = from,
                to = to,
                recipientId = recipientId,
                amount = amount,
                memo = memo,
                frequency = frequency,
                startDate = startDate,
                endDate = endDate,
                lifeType = lifeType,
                paymentOption = paymentOption,
                subscriptionId = subscriptionId,
                numberOfExecutions = numberOfExecutions,
                dayOfWeek = dayOfWeek,
                firstDay = firstDay,
                secondDay = secondDay,
                regularPayment = regularPayment,
                additionalPrincipal = additionalPrincipal,
                additionalEscrow = additionalEscrow,
            )
        }
    }
}
