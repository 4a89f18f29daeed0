/*
 * Shows a list of account users, one row each, with the name, a status text coloured by status, an
 * admin label, an access switch and an options menu. getView builds or reuses a row through
 * UserAccessRowViewHolder. Utils.getAutoEnrollEnabled chooses between the dropdown button and the
 * modern menu icon, and it also controls name capitalization, colours and typefaces. Flipping the
 * switch or choosing a menu item builds a request bean from the fiid string resource, a customer
 * id from SessionState and the user id. The row is recorded with fragment.setSelectedUserPosition
 * and the bean goes to fragment.startLoadingRequest. UserOptionsClickListener picks the menu
 * entries from a bit mask of the companion option ids and handles each choice, including a
 * destination picker for password resets.
 */
package adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.UserDetailActivity
import com.banking.bankinglibrary.activities.fragment.UserAccessFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration.User
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration.User.Destinations.Destination
import com.banking.bankinglibrary.model.request.beans.UserAccessCodeInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessHoldInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessUnholdInfoObj
import com.banking.bankinglibrary.model.request.beans.UserResetPasswordInfoObj
import com.banking.bankinglibrary.model.request.beans.UserUnlockInfoObj
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.materialswitch.MaterialSwitch
import app.banking.dialogs.ConfirmationDialogFragment
import app.session.SessionState

/**
 * Adapts the given users for an AdapterView and keeps the hosting fragment so row actions can
 * start requests, store the selected row and launch screens. The list is handed to ArrayAdapter,
 * so getItem and getCount read from it, and its entries may be null.
 */
class UserAccessListViewAdapter(context: Context, resource: Int, userList: List<User?>?, fragment: UserAccessFragment) : ArrayAdapter<User?>(
    context,
    resource,
    userList!!
) {
    // objects to help us create views
    private val inflater: LayoutInflater
    /**
     * Held alongside ArrayAdapter's own context. The popup menu and the detail Intent are built
     * from this one, while colours and drawables in onClick and getStatusColor use getContext().
     */
    private val context: Context
    /**
     * Receives every request bean, the selected user and destination positions, and the detail
     * activity launch. It also supplies the activity for dialogs and the selected user name for
     * the reset title.
     */
    private val fragment: UserAccessFragment

    /**
     * Returning false for each position stops the list from treating rows as clickable or
     * selectable items. All interaction goes through the switch, the options button and the menu
     * icon inside a row.
     */
    override fun isEnabled(position: Int): Boolean {
        // Return the desired enabled state for the item at the specified position
        return false
    }

    /**
     * Capitalizes text through Utils.capitalize only in the auto-enroll layout; otherwise the
     * input, null included, comes back unchanged. It is used for both user names and menu labels,
     * so both follow the same rule.
     */
    private fun formatName(inputText: String?): String? {
        var inputText = inputText
        if (Utils.getAutoEnrollEnabled()) {
            inputText = Utils.capitalize(inputText)
        }
        return inputText
    }

    /**
     * Builds one row, reusing the recycled view and its holder when one is given. It then rebinds
     * every piece of per-row state (visibility, listeners, switch state, text, colours), because a
     * recycled view still carries the previous user's values.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // set up our holder
        var rowView = convertView
        val holder: UserAccessRowViewHolder
        // getItem returns null for a null list entry, and the code below treats such an item as a
        // user with no names, no status and no access.
        val user = getItem(position)
        // check if row has been created
        if (rowView == null) {
            // create a new row
            holder = UserAccessRowViewHolder()
            // Inflating with a null parent skips the parent's layout params. The holder then
            // caches each child lookup, so recycled rows avoid repeated findViewById calls.
            rowView = inflater.inflate(R.layout.user_access_list_row, null)
            rowView.findViewById<View>(R.id.user_access_name).also {
                holder.nameText = it as TextView
            }
            rowView.findViewById<View>(R.id.user_access_admin).also {
                holder.adminText = it as TextView
            }
            rowView.findViewById<View>(R.id.user_access_status).also {
                holder.statusText = it as TextView
            }
            rowView.findViewById<View>(R.id.user_access_switch).also {
                holder.toggle = it as MaterialSwitch?
            }
            // Track tint is applied once at inflation, since the call takes only theme colours and
            // nothing from the user.
            Utils.tintSwitchTrack(
                holder.toggle,
                ThemeResolver.instance.getSwitchColors()
            )
            holder.optionsButton =
                rowView.findViewById<View>(R.id.user_options_menu) as Button
            // Obtain icon for menu in modern ui
            holder.modernMenuIcon = rowView.findViewById(R.id.user_options_modern_ui_menu)
            // The holder is stored in the tag so the else branch below can recover it when this
            // view is recycled.
            rowView.tag = holder
        } else {
            holder = rowView.tag as UserAccessRowViewHolder
        }
        // In the auto-enroll layout, non-admins get the modern menu icon and the dropdown button
        // stays hidden; in the other layout they get the dropdown button. Admins get the admin
        // label and neither control, so they never reach the options menu.
        val isAutoEnrollEnabled = Utils.getAutoEnrollEnabled()
        if (isAutoEnrollEnabled) { // show admin label or the modern menu icon, depending on user rights
            if (user != null && user.isAdmin) {
                holder.adminText!!.visibility = View.VISIBLE
                holder.adminText!!.setTextColor(
                    AppThemeProvider.getTheme().getPrimary().getColor()
                )
                holder.optionsButton!!.visibility = View.GONE
                holder.modernMenuIcon!!.visibility = View.GONE
            } else {
                holder.adminText!!.visibility = View.GONE
                holder.optionsButton!!.visibility = View.GONE
                holder.modernMenuIcon!!.visibility = View.VISIBLE
                // A fresh listener is attached on every bind so it captures this row's position
                // and user. A null item clears any listener left over from a recycled row.
                holder.modernMenuIcon!!.setOnClickListener(
                    if (user != null) UserOptionsClickListener(
                        holder.optionsButton!!,
                        position,
                        user
                    ) else null
                )
            }
        } else { // show admin label or the options dropdown, depending on user rights
            if (user != null && user.isAdmin) {
                holder.adminText!!.visibility = View.VISIBLE
                holder.optionsButton!!.visibility = View.GONE
            } else {
                holder.adminText!!.visibility = View.GONE
                holder.optionsButton!!.visibility = View.VISIBLE
                // Same rebinding as in the modern branch, but on the dropdown button, whose arrow
                // drawable onClick and menuItemListener change while the menu is open.
                holder.optionsButton!!.setOnClickListener(
                    if (user != null) UserOptionsClickListener(
                        holder.optionsButton!!,
                        position,
                        user
                    ) else null
                )
            }
        }

        // hide the toggle for admins, users being processed and pending users
        if (user != null && user.isAdmin
            || this.isProcessing(user)
            || user != null && user.isPending
        ) {
            // Admins, pending users and users whose status starts with a processing prefix (see
            // isProcessing) get no switch, so their access cannot be held or released from the
            // list.
            if (null != holder.toggle) {
                holder.toggle!!.visibility = View.GONE
            }
        } else {
            // show toggle access button
            if (null != holder.toggle) {
                holder.toggle!!.visibility = View.VISIBLE
            }
            // set the initial value and add a change listener
            if (null != holder.toggle) {
                // The old listener is removed before isChecked is set. Otherwise, setting the
                // state on a recycled switch would fire the previous row's listener and send a
                // hold or unhold request for the wrong user.
                holder.toggle!!.setOnCheckedChangeListener(null)
            }
            if (null != holder.toggle) {
                // The switch shows on when the user has access; a null item shows it off.
                holder.toggle!!.isChecked = user != null && user.isAccess
            }
            if (null != holder.toggle) {
                // Only changes made after binding reach this listener. Turning the switch off
                // sends a hold request and turning it on sends an unhold request. Each carries the
                // fiid resource, the selected account guid from SessionState and the user id,
                // which is empty when missing. The status text is changed at once rather than on
                // the response.
                holder.toggle!!.setOnCheckedChangeListener(
                    CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                        val fiid =
                            Utils.getResourceString(R.string.fiid)
                        val ficustomerid = SessionState.getInstance().selectedAccountGuid
                        val userid = user?.userId ?: ""
                        // Recorded first, so the position is already set when startLoadingRequest
                        // runs.
                        fragment.setSelectedUserPosition(position)
                        if (isChecked == false) {
                            val interval = UserAccessHoldInfoObj()
                            interval.setFIID(fiid)
                            interval.setFICustomerId(ficustomerid)
                            interval.setUserId(userid)
                            fragment.startLoadingRequest(interval)
                            AnalyticsTracker.logAppEvent(IfsAppEvent.USER_ACCESS_DISABLE)

                            // set text on hold
                            if (null != holder.statusText) {
                                // The on-hold text stays only until the row is bound again, when
                                // the user's own status string replaces it.
                                holder.statusText!!.text = Utils.capitalize(
                                    Utils.getResourceString(
                                        R.string.user_access_on_hold_text
                                    )
                                )
                            }
                        } else if (isChecked == true) {
                            val interval = UserAccessUnholdInfoObj()
                            interval.setFIID(fiid)
                            interval.setFICustomerId(ficustomerid)
                            interval.setUserId(userid)
                            fragment.startLoadingRequest(interval)
                            AnalyticsTracker.logAppEvent(IfsAppEvent.USER_ACCESS_ENABLE)

                            // set text to active, or locked for a locked user
                            if (null != holder.statusText) {
                                // Locked takes precedence over active for the label, so a locked
                                // user switched back on reads as locked.
                                var status = Utils.getResourceString(R.string.user_access_active_text)
                                if (user != null && user.isLocked) {
                                    status = Utils.getResourceString(R.string.user_access_locked_text)
                                }
                                holder.statusText!!.text = status
                            }
                        }
                    })
            }
        }

        // display the color depending on the status
        if (holder.statusText != null) {
            // The colour is chosen from the status text; see getStatusColor for the order in which
            // substrings are tested.
            val autoEnrollEnabled = Utils.getAutoEnrollEnabled()!!
            val statusColor = getStatusColor(user, autoEnrollEnabled)
            holder.statusText!!.setTextColor(statusColor)

            // Auto-enroll also applies the theme typography typeface here and to the name text
            // below.
            if (autoEnrollEnabled) {
                val typeface = AppThemeProvider.getTheme().getTypography()
                    .getTypeface(400)
                holder.statusText!!.setTypeface(typeface)
            }
        }

        // Set content to views
        holder.statusText!!.text = (Utils.capitalize(
            (if (user != null) user.status else null)
        ))

        // Missing first or last names become empty strings, so neither part is null when passed to
        // formatName.
        val userGivenName = if (user == null) "" else if (user.firstName != null) user.firstName else ""
        val lastName = if (user == null) "" else if (user.lastName != null) user.lastName else ""

        val formattedGivenName = formatName(userGivenName)
        val formattedLastName = formatName(lastName)
        val fullName = "$formattedGivenName $formattedLastName"
        val isModernUIEnable = Utils.getAutoEnrollEnabled()
        if (null != holder.nameText) {
            holder.nameText!!.text = fullName
        }
        if (isModernUIEnable) {
            if (null != holder.nameText) {
                val typeface = AppThemeProvider.getTheme().getTypography()
                    .getTypeface(400)
                holder.nameText!!.setTypeface(typeface)
            }
        }

        // reset view holder by calling setTag()
        rowView.setTag(holder)

        return rowView
    }

    /**
     * Treats a user as being processed when the status begins with the review, setup or update
     * prefix resource; a null or empty status never counts. The test is case-sensitive and checks
     * only the start, so a status that merely contains the setup prefix later on does not count.
     */
    private fun isProcessing(user: User?): Boolean {
        val status = if (user != null) user.status else null
        return if ((status == null) || (status.length == 0)) false else status.startsWith(
            Utils.getResourceString(R.string.user_access_fi_review_prefix_text)
        )
                ||
                status.startsWith(
                    Utils.getResourceString(R.string.user_access_setup_prefix_text)
                )
                ||
                status.startsWith(
                    Utils.getResourceString(R.string.user_access_update_prefix_text)
                )
    }

    /**
     * Maps the status text to a colour by substring match against the localized status strings, in
     * a fixed order. With auto-enroll, null gives the theme primary colour. A status containing
     * the active text gives primary for admins and accent text for others. Pending, declined and
     * locked each have their own theme colour, and anything else is primary. Because active is
     * tested first, a status containing both the active and pending text takes the active colour.
     */
    private fun getStatusColor(user: User?, autoEnrollEnabled: Boolean): Int {
        val status = if (user != null) user.status else null

        val active = Utils.getResourceString(R.string.user_access_active_text)
        val pending = Utils.getResourceString(R.string.user_access_pending_text)
        val declined = Utils.getResourceString(R.string.user_access_declined_text)
        val lockedUser = Utils.getResourceString(R.string.user_access_locked_text)
        val onHold = Utils.getResourceString(R.string.user_access_on_hold_text)


        if (autoEnrollEnabled) {
            if (status == null) {
                return AppThemeProvider.getTheme().getPrimary().getColor()
            } else if (status.contains(active)) {
                // status is non-null only when user is, so the non-null assertion holds here.
                return if (user!!.isAdmin) AppThemeProvider.getTheme().getPrimary().getColor() else AppThemeProvider.getTheme().getAccent().getTextColor()
            } else if (status.contains(pending)) {
                return AppThemeProvider.getTheme().getPending().getTextColor()
            } else if (status.contains(declined)) {
                return AppThemeProvider.getTheme().getDeclined().getTextColor()
            } else if (status.contains(lockedUser)) {
                return AppThemeProvider.getTheme().getLocked().getTextColor()
            } else {
                return AppThemeProvider.getTheme().getPrimary().getColor()
            }
        }

        // Without auto-enroll there are three colours: pending, one colour shared by declined and
        // locked, and grey for null, active, on-hold and any other status.
        if (status == null) {
            return ContextCompat.getColor(getContext(), R.color.grey)
        } else if (status.contains(pending)) {
            return ContextCompat.getColor(
                getContext(),
                R.color.pending_status
            )
        } else if (status.contains(declined) || status.contains(lockedUser)) {
            return ContextCompat.getColor(
                getContext(),
                R.color.declined_status
            )
        } else {
            return ContextCompat.getColor(getContext(), R.color.grey)
        }
    }

    /**
     * Handles one row's options control. It builds a popup whose entries depend on the user's
     * state and the support setting, and it routes each choice to an action for the captured user.
     * A new instance is made on every bind, so position and user match the row as last bound.
     */
    private inner class UserOptionsClickListener(
        private val button: Button,
        private val position: Int,
        private val user: User
    ) : View.OnClickListener {
        /**
         * Shared by every item in the popup; the item id, one of the companion option ids, selects
         * the action. After any choice the button arrow is set back to up, and returning true
         * marks the click as handled.
         */
        val menuItemListener = MenuItem.OnMenuItemClickListener { i: MenuItem ->
            when (i.getItemId()) {
                USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID -> {
                    generateAccessCode(user)
                }

                USER_ACCESS_DETAIL_OPTION_ID -> {
                    openUserDetail(user)
                }

                USER_ACCESS_UNLOCK_OPTION_ID -> {
                    unlockUser(user)
                }

                USER_ACCESS_RESET_PASSWORD_OPTION_ID -> {
                    showResetPasswordDialog(user)
                }
            }
            button.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.arrow_up),
                null
            )
            true
        }


        /**
         * Builds the options menu popup.
         *
         * @param anchor
         * the anchor for the menu
         * @param optionsMask
         * a bit field denoting which options to add to the menu. Option
         * constants are:
         *
         *
         * USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID USER_ACCESS_DETAIL_OPTION_ID
         * USER_ACCESS_UNLOCK_OPTION_ID USER_ACCESS_RESET_PASSWORD_OPTION_ID
         *
         * @return the popup menu
         */
        private fun buildOptionsMenu(anchor: View, optionsMask: Int): PopupMenu {
            // Items are added in a fixed order (detail, reset password, unlock, generate code)
            // with Menu.NONE as their order, so they appear in that order whatever the mask. Each
            // one is included when its bit is set; for example, mask 11 (1 or 2 or 8) yields
            // detail, reset password and generate access code.
            val popupMenu = PopupMenu(
                this@UserAccessListViewAdapter.context,
                anchor
            )
            val menu = popupMenu.menu

            // access detail option
            if (USER_ACCESS_DETAIL_OPTION_ID == (optionsMask and USER_ACCESS_DETAIL_OPTION_ID)) {
                val userOptionAccessDetail = Utils.getResourceString(
                    R.string.user_option_access_detail
                )
                val userAccessDetailItem = menu.add(
                    Menu.NONE, USER_ACCESS_DETAIL_OPTION_ID, Menu.NONE,
                    this@UserAccessListViewAdapter.formatName(
                        userOptionAccessDetail
                    )
                )
                userAccessDetailItem.setOnMenuItemClickListener(menuItemListener)
            }

            // reset password option
            if (USER_ACCESS_RESET_PASSWORD_OPTION_ID
                == (optionsMask and USER_ACCESS_RESET_PASSWORD_OPTION_ID)
            ) {
                // Locked users see a label saying the reset also unlocks; the request sent is the
                // same reset request either way.
                val resetPasswordLabelResId = if (user.isUserLocked()) {
                    R.string.user_option_reset_password_and_unlock
                } else {
                    R.string.user_option_reset_password
                }

                val resetPasswordOption = Utils.getResourceString(resetPasswordLabelResId)
                val resetPasswordMenuItem = menu.add(
                    Menu.NONE, USER_ACCESS_RESET_PASSWORD_OPTION_ID,
                    Menu.NONE, this@UserAccessListViewAdapter.formatName(resetPasswordOption)
                )
                resetPasswordMenuItem.setOnMenuItemClickListener(menuItemListener)
            }

            // unlock option
            if (USER_ACCESS_UNLOCK_OPTION_ID == (optionsMask and USER_ACCESS_UNLOCK_OPTION_ID)) {
                val unlockOptionDefinition = Utils.getResourceString(
                    R.string.user_option_unlock
                )
                val unlockMenuItem = menu.add(
                    Menu.NONE, USER_ACCESS_UNLOCK_OPTION_ID, Menu.NONE,
                    this@UserAccessListViewAdapter.formatName(
                        unlockOptionDefinition
                    )
                )
                unlockMenuItem.setOnMenuItemClickListener(menuItemListener)
            }
            // generate access code option
            if (USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID
                == (optionsMask and USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID)
            ) {
                val generateAccessCodeOptionDefinition =
                    Utils.getResourceString(R.string.user_option_generate_access_code)
                val generateAccessCodeMenuItem = menu.add(
                    Menu.NONE, USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID,
                    Menu.NONE, this@UserAccessListViewAdapter.formatName(generateAccessCodeOptionDefinition)
                )
                generateAccessCodeMenuItem.setOnMenuItemClickListener(menuItemListener)
            }

            return popupMenu
        }

        /**
         * Unlocks a user
         *
         * @param user
         * the user
         */
        private fun unlockUser(user: User) {
            // Without a user id the bean stays null, and null is still passed to
            // startLoadingRequest.
            var info: UserUnlockInfoObj? = null
            val userid = user.userId
            if (userid != null) {
                val fiid =
                    Utils.getResourceString(R.string.fiid)
                // The customer id for menu actions is SessionState's last loaded id, unlike the
                // switch, which uses the selected account guid.
                val ficustomerid = SessionState.getInstance().lastLoadedId
                info = UserUnlockInfoObj(fiid, ficustomerid, userid)
            }
            fragment.startLoadingRequest(info)
        }

        /**
         * Resets the password for a user
         *
         * @param user
         * the user
         */
        private fun resetPasswordForDestination(
            user: User, destinations: List<Destination>, dialog: DialogInterface,
            which: Int
        ) {
            // which is the index tapped in the dialog list. It is stored, then used to index the
            // destinations filtered to SMS and VOICE, case-insensitively, just as
            // getDestinationLabels does. For example, destinations [EMAIL, SMS, VOICE] give labels
            // for SMS and VOICE only, so tapping index 1 picks the VOICE entry.
            fragment.setSelectedDestinationPosition(which)
            var info: UserResetPasswordInfoObj? = null
            val userid = user.userId
            if (userid != null) {
                val fiid =
                    Utils.getResourceString(R.string.fiid)
                val ficustomerid = SessionState.getInstance().lastLoadedId
                val destinationNumber = destinations.filter {
                    ("SMS").equals(it.protocol, ignoreCase = true) ||
                        ("VOICE").equals(it.protocol, ignoreCase = true)
                }.get(which).destinationId
                // A destination without an id sends an empty destination value.
                info = UserResetPasswordInfoObj(
                    fiid, ficustomerid, userid,
                    destinationNumber?.value ?: ""
                )
            }
            fragment.startLoadingRequest(info)
        }

        /**
         * Generates the access code for a user
         *
         * @param user
         * the user
         */
        private fun generateAccessCode(user: User) {
            // As with unlock, a missing user id leaves the bean null, and null is passed on.
            var info: UserAccessCodeInfoObj? = null
            val userid = user.userId
            if (userid != null) {
                val fiid =
                    Utils.getResourceString(R.string.fiid)
                val ficustomerid = SessionState.getInstance().lastLoadedId
                info = UserAccessCodeInfoObj(fiid, ficustomerid, userid)
            }
            fragment.startLoadingRequest(info)
        }

        /**
         * Opens the user access detail activity
         *
         * @param user
         * the user
         */
        private fun openUserDetail(user: User) {
            // The user goes to the detail screen as a Parcelable extra keyed by the target string
            // resource, so the cast throws ClassCastException unless User implements Parcelable.
            val resources = context
            val intent =
                Intent(resources, UserDetailActivity::class.java)
            val targetNodeName = Utils.getResourceString(R.string.target)
            intent.putExtra(targetNodeName, user as Parcelable)
            fragment.startActivity(intent)
        }

        /**
         * Builds labels in list order from SMS and VOICE destinations only, matched
         * case-insensitively, each with its formatted contact number; other protocols get no
         * label. The result lines up index for index with the filtered list that
         * resetPasswordForDestination reads.
         */
        private fun getDestinationLabels(destinations: List<Destination>): List<String?> {
            val destinationLabelList: MutableList<String?> = ArrayList()
            for (destination in destinations) {
                val formatedPhoneNumber =
                    Utils.formatPhoneNumber(destination.contactInfo)
                if (("SMS").equals(destination.protocol, ignoreCase = true)) {
                    val smsLabel = Utils.getFormattedString(
                        R.string.user_item_reset_password_by_sms,
                        formatedPhoneNumber
                    )
                    destinationLabelList.add(smsLabel)
                } else if (("VOICE").equals(destination.protocol, ignoreCase = true)) {
                    val phoneLabel = Utils.getFormattedString(
                        R.string.user_item_reset_password_by_phone,
                        formatedPhoneNumber
                    )
                    destinationLabelList.add(phoneLabel)
                }
            }
            return destinationLabelList
        }

        /**
         * Shows the confirmation dialog for resetting a user's password
         *
         * @param user
         * the user
         */
        private fun showResetPasswordDialog(user: User) {
            // Shows the same error dialog when the user has no destinations container or an empty
            // destination list, and shows nothing when the list itself is null. Otherwise it shows
            // a picker titled with the fragment's selected user name, with one row per SMS or
            // VOICE destination and a cancel button. Nothing appears while the fragment has no
            // activity.
            val destinationContainer = user.destinations
            if (destinationContainer == null) {
                val dialog = ConfirmationDialogFragment.newInstanceWithIcon(
                    Utils.getResourceString(R.string.user_title_reset_password),
                    -1, Utils.getResourceString(R.string.user_description_error_msg),
                    DialogConfirmationEvent()
                )
                val manager = fragment.getActivity()?.getSupportFragmentManager()
                if (manager != null) {
                    // The listener's class name serves as the fragment tag.
                    dialog.show(manager, UserOptionsClickListener::class.java.getName())
                }
                return
            }
            val destinations = destinationContainer.destinationList
            if (destinations == null) {
            } else if (destinations.isEmpty()) {
                val dialog = ConfirmationDialogFragment.newInstanceWithIcon(
                    Utils.getResourceString(R.string.user_title_reset_password),
                    -1, Utils.getResourceString(R.string.user_description_error_msg),
                    DialogConfirmationEvent()
                )
                val manager = fragment.getActivity()?.getSupportFragmentManager()
                if (manager != null) {
                    dialog.show(manager, UserOptionsClickListener::class.java.getName())
                }
            } else {
                val factory = fragment.getActivity()?.layoutInflater
                if (factory == null) {
                } else {
                    val customTitleView = factory.inflate(R.layout.custom_title, null)
                    if (customTitleView == null) {
                    } else {
                        (customTitleView.findViewById<View?>(R.id.subtitle) as TextView).setText(
                            Utils.getFormattedString(
                                R.string.user_description_reset_password,
                                fragment.selectedUserName
                            )
                        )

                        val destinationLabels: Array<String?> =
                            getDestinationLabels(destinations).toTypedArray<String?>()
                        val builder = AlertDialog.Builder(
                            PlatformUtils.asContext(
                                fragment.getActivity()
                            )
                        )
                            .setCustomTitle(customTitleView)
                            .setItems(
                                destinationLabels,
                                DialogInterface.OnClickListener { dialog, which ->
                                    resetPasswordForDestination(
                                        user,
                                        destinations,
                                        dialog,
                                        which
                                    )
                                })
                            .setNegativeButton(R.string.ActionSheetButton_Cancel) { dialog, which ->
                                dialog.dismiss()
                            }

                        val alert = builder.create()
                        // The divider uses a resource colour and a height in pixels, and header
                        // and footer dividers are enabled around the items.
                        val separator: ColorDrawable = ColorDrawable(
                            fragment.getResources().getColor(R.color.account_list_divider)
                        )
                        val list = alert.getListView()
                        list.setDivider(separator)
                        list.setDividerHeight(2)
                        list.setHeaderDividersEnabled(true)
                        list.setFooterDividersEnabled(true)

                        alert.show()
                    }
                }
            }
        }

        /**
         * Chooses menu entries from the user's state. An active user gets detail, reset password
         * and generate access code; a locked user gets detail, reset password and unlock; anyone
         * else gets detail only. With user support off, active and locked users also get detail
         * only. Active is tested before locked, so a user reporting both is treated as active.
         */
        override fun onClick(v: View) {
            val optionsMask: Int
            val popupMenu: PopupMenu

            if (user.isUserActive()) {
                if (Utils.isUserSupportEnabled()) {
                    optionsMask =
                        USER_ACCESS_DETAIL_OPTION_ID or USER_ACCESS_RESET_PASSWORD_OPTION_ID or USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID
                    popupMenu = buildOptionsMenu(
                        v,
                        optionsMask
                    )
                } else {
                    popupMenu = buildOptionsMenu(v, USER_ACCESS_DETAIL_OPTION_ID)
                }
            } else if (user.isUserLocked()) {
                if (Utils.isUserSupportEnabled()) {
                    optionsMask =
                        USER_ACCESS_DETAIL_OPTION_ID or USER_ACCESS_RESET_PASSWORD_OPTION_ID or USER_ACCESS_UNLOCK_OPTION_ID
                    popupMenu = buildOptionsMenu(
                        v,
                        optionsMask
                    )
                } else {
                    popupMenu = buildOptionsMenu(v, USER_ACCESS_DETAIL_OPTION_ID)
                }
            } else {
                popupMenu = buildOptionsMenu(v, USER_ACCESS_DETAIL_OPTION_ID)
            }

            // Stored before the menu opens, so the fragment already holds this row when any chosen
            // action runs.
            fragment.setSelectedUserPosition(position)

            // Runs only in the classic layout, where v is the options Button. The arrow points
            // down while the popup is open and is set back up on dismiss; in the auto-enroll
            // layout v is the menu icon, which is never cast.
            if (!Utils.getAutoEnrollEnabled()) {
                (v as Button).setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                        getContext(), R.drawable.arrow_down
                    ), null
                )

                // restore the arrow when the menu is dismissed
                popupMenu.setOnDismissListener { menu ->
                    (v as Button).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            getContext(),
                            R.drawable.arrow_up
                        ),
                        null
                    )
                }
            }
            popupMenu.show()
        }
    }

    /**
     * Caches a row's child views so getView looks them up once per inflated row. Each field stays
     * null until the row is first inflated.
     */
    class UserAccessRowViewHolder {
        var nameText: TextView? = null
        var adminText: TextView? = null
        var statusText: TextView? = null
        var toggle: MaterialSwitch? = null
        var optionsButton: Button? = null
        var modernMenuIcon: ImageView? = null
    }

    /**
     * The option ids are distinct powers of two, so they can be combined with or into one mask and
     * tested with and. Each one also serves as the popup item id matched in menuItemListener.
     */
    companion object {
        // Menu item identifiers
        const val USER_ACCESS_DETAIL_OPTION_ID: Int = 1
        const val USER_ACCESS_RESET_PASSWORD_OPTION_ID: Int = 2
        const val USER_ACCESS_UNLOCK_OPTION_ID: Int = 4
        const val USER_ACCESS_GENERATE_ACCESS_CODE_OPTION_ID: Int = 8
    }

    /**
     * Runs after ArrayAdapter's constructor; the inflater comes from the given context's layout
     * inflater service.
     */
    init {
        // store context and fragment
        this.context = context
        this.fragment = fragment
        this.inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
