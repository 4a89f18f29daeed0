/*
 * Builds the inbox screen in code: a feed list inside a frame that also hosts the card-back and
 * thread fragments. The feed arrives from the data manager's stream and goes into the adapter. The
 * adapter's click stream drives the delete, reply and view-more handling. Reply and card-back taps
 * store the item and a destination in the shared view model, and the activity observes that
 * destination and turns it into a fragment transaction. The launch extras go to the view model,
 * and the guid extra also marks the open thread in the inbox manager; onDestroy releases the
 * subscriptions, the adapter and that mark.
 */
package com.obvora.internal.features.feed

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.features.feed.card.PulsateCardBackFragment
import com.obvora.internal.features.feed.feed.model.PulsateFeedClickEvent
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter
import com.obvora.internal.features.feed.feed.ui.PulsateFeedTouchHelperCallback
import com.obvora.internal.features.feed.thread.PulsateThreadFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The inbox: the user's cards and conversations from the server, newest first, in the feed list;
 * a card's back and a thread open over it. Opened for one item (from a push or a call to action), the view
 * model fetches that item and asks for its screen.
 */
class PulsateInboxActivity : AppCompatActivity() {

    /**
     * Holds the feed and click subscriptions and each archive call, all released together in
     * onDestroy.
     */
    private val mDisposables = CompositeDisposable()
    private lateinit var mAdapter: PulsateFeedRecyclerAdapter
    /**
     * Activity-scoped, so PulsateThreadFragment gets this same instance through activityViewModels
     * and reads the item selected here.
     */
    private val mViewModel: PulsateInboxViewModel by viewModels()

    companion object {
        // The extras that createIntent writes; the whole bundle is handed to the view model's
        // loadFragment.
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
        val di = PulsateProvider.getDI()
        mAdapter = PulsateFeedRecyclerAdapter(application, layoutInflater, di.dataManager())
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@PulsateInboxActivity)
            adapter = mAdapter
        }
        ItemTouchHelper(PulsateFeedTouchHelperCallback()).attachToRecyclerView(list)
        // The frame carries the id that navigateTo uses as its fragment container, so screens are
        // added over the list inside the same frame.
        setContentView(FrameLayout(this).apply { id = R.id.pulsate_nav_host_fragment; addView(list) })
        // Alerts posted by any screen, such as the thread fragment's send error, become long
        // toasts here.
        mViewModel.alertMessageLiveData.observe(this) { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        mViewModel.navigationDestinationLiveData.observe(this) { navigateTo(it) }
        mViewModel.loadFragment(intent.extras)
        // An empty guid becomes null; startInbox passes "", so the plain inbox holds back no
        // pushes through shouldShowNotification.
        di.inboxManager().mOpenThreadGuid = intent.getStringExtra(EXTRA_GUID)?.ifEmpty { null }
        // A stream error is reported and ends this subscription, so later feed updates no longer
        // reach the list.
        mDisposables.add(di.dataManager().feedForCurrentUser.subscribe({ show(it) }, { di.pulsateNewRelicManager().caughtException(it) }))
        mDisposables.add(mAdapter.onClickEvents.subscribe { onFeedClick(it) })
    }

    private fun show(state: PulsateFeedState) {
        // A message of 0 means none; any other value is passed to Toast.makeText as a string
        // resource id.
        state.mPulsateNetworkState.message.takeIf { it != 0 }?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        mAdapter.setFeedData(state.mFeedItems.toMutableList())
    }

    /** The card back and the threads are the screens of the inbox graph built here; a card's front stays on the feed. */
    private fun navigateTo(destination: Int?) {
        // An unknown or null destination returns without navigating; the thread fragment itself
        // works out whether the item is a card or a talk.
        val screen = when (destination) {
            R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment -> PulsateCardBackFragment()
            R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment, R.id.action_pulsateFeedFragment_to_pulsateThreadFragment,
            R.id.action_pulsateCardBackFragment_to_pulsateCardThreadFragment -> PulsateThreadFragment()
            else -> return
        }
        // Added to the back stack, so Back removes the screen and shows the list or the card back
        // again.
        supportFragmentManager.beginTransaction().replace(R.id.pulsate_nav_host_fragment, screen).addToBackStack(null).commit()
    }

    private fun onFeedClick(event: PulsateFeedClickEvent) {
        // Events that carry no feed item are ignored.
        val item = event.mFeedItem ?: return
        val di = PulsateProvider.getDI()
        when (event.mEventType) {
            PulsateFeedClickEvent.EVENT_DELETE -> {
                // The item type is sent as "card" for cards and "talk" for everything else;
                // success needs no action and errors are only reported.
                mDisposables.add(di.dataManager().archiveInboxItem(item.guid, if (item is PulsateFeedItemCard) "card" else "talk")
                    .subscribe({}, { di.pulsateNewRelicManager().caughtException(it) }))
                // The row is dropped locally at once, without waiting for the server: every entry
                // with the same guid is removed, along with any null entries.
                mAdapter.setFeedData(mAdapter.getFeedObjects().filterNotNull().filter { it.guid != item.guid }.toMutableList())
            }
            PulsateFeedClickEvent.EVENT_REPLY -> {
                // The selection is set before the destination so that the thread screen finds this
                // item when it reads the selection.
                mViewModel.setSelectedInboxItem(item)
                mViewModel.setNavigationDestination(if (item is PulsateFeedItemCard) R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment
                    else R.id.action_pulsateFeedFragment_to_pulsateThreadFragment)
            }
            PulsateFeedClickEvent.EVENT_VIEW_MORE -> {
                // Only cards with front call-to-action attrs react; talks and cards without one do
                // nothing.
                val cta = (item as? PulsateFeedItemCard)?.frontCallToActionAttrs ?: return
                // "card_back" stays inside the inbox, while every other destination type goes to
                // the shared call-to-action handler with the custom-card origin.
                if (cta.destinationType == "card_back") {
                    mViewModel.setSelectedInboxItem(item)
                    mViewModel.setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment)
                } else {
                    di.utils().handleCallToAction(CTAOrigin.CUSTOM_CARD, item.campaignGuid, "0", cta.destination,
                        cta.destinationType, cta.inAppEvents.map { it.value })
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposed first, so no feed emission or click reaches the adapter after it is cleared;
        // cleanup then clears the open-thread guid.
        mDisposables.dispose()
        mAdapter.clear()
        PulsateProvider.getDI().inboxManager().cleanup()
        super.onDestroy()
    }
}
