package app.accountpreferences2

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/**
 * Model of account preference data
 */
class AccountPreferenceItem(id: String, description: String, storedNickname: String, storedIsVisible: Boolean, storedSortOrder: Int,
                            accountNumber: String, ownershipType: String, primaryHolderId: String, primaryHolderName: String,
                            displayPrimaryMemberNumber: String, isExternalAccount: Boolean = false, isEditMode: Boolean = false) {

    /**
     * Missing response fields become "", false or 0, and a row built from a response always starts
     * outside edit mode.
     */
    constructor(responseModel: AccountPreferencesResponseModel.AccountPreferenceResponseModel, isExternalAccount: Boolean = false)
            : this(id = responseModel.id ?: "", description = responseModel.description ?: "",  storedNickname = responseModel.nickname ?: "",
        storedIsVisible = responseModel.isVisible ?: false, storedSortOrder = responseModel.sortOrder ?: 0,
        accountNumber = responseModel.accountNumber ?: "", ownershipType = responseModel.ownershipType ?: "",
        primaryHolderId = responseModel.primaryHolderId ?: "", primaryHolderName = responseModel.primaryHolderName ?: "",
        displayPrimaryMemberNumber = responseModel.displayPrimaryMemberNumber ?: "", isExternalAccount = isExternalAccount)


    private val accountId = id
    private var description = description // "Account nickname" will be set to this description if left blank
    private var storedNickname = storedNickname // persisted nickname value
    private var currentNickname = storedNickname // nickname value currently being edited (changes as user types)
    private var storedVisible = storedIsVisible
    private var storedSortOrder = storedSortOrder
    private var draggable = true
    private val accountNumber = accountNumber
    private val ownershipType = ownershipType
    private val primaryHolderId = primaryHolderId
    private val primaryHolderName = primaryHolderName
    private val displayPrimaryMemberNumber = displayPrimaryMemberNumber
    private var jointOwnerLabel = ""
    private val externalAccount = isExternalAccount
    private var editMode = isEditMode // Whether the row is in renaming mode
    /**
     * Last valid nickname. It differs from currentNickname while the typed text is invalid, and it
     * is what commitNickname persists.
     */
    private var nickname = storedNickname
    private var nicknameValid = true
    private var nicknameError: CharSequence ?= null
    private var visible = storedIsVisible
    private var sortOrder = storedSortOrder
    private var hideAccountsEnabled = false
    private var nicknamesEnabled = false
    /**
     * Stays 0 until applyConfigs runs, and 0 keeps nicknames disabled.
     */
    private var nicknamesMaxLength = 0

    // Strings and warnings
    private var invalidError: CharSequence ?= null
    private var inputWarning: CharSequence ?= null
    private var limitWarning: CharSequence ?= null
    private var maxLengthWarning: CharSequence ?= null
    private var editorHint: CharSequence ?= null
    private var showIconDescription: CharSequence ?= null
    private var hideIconDescription: CharSequence ?= null

    /**
     * Gets the current nickname value, which is the value persisted to the data layer.
     * If no nickname is set, the description is returned as the nickname
     */
    fun getDefaultNickname() = if (storedNickname.isBlank()){
        // A blank stored nickname falls back to the description, so a cleared nickname shows the
        // account description.
        description
    } else {
        storedNickname
    }

    /**
     * Reverts to current nickname value
     */
    fun resetNickname() {
        // Discards unsaved nickname, visibility and sort order edits in one step.
        nickname = storedNickname
        currentNickname = nickname
        visible = storedVisible
        sortOrder = storedSortOrder
    }

    /**
     * Apply default warnings and errors if not using ADAPT values
     */
    fun applyDefaultWarnings(defaultInputWarning: String, defaultLimitWarning: String, defaultMaxLengthWarning: String,
                             defaultInvalidError: String) {
        // Only blank values are filled. setTextStrings overwrites these fields, so it must run
        // first or the defaults are replaced. It never sets maxLengthWarning, so that warning
        // comes only from here.
        if (inputWarning.isNullOrBlank()) inputWarning = defaultInputWarning
        if (limitWarning.isNullOrBlank()) limitWarning = defaultLimitWarning
        if (maxLengthWarning.isNullOrBlank()) maxLengthWarning = defaultMaxLengthWarning
        if (invalidError.isNullOrBlank()) invalidError = defaultInvalidError
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    /**
     * Updates the nickname value based on EditText value
     * @return true if nickname has changed
     */
    fun updateNickname(nickname: CharSequence?): Boolean {
        // The input is compared as text, so retyping the same value returns false and leaves the
        // error state untouched.
        val nicknameChanged = currentNickname != nickname.toString()
        if (!nicknameChanged) return false
        // A blank entry is valid. The committed value becomes the default nickname, while the
        // editor text is emptied so the hint can show.
        if (nickname.isNullOrBlank()) {
            nicknameValid = true
            nicknameError = ""
            this.nickname = getDefaultNickname()
            currentNickname = ""

        } else {
            // Validate special characters. Allow numbers, letters, and symbols/punctuation: !@#$%^&*()+-.;:,' and space.
            nicknameValid = NICKNAME_VALIDATION_REGEX_PATTERN.matches(nickname)
            // Invalid text stays in the editor, but the committed value reverts to storedNickname,
            // so commitNickname never persists it.
            if (!nicknameValid){
                nicknameError = invalidError
                currentNickname = nickname.toString()
                this.nickname = storedNickname
            } else {
                nicknameError = ""
                this.nickname = nickname.toString()
                currentNickname = nickname.toString()
            }
        }
        return nicknameChanged
    }

    /**
     * Sets stored nickname and description to committed nickname value and stores the visibility and sort order
     * @return true if nickname has changed
     */
    fun commitNickname(): Boolean {
        // Visibility and sort order below are stored even when the nickname is unchanged.
        val nicknameChanged = storedNickname != nickname
        if (nicknameChanged) {
            // For example, nickname "Savings" and account number "#1234" give "Savings #1234".
            description = nickname + " " + accountNumber //Set to default description value with current nickname
            storedNickname = nickname
        }
        storedVisible = visible
        storedSortOrder = sortOrder
        return nicknameChanged
    }

    fun toggleVisible() {
        visible = !visible
    }

    /**
     * Apply the ADAPT configurations
     * @param configs configurations defined in ADAPT
     * @param draggable if the items are draggable
     */
    fun applyConfigs(configs: AccountPreferencesConfigurationResponseModel.Configs, draggable: Boolean) {
        hideAccountsEnabled = configs.hideAccountsEnabled ?: false
        nicknamesMaxLength = parseMaxLength(configs)
        // Elvis binds tighter than &&, so nicknames need the config flag and a positive max
        // length. A missing or unparsable limit disables them.
        nicknamesEnabled = configs.nicknamesEnabled ?: false && (nicknamesMaxLength > 0)
        this.draggable = draggable
        // Only a blank description is rebuilt, so a server-provided description is kept.
        if (description.isBlank()) {
            description = nickname + " " + accountNumber
        }
        jointOwnerLabel = buildJointOwnerLabel(configs)
    }

    private fun parseMaxLength(configs: AccountPreferencesConfigurationResponseModel.Configs) : Int {
        return try {
            // Any exception from the conversion gives 0, which also disables nicknames.
            configs.nicknamesMaxLength?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Resets the edited nickname to the last valid nickname value and clears the error
     * @return true if nickname has changed
     */
    fun revertNickname(): Boolean {
        nicknameValid = true
        nicknameError = ""
        // Restores the last valid nickname, not the stored one, so valid unsaved edits survive.
        currentNickname = nickname
        return storedNickname != currentNickname
    }

    fun getDescription(): String {
        return description
    }

    fun getCurrentNickname(): String {
        return currentNickname
    }

    /**
     * Gets the current name values used as extra information in visibility row content description
     * Excludes visibility status and drag status if not applicable
     */
    fun buildDisplayText(hiddenText: String, dragText: String): CharSequence {
        val contentDescription = StringBuilder()
        contentDescription.append(nickname)
        if (accountNumber.isNotBlank()) {
            // Without "#", substringAfter returns the whole account number.
            val lastDigits = accountNumber.substringAfter("#")
            // Puts a space after every character so a screen reader reads digits one by one, e.g.
            // "1234" becomes "1 2 3 4 ".
            contentDescription.append(lastDigits.replace(".".toRegex(), "$0 "))
        }
        if (!visible) contentDescription.append(", ").append(hiddenText)
        if (draggable && dragText.isNotBlank()) contentDescription.append(", ").append(dragText)
        return contentDescription.toString()
    }

    /**
     * Gets display name, which is currentNickname, or the editor hint (else defaultString)
     * if the screen reader is on or currentNickname is blank
     */
    fun getDisplayName(isScreenReaderOn: Boolean, defaultString: String) = when {
        (isScreenReaderOn || currentNickname.isBlank()) -> editorHint?.let {if (it.isNotBlank()) it else defaultString} ?: defaultString
        else -> currentNickname
    }


    fun getAccountId(): String {
        return accountId
    }

    fun getJointOwnerLabel() = jointOwnerLabel


    /**
     * Constructs the jointOwnerLabel using primaryHolderName, or the primary member number if allowed by configs
     */
    private fun buildJointOwnerLabel(configs: AccountPreferencesConfigurationResponseModel.Configs): String {
        // Missing localization falls back to a default Localizations instance.
        val localization = configs.localization ?: AccountPreferencesConfigurationResponseModel.Localizations()
        val maskedMemberNumberConfig = configs.maskMemberNumberForJointAcct ?: false
        val removedMemberNumberConfig = configs.removeMemberNumberForJointAcct ?: false

        // With masking on, the display number replaces primaryHolderId.
        val maskedPrimaryNumber = if (maskedMemberNumberConfig) {
            displayPrimaryMemberNumber
        } else {
            primaryHolderId
        }

        // Only "JOINT" accounts get a label. Priority is holder name, then member number unless
        // removal is configured, then the default label.
        return if (ownershipType == "JOINT") {
            when {
                primaryHolderName.isNotBlank() -> "${localization.jointOwnerLabel} ${primaryHolderName}"
                maskedPrimaryNumber.isNotBlank() && !removedMemberNumberConfig -> "${localization.jointOwnerLabel} $maskedPrimaryNumber"
                else -> localization.jointlyOwnedAccountDefaultLabel.toString()
            }
        } else {
            ""
        }
    }

    fun isDraggable(): Boolean {
        return draggable
    }

    /**
     * @return true if row is in editing mode
     */
    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * @return true if this is an external account
     */
    fun isExternalAccount(): Boolean {
        return externalAccount
    }

    fun isHideAccountsEnabled(): Boolean {
        return hideAccountsEnabled
    }

    fun hasNicknameChanged(): Boolean {
        return currentNickname != storedNickname
    }

    fun isNicknamesEnabled(): Boolean {
        return nicknamesEnabled
    }

    fun isNicknameValid(): Boolean {
        return nicknameValid
    }

    fun getNicknameError(): CharSequence? {
        return nicknameError
    }

    fun getNicknamesMaxLength(): Int {
        return nicknamesMaxLength
    }

    /**
     * Returns the nickname warning, which could be one of:
     *     Hit character limit warning: If input reaches character limit
     *     Approaching limit warning: If input reaches 10 characters before reaching character limit
     *     Cannot use digits warning: If there's a sequence of 3 consecutive digits in the nickname
     * @return warning message, or null if there is no warning
     */
    fun getNicknameWarning(nickname: CharSequence?): CharSequence? {
        // Checks run in order, so the limit warnings win over the digits warning. With a max of
        // 32, 32 or more characters give maxLengthWarning and 23 to 31 give limitWarning, each
        // only if it is non-blank.
        return when {
            (nickname?.length ?: 0) >= nicknamesMaxLength && !maxLengthWarning.isNullOrBlank() -> maxLengthWarning
            (nickname?.length ?: 0) > nicknamesMaxLength - 10 && !limitWarning.isNullOrBlank() -> limitWarning
            // No run of three digits means no warning. Otherwise a null inputWarning still returns
            // "", not null.
            !Regex("[0-9]{3}").containsMatchIn(nickname.toString()) -> null
            else -> inputWarning ?: ""
        }
    }

    fun getVisibilityDescription(defaultShow: String, defaultHide:String): CharSequence {
        return if (visible) {
            showIconDescription?.let {if (it.isNotBlank()) it else defaultShow} ?: defaultShow
        } else {
            hideIconDescription?.let {if (it.isNotBlank()) it else defaultHide} ?: defaultHide
        }
    }

    fun getSortOrder(): Int {
        return sortOrder
    }

    fun isVisible(): Boolean {
        return visible
    }

    /**
     * Saves the strings and warnings from ADAPT values:
     * @param nicknameInvalidError error message for invalid character in nickname
     * @param nicknameInputWarning warning message for digits in nickname
     * @param nicknameEditorHint hint shown for the nickname editor
     * @param nicknameLimitWarning shows that user is approaching the character limit
     */
    fun setTextStrings(nicknameInvalidError: CharSequence?, nicknameInputWarning: CharSequence?, nicknameEditorHint: CharSequence?,
                       nicknameLimitWarning: CharSequence?,
                       showIconContentDesc: CharSequence?, hideIconContentDesc: CharSequence?) {
        invalidError = nicknameInvalidError
        inputWarning = nicknameInputWarning
        editorHint = nicknameEditorHint
        limitWarning = nicknameLimitWarning
        showIconDescription = showIconContentDesc
        hideIconDescription = hideIconContentDesc
    }

    companion object {
        /**
         * Inside the class, ")-." is a range covering ) * + , - and '.'. The "*" quantifier also
         * accepts an empty string.
         */
        private val NICKNAME_VALIDATION_REGEX_PATTERN = Regex("^[a-zA-Z0-9 !@#\$%^&*()-.;:,']*\$")
    }

}
