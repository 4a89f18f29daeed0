/*
 * Shows the registration form from a RegistrationWidgetModel and allows sign-up only when the age
 * question is answered Yes and the backup-withholding question is answered No. Linked texts go
 * through TextLinkHelper with this view as the ActionHandler, so taps on them arrive in onAction,
 * which opens the dialer or the in-app web view. Sign-up and decline clicks are passed on to the
 * RegistrationMessageView set by setUpView. That call must come before either button is clicked.
 * bindViewModel fills all texts and installs every listener.
 */
package com.banking.nydig.flow.registration.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import databinding.CryptoRegistrationBinding
import links.ActionHandler
import links.TextLinkHelper
import app.registration.RegistrationMessageView
import app.branding.theme.ButtonDrawableFactory
import app.branding.theme.ThemeColors
import timber.log.Timber

class CryptoRegistrationView : RelativeLayout,ActionHandler {
    /**
     * Inflated and attached to this layout in every constructor, so it is set before any other
     * method runs.
     */
    private var binding: CryptoRegistrationBinding
    /**
     * Stays null until bindViewModel runs. The click lambdas read it when the click happens, not
     * when they are installed.
     */
    private var viewModel:RegistrationWidgetModel? = null
    /**
     * Lateinit, so a sign-up or decline click before setUpView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controllerListener: RegistrationMessageView

    constructor(context: Context) : super(context) {
        binding = CryptoRegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CryptoRegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        binding = CryptoRegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun disableSignupButton(){
        binding.signupButton.disable()
    }

    fun enableSignupButton(){
        binding.signupButton.enable()
    }

    fun bindViewModel(viewModel: RegistrationWidgetModel) {
        this.viewModel = viewModel
        binding.contentContainer.setBackgroundColor(ThemeColors.backgroundColor())
        binding.subtext.text = this.viewModel?.subtext
        // The button starts disabled here, and only the two radio listeners below can enable it.
        disableSignupButton()
        bindDeclineButton()
        binding.signupButton.text = this.viewModel?.signupButton
        binding.signupButton.setOnClickListener {
            controllerListener.onDismiss()
        }
        binding.signupButton.setStyleProvider(ButtonDrawableFactory)
        binding.ageQuestion.text = this.viewModel?.ageQuestion
        binding.ageQuestionSubtext.text = this.viewModel?.ageSubtext
        TextLinkHelper.applyLinks(binding.ageQuestionSubtext, this)
        binding.ageWarningText.text = this.viewModel?.ageWarningText
        TextLinkHelper.applyLinks(binding.ageWarningText, this, true)
        binding.ageYesButton.text = this.viewModel?.yesLabel
        binding.ageNoButton.text = this.viewModel?.noLabel
        // Checks both groups on each change. For example, age Yes with withholding No enables the
        // button, age Yes with withholding still unanswered leaves it disabled, and age No always
        // disables it.
        binding.ageRadioGroup.setOnCheckedChangeListener { _, _ ->
            if (binding.ageYesButton.isChecked) {
                binding.ageWarningText.visibility = GONE
                binding.ageWarningIcon.visibility = GONE
                if (binding.backupWithholdingNoButton.isChecked)
                    enableSignupButton()
            }else {
                //Signup button should be always disabled if age is NO
                disableSignupButton()
                binding.ageWarningText.visibility = VISIBLE
                binding.ageWarningIcon.visibility = VISIBLE
            }
        }
        binding.backupWithholdingQuestion.text = this.viewModel?.backupWithholdingQuestion
        binding.backupWithholdingSubtext.text = this.viewModel?.backupWithholdingSubtext
        TextLinkHelper.applyLinks(binding.backupWithholdingSubtext, this)
        binding.backupWithholdingWarningText.text = this.viewModel?.backupWithholdingWarningText
        TextLinkHelper.applyLinks(binding.backupWithholdingWarningText, this, true)
        binding.backupWithholdingYesButton.text = this.viewModel?.yesLabel
        binding.backupWithholdingNoButton.text = this.viewModel?.noLabel
        // Mirrors the age listener. Withholding Yes disables the button and shows the warning, and
        // withholding No enables it only if age is already Yes.
        binding.backupWithholdingRadioGroup.setOnCheckedChangeListener{ _, _ ->
            if (binding.backupWithholdingYesButton.isChecked) {
                disableSignupButton()
                binding.backupWithholdingWarningText.visibility = VISIBLE
                binding.backupWithholdingWarningIcon.visibility = VISIBLE
            }else {
                binding.backupWithholdingWarningText.visibility = GONE
                binding.backupWithholdingWarningIcon.visibility = GONE
                //signup is only allowed once the age question was answered YES as well
                if (binding.ageYesButton.isChecked){
                    enableSignupButton()
                }
            }
        }
        binding.learnMoreText.text = this.viewModel?.learnMoreText
        TextLinkHelper.applyLinks(binding.learnMoreText, this)
        binding.termsText.text = this.viewModel?.footerText
        TextLinkHelper.applyLinks(binding.termsText, this)
        bindSignupDisclaimer()
    }
    fun bindDeclineButton(){
        binding.declineButton.text = viewModel?.declineButton
        binding.declineButton.setStyleProvider(ButtonDrawableFactory)
        binding.declineButton.setOnClickListener {
            // A null prompt field is passed as an empty string, so showMessage never receives
            // null.
            controllerListener.showMessage(viewModel?.declinePromptHeader?: "", viewModel?.declinePromptText?:"", viewModel?.declinePromptButton?: "")
        }
    }

    fun bindSignupDisclaimer(){
        TextLinkHelper.applyLinks(binding.signupDisclaimer, this, expandable = true)
        viewModel?.let {
            // the short disclaimer is followed by a link that expands it to the long one
            val stringText = (it.signupDisclaimerShort + it.signupDisclaimerExpandLink)
            // The short disclaimer must not be null here, or the !! throws. For example, a short
            // text of 11 characters plus a link of 5 gives a span from 11 to 16, which covers only
            // the link.
            val linkStart = it.signupDisclaimerShort!!.length
            val linkEnd = stringText.length
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            binding.signupDisclaimer.movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE makes the stored text a Spannable, so the cast on the next line succeeds.
            binding.signupDisclaimer.setText(stringText, TextView.BufferType.SPANNABLE)
            val spannable = binding.signupDisclaimer.text as Spannable
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Replaces the text with the long disclaimer as plain text without a span, so
                    // the expand link is gone after the first tap.
                    binding.signupDisclaimer.setText(viewModel?.signupDisclaimerLong)
                }
            }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    }

    // Phone links go to the dialer, anything else opens in the in-app web view.
    override fun onAction(action: String) {
        try {
            val url = action
            // tel: links go to the system with ACTION_VIEW; every other action is treated as a URL
            // for the in-app web view.
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            } else {
                val intent = Intent(context, NydigWebViewController::class.java)
                // The link is passed under the "URL" extra key.
                intent.putExtra("URL", url)
                context.startActivity(intent)
            }
        }catch (e: Exception){
            // Any failure to parse or start an activity is logged and dropped, so a bad link does
            // not crash the view.
            Timber.e(e,"There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    /**
     * The controller is stored as the RegistrationMessageView listener that the sign-up and
     * decline clicks call.
     */
    fun setUpView(controller:CryptoRegistrationController){
        controllerListener = controller
    }
}
