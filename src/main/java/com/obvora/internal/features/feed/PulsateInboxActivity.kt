package com.obvora.internal.features.feed

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminHeaderWithMessageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardHeadlineAttrs
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The inbox: the user's cards and conversations from the server, newest first. Opened for one item
 * (from a push or a call to action), that item is listed first.
 */
class PulsateInboxActivity : AppCompatActivity() {

    private var mDisposable: Disposable? = null
    private lateinit var mList: LinearLayout

    companion object {
        const val EXTRA_ACTIVITY = "PULSATE_ACTIVITY_NAME"
        const val EXTRA_GUID = "PULSATE_GUID"
        const val EXTRA_EXPIRY = "PULSATE_EXPIRY"
        const val EXTRA_CTA_ORIGIN = "PULSATE_CTA_ORIGIN"

        /** [activity] names the screen to open (e.g. "CardBackActivity"), [guid] the card or talk. */
        fun createIntent(activity: String, guid: String, expiry: String, ctaOrigin: CTAOrigin?): Intent =
            Intent(PulsateProvider.getDI().application(), PulsateInboxActivity::class.java)
                .putExtra(EXTRA_ACTIVITY, activity)
                .putExtra(EXTRA_GUID, guid)
                .putExtra(EXTRA_EXPIRY, expiry)
                .putExtra(EXTRA_CTA_ORIGIN, ctaOrigin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(mList) })
        val viewModel: PulsateInboxViewModel by viewModels()
        viewModel.alertMessageLiveData.observe(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        viewModel.loadFragment(intent.extras)
        PulsateProvider.getDI().inboxManager().mOpenThreadGuid = intent.getStringExtra(EXTRA_GUID)?.ifEmpty { null }
        mDisposable = PulsateProvider.getDI().dataManager().feedForCurrentUser.subscribe({ show(it) }, {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it)
        })
    }

    private fun guidOf(item: PulsateFeedItem) = when (item) {
        is PulsateFeedItemCard -> item.campaignGuid
        is PulsateFeedItemTalk -> item.guid
        else -> ""
    }

    private fun textOf(item: PulsateFeedItem): String = when (item) {
        is PulsateFeedItemCard -> item.front.mapNotNull {
            when (val attrs = it.attrs) {
                is PulsateCardHeadlineAttrs -> attrs.text
                is PulsateCardAdminHeaderWithMessageAttrs -> attrs.message
                else -> null
            }
        }.joinToString("\n")
        is PulsateFeedItemTalk -> item.lastMessage?.content ?: item.admin.name
        else -> ""
    }

    private fun show(state: PulsateFeedState) {
        mList.removeAllViews()
        state.mPulsateNetworkState.message.takeIf { it != 0 }?.let { mList.addView(TextView(this).apply { setText(it) }) }
        val opened = intent.getStringExtra(EXTRA_GUID).orEmpty()
        state.mFeedItems.sortedByDescending { guidOf(it) == opened && opened.isNotEmpty() }.forEach { item ->
            mList.addView(TextView(this).apply {
                text = textOf(item)
                tag = guidOf(item)
                setPadding(32, 24, 32, 24)
            })
        }
    }

    override fun onDestroy() {
        mDisposable?.dispose()
        PulsateProvider.getDI().inboxManager().cleanup()
        super.onDestroy()
    }
}
