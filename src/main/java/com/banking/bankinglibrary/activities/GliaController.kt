/*
 * Starts a remote support engagement. startGlia records the context, type and fragment manager,
 * shows a loading dialog and runs GliaConfigCommand with this object as its listener. On success,
 * onGliaConfigReceived dismisses the dialog and calls initializeGlia once for each channel config
 * present. It then picks an activity by gliaType and launches it with queue extras. On failure,
 * onGliaConfigError dismisses the dialog and shows a non-cancelable error dialog. Both callbacks
 * read the three lateinit fields, so they depend on startGlia having set them first.
 */
package com.banking.bankinglibrary.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusDialog
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.GliaConfig
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.widgets.UiTheme
import com.zenrolix.widgets.call.CallActivity
import com.zenrolix.widgets.chat.ChatActivity
import com.google.gson.internal.LinkedTreeMap
import app.session.SessionState
import app.banking.dialogs.LoadingDialogFragment
import glia.GliaApiKey
import logging.Logger
import com.banking.core.commands.GliaConfigCommand
import com.banking.bankinglibrary.utils.Prefs

class GliaController : GliaConfigCommand.GliaConfigListener {
    lateinit var context: Context
    lateinit var supportFragmentManager: FragmentManager
    /**
     * Set only by the first startGlia call. For example, startGlia with CHAT and then with VOICE
     * still launches ChatActivity the second time.
     */
    lateinit var gliaType: GliaType

    /**
     * MISSING launches nothing and only writes a debug log.
     */
    enum class GliaType {
        VOICE,
        CHAT,
        VIDEO,
        SCREENSHARE,
        MISSING
    }

    /**
     * The safe cast plus ?. makes dismissal a no-op when no dialog with that tag is showing.
     */
    override fun onGliaConfigReceived(config: GliaConfig?) {
        (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?)?.dismiss()

        Logger.debug("the data is here! %s", config.toString())

        // Up to three initializeGlia calls, made in the order chat, voice, video, one for each
        // sub-config that is non-null.
        config?.chat?.also { chat ->
            initializeGlia(chat.siteApiKeyID, chat.siteApiKeySecret, chat.siteId)
        }
        config?.voice?.also { voice ->
            initializeGlia(voice.siteApiKeyID, voice.siteApiKeySecret, voice.siteId)
        }
        config?.video?.also { video ->
            initializeGlia(video.siteApiKeyID, video.siteApiKeySecret, video.siteId)
        }

        val companyName = Utils.getString(R.string.IFF_Header_Text)

        // Every launching branch reads the queue id from config.chat, including VOICE and VIDEO.
        // If chat or its queueId is null, nothing starts, and the loading dialog has already been
        // dismissed.
        when (gliaType) {
            GliaType.VOICE -> {
                config?.chat?.queueId?.also {
                    val intent = Intent(context, CallActivity::class.java)
                    // VOICE and VIDEO both open CallActivity and differ only in the media_type
                    // extra, AUDIO versus VIDEO.
                    intent.putExtra("media_type", Engagement.MediaType.AUDIO)
                    putGliaExtras(intent, it, companyName)
                    context.startActivity(intent)
                }
            }
            GliaType.VIDEO -> {
                config?.chat?.queueId?.also {
                    val intent = Intent(context, CallActivity::class.java)
                    intent.putExtra("media_type", Engagement.MediaType.VIDEO)
                    putGliaExtras(intent, it, companyName)
                    context.startActivity(intent)
                }
            }
            GliaType.CHAT -> {
                config?.chat?.queueId?.also {
                    val intent = Intent(context, ChatActivity::class.java)
                    putGliaExtras(intent, it, companyName)
                    context.startActivity(intent)
                }
            }
            GliaType.SCREENSHARE -> {
                config?.chat?.queueId?.also {
                    // Screen sharing opens this library's own GliaVisitorCodeActivity and not a
                    // widget activity.
                    val intent = Intent(context, GliaVisitorCodeActivity::class.java)
                    putGliaExtras(intent, it, companyName)
                    context.startActivity(intent)
                }
            }
            GliaType.MISSING -> {
                Logger.debug("*** Glia type is MISSING! ***")
            }
        }
    }

    override fun onGliaConfigError(response: ErrorResponse) {
        Logger.error("Error while getting the Epoxy Glia Config: %s", response.message)

        (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?)?.dismiss()
        val errorContainer = ErrorStatusContainer().apply {
            titleRes = R.string.AlertTitle_Sorry
            message = Utils.getString(R.string.Network_Error)
        }
        val action = ErrorStatus.Action.BACK
        val errorStatusDialog = ErrorStatusDialog()
        errorStatusDialog.actionListener = {
        }
        // The dialog cannot be dismissed by back press or outside tap. Its title, message and BACK
        // action travel in the arguments bundle under the extra_ keys.
        errorStatusDialog.isCancelable = false
        errorStatusDialog.arguments = Bundle().apply {
            putString("extra_title", Utils.getString(errorContainer.titleRes))
            putString("extra_message", errorContainer.getDisplayMessage())
            putSerializable("extra_action", action)
        }
        errorStatusDialog.show(supportFragmentManager, ErrorStatusDialog::class.java.simpleName)
    }

    // initialize Glia
    fun initializeGlia(apiKeyId: String?, apiSecretKey: String?, siteId: String) {
        // The block inside runs only while Prefs reports glia_init as not enabled, and it sets
        // that flag.
        if (Prefs.isEnabled("glia_init").not()) {
            val gliaConfig = GliaApiKey(apiKeyId, apiSecretKey)
            Prefs.setEnabled("glia_init", true)
        }
        val gliaErrorConsumer = GliaErrorConsumer()

        val extras = LinkedTreeMap<String, Any?>()
        extras["userguid"] = SessionState.getInstance().getSelectedAccountGuid()
    }

    // Start Glia
    fun startGlia(context: Context, gliaType: GliaType, supportFragmentManager: FragmentManager) {
        // When Utils.isGliaEnabled() returns false, nothing happens, not even the loading dialog.
        if (Utils.isGliaEnabled()) {
            // Each field is filled only if still unset, so later calls keep the first context,
            // type and manager.
            if (::context.isInitialized.not())
                this.context = context
            if (::gliaType.isInitialized.not())
                this.gliaType = gliaType
            if (::supportFragmentManager.isInitialized.not())
                this.supportFragmentManager = supportFragmentManager

            // The tag check stops a second loading dialog from stacking when startGlia is called
            // again before the config arrives.
            if (this.supportFragmentManager.findFragmentByTag("LoadingDialogFragment") == null) {
                LoadingDialogFragment(R.string.mcw_please_wait).show(this.supportFragmentManager, "LoadingDialogFragment")
            }

            // get the glia meteadata
            GliaConfigCommand(
                context,
                this
            ).execute()
        }
    }

    /**
     * putGliaExtras puts the same queueId under both context_url and queue_id. It also adds a
     * default UiTheme and the header text as company_name.
     */
    companion object {
        @JvmStatic
        fun putGliaExtras(intent: Intent, queueId: String, headerText: String) {
            intent.putExtra("ui_theme", UiTheme())
            intent.putExtra("context_url", queueId)
            intent.putExtra("queue_id", queueId)
            intent.putExtra("company_name", headerText)
        }
    }
}
