/*
 * Maps a business-approvals JSON payload into typed lists and a grid of out-of-band action flags.
 * Gson fills approvals, modifyDeliveryDateEnabled and the comma-separated oobEnabledActions
 * string. Callers then run parseDescription to turn each Approval's nested description JSON into
 * Payment, Template or User objects, and setOOBActions to turn the action string into booleans.
 * Both methods must run after deserialization, because the list getters and the flag array keep
 * their defaults until then. Payment, Template and User get their id and type from
 * CommonFieldApproval, and each writes to and reads from a Parcel in a fixed field order.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import android.os.Parcel
import android.os.Parcelable
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class BusinessPaymentApprovalsDataContainer : BaseDataContainer() {
    @SerializedName("approvals")
    var approvals: List<Approval>? = null
        private set

    @SerializedName("modifyDeliveryDateEnabled")
    var modifyDeliveryDateEnabled: Boolean = false
        private set

     /**
      * Holds comma-separated entries of the form <accountType>_<approvalState>, and only
      * setOOBActions reads it.
      */
     @SerializedName("oobEnabledActions")
     private var oobEnabledActions: String? = null

     /**
      * Rows are indexed by AccountType ordinal and columns by ApprovalState ordinal, so three rows
      * of two match the enum sizes. Adding an enum constant needs another row or column here, or
      * setOOBActions would index past the end.
      */
     val oOBEnabledActionsAry = arrayOf(
         booleanArrayOf(false, false),
         booleanArrayOf(false, false),
         booleanArrayOf(false, false),
     )

    /**
     * Holds the last split of oobEnabledActions. It is lateinit so that setOOBActions can tell
     * whether any split has happened yet.
     */
    private lateinit var mOOBActionType: Array<String>
    /**
     * The three backing lists stay null until parseDescription runs. After that they hold
     * ArrayLists, which the public getters expose as read-only List.
     */
    private var mPayments: List<Payment>? = null
    private var mTemplates: List<Template>? = null
    private var mUsers: List<User>? = null

    val payments: List<Payment>? get() = mPayments
    val templates: List<Template>? get() = mTemplates
    val users: List<User>? get() = mUsers

    /**
     * Rebuilds all three lists from scratch on each call, so repeated calls do not duplicate
     * entries. Requires approvals to be non-null. Each description string is parsed into the class
     * chosen by its approvalType. The outer approvalItemId and approvalType are then copied onto
     * the result, replacing whatever the description held.
     */
    fun parseDescription() {
        // Fresh ArrayLists are assigned here, so the ArrayList casts inside the loop hold.
        mPayments = arrayListOf()
        mTemplates = arrayListOf()
        mUsers = arrayListOf()
        val gson = GsonBuilder().create()
        for (approval in approvals!!) {
            val approvalType = approval.approvalType
            // Checks run in the order Payment, Template, User, and their type sets do not overlap.
            // An approval whose type matches none of them is dropped from every list.
            when {
                Payment.checkIfPayment(approvalType) -> {
                    gson.fromJson(approval.description, Payment::class.java)
                        .apply {
                            approvalItemId = approval.approvalItemId
                            this.approvalType = approval.approvalType
                            (mPayments as ArrayList<Payment>).add(this)
                        }
                }
                Template.checkIfTemplate(approvalType) -> {
                    gson.fromJson(approval.description, Template::class.java)
                        .apply {
                            approvalItemId = approval.approvalItemId
                            this.approvalType = approval.approvalType
                            (mTemplates as ArrayList<Template>).add(this)
                        }
                }
                User.checkIfUser(approvalType) -> {
                    gson.fromJson(approval.description, User::class.java)
                        .apply {
                            approvalItemId = approval.approvalItemId
                            this.approvalType = approval.approvalType
                            (mUsers as ArrayList<User>).add(this)
                        }
                }
            }
        }
    }

    /**
     * Flags are only ever set to true and never cleared, so a later call keeps earlier flags.
     * Example: "PAYMENTS_approve,users_decline" splits into two entries, which set
     * oOBEnabledActionsAry[0][0] and oOBEnabledActionsAry[2][1] to true.
     */
    fun setOOBActions() {
        if (oobEnabledActions != null) {
            mOOBActionType = oobEnabledActions!!.split(",").toTypedArray()
        }
        // If oobEnabledActions is null and no earlier call assigned the array, no flag is set.
        if (!::mOOBActionType.isInitialized) return
        val len = mOOBActionType.size
        for (i in 0 until len) {
            // Each entry has the form <accountType>_<approvalState>
            val s = mOOBActionType[i]
            // Only the first two underscore-separated parts are used. For example,
            // "templates_approve" gives row 1, column 0.
            val ary = s.split("_").toTypedArray()
            val accTypeIndex = checkAccountType(ary[0])
            val approvalStateIndex = checkApprovalState(ary[1])
            // A -1 from either lookup skips the entry, so unknown words never reach the array
            // index.
            if ((accTypeIndex != -1) and (approvalStateIndex != -1)) {
                oOBEnabledActionsAry[accTypeIndex][approvalStateIndex] = true
            }
        }
    }

    /**
     * Maps an account-type word, ignoring case, to the AccountType ordinal used as the row index.
     * Any other word gives -1.
     */
    private fun checkAccountType(accountType: String): Int = when {
            "payments".equals(accountType,ignoreCase = true) -> AccountType.PAYMENTS.ordinal
            "templates".equals(accountType,ignoreCase = true) -> AccountType.TEMPLATES.ordinal
            "users".equals(accountType,ignoreCase = true) -> AccountType.USERS.ordinal
            else -> -1
        }

    /**
     * Compares against the enum names APPROVE and DECLINE, ignoring case, and returns the column
     * index. Any other word gives -1.
     */
    private fun checkApprovalState(approvalState: String): Int = when {
            ApprovalState.APPROVE.toString().equals(approvalState,ignoreCase = true) -> ApprovalState.APPROVE.ordinal
            ApprovalState.DECLINE.toString().equals(approvalState,ignoreCase = true) -> ApprovalState.DECLINE.ordinal
            else -> -1
        }

    enum class AccountType {
        PAYMENTS, TEMPLATES, USERS
    }
    enum class ApprovalState {
        APPROVE, DECLINE
    }

    /**
     * Raw approval entry as Gson reads it. description holds nested JSON that parseDescription
     * parses a second time.
     */
    class Approval {
        @SerializedName("approvalItemId")
        var approvalItemId: String? = null
            private set

        @SerializedName("approvalType")
        var approvalType: String? = null
            private set

        @SerializedName("description")
        var description: String? = null
            private set
    }

    /**
     * Holds the id and type that parseDescription copies from the Approval. Each Parcelable
     * subclass writes these two fields to the parcel first.
     */
    abstract class CommonFieldApproval {
        var approvalItemId: String? = null
        var approvalType: String? = null
    }

    /**
     * Gson builds it through the no-argument constructor. The Parcel constructor reads fields in
     * exactly the order writeToParcel writes them, so the two must change together.
     */
    class Payment() : CommonFieldApproval(), Parcelable {
        @SerializedName("name")
        var name: String? = null
            private set

        @SerializedName("date")
        var date: String? = null
            private set

        @SerializedName("type")
        var type: String? = null
            private set

        @SerializedName("amount")
        var amount = 0.0
            private set

        @SerializedName("achFileCredits")
        var achFileCredits = 0.0
            private set

        @SerializedName("achFileDebits")
        var achFileDebits = 0.0
            private set

        @SerializedName("recurring")
        var isRecurring: Boolean = false
            private set

        @SerializedName("detailUrl")
        var detailUrl: String? = null
            private set

        @SerializedName("callBackLookUpKey")
        var callBackLookUpKey: String? = null
            private set

        @SerializedName("callBackLookUpValue")
        var callBackLookUpValue: String? = null
            private set

        constructor(parcel: Parcel) : this() {
            approvalItemId = parcel.readString()
            approvalType = parcel.readString()
            name = parcel.readString()
            date = parcel.readString()
            type = parcel.readString()
            amount = parcel.readDouble()
            achFileCredits = parcel.readDouble()
            achFileDebits = parcel.readDouble()
            // The boolean travels as one byte: 1 for true and 0 for false. Any non-zero byte reads
            // back as true.
            isRecurring = parcel.readByte() != 0.toByte()
            detailUrl = parcel.readString()
            callBackLookUpKey = parcel.readString()
            callBackLookUpValue = parcel.readString()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(approvalItemId)
            parcel.writeString(approvalType)
            parcel.writeString(name)
            parcel.writeString(date)
            parcel.writeString(type)
            parcel.writeDouble(amount)
            parcel.writeDouble(achFileCredits)
            parcel.writeDouble(achFileDebits)
            parcel.writeByte(if (isRecurring) 1 else 0)
            parcel.writeString(detailUrl)
            parcel.writeString(callBackLookUpKey)
            parcel.writeString(callBackLookUpValue)
        }

        companion object {
            private const val ACH_FILE = "ACH_FILE"
            const val ACH_PAYMENT = "ACH_PAYMENT"
            private const val RECURRING_ACH_PAYMENT = "RECURRING_ACH_PAYMENT"
            const val ACH_COLLECTION = "ACH_COLLECTION"
            private const val RECURRING_ACH_COLLECTION = "RECURRING_ACH_COLLECTION"
            const val ACH_COLLECTION_REVERSAL = "ACH_COLLECTION_REVERSAL"
            const val ACH_PAYMENT_REVERSAL = "ACH_PAYMENT_REVERSAL"
            const val ACH_TEMPLATE = "ACH_TEMPLATE"
            const val WIRE_TEMPLATE = "WIRE_TEMPLATE"
            const val WIRE_PAYMENT = "WIRE_PAYMENT"
            const val INTL_WIRE_PAYMENT = "INTL_WIRE_PAYMENT"
            private const val RECURRING_WIRE_PAYMENT = "RECURRING_WIRE_PAYMENT"

            @JvmField
            val CREATOR: Parcelable.Creator<Payment?> = object : Parcelable.Creator<Payment?> {
                override fun createFromParcel(parcel: Parcel): Payment? {
                    return Payment(parcel)
                }

                override fun newArray(size: Int): Array<Payment?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Accepts seven types, ignoring case: ACH_FILE, ACH_PAYMENT, ACH_COLLECTION,
             * WIRE_PAYMENT, and the recurring forms of ACH payment, ACH collection and wire
             * payment. A null type matches none of them.
             */
            fun checkIfPayment(type: String?): Boolean =
                ACH_FILE.equals(type,ignoreCase = true) || (ACH_PAYMENT.equals(type,ignoreCase = true) || ACH_COLLECTION.equals(type,ignoreCase = true)
                        || WIRE_PAYMENT.equals(type,ignoreCase = true) || RECURRING_ACH_PAYMENT.equals(type,ignoreCase = true)
                        || RECURRING_ACH_COLLECTION.equals(type,ignoreCase = true) || RECURRING_WIRE_PAYMENT.equals(type,ignoreCase = true))

        }
    }

    /**
     * The only constructor takes a Parcel. The init block and the property initializers run top to
     * bottom, so the read order must match writeToParcel: id, approval type, name, type, account,
     * recipient count, URL, key, value.
     */
    class Template(parcel: Parcel) : CommonFieldApproval(), Parcelable {
        init {
            approvalItemId = parcel.readString()
            approvalType = parcel.readString()
        }

        @SerializedName("name")
        val name: String? = parcel.readString()
        @SerializedName("type")
        val type: String? = parcel.readString()
        @SerializedName("account")
        val account: String? = parcel.readString()
        @SerializedName("numOfRecipients")
        val numOfRecipients = parcel.readInt()
        @SerializedName("detailUrl")
        val detailUrl: String? = parcel.readString()
        @SerializedName("callBackLookUpKey")
        val callBackLookUpKey: String? = parcel.readString()
        @SerializedName("callBackLookUpValue")
        val callBackLookUpValue: String? = parcel.readString()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(approvalItemId)
            parcel.writeString(approvalType)
            parcel.writeString(name)
            parcel.writeString(type)
            parcel.writeString(account)
            parcel.writeInt(numOfRecipients)
            parcel.writeString(detailUrl)
            parcel.writeString(callBackLookUpKey)
            parcel.writeString(callBackLookUpValue)
        }

        companion object {
            private const val ACH_TEMPLATE = "ACH_TEMPLATE"
            private const val WIRE_TEMPLATE = "WIRE_TEMPLATE"

            @JvmField
            val CREATOR: Parcelable.Creator<Template?> = object : Parcelable.Creator<Template?> {
                override fun createFromParcel(parcel: Parcel): Template? {
                    return Template(parcel)
                }

                override fun newArray(size: Int): Array<Template?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Returns true for ACH_TEMPLATE or WIRE_TEMPLATE in any letter case, and false for
             * anything else, including null.
             */
            fun checkIfTemplate(type: String?): Boolean =
                ACH_TEMPLATE.equals(type,ignoreCase = true) || WIRE_TEMPLATE.equals(type,ignoreCase = true)

        }
    }

    /**
     * As with Template, the init block and the initializers read the parcel in declaration order,
     * which must mirror writeToParcel, including the private name and admin fields.
     */
    class User(parcel: Parcel) : CommonFieldApproval(), Parcelable {
        init {
            approvalItemId = parcel.readString()
            approvalType = parcel.readString()
        }

        @SerializedName("firstName")
        private val firstName: String? = parcel.readString()
        @SerializedName("middleName")
        private val middleName: String? = parcel.readString()
        @SerializedName("lastName")
        private val lastName: String? = parcel.readString()
        @SerializedName("admin")
        private val mAdmin: String? = parcel.readString()
        @SerializedName("detailUrl")
        val detailUrl: String? = parcel.readString()
        @SerializedName("callBackLookUpKey")
        val callBackLookUpKey: String? = parcel.readString()
        @SerializedName("callBackLookUpValue")
        val callBackLookUpValue: String? = parcel.readString()

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Prefixes the admin value with the CREATED_BY text. For example, an admin of "ops" gives
         * "Created by ops".
         */
        fun getAdmin(): String {
            return CREATED_BY + mAdmin
        }

        /**
         * Joins first and last name with one space and leaves out middleName. A first name alone
         * gives "Sam " with a trailing space, and with neither name the result is an empty string.
         */
        fun getName(): String {
            val sb = StringBuilder()
            if (!firstName.isNullOrEmpty()) {
                sb.append("$firstName ")
            }
            if (!lastName.isNullOrEmpty()) {
                sb.append(lastName)
            }
            return sb.toString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(approvalItemId)
            parcel.writeString(approvalType)
            parcel.writeString(firstName)
            parcel.writeString(middleName)
            parcel.writeString(lastName)
            parcel.writeString(mAdmin)
            parcel.writeString(detailUrl)
            parcel.writeString(callBackLookUpKey)
            parcel.writeString(callBackLookUpValue)
        }

        companion object {
            private const val CREATED_BY = "Created by "
            private const val USER_CREATION = "USER_CREATION"
            private const val USER_EDIT = "USER_EDIT"

            @JvmField
            val CREATOR: Parcelable.Creator<User?> = object : Parcelable.Creator<User?> {
                override fun createFromParcel(parcel: Parcel): User? {
                    return User(parcel)
                }

                override fun newArray(size: Int): Array<User?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Returns true for USER_CREATION or USER_EDIT in any letter case, and false for
             * anything else, including null.
             */
            fun checkIfUser(type: String?): Boolean =
                USER_CREATION.equals(type,ignoreCase = true) || USER_EDIT.equals(type,ignoreCase = true)

        }
    }
}
