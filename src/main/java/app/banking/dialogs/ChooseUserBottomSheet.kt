package app.banking.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.branding.theme.BrandingTheme
import app.branding.theme.ThemeColors
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.utils.ContextUtils
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A [BottomSheetDialogFragment] for when the app starts, so as to select a saved user
 * to perform the login for. It also offers to log in as another user and to remove
 * saved users.
 *
 * @param retailUser the username for the local retail user or null
 * @param businessUser the username for the local business user or null
 * @param onUserNameClicked the function to call when the user selects a username
 * @param removeSavedUser the function to call when a saved user should be removed
 */
class ChooseUserBottomSheet(
    val retailUser: String?,
    val businessUser: String?,
    val onUserNameClicked: (String) -> Unit,
    val removeSavedUser: (Boolean) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * True means the sheet is in select mode and the next delete-button click switches to remove
     * mode; each toggle flips it, so clicks alternate between the two modes.
     */
    var removeMode = true
    /**
     * Set only in onCreateView when the modern UI is enabled; the modern-only paths and
     * onRetailLayer read it, and the classic path never does.
     */
    lateinit var muiTheme: BrandingTheme

    /**
     * Shows if both saved users exist.
     * @return true if both the retail and business usernames are set and not blank, otherwise false.
     */
    fun hasSavedUsers(): Boolean = !retailUser.isNullOrBlank() && !businessUser.isNullOrBlank()

    /**
     * Creates a dialog to confirm the removal of a user when the user clicks on a username for
     * removal. If confirmed, the removal callback is invoked and the bottom sheet is dismissed.
     * @param messageString the message confirming the removal
     * @param isRemovingRetailUser indicates if the retail user is being removed
     * @return the dialog to show
     */
    fun createRemoveConfirmDialog(messageString: String, isRemovingRetailUser: Boolean): Dialog? {
        // Uses the themed context so the confirmation matches the app theme rather than the bottom
        // sheet's.
        val builder: AlertDialog.Builder = AlertDialog.Builder(ContextUtils.getThemedContext(context))
        builder
            .setTitle(R.string.remove_saved_user_popup_title)
            .setMessage(messageString)
            .setPositiveButton(
                getString(R.string.remove_saved_user_positive_button)
            ) { di, _ ->
                removeSavedUser.invoke(isRemovingRetailUser)
                // Closes the confirmation and then the sheet itself, so after a removal the old
                // user list is not shown again from this instance.
                di.dismiss()
                dismiss()
            }
            .setNegativeButton(getString(R.string.cancel_select_saved_user)) { di, _ -> di.dismiss() }
        val dialog = builder.create()
        // Back press and outside touches are ignored, so only the two buttons can close the
        // confirmation.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Expands the bottom sheet to its full height.
     */
    fun expandBottomSheet() {
        // The fragment's view sits inside the sheet container, and the behaviour is attached to
        // that parent. requireView throws before the view exists, so this runs from onViewCreated.
        val bottomSheet = requireView().parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Inflates the modern or the classic layout; for the modern one the light MUI theme is loaded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme must be loaded before onViewCreated, because the icon tint and the button
        // colours read muiTheme there.
        return if (Utils.isModernLoginUiEnabled()) {
            muiTheme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
            inflater.inflate(R.layout.modern_choose_user, container, false)
        } else {
            inflater.inflate(R.layout.choose_user, container, false)
        }
    }

    /**
     * Sets up the user buttons and their click listeners. The delete button toggles the
     * remove mode of the modern or the classic layout.
     *
     * If the Modern Mobile UI is enabled, the user buttons get the icons in the MUI colour and
     * the close icon dismisses the bottom sheet.
     *
     * @param savedInstanceState a Bundle containing the fragment's previously saved state, or
     * null if this is a new instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so the sheet opens at full height before the buttons are set up.
        expandBottomSheet()
        val retailButton: Button = view.findViewById(R.id.retail_user)!!
        val businessButton: Button = view.findViewById(R.id.business_user)!!
        val loginAnotherUser: Button = view.findViewById(R.id.login_another_user)!!
        val deleteSavedUser: Button = view.findViewById(R.id.delete_user)!!
        val selectUser: TextView = view.findViewById(R.id.select_user)!!

        // Handles a click on the retail user button
        fun onRetailUserClicked(view: View) {
            // An absent retail user is passed as an empty string, the same value the
            // login-another-user button sends.
            onUserNameClicked.invoke(retailUser ?: "")
            dismiss()
        }

        // Handles a click on the business user button
        fun onBusinessUserClicked(view: View) {
            onUserNameClicked.invoke(businessUser ?: "")
            dismiss()
        }

        // Handles a click on the login another user button
        fun onLoginAnotherUserClicked(view: View) {
            // The empty string means no saved username is chosen.
            onUserNameClicked.invoke("")
            dismiss()
        }

        if (Utils.isModernLoginUiEnabled()) {
            // onRetailLayer returns null when a resource is not a usable layer, and the button
            // then has no start icon.
            retailButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(R.drawable.choose_user_retail, R.drawable.ic_retail, R.id.retail_user_image),
                null,
                null,
                null
            )
            businessButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(R.drawable.choose_user_business, R.drawable.ic_business, R.id.business_user_image),
                null, null, null
            )
            val closeIcon: ImageView = view.findViewById(R.id.close_icon)!!
            closeIcon.setColorFilter(Utils.getColorById(R.color.grey))

            // Clicking on the close button must hide fragment
            closeIcon.setOnClickListener { dismiss() }
            loginAnotherUser.setTextColor(muiTheme.primaryPalette.main)
        } else {
            loginAnotherUser.setTextColor(ThemeColors.getPrimaryTextColor())
        }

        // A null username shows as an empty label; the button stays visible.
        retailButton.text = retailUser ?: ""
        businessButton.text = businessUser ?: ""

        // These are the select-mode listeners; toggling replaces them, so each button has only one
        // active listener at a time.
        retailButton.setOnClickListener {
            onRetailUserClicked(it)
        }

        businessButton.setOnClickListener {
            onBusinessUserClicked(it)
        }

        loginAnotherUser.setOnClickListener {
            onLoginAnotherUserClicked(it)
        }

        // The same flag that chose the layout in onCreateView decides which toggle applies, so the
        // ids found above belong to the matching layout.
        deleteSavedUser.setOnClickListener {
            if (Utils.isModernLoginUiEnabled()) {
                toggleModernLayout(loginAnotherUser, selectUser, deleteSavedUser, retailButton, businessButton)
            } else {
                toggleClassicLayout(loginAnotherUser, selectUser, deleteSavedUser, retailButton, businessButton)
            }
        }
    }

    /**
     * Setup the UI for the modern mobile remove user layout; based on the [removeMode]. If the
     * value is true, the UI is set up for removing saved users, otherwise it is reset to
     * selecting a saved user.
     */
    fun toggleModernLayout(
        loginAnotherUser: Button,
        selectUser: TextView,
        deleteSavedUser: Button,
        retailButton: Button,
        businessButton: Button
    ) {

        fun onModernRetailRemoveClicked(view: View) {
            val messageString = Utils.getStringForId(R.string.remove_saved_user_popup_message, retailUser)
            val dialog = createRemoveConfirmDialog(messageString, true)
            dialog?.show()
        }

        fun onModernRetailSelected(view: View) {
            onUserNameClicked.invoke(retailUser ?: "")
            dismiss()
        }

        fun onModernBusinessRemoveClicked(view: View) {
            val messageString = Utils.getStringForId(R.string.remove_saved_user_popup_message, businessUser)
            val dialog = createRemoveConfirmDialog(messageString, false)
            dialog?.show()
        }

        fun onModernBusinessSelected(view: View) {
            onUserNameClicked.invoke(businessUser ?: "")
            dismiss()
        }

        // Entering remove mode: the end icon marks the users as removable, and taps open a
        // confirmation instead of selecting.
        if (removeMode) {
            // INVISIBLE keeps the button's space, so the other views do not shift between modes.
            loginAnotherUser.visibility = View.INVISIBLE
            selectUser.text = Utils.getResourceString(R.string.remove_saved_users)
            deleteSavedUser.text = Utils.getResourceString(R.string.cancel_select_saved_user)
            deleteSavedUser.setTextColor(muiTheme.primaryPalette.main)
            retailButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(
                    R.drawable.choose_user_retail,
                    R.drawable.ic_retail,
                    R.id.retail_user_image
                ),
                null,
                Utils.getDrawableById(R.drawable.ic_remove),
                null
            )
            businessButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(
                    R.drawable.choose_user_business,
                    R.drawable.ic_business,
                    R.id.business_user_image
                ),
                null,
                Utils.getDrawableById(R.drawable.ic_remove),
                null
            )
            // Replaces the select listeners, so a tap in this mode cannot start a login.
            retailButton.setOnClickListener { onModernRetailRemoveClicked(it) }
            businessButton.setOnClickListener { onModernBusinessRemoveClicked(it) }
            // The next toggle returns to select mode.
            removeMode = false
        } else {
            // Leaving remove mode restores the same icons, texts and listeners that onViewCreated
            // set up.
            loginAnotherUser.visibility = View.VISIBLE
            selectUser.text = Utils.getResourceString(R.string.select_a_user)
            deleteSavedUser.text = Utils.getResourceString(R.string.modern_remove_a_saved_user)
            deleteSavedUser.setTextColor(Utils.getColorById(R.color.error_color))
            retailButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(
                    R.drawable.choose_user_retail,
                    R.drawable.ic_retail,
                    R.id.retail_user_image
                ),
                null,
                null,
                null
            )
            businessButton.setCompoundDrawablesWithIntrinsicBounds(
                onRetailLayer(
                    R.drawable.choose_user_business,
                    R.drawable.ic_business,
                    R.id.business_user_image
                ),
                null, null, null
            )
            retailButton.setOnClickListener { onModernRetailSelected(it) }
            businessButton.setOnClickListener { onModernBusinessSelected(it) }
            removeMode = true
        }
    }

    /**
     * Setup the UI for the classic mobile remove user layout; based on the [removeMode]. If the
     * value is true, the UI is set up for removing saved users, otherwise it is reset to
     * selecting a saved user.
     */
    fun toggleClassicLayout(
        loginAnotherUser: Button,
        selectUser: TextView,
        deleteSavedUser: Button,
        retailButton: Button,
        businessButton: Button
    ) {

        fun onRetailRemoveClicked(view: View) {
            val messageString = Utils.getStringForId(R.string.remove_saved_user_popup_message, retailUser)
            val dialog = createRemoveConfirmDialog(messageString, true)
            dialog?.show()
        }

        fun onRetailSelected(view: View) {
            onUserNameClicked.invoke(retailUser ?: "")
            dismiss()
        }

        fun onBusinessRemoveClicked(view: View) {
            val messageString = Utils.getStringForId(R.string.remove_saved_user_popup_message, businessUser)
            val dialog = createRemoveConfirmDialog(messageString, false)
            dialog?.show()
        }

        fun onBusinessSelected(view: View) {
            onUserNameClicked.invoke(businessUser ?: "")
            dismiss()
        }

        // Same state switch as the modern layout, but it uses plain drawable resources and no MUI
        // colours, so muiTheme is never needed.
        if (removeMode) {
            loginAnotherUser.visibility = View.INVISIBLE
            selectUser.text = Utils.getResourceString(R.string.select_a_user_to_remove)
            deleteSavedUser.text = Utils.getResourceString(R.string.cancel_select_saved_user)
            // In the resource-id overload, 0 means no drawable on that side.
            retailButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_retail_user,
                0, R.drawable.ic_remove, 0
            )
            businessButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_business_user,
                0, R.drawable.ic_remove, 0
            )
            retailButton.setOnClickListener { onRetailRemoveClicked(it) }
            businessButton.setOnClickListener { onBusinessRemoveClicked(it) }
            removeMode = false
        } else {
            loginAnotherUser.visibility = View.VISIBLE
            selectUser.text = Utils.getResourceString(R.string.select_a_user)
            deleteSavedUser.text = Utils.getResourceString(R.string.remove_a_saved_user)
            retailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_retail_user, 0, 0, 0)
            businessButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_business_user, 0, 0, 0)
            retailButton.setOnClickListener { onRetailSelected(it) }
            businessButton.setOnClickListener { onBusinessSelected(it) }
            removeMode = true
        }
    }

    /**
     * Method for processing a layer of resources. This is either ic_retail or ic_business
     * that are applied to the background for its specific layer.
     * @param layerDrawableId the ID for the layer of drawable that is a background
     * @param drawableId the id for the vector specific to the user
     * @param layerId the ID for the layer that the drawable belongs to
     * @return null if the layer or drawable is null, otherwise the layer
     */
    fun onRetailLayer(layerDrawableId: Int, drawableId: Int, layerId: Int): LayerDrawable? {
        // The safe cast yields null when the resource is not a LayerDrawable, and the caller then
        // shows no icon.
        val layer: LayerDrawable? = Utils.getDrawableById(layerDrawableId) as? LayerDrawable
        val drawable: Drawable? = Utils.getDrawableById(drawableId)
        return if (layer != null && drawable != null) {
            // The tint uses the MUI primary colour, so this must only run after onCreateView has
            // loaded muiTheme on the modern path.
            drawable.setTint(muiTheme.primaryPalette.main)
            // Replaces only the layer with this id; the other layers of the background stay as
            // defined.
            layer.setDrawableByLayerId(layerId, drawable)
            layer
        } else {
            null
        }
    }

    companion object ChooseUserCompanion
}
