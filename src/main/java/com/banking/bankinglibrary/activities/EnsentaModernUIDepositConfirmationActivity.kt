/*
 * Shows the result of a check deposit. onCreate inflates the confirmation layout and styles its
 * labels, buttons and success image from the light composite theme. It then fills the value fields
 * from a Bundle carried in the launching Intent under KEY_CONFIRMATION_DATA. Styling runs before
 * the data step, so the screen is themed even when no bundle arrives. The close icon, the
 * deposit-another button and the history button all leave through openDepositCheckStart or
 * openDepositHistory, which both restart RDCGetStartedActivity with CLEAR_TOP and finish this
 * activity.
 */
package com.banking.bankinglibrary.activities

import accounts.details.DepositConfirmationData
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.button.MaterialButton
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint
import text.TextHelper

class EnsentaModernUIDepositConfirmationActivity : IFSActivityController() {
    /**
     * Root layout found under the linearLayout2 id. It is the only view kept as a field, and it
     * takes the first colour of the theme's background palette.
     */
    private lateinit var historyUnavailableLayout: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set the layout
        setContentView(R.layout.rdc_depositcheck_confirmation_layout)

        // Get references to views
        historyUnavailableLayout = findViewById(R.id.linearLayout2)
        
        
        // Retrieve the composite branding theme
        val compositeTheme = MUIBrandingManager.getCompositeTheme(MUIBrandingManager.PreferredTheme.LIGHT)
        
        //Set Layout background color
        historyUnavailableLayout.setBackgroundColor(compositeTheme.backgroundPalette.first)

        // Set the background color of the decor view
        val decorView = window.decorView
        // The decor view takes its colour from ThemeResolver rather than from the composite theme,
        // so the window background can differ from the content layout's background palette colour.
        decorView.setBackgroundColor(ThemeResolver.instance.primaryColor)
        
        // Dynamically set the text color and font of header_label
        val headerLabel: TextView = findViewById(R.id.header_label)
        headerLabel.setTextColor(compositeTheme.textPalette.primary)
        // The numbers passed to getTypeface differ by role: 700 for this header, 500 for the
        // labels and buttons, and 400 for the values and messages.
        headerLabel.setTypeface(compositeTheme.bodyFontFamily.getTypeface(700))
        
        // Tint the layers of the confirmation image
        val imageView: ImageView = findViewById(R.id.image)
        // The image is tinted only when its drawable is a LayerDrawable; any other drawable keeps
        // its own colours.
        val drawable = imageView.drawable
        // Layers 0 and 1 are each mutated before tinting, so the tint changes only this view's
        // copy and not other users of the same drawable resource. Layer 0 gets the light success
        // shade and layer 1 the main shade.
        if (drawable is LayerDrawable) {
            // Get first Drawable
            val firstDrawable = drawable.getDrawable(0).mutate()

            // Get second Drawable
            val secondDrawable = drawable.getDrawable(1).mutate()


            // Change tint of first Drawable
            DrawableTint.setTint(firstDrawable, compositeTheme.successPalette.light)
            
            // Change tint of second Drawable
            DrawableTint.setTint(secondDrawable, compositeTheme.successPalette.main)
        }
        

        // Dynamically set the colors and fonts of amountLabel, toLabel, confirmLabel
        val amountLabel: TextView = findViewById(R.id.amountLabel)
        // Labels use the secondary text colour, and the matching value views below use the primary
        // one.
        amountLabel.setTextColor(compositeTheme.textPalette.secondary)
        amountLabel.setTypeface(compositeTheme.bodyFontFamily.getTypeface(500))

        val toLabel: TextView = findViewById(R.id.toLabel)
        toLabel.setTextColor(compositeTheme.textPalette.secondary)
        toLabel.setTypeface(compositeTheme.bodyFontFamily.getTypeface(500))

        val confirmLabel: TextView = findViewById(R.id.confirmLabel)
        confirmLabel.setTextColor(compositeTheme.textPalette.secondary)
        confirmLabel.setTypeface(compositeTheme.bodyFontFamily.getTypeface(500))


        // Dynamically set the colors and fonts of amountValue, toValue, confirmValue
        val amountValue: TextView = findViewById(R.id.amountValue)
        amountValue.setTextColor(compositeTheme.textPalette.primary)
        amountValue.setTypeface(compositeTheme.bodyFontFamily.getTypeface(400))

        val toValue: TextView = findViewById(R.id.toValue)
        toValue.setTextColor(compositeTheme.textPalette.primary)
        toValue.setTypeface(compositeTheme.bodyFontFamily.getTypeface(400))

        val confirmValue: TextView = findViewById(R.id.confirmValue)
        confirmValue.setTextColor(compositeTheme.textPalette.primary)
        confirmValue.setTypeface(compositeTheme.bodyFontFamily.getTypeface(400))
        
        // Dynamically set the colors and fonts of success_message, fi_msg
        val successMessage: TextView = findViewById(R.id.success_message)
        successMessage.setTextColor(compositeTheme.textPalette.secondary)
        successMessage.setTypeface(compositeTheme.bodyFontFamily.getTypeface(400))

        val closeIcon: ImageView = findViewById(R.id.close_icon)
        // Unlike the text views, the close icon is coloured with setColorFilter, using the active
        // action colour.
        closeIcon.setColorFilter(compositeTheme.actionPalette.active)

        val fiMsg: TextView = findViewById(R.id.fi_msg)
        fiMsg.setTextColor(compositeTheme.textPalette.secondary)
        fiMsg.setTypeface(compositeTheme.bodyFontFamily.getTypeface(400))

        
        // Dynamically set specific properties of buttons with id deposit_another_check_button, history_button
        val historyButton: MaterialButton = findViewById(R.id.history_button)
        historyButton.setCornerRadius(compositeTheme.buttonBorderRadius)
        historyButton.setTextColor(compositeTheme.iconColor)
        historyButton.setTypeface(compositeTheme.bodyFontFamily.getTypeface(500))
        // The history button is filled: buttonBackgroundColors is its background tint and
        // iconColor is its text colour.
        historyButton.setBackgroundTintList(compositeTheme.buttonBackgroundColors)

        val btnDepositAnotherCheck: MaterialButton = findViewById(R.id.deposit_another_check_button)
        btnDepositAnotherCheck.setCornerRadius(compositeTheme.buttonBorderRadius)
        btnDepositAnotherCheck.setTextColor(compositeTheme.buttonMainColor)
        btnDepositAnotherCheck.setTypeface(compositeTheme.bodyFontFamily.getTypeface(500))
        // The deposit-another button uses the same colour list as an outline stroke instead, with
        // buttonMainColor text.
        btnDepositAnotherCheck.strokeColor = compositeTheme.buttonBackgroundColors


        // The close icon below shares this handler, so both controls start a fresh deposit rather
        // than going back.
        btnDepositAnotherCheck.setOnClickListener(View.OnClickListener {
            openDepositCheckStart()
        })
        closeIcon.setOnClickListener(View.OnClickListener {
            openDepositCheckStart()
        })
        historyButton.setOnClickListener(View.OnClickListener {
            openDepositHistory()
        })

        // Check Intent for Bundle extra
        val intent = intent
        // Stays null when there is no Intent or the Intent has no bundle under
        // KEY_CONFIRMATION_DATA. In that case the value fields keep whatever text the layout gives
        // them.
        var depositConfirmationData: DepositConfirmationData? = null
        if (intent != null) {
            val bundle = intent.getBundleExtra("KEY_CONFIRMATION_DATA")
            if (bundle != null) {
                depositConfirmationData = DepositConfirmationData(bundle)
            }
        }

        // Display the deposit confirmation data if it is not null
        if (depositConfirmationData != null) {
            amountValue.text = depositConfirmationData.amount
            confirmValue.text = depositConfirmationData.confirmationNumber
            // Name and number are joined with one space; for example, "Checking" and "1234" show
            // as "Checking 1234".
            toValue.text =
                depositConfirmationData.accountName + " " + depositConfirmationData.accountNumber
            // When TextHelper.hasText rejects fiMessage, the view is set to GONE, so it takes no
            // space instead of showing an empty line.
            if (TextHelper.hasText(depositConfirmationData.fiMessage)) {
                fiMsg.text = depositConfirmationData.fiMessage
            } else {
                fiMsg.visibility = View.GONE
            }
            // Only the exact HELD_FOR_REVIEW status swaps the success title for the held-deposit
            // header, restyled with the h5 typeface. A null or any other status keeps the layout's
            // title.
            if ("HELD_FOR_REVIEW" == depositConfirmationData.status) {
                val headerTitle: TextView = findViewById(R.id.success_title)
                headerTitle.setTextColor(compositeTheme.textPalette.primary)
                headerTitle.setTypeface(compositeTheme.typography.h5.typeFace)
                headerTitle.text = Utils.getResourceString(R.string.rdc_held_deposit_header_text)
            }
        }
    }

    /**
     * Restarts the deposit flow at RDCGetStartedActivity with KEY_USER_REGISTERED set to false.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that activity to the top and removes
     * the activities above it. finish() then closes this screen, so Back cannot return to the
     * confirmation.
     */
    fun openDepositCheckStart() {
        val depositCheckStartIntent =
            Intent(applicationContext, RDCGetStartedActivity::class.java)
        // Mark the user as not registered
        depositCheckStartIntent.putExtra("KEY_USER_REGISTERED", false)
        depositCheckStartIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(depositCheckStartIntent)
        finish()
    }

    fun openDepositHistory() {
        val depositCheckHistory =
            Intent(applicationContext, RDCGetStartedActivity::class.java)
        // Mark the user as not registered
        depositCheckHistory.putExtra("KEY_USER_REGISTERED", false)
        // KEY_SHOW_HISTORY is the only difference from the intent built in openDepositCheckStart.
        depositCheckHistory.putExtra("KEY_SHOW_HISTORY", true)
        depositCheckHistory.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(depositCheckHistory)
        finish()
    }
}
