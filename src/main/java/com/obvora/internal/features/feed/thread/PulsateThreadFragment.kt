/*
 * Builds the thread screen in code: a message list above an input row, shown inside the inbox
 * activity's frame. It takes the item chosen on the feed from the shared inbox view model and
 * marks that guid as the open thread in the inbox manager. It then downloads the messages through
 * the card or talk variant of the thread utilities, and each successful send appends the message
 * the server returns. Both paths go through show, which keeps mMessages and the adapter in step;
 * onDestroyView drops the subscriptions, the adapter and the open-thread mark.
 */
package com.obvora.internal.features.feed.thread

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.features.feed.PulsateInboxViewModel
import com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The thread of the selected card or talk: its messages, oldest first, and a box to send one.
 * While it is shown, pushes for this thread are not shown as notifications.
 */
class PulsateThreadFragment : Fragment() {

    /**
     * Shared with PulsateInboxActivity, which stores the selection before navigating here.
     */
    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()
    /**
     * Cleared rather than disposed in onDestroyView, so the container stays usable if this
     * fragment builds its view again from the back stack.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * The list on screen, used as the base when a sent message is appended.
     */
    private val mMessages = mutableListOf<PulsateMessage>()
    /**
     * Exists only between onCreateView and onDestroyView; callbacks that arrive outside that span
     * reach no adapter, because of the ?. calls.
     */
    private var mAdapter: PulsateFeedRecyclerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val adapter = PulsateFeedRecyclerAdapter(requireActivity().application, inflater, PulsateProvider.getDI().dataManager())
        mAdapter = adapter
        val input = EditText(context).apply { setHint(R.string.pulsate_reply_button_label) }
        val send = Button(context).apply { setText(R.string.pulsate_send_button_label) }
        // Read once when the view is built; with no selection the list stays empty and the send
        // button gets no listener.
        val item = mInboxViewModel.selectedFeedItemLiveData.value
        if (item != null) {
            // With guid "abc" open, a non-simple push for "abc" gets false from
            // shouldShowNotification and is not shown.
            PulsateProvider.getDI().inboxManager().mOpenThreadGuid = item.guid
            val isCard = item is PulsateFeedItemCard
            val download = object : Observer<PulsateGetMessage> {
                override fun onSubscribe(d: Disposable) { mDisposables.add(d) }
                override fun onNext(t: PulsateGetMessage) = show(t.messages)
                override fun onError(e: Throwable) = PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                override fun onComplete() {}
            }
            // Cards and talks use separate download calls; both deliver the whole message list to
            // show.
            if (isCard) PulsateThreadUtils.downloadAllMessageCard(item.guid, download) else PulsateThreadUtils.downloadAllMessage(item.guid, download)
            send.setOnClickListener {
                val content = input.text.toString()
                // Blank input such as "   " is ignored; otherwise the box is emptied before the
                // request goes out.
                if (content.isNotBlank()) {
                    input.text.clear()
                    send(item, isCard, content)
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Opaque and clickable, so it covers the feed list under it in the shared frame and
            // takes its touches.
            setBackgroundColor(0xFFFFFFFF.toInt())
            isClickable = true
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                // The input takes the spare width, and the button keeps its natural size.
                addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(send)
            })
        }
    }

    private fun send(item: PulsateFeedItem, isCard: Boolean, content: String) {
        val sent = object : Observer<PulsateMessage> {
            override fun onSubscribe(d: Disposable) { mDisposables.add(d) }
            // The server's copy of the sent message is added to the end: 3 messages on screen
            // become 4.
            override fun onNext(t: PulsateMessage) = show(mMessages + t)
            // Every send failure is shown as the no-internet alert, through the activity's toast.
            override fun onError(e: Throwable) = mInboxViewModel.setAlertMessageLiveData(getString(R.string.pulsate_no_internet_error))
            override fun onComplete() {}
        }
        if (isCard) PulsateThreadUtils.sendMessageForCard(item.guid, content, sent) else PulsateThreadUtils.sendMessage(item.guid, content, sent)
    }

    private fun show(messages: List<PulsateMessage>) {
        // A copy is taken first, so passing mMessages itself would not be emptied by the clear
        // below.
        val all = messages.toMutableList()
        mMessages.clear()
        mMessages.addAll(all)
        mAdapter?.setMessageData(all)
    }

    override fun onDestroyView() {
        // Subscriptions go first, so no download or send result reaches the adapter after it is
        // cleared; the guid is then reset, so pushes for this thread are shown again.
        mDisposables.clear()
        mAdapter?.clear()
        mAdapter = null
        PulsateProvider.getDI().inboxManager().mOpenThreadGuid = null
        super.onDestroyView()
    }
}
