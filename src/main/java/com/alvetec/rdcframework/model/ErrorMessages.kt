/*
 * Maps capture error keys to Android string resource names, using a front or a back table, and
 * turns the resource text into a dialog title and body. Both tables are filled once in the init
 * block and are only read after that. getErrorTitle and getErrorMessage share the same lookup, and
 * both split the resource text at " - ". formatMessage fills placeholders from the deposit item
 * and DepositModel, and joinErrors and splitErrors convert an error list to and from one
 * comma-separated string.
 */
package com.alvetec.rdcframework.model

import android.content.Context
import android.text.TextUtils
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.views.RdcSchema
import java.util.ArrayList
import java.util.HashMap

object ErrorMessages {
    /**
     * Keys are error codes and values are string resource names. Only MICRLocate maps to a
     * different name, FrontMICRLocate, so the front and back sides can show different text.
     */
    private val FRONT_MESSAGES = HashMap<String, String>()
    /**
     * Adds KeyValidation, RearEndorsement, OutOfScale and EndorsementUsability, which the front
     * table lacks, and leaves out the front-only usability keys.
     */
    private val BACK_MESSAGES = HashMap<String, String>()

    init {
        FRONT_MESSAGES["OutOfMemory"] = "OutOfMemory"
        FRONT_MESSAGES["SystemError"] = "SystemError"
        FRONT_MESSAGES["ConnectionError"] = "ConnectionError"
        FRONT_MESSAGES["FramingError"] = "FramingError"
        FRONT_MESSAGES["FoldedCorners"] = "FoldedCorners"
        FRONT_MESSAGES["TooDark"] = "TooDark"
        FRONT_MESSAGES["TooLight"] = "TooLight"
        FRONT_MESSAGES["BelowMinSize"] = "BelowMinSize"
        FRONT_MESSAGES["AboveMaxSize"] = "AboveMaxSize"
        FRONT_MESSAGES["UndersizedImage"] = "UndersizedImage"
        FRONT_MESSAGES["OversizedImage"] = "OversizedImage"
        FRONT_MESSAGES["SpotNoise"] = "SpotNoise"
        FRONT_MESSAGES["CropError"] = "CropError"
        FRONT_MESSAGES["OutOfFocus"] = "OutOfFocus"
        FRONT_MESSAGES["MICRLocate"] = "FrontMICRLocate"
        FRONT_MESSAGES["DupSuspectUsability"] = "DupSuspectUsability"
        FRONT_MESSAGES["DateUsability"] = "DateUsability"
        FRONT_MESSAGES["SignatureUsability"] = "SignatureUsability"
        FRONT_MESSAGES["PayeeUsability"] = "PayeeUsability"
        FRONT_MESSAGES["PayorUsability"] = "PayorUsability"
        FRONT_MESSAGES["MICRUsability"] = "MICRUsability"
        FRONT_MESSAGES["CARUsability"] = "CARUsability"

        BACK_MESSAGES["OutOfMemory"] = "OutOfMemory"
        BACK_MESSAGES["SystemError"] = "SystemError"
        BACK_MESSAGES["ConnectionError"] = "ConnectionError"
        BACK_MESSAGES["KeyValidation"] = "KeyValidation"
        BACK_MESSAGES["FramingError"] = "FramingError"
        BACK_MESSAGES["FoldedCorners"] = "FoldedCorners"
        BACK_MESSAGES["TooDark"] = "TooDark"
        BACK_MESSAGES["TooLight"] = "TooLight"
        BACK_MESSAGES["BelowMinSize"] = "BelowMinSize"
        BACK_MESSAGES["AboveMaxSize"] = "AboveMaxSize"
        BACK_MESSAGES["UndersizedImage"] = "UndersizedImage"
        BACK_MESSAGES["OversizedImage"] = "OversizedImage"
        BACK_MESSAGES["SpotNoise"] = "SpotNoise"
        BACK_MESSAGES["CropError"] = "CropError"
        BACK_MESSAGES["OutOfFocus"] = "OutOfFocus"
        BACK_MESSAGES["MICRLocate"] = "BackMICRLocate"
        BACK_MESSAGES["RearEndorsement"] = "RearEndorsement"
        BACK_MESSAGES["OutOfScale"] = "OutOfScale"
        BACK_MESSAGES["EndorsementUsability"] = "EndorsementUsability"
    }

    /**
     * Example: ["TooDark", "OutOfFocus"] becomes "TooDark,OutOfFocus". splitErrors turns it back
     * into the list as long as no entry contains a comma.
     */
    fun joinErrors(errors: ArrayList<String?>): String {
        return TextUtils.join(",", errors)
    }

    fun splitErrors(errors: String?): ArrayList<String?> {
        val array: ArrayList<String?> = ArrayList()
        // Null or empty input gives an empty list, not a list holding one empty string.
        if (null == errors || errors.length == 0) {
            return array
        }
        val comps = errors.split(",".toRegex()).toTypedArray()
        array.addAll(listOf(*comps))
        return array
    }

    val backMessages: HashMap<String, String>
        get() = BACK_MESSAGES

    val frontMessages: HashMap<String, String>
        get() = FRONT_MESSAGES

    fun getErrorMessage(
        context: Context,
        item: DepositItem,
        isFront: Boolean,
        errorKey: String
    ): String {
        var message = ""
        val packageName = context.packageName
        val map: Map<String, String> = if (isFront) FRONT_MESSAGES else BACK_MESSAGES
        // A key missing from the chosen table, such as KeyValidation on the front side, falls back
        // to the SystemError resource.
        val key = if (null == map[errorKey]) "SystemError" else map[errorKey]
        // getIdentifier returns 0 when no resource has that name, which leaves message empty and
        // yields "<p></p>".
        val messageID = context.resources.getIdentifier(key, "string", packageName)
        if (messageID > 0) {
            message = context.resources.getString(messageID)
            message = formatMessage(context, item, message)
            // For the text "Title - Body" only "Body" is returned, without the paragraph wrapper.
            // Text without the separator is wrapped in <p> tags whole.
            if (message.contains(" - ")) {
                val comps = message.split(" - ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                return String.format("%s", comps[1])
            }
        }
        return String.format("<p>%s</p>", message)
    }

    fun getErrorTitle(context: Context, isFront: Boolean, errorKey: String): String {
        var message = ""
        val packageName = context.packageName
        val map: Map<String, String> = if (isFront) FRONT_MESSAGES else BACK_MESSAGES
        val key = if (null == map[errorKey]) "SystemError" else map[errorKey]
        val messageID = context.resources.getIdentifier(key, "string", packageName)
        if (messageID > 0) {
            message = context.resources.getString(messageID)
            if (message.contains(" - ")) {
                // Returns the part before the first " - ", for example "Title" from "Title -
                // Body". Text without the separator is returned whole.
                return message.substring(0, message.indexOf(" - "))
            }
        }
        return message
    }

    fun isUsabilityError(error: String): Boolean {
        // Example: "DateUsability" gives true and "TooDark" gives false.
        return error.endsWith("Usability")
    }

    fun formatMessage(context: Context, item: DepositItem, message: String): String {
        var message = message
        val model: DepositModel = DepositModel.getInstance()
        // Only one kind of placeholder is filled per call: {ENDORSEMENT} is replaced only when the
        // text has no {AMOUNTCAR}.
        if (message.contains("{AMOUNTCAR}")) {
            val amount =
                RdcSchema.getInstance().getCurrencyFormatter()
                    .format(item.getAmount())
            message = message.replace("{AMOUNTCAR}", amount)
        } else if (message.contains("{ENDORSEMENT}")) {
            // The first configured endorsement instruction is used. If there is none, the default
            // instruction resource is used instead, and either value is wrapped in <em>.
            val empValue = if (!model.getEndorsementInstructions().isEmpty()) {
                model.getEndorsementInstructions()[0]
            } else {
                context.resources.getString(R.string.rdc_endorsement_instruction_default)
            }
            val empMessage = String.format("<em>%s</em>", empValue)
            message = message.replace("{ENDORSEMENT}", empMessage)
        }
        return message
    }
}
