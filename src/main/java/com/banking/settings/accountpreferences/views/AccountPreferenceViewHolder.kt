/*
 * Binds one account preference row in a RecyclerView and keeps its name text, nickname field,
 * show/hide icon and reorder handle in step with an AccountPreferenceItem. bind must run first,
 * since it sets the lateinit accountPref that every callback reads. It picks one of three layouts:
 * read-only, edit mode without nicknames, and edit mode with an editable nickname. The holder is
 * itself the text watcher, focus listener, drag-down listener and toggle listener, and each bind
 * attaches or detaches itself. Typed text flows from afterTextChanged into the item, then through
 * validateNickname to showNicknameError, showNicknameWarning or resetErrorState; leaving the field
 * reverts through onFocusChange and reports to controllerListener.
 */
package com.banking.settings.accountpreferences.views

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.settings.R
import app.accountpreferences2.AccountPreferenceItem
import app.settings.databinding.AccountPreferenceItemBinding
import app.preferences.PreferenceListener as AccountPreferencesListener
import app.dragdrop.DragStarter
import androidx.core.content.ContextCompat as ColorResolver

/**
 * Views are reused across rebinds, so each bind branch resets the listeners, sizes and visibility
 * that the other branches set, and a recycled row keeps none of its earlier setup.
 */
class AccountPreferenceViewHolder(
    val binding: AccountPreferenceItemBinding,
    val controllerListener: AccountPreferencesListener,
    val dragStartListener: DragStarter?
) : RecyclerView.ViewHolder(binding.root),
    TextWatcher,
    View.OnFocusChangeListener,
    DragAccountImageView.DownListener,
    ShowHideAccountImageView.ToggleListener {

    /**
     * Set only by bind; any callback that runs before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountPref: AccountPreferenceItem

    /**
     * Runs when the show/hide icon is tapped: it flips the item's visibility, reports the changed
     * item to the controller, then returns isVisible() read after the flip.
     */
    override fun isChecked(): Boolean {
        accountPref.toggleVisible()
        controllerListener.onPreferenceUpdated(accountPref)
        // Refresh the accessibility descriptions on a later main-loop pass.
        Handler(Looper.getMainLooper()).postDelayed({ updateContentDescriptions() }, 1)
        return accountPref.isVisible()
    }

    override fun afterTextChanged(nickname: Editable?) {
        // The focus check ignores text written by code while the field is unfocused, such as
        // setText in bind, so only typing in the focused field reaches the item.
        if (binding.nicknameInput.hasFocus()) {
            // Validation runs only when updateNickname returns true; otherwise the current error
            // or warning display stays as it is.
            if (accountPref.updateNickname(nickname)) {
                validateNickname(nickname)
            }
        }
    }

    override fun beforeTextChanged(nickname: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Starts a drag of this holder when the reorder icon reports a press; with no
     * dragStartListener the press does nothing.
     */
    override fun onDown() {
        dragStartListener?.startDrag(this)
    }

    /**
     * Visible accounts get mid grey and hidden ones the hidden-account color; bind uses this only
     * for the read-only name text.
     */
    fun colorForVisibility(isVisible: Boolean): Int {
        return if (isVisible) {
            ColorResolver.getColor(itemView.context, R.color.mid_grey)
        } else {
            ColorResolver.getColor(
                itemView.context,
                R.color.account_preferences_account_hidden_color
            )
        }
    }

    /**
     * Turns off both error and helper text and restores the neutral text color and transparent
     * box, undoing either showNicknameError or showNicknameWarning.
     */
    fun resetErrorState() {
        binding.nicknameLayout.isErrorEnabled = false
        binding.nicknameLayout.isHelperTextEnabled = false
        binding.nicknameInput.setTextColor(
            ColorResolver.getColor(
                itemView.context,
                R.color.core_mid_grey
            )
        )
        binding.nicknameLayout.setBoxBackgroundColor(
            ColorResolver.getColor(
                itemView.context,
                R.color.core_transparent_color
            )
        )
    }

    fun bind(item: AccountPreferenceItem) {
        accountPref = item
        binding.accountNameAndNumber.text = item.getDescription()
        // The joint-owner line shows only when its label has non-whitespace text; a blank label
        // collapses it with GONE.
        if (!accountPref.getJointOwnerLabel().isBlank()) {
            binding.jointAccountInfo.visibility = View.VISIBLE
            binding.jointAccountInfo.text = accountPref.getJointOwnerLabel()
        } else {
            binding.jointAccountInfo.visibility = View.GONE
        }
        binding.nicknameInput.setText(accountPref.getCurrentNickname())

        // The four localized strings go to the item before any validation in this bind, including
        // the posted one below, can ask it for a warning or error.
        accountPref.applyDefaultWarnings(
            itemView.resources.getString(R.string.nickname_number_warning),
            itemView.resources.getString(R.string.nickname_truncation_warning),
            itemView.resources.getString(R.string.nickname_at_max_length),
            itemView.resources.getString(R.string.invalid_account_nickname)
        )

        binding.nicknameLayout.setHelperTextColor(
            ColorResolver.getColorStateList(
                itemView.context,
                R.color.core_warning_color
            )
        )

        // Default padding is medium on the left and very small on top; the nickname branch later
        // replaces the left value with small.
        setTextPadding(
            itemView.context.resources.getDimensionPixelSize(R.dimen.margin_padding_medium),
            itemView.context.resources.getDimensionPixelSize(R.dimen.margin_padding_very_small)
        )

        // Edit mode sets long-click, icons and the nickname field; the read-only branch hides
        // every control and detaches every listener.
        if (item.isEditMode()) {
            binding.itemLayout.isLongClickable = accountPref.isDraggable()
            binding.itemLayout.contentDescription = accountPref.buildDisplayText(
                itemView.resources.getString(R.string.hidden_account),
                itemView.resources.getString(R.string.drag_icon_description)
            )
            binding.accountNameAndNumber.visibility = View.VISIBLE

            // With nicknames, both icons are anchored below the name text instead of the container
            // top, and both texts drop to 12sp.
            if (item.isNicknamesEnabled()) {
                val reorderParams = binding.reorderIcon.layoutParams as ConstraintLayout.LayoutParams
                reorderParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                reorderParams.topToBottom = binding.accountNameAndNumber.id
                binding.reorderIcon.layoutParams = reorderParams

                val showHideParams = binding.showHideIcon.layoutParams as ConstraintLayout.LayoutParams
                showHideParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                showHideParams.topToBottom = binding.accountNameAndNumber.id
                binding.showHideIcon.layoutParams = showHideParams

                setTextPadding(
                    itemView.context.resources.getDimensionPixelSize(R.dimen.margin_padding_small),
                    itemView.context.resources.getDimensionPixelSize(R.dimen.margin_padding_very_small)
                )

                binding.accountNameAndNumber.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f
                )
                binding.jointAccountInfo.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    12f
                )
                val accessibilityEnabled = AccessibilityUtils.isAccessibilityEnabled(itemView.context)
                val accessibilityDescription =
                    itemView.resources.getString(R.string.edit_account_nickname)
                binding.nicknameInput.hint = accountPref.getDisplayName(
                    accessibilityEnabled,
                    accessibilityDescription
                )
                // Removing before adding keeps a single registration when the same holder is
                // rebound; otherwise each rebind would add another copy and afterTextChanged would
                // run several times per keystroke.
                binding.nicknameInput.removeTextChangedListener(this)
                binding.nicknameInput.addTextChangedListener(this)
                binding.nicknameInput.onFocusChangeListener = this
                // The filter cuts input at getNicknamesMaxLength characters; with a maximum of 20,
                // a 25-character paste keeps the first 20.
                binding.nicknameInput.filters =
                    arrayOf(InputFilter.LengthFilter(item.getNicknamesMaxLength()))
                binding.nicknameInput.isEnabled = true
                binding.nicknameLayout.visibility = View.VISIBLE

                // A changed nickname regains focus on rebind, and validation is posted to a later
                // main-loop pass so it runs after this bind and the focus request finish.
                if (item.hasNicknameChanged()) {
                    binding.nicknameInput.requestFocus()
                    Handler(Looper.getMainLooper()).postDelayed({ validateNicknameAfterFocus() }, 1)
                }
            } else {
                // Without nicknames the icons are anchored back to the container top, and the
                // field is disabled, cleared of hint and description, and hidden.
                val reorderParams = binding.reorderIcon.layoutParams as ConstraintLayout.LayoutParams
                reorderParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                reorderParams.topToTop = binding.container.id
                binding.reorderIcon.layoutParams = reorderParams

                val showHideParams = binding.showHideIcon.layoutParams as ConstraintLayout.LayoutParams
                showHideParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                showHideParams.topToTop = binding.container.id
                binding.showHideIcon.layoutParams = showHideParams

                binding.accountNameAndNumber.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    18f
                )
                binding.jointAccountInfo.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    14f
                )
                binding.nicknameInput.removeTextChangedListener(this)
                binding.nicknameInput.onFocusChangeListener = null
                binding.nicknameInput.isEnabled = false
                binding.nicknameInput.hint = ""
                binding.nicknameLayout.contentDescription = ""
                binding.nicknameLayout.visibility = View.GONE
            }

            if (item.isHideAccountsEnabled()) {
                binding.showHideIcon.visibility = View.VISIBLE
                binding.showHideIcon.isSelected = accountPref.isVisible()
                val showHideDescription = accountPref.getVisibilityDescription(
                    itemView.resources.getString(R.string.show_icon_description),
                    itemView.resources.getString(R.string.hide_icon_description)
                )
                val currentNickname = accountPref.getCurrentNickname()
                // The show/hide description is followed by a space and the current nickname.
                binding.showHideIcon.contentDescription = "$showHideDescription $currentNickname"
                binding.showHideIcon.listener = this
            } else {
                binding.showHideIcon.visibility = View.GONE
                binding.showHideIcon.listener = null
            }

            binding.reorderIcon.downListener = this
            // A drag can start only from a visible reorder icon; when the icon is hidden its
            // listener is removed.
            if (item.isDraggable()) {
                binding.reorderIcon.visibility = View.VISIBLE
                binding.reorderIcon.downListener = this
            } else {
                binding.reorderIcon.visibility = View.GONE
                binding.reorderIcon.downListener = null
            }
        } else {
            // Read-only rows show only the name, colored by visibility, and pass an empty string
            // for the drag part of the row description.
            val textColor = colorForVisibility(accountPref.isVisible())
            binding.accountNameAndNumber.visibility = View.VISIBLE
            binding.accountNameAndNumber.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                18f
            )
            binding.accountNameAndNumber.setTextColor(textColor)
            binding.jointAccountInfo.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                14f
            )
            binding.nicknameInput.removeTextChangedListener(this)
            binding.nicknameInput.onFocusChangeListener = null
            binding.nicknameLayout.visibility = View.GONE
            binding.itemLayout.isLongClickable = false
            binding.itemLayout.contentDescription = accountPref.buildDisplayText(
                itemView.resources.getString(R.string.hidden_account),
                ""
            )
            binding.showHideIcon.visibility = View.GONE
            binding.showHideIcon.listener = null
            binding.reorderIcon.visibility = View.GONE
            binding.reorderIcon.downListener = null
        }
    }

    /**
     * Applies the same padding to both text views; right and bottom default to zero.
     */
    fun setTextPadding(left: Int, top: Int, right: Int = 0, bottom: Int = 0) {
        binding.jointAccountInfo.setPadding(left, top, right, bottom)
        binding.accountNameAndNumber.setPadding(left, top, right, bottom)
    }

    fun showNicknameError(nicknameError: CharSequence?) {
        // Nothing is reapplied unless the shown error text changes or error display is off. This avoids
        // repeating the same work on every keystroke while one error persists.
        if (!binding.nicknameLayout.isErrorEnabled ||
            nicknameError != binding.nicknameLayout.error
        ) {
            binding.nicknameLayout.error = nicknameError
            binding.nicknameLayout.errorContentDescription = nicknameError
            // Turning the helper text off alongside this means an error and a warning are not
            // shown together.
            binding.nicknameLayout.isErrorEnabled = true
            binding.nicknameLayout.isHelperTextEnabled = false
            binding.nicknameInput.setTextColor(
                ColorResolver.getColor(
                    itemView.context,
                    R.color.core_error_color
                )
            )
            binding.nicknameLayout.setBoxBackgroundColor(
                ColorResolver.getColor(
                    itemView.context,
                    R.color.core_error_background
                )
            )
        }
    }

    /**
     * Validity comes first: an invalid name shows getNicknameError. A valid name shows a warning
     * when getNicknameWarning returns non-blank text and otherwise clears the styling, so a
     * warning of only spaces counts as blank and resets.
     */
    fun validateNickname(nickname: CharSequence?) {
        if (accountPref.isNicknameValid()) {
            val nicknameWarning = accountPref.getNicknameWarning(nickname)
            if (nicknameWarning.isNullOrBlank()) {
                resetErrorState()
            } else {
                showNicknameWarning(nicknameWarning)
            }
        } else {
            showNicknameError(accountPref.getNicknameError())
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only focus loss is handled; gaining focus does nothing here.
        if (!hasFocus) {
            // The result of revertNickname decides at the end whether the controller is told the
            // preference was selected.
            val validName = accountPref.revertNickname()
            controllerListener.onDataRefresh()
            // The field is rewritten with the item's nickname after the refresh; the hasFocus
            // check in afterTextChanged keeps this write from counting as an edit.
            binding.nicknameInput.setText(accountPref.getCurrentNickname())
            binding.nicknameLayout.error = accountPref.getNicknameError()
            binding.nicknameLayout.isErrorEnabled = !accountPref.isNicknameValid()
            // Because this runs after the error assignments above, error and helper display end up
            // off and the field is left unstyled.
            resetErrorState()
            if (validName) {
                controllerListener.onPreferenceSelected(accountPref)
            }
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Swaps error display for helper text in neutral colors, the reverse of showNicknameError.
     */
    fun showNicknameWarning(warningText: CharSequence) {
        // Same guard as showNicknameError, with the helper text.
        if (!binding.nicknameLayout.isHelperTextEnabled ||
            warningText != binding.nicknameLayout.helperText
        ) {
            binding.nicknameLayout.isErrorEnabled = false
            binding.nicknameLayout.isHelperTextEnabled = true
            binding.nicknameInput.setTextColor(
                ColorResolver.getColor(
                    itemView.context,
                    R.color.core_mid_grey
                )
            )
            binding.nicknameLayout.helperText = warningText
            binding.nicknameLayout.setBoxBackgroundColor(
                ColorResolver.getColor(
                    itemView.context,
                    R.color.core_transparent_color
                )
            )
        }
    }

    /**
     * Rebuilds both accessibility descriptions from the item's new visibility after a toggle;
     * unlike bind, the show/hide description here has no nickname appended.
     */
    private fun updateContentDescriptions() {
        binding.showHideIcon.contentDescription = accountPref.getVisibilityDescription(
            itemView.resources.getString(R.string.show_icon_description),
            itemView.resources.getString(R.string.hide_icon_description)
        )
        binding.itemLayout.contentDescription = accountPref.buildDisplayText(
            itemView.resources.getString(R.string.hidden_account),
            itemView.resources.getString(R.string.drag_icon_description)
        )
    }

    /**
     * Validates the nickname stored in the item rather than the field's text; bind posts it after
     * the focus request.
     */
    private fun validateNicknameAfterFocus() {
        validateNickname(accountPref.getCurrentNickname())
    }
}
