package com.banking.core.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import links.ActionHandler
import buttonstyles.ButtonStyleProvider as DialogStyle
import links.TextLinkHelper
import androidx.core.content.ContextCompat as ColorResolver
import app.ui.binding.RoundedCornerDialogBinding
import listener.DialogListener
import strings.isBlankText

/**
 * ActionDialogFragment class is a reusable dialog fragment designed to display content with customizable UI.
 * It allows for the configuration of various UI components such as icons, titles, text, and call-to-action buttons.
 * The dialog's behavior is managed by a listener that responds to user interactions like primary or secondary button clicks
 * and link clicks within the text.
 */
open class ActionDialogFragment : DialogFragment(), ActionHandler {
    private var dialogId: Int = 0
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: RoundedCornerDialogBinding

    /**
     * The style of the dialog for rendering text.
     */
    open var style: DialogStyle? = null
    private var listener: DialogListener? = null

    // region lifecycle

    /**
     * A dialog the system re-creates (after a rotation or a process restore) has lost its listener
     * and style, so it closes and the screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = RoundedCornerDialogBinding.inflate(layoutInflater)
        // Back press and outside taps never close this dialog; only the button handlers below call
        // dismiss().
        isCancelable = false
        // The window's default background would draw behind the inflated layout's own shape, so it
        // is cleared.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, once the dialog window exists, so the full-width, content-height
        // size takes effect.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    // endregion

    // region public

    /**
     * Sets the DialogListener to handle dialog events such as primary and secondary button clicks.
     *
     * @param listener The DialogListener to handle dialog events.
     */
    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    // endregion

    // region private

    /**
     * Set up all the views with arguments.
     */
    open fun setupViews() {
        // Defaults to 0 without arguments, the same id newInstance uses for a single dialog.
        dialogId = arguments?.getInt(DialogFactory.KEY_DIALOG_ID) ?: 0
        // This runs before setupPrimaryButton, so updateAppearance runs after the dialog
        // style whenever the primary text is non-blank.
        style?.let {
            viewBinding.dialogPrimaryButton.setStyleProvider(it)
        }
        setupIcon()
        setupTexts()
        setupPrimaryButton()
        setupSecondaryButton()
    }

    /**
     * Set up icon from arguments, a custom icon taking precedence over the icon type.
     */
    private fun setupIcon() {
        val customIconResId = arguments?.getInt(DialogFactory.KEY_CUSTOM_ICON_RES_ID, 0) ?: 0
        // Bundle.getInt returns 0 for a missing key, so fromId receives 0 when no icon was given.
        val iconId = IconDrawableType.factory.fromId(arguments?.getInt(DialogFactory.KEY_ICON_ID))
        when {
            // newInstance only stores a custom id when one is passed, so 0 means "none" and the
            // custom icon wins over the icon type.
            customIconResId != 0 -> setCustomIcon(customIconResId)
            iconId != null -> applyIconType(iconId)
            else -> viewBinding.dialogIcon.visibility = View.GONE
        }
    }

    /**
     * Set with custom res id and size from their own resources.
     *
     * @param customIconResId dynamic icon resource id
     */
    private fun setCustomIcon(@DrawableRes customIconResId: Int) {
        viewBinding.dialogIcon.setImageResource(customIconResId)
        viewBinding.dialogIcon.visibility = View.VISIBLE
        viewBinding.dialogIcon.contentDescription = null
        val sizeResId = arguments?.getInt(DialogFactory.KEY_CUSTOM_ICON_SIZE_RES_ID, 0) ?: 0
        if (sizeResId != 0) {
            // getDimension returns pixels, truncated here; e.g. 48dp at density 2.625 gives 126.0,
            // so 126 px.
            val size = resources.getDimension(sizeResId).toInt()
            viewBinding.dialogIcon.layoutParams.apply {
                height = size
                width = size
            }
        }
    }

    /**
     * Apply the icon type resource id and tint color from the icon type.
     *
     * @param icon IconDrawableType
     */
    private fun applyIconType(icon: IconDrawableType) {
        viewBinding.dialogIcon.setImageResource(icon.resourceId)
        viewBinding.dialogIcon.visibility = View.VISIBLE
        icon.tintColor?.let { tintColor ->
            applyIconTint(tintColor.toInt())
        }
    }

    /**
     * Apply icon tint.
     *
     * @param tintColor color resource id
     */
    private fun applyIconTint(@ColorRes tintColor: Int) {
        viewBinding.dialogIcon.imageTintList = ColorResolver.getColorStateList(requireContext(), tintColor)
    }

    /**
     * Set up texts from arguments.
     */
    private fun setupTexts() {
        viewBinding.dialogTitle.text = arguments?.getString(DialogFactory.KEY_TITLE)
        TextLinkHelper.applyLinks(viewBinding.dialogTitle, this)

        viewBinding.dialogSummary.text = arguments?.getString(DialogFactory.KEY_SUMMARY)
        TextLinkHelper.applyLinks(viewBinding.dialogSummary, this)

        // newInstance stores "" for a null subtext, so null and blank both hide the view. Title
        // and summary stay visible even when empty.
        val subtext = arguments?.getString(DialogFactory.KEY_SUBTEXT)
        subtext.takeIf { it != null && !it.isBlankText() }?.let {
            viewBinding.dialogSubtext.text = arguments?.getString(DialogFactory.KEY_SUBTEXT)
            TextLinkHelper.applyLinks(viewBinding.dialogSubtext, this)
        } ?: run {
            viewBinding.dialogSubtext.visibility = View.GONE
        }
    }

    /**
     * Set up primary button.
     */
    private fun setupPrimaryButton() {
        // With blank or missing text the button keeps its layout visibility and gets no click
        // listener.
        arguments?.getString(DialogFactory.KEY_PRIMARY_BUTTON_TEXT)?.let {
            if (!it.isBlankText()) {
                viewBinding.dialogPrimaryButton.text = arguments?.getString(DialogFactory.KEY_PRIMARY_BUTTON_TEXT)
                viewBinding.dialogPrimaryButton.visibility = View.VISIBLE
                viewBinding.dialogPrimaryButton.updateAppearance()
                bindPrimaryButton()
            }
        }
    }

    /**
     * Set up secondary button.
     */
    private fun setupSecondaryButton() {
        arguments?.getString(DialogFactory.KEY_SECONDARY_BUTTON_TEXT)?.let {
            if (!it.isBlankText()) {
                viewBinding.dialogSecondaryButton.text = arguments?.getString(DialogFactory.KEY_SECONDARY_BUTTON_TEXT)
                viewBinding.dialogSecondaryButton.visibility = View.VISIBLE
                style?.let { s ->
                    viewBinding.dialogSecondaryButton.setStyleProvider(s)
                }
                bindSecondaryButton()
            }
        }
    }

    /**
     * Bind primary button.
     */
    private fun bindPrimaryButton() {
        viewBinding.dialogPrimaryButton.setOnClickListener { v -> onPrimaryClick(v) }
    }

    /**
     * Bind secondary button.
     */
    private fun bindSecondaryButton() {
        viewBinding.dialogSecondaryButton.setOnClickListener { v -> onSecondaryClick(v) }
    }

    /**
     * Handle primary click.
     */
    private fun onPrimaryClick(v: View) {
        // The listener is told before dismissing; dialogId lets one listener tell several
        // instances apart.
        listener?.onPrimaryClick(dialogId)
        dismiss()
    }

    /**
     * Handle secondary click.
     */
    private fun onSecondaryClick(v: View) {
        listener?.onSecondaryClick(dialogId)
        dismiss()
    }

    /**
     * Link taps from TextLinkHelper arrive here and do not dismiss the dialog.
     */
    override fun onAction(action: String) {
        listener?.onAction(action)
    }

    // endregion

    /**
     * Factory companion to create new instances of the ActionDialogFragment.
     */
    companion object DialogFactory {
        const val KEY_DIALOG_ID = "KEY_DIALOG_ID"
        const val KEY_ICON_ID = "KEY_ICON_ID"
        const val KEY_CUSTOM_ICON_RES_ID = "KEY_CUSTOM_ICON_RES_ID"
        const val KEY_CUSTOM_ICON_SIZE_RES_ID = "KEY_CUSTOM_ICON_SIZE_RES_ID"
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_SUMMARY = "KEY_SUMMARY"
        const val KEY_SUBTEXT = "KEY_SUBTEXT"
        const val KEY_PRIMARY_BUTTON_TEXT = "KEY_PRIMARY_BUTTON_TEXT"
        const val KEY_SECONDARY_BUTTON_TEXT = "KEY_SECONDARY_BUTTON_TEXT"

        /**
         * Creates a new instance of ActionDialogFragment with the specified parameters.
         * Use of the dialogId if triggering the same dialog from multiple places and listening on a specific one.
         *
         * @param dialogId                  Dialog id to listen to in multiple instance of dialogs,
         *                                  use default 0 for single dialog
         * @param listener                  Listener for the dialog events.
         * @param icon                      Icon type enum of app to be displayed.
         * @param customIconResId           The custom icon resource ID to be displayed (optional).
         * @param customIconSizeResId       The custom icon size resource ID (optional).
         * @param title                     The title of the dialog (optional).
         * @param summary                   The summary text of the dialog (optional).
         * @param subtext                   An additional subtext of the dialog (optional).
         * @param primaryButtonText         The text for the primary button (optional).
         * @param secondaryButtonText       The text for the secondary button (optional).
         * @param style                     Use style for dialog.
         * @return                          A new instance of ActionDialogFragment.
         */
        fun newInstance(
            dialogId: Int = 0,
            listener: DialogListener,
            icon: IconDrawableType? = null,
            @DrawableRes customIconResId: Int? = null,
            @DimenRes customIconSizeResId: Int? = null,
            title: String? = null,
            summary: String? = null,
            subtext: String? = null,
            primaryButtonText: String? = null,
            style: DialogStyle? = null,
            secondaryButtonText: String? = null
        ): ActionDialogFragment {
            val bundle = Bundle().apply {
                putInt(KEY_DIALOG_ID, dialogId)
                // The stored value is the type's resourceId, which setupIcon passes to
                // IconDrawableType.factory.fromId.
                icon?.let { putInt(KEY_ICON_ID, it.resourceId) }
                customIconResId?.let { putInt(KEY_CUSTOM_ICON_RES_ID, it) }
                customIconSizeResId?.let { putInt(KEY_CUSTOM_ICON_SIZE_RES_ID, it) }
                // orEmpty means these keys are always present; the read side sees "" instead of
                // null.
                putString(KEY_TITLE, title.orEmpty())
                putString(KEY_SUMMARY, summary.orEmpty())
                putString(KEY_SUBTEXT, subtext.orEmpty())
                putString(KEY_PRIMARY_BUTTON_TEXT, primaryButtonText.orEmpty())
                // Unlike the primary text, this key is written only when given. The read side
                // treats missing and blank alike.
                secondaryButtonText?.let { putString(KEY_SECONDARY_BUTTON_TEXT, it) }
            }
            // Only the arguments bundle is restored when the fragment is re-created; listener and
            // style are plain fields and start as null on a re-created instance, which onCreate
            // closes.
            return ActionDialogFragment().apply {
                arguments = bundle
                setListener(listener)
                this.style = style
            }
        }
    }
}
