/*
 * Renders the back face of a feed card: the selected card arrives from a view model shared with
 * the activity, and each delivery rebuilds a vertical stack of part views sorted by position, then
 * wires and slides in up to two call-to-action buttons. onCreateView inflates the binding, and
 * setupViews hides the buttons and admin header and tints the menu icons. onStart subscribes once
 * per view lifecycle to the selected item. Each delivery stores the card, may show the reply icon,
 * hides notifications, calls createCard and records an impression. The card is saved as JSON and
 * pushed back into the shared view model when the fragment is re-created. Button and reply clicks
 * record user actions on a main-thread coroutine scope whose failures go to an exception handler.
 */
package com.obvora.internal.features.feed.card

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obvora.R
import com.obvora.databinding.ActivityCardBackFragmentBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminHeaderWithMessageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardHeadlineAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardImageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardTableAttrs
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.features.feed.PulsateInboxViewModel
import com.obvora.internal.util.PulsateUtils
import com.obvora.internal.view.PulsateOnSingleClickListener

import androidx.core.content.ContextCompat as ColorResolver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.bumptech.glide.request.RequestOptions

import java.util.Collections

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Holds the shown card in mInboxItemCard, which the observer sets and the save path, button
 * listeners and reply action read. Views are reached through _mBinding, which is null between
 * onDestroyView and the next onCreateView. Because of that, most methods and every posted runnable
 * return early when it is null.
 */
class PulsateCardBackFragment : Fragment() {

    companion object {

        /**
         * Posts a TYPE_ANNOUNCEMENT event carrying message so that a running screen reader speaks
         * it. Does nothing when activity is null or accessibility is off; the second check also
         * keeps sendAccessibilityEvent from throwing on a disabled manager.
         */
        private fun sendAccessibilityMessage(activity: Activity?, message: String?) {
            if (activity != null) {
                val am = activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (!am.isEnabled) {
                    return
                }

                val e = AccessibilityEvent.obtain()
                e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                e.text.add(message)

                am.sendAccessibilityEvent(e)
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep views of a
     * destroyed hierarchy.
     */
    private var _mBinding: ActivityCardBackFragmentBinding? = null

    /**
     * Null until the first observer delivery and set only by that observer; read by
     * onSaveInstanceState, createCard and the click listeners.
     */
    var mInboxItemCard: PulsateFeedItemCard? = null

    /**
     * Fragment-scoped and used here only to record impressions.
     */
    private val mPulsateCardBackViewModel: PulsateCardBackViewModel by viewModels()
    /**
     * Activity-scoped, so the selected item and navigation destination are shared with the other
     * fragments of the same activity.
     */
    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * The view lifecycle owner that already has an observer, compared in onStart so a stop/start
     * on the same view does not add a second observer.
     */
    private var mObservedViewOwner: LifecycleOwner? = null
    /**
     * Uses the main dispatcher with a SupervisorJob, so one failed user-action insert does not
     * cancel the other coroutines launched in this scope.
     */
    val mScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Passed to each launch, so an exception from an insert is reported through the DI exception
     * manager instead of reaching the main thread's default handler.
     */
    val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    /**
     * On re-creation, rebuilds the card from the JSON written by onSaveInstanceState and pushes it
     * into the shared view model, so the onStart observer receives it again. Nothing is restored
     * on a first start or when there is no activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity
        if (activity != null && savedInstanceState != null) {
            // Restore the selected inbox item from savedInstanceState
            val inboxItemCardDTO = PulsateUtils.getGson().fromJson(
                savedInstanceState.getString("mInboxItemCardCache", "{}"),
                PulsateFeedItemDTOCard::class.java
            )

            // When no card was shown, the save wrote the JSON literal null, which Gson parses to
            // null, so nothing is restored. A missing key falls back to "{}", which parses to a
            // DTO object rather than null.
            if (inboxItemCardDTO != null) {
                val domainModel = inboxItemCardDTO.asDomainModel()
                mInboxViewModel.setSelectedInboxItem(domainModel)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment manager attaches the returned root. setupViews
        // runs here, before onStart, so listeners and tints are in place before the first card is
        // drawn.
        _mBinding = ActivityCardBackFragmentBinding.inflate(inflater, container, false)
        setupViews()
        return _mBinding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
    }

    /**
     * After this the binding is null, so late observer callbacks, posted runnables and listeners
     * see the view as gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable.dispose()
        _mBinding = null
    }

    /**
     * Stored under mInboxItemCardCache, the same key onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(
            "mInboxItemCardCache",
            PulsateUtils.getGson().toJson(mInboxItemCard?.asDTOModel())
        )
    }

    override fun onStart() {
        super.onStart()

        // Show selected inbox item card, observing once per view
        if (mObservedViewOwner === viewLifecycleOwner) {
            return
        }
        // Identity comparison: after a stop/start on the same view the observer already exists and
        // the method returns. After the view is re-created the owner differs and a new observer is
        // added; LiveData removed the old one when its owner was destroyed.
        mObservedViewOwner = viewLifecycleOwner
        val inboxItemsLiveData = mInboxViewModel.selectedFeedItemLiveData
        // LiveData delivers the current value on subscription and every later change while the
        // view is started, and each delivery rebuilds the whole card.
        inboxItemsLiveData.observe(viewLifecycleOwner, Observer { inboxItem ->
            inboxItem ?: return@Observer

            // Null items are ignored, and so is any delivery that arrives without a binding.
            if (_mBinding == null) {
                return@Observer
            }

            val localBinding = _mBinding

            if (localBinding != null) {
                // Unchecked cast: the selected item must be a PulsateFeedItemCard here, and any
                // other feed item type throws ClassCastException.
                mInboxItemCard = inboxItem as PulsateFeedItemCard

                // The reply icon starts INVISIBLE from setupViews and is shown only when
                // allowReply is true; a null card or a null flag counts as false.
                if (mInboxItemCard?.allowReply == true) {
                    // Show the reply visual if configured
                    localBinding.menuImageReply?.visibility = View.VISIBLE
                }

                // Hide any user notifications for this inbox item
                PulsateProvider.getDI().inboxManager().hideNotification(mInboxItemCard?.campaignGuid ?:
                "")

                // Create the card items
                createCard()

                // Runs on every delivery, including the redelivery a new observer receives after
                // the view is re-created.
                if (mInboxItemCard != null) {
                    mPulsateCardBackViewModel.recordImpression(mInboxItemCard!!)
                }
            }
        })
    }

    /**
     * Called once per view from onCreateView. It sets the reading order, hides the admin header
     * and buttons until a card fills them, wires back and reply, and tints the two menu icons.
     */
    private fun setupViews() {
        val localBinding = _mBinding ?: return

        // setup the accessibility properties of the view
        ViewCompat.setAccessibilityDelegate(localBinding.menuBackArrow, object :
            AccessibilityDelegateCompat() {
            // Makes screen readers reach the back arrow after the personal message text rather
            // than in layout order.
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                val traversalAfter = localBinding.textPersonalMessage

                info.setTraversalAfter(traversalAfter)
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        })

        // Shown again only by an admin_header_with_message part in createDynamicView.
        localBinding?.textAdminAvatar?.visibility = View.INVISIBLE

        // Back goes through the activity's back handling, so leaving the card follows the normal
        // back stack.
        localBinding?.menuBackArrow?.setOnClickListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                // Dismiss the card
                activity?.onBackPressed()
            }
        })

        // Hidden here; the observer makes it visible when the card allows replies.
        localBinding?.menuImageReply?.visibility = View.INVISIBLE
        localBinding?.menuImageReply?.setOnClickListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                // The reply click is recorded only when a card is set, but navigation to the
                // thread view is requested either way through the shared view model.
                if (mInboxItemCard != null) {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    // Launched without waiting for a result, so navigation below is not held back
                    // by the insert. A missing campaign guid is sent as an empty string.
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            mInboxItemCard?.campaignGuid ?: "",
                            "card_back_button_click_reply",
                            "campaign",
                            false
                        )
                    }
                }
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardBackFragment_to_pulsateCardThreadFragment)
            }
        })

        // Hide the buttons until the card is created and tint the menu icons
        _mBinding?.let {
            // INVISIBLE keeps each button's space in the layout until createCardButtonAnimations
            // decides which ones to show.
            it.activityCardBackContent?.let {
                it.buttonLeft.visibility = View.INVISIBLE
                it.buttonRight.visibility = View.INVISIBLE
                it.buttonMid.visibility = View.INVISIBLE

                val activity = activity

                if (activity != null) {
                    // SRC_ATOP paints the resource colour over the icon's opaque pixels and keeps
                    // its alpha shape.
                    val colorMode = PorterDuff.Mode.SRC_ATOP

                    val color: Int = ColorResolver.getColor(requireActivity(), R.color.pulsate_card_back_reply_icon_color)

                    _mBinding?.let {
                        val mutateDrawable = it.menuImageReply.drawable
                        mutateDrawable.setColorFilter(color, colorMode)

                        val backArrowColor: Int = ColorResolver.getColor(requireActivity(), R.color.pulsate_back_button_color)

                        val mutateBackArrowDrawable = it.menuBackArrow.drawable
                        mutateBackArrowDrawable.setColorFilter(backArrowColor, colorMode)
                        it.menuBackArrow.setImageDrawable(mutateBackArrowDrawable)
                    }
                }
            }
        }
    }

    /**
     * Clears mainBackground and re-inflates every back part in position order, then adds a closing
     * margin and configures the buttons. Starting with removeAllViews means repeated deliveries
     * replace the parts rather than append duplicates.
     */
    private fun createCard() {
        val localBinding = _mBinding ?: return

        if (localBinding.activityCardBackContent == null || activity == null) {
            return
        }

        val layoutInflater = requireActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        localBinding.activityCardBackContent.mainBackground.removeAllViews()

        // A card with no back parts gives an empty list. Nothing is inflated and no closing margin
        // is added, but the buttons are still set up.
        var orderedCardParts: MutableList<PulsateCardFrontBack> = mInboxItemCard?.back ?: ArrayList()

        // Sorts in place, so when the card has back parts its own list is reordered. For example,
        // positions 2, 0, 1 become 0, 1, 2, and equal positions keep their order because the sort
        // is stable.
        Collections.sort(orderedCardParts, CardPartComparator())

        for (cardPartIndex in orderedCardParts.indices) {
            val cardPart = orderedCardParts[cardPartIndex]

            // The part's own position, not the loop index, is passed as viewIndex; only the image
            // branch reads it.
            createDynamicView(layoutInflater,
                cardPart,
                cardPart.position)

            // Add margins to last part of the card
            if (cardPartIndex == orderedCardParts.size - 1) {
                // Runs only on the last iteration; with 3 parts that is when cardPartIndex is 2.
                layoutInflater.inflate(
                    R.layout.card_item_margins,
                    localBinding.activityCardBackContent.mainBackground
                )
            }
        }

        createCardButtons()
    }

    /**
     * Click wiring runs before the animations, and both read the same backCallToActionAttrs list.
     */
    private fun createCardButtons() {
        createCardButtonClick()
        createCardButtonAnimations()
    }

    /**
     * Maps the list size to buttons. 0 sets all three to GONE; 1 uses the middle button; 2 use
     * left and right with events _one and _two. A null list or more than two entries configures no
     * button here.
     */
    private fun createCardButtonClick() {
        val localBinding = _mBinding ?: return

        if (localBinding.activityCardBackContent == null) {
            return
        }

        val callToActions: List<PulsateCardCallToActionAttrs>? = mInboxItemCard?.backCallToActionAttrs
        val buttonMid = localBinding.activityCardBackContent.buttonMid
        val buttonLeft = localBinding.activityCardBackContent.buttonLeft
        val buttonRight = localBinding.activityCardBackContent.buttonRight

        if (callToActions != null && callToActions.isEmpty()) {
            // Configured with no buttons
            buttonLeft.visibility = View.GONE
            buttonRight.visibility = View.GONE
            buttonMid.visibility = View.GONE
        } else if (callToActions != null && callToActions.size == 1) {
            // Configured with one button
            setupButton(
                buttonMid,
                callToActions[0],
                "card_back_button_click_one"
            )
        } else if (callToActions != null && callToActions.size == 2) {
            // Configured with two buttons
            setupButton(
                buttonLeft,
                callToActions[0],
                "card_back_button_click_one"
            )

            setupButton(
                buttonRight,
                callToActions[1],
                "card_back_button_click_two"
            )
        }
    }

    /**
     * Sets the label and a single-click listener. On tap, the listener copies the in-app event
     * values, records the event name as a user action for the campaign, then passes destination,
     * destination type and events to the shared call-to-action handler with the back-of-card
     * origin.
     */
    private fun setupButton(button: Button,
                            callToAction: PulsateCardCallToActionAttrs,
                            event: String) {
        button.text = callToAction.label
        button.setOnClickListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                // Values are copied in list order; two in-app events give a two-element list.
                val callToActionInAppEvents = ArrayList<String>()
                val inAppEvents = callToAction.inAppEvents
                val size = inAppEvents.size
                for (i in 0 until size) {
                    callToActionInAppEvents.add(inAppEvents[i].value)
                }

                val userUseCases = PulsateProvider.getDI().userUseCases()
                // Not awaited; the call-to-action handler below runs without waiting for the
                // insert.
                mScope.launch(mHandler) {
                    userUseCases.insertUserAction.invoke(
                        mInboxItemCard?.campaignGuid ?: "",
                        event,
                        "campaign",
                        false
                    )
                }

                PulsateProvider.getDI().utils().handleCallToAction(
                    PulsateConstants.CTAOrigin.BACK_OF_CARD,
                    "",
                    "0",
                    callToAction.destination,
                    callToAction.destinationType,
                    callToActionInAppEvents
                )
            }
        })
    }

    /**
     * Runs after createCardButtonClick. The slide-in is posted so that button heights are measured
     * before they are used. Sizes other than 1 and 2, including null, start no animation.
     */
    private fun createCardButtonAnimations() {
        val localBinding = _mBinding ?: return

        if (localBinding.activityCardBackContent == null) {
            return
        }

        val callToActions: List<PulsateCardCallToActionAttrs>? = mInboxItemCard?.backCallToActionAttrs
        val buttonMid = localBinding.activityCardBackContent.buttonMid
        val buttonLeft = localBinding.activityCardBackContent.buttonLeft
        val buttonRight = localBinding.activityCardBackContent.buttonRight

        when (callToActions?.size) {
            1 -> {
                // Button starts below its position and slides in
                buttonMid.post(Runnable {
                    // The view may be destroyed before the posted runnable runs; in that case
                    // nothing is touched.
                    if (_mBinding == null) {
                        return@Runnable
                    }
                    // Offsetting by the button's own height places it one height below its slot,
                    // and animating translationY back to 0 over 300 ms slides it up. A 48 px tall
                    // button starts 48 px lower.
                    buttonMid.translationY = buttonMid.height.toFloat()
                    buttonMid.visibility = View.VISIBLE
                    buttonMid.animate().translationY(0f).setDuration(300)
                    buttonLeft.visibility = View.INVISIBLE
                    buttonRight.visibility = View.INVISIBLE
                })
            }
            2 -> {
                // Buttons start below their position and slide in
                buttonLeft.post(Runnable {
                    if (_mBinding == null) {
                        return@Runnable
                    }
                    buttonLeft.translationY = buttonLeft.height.toFloat()
                    buttonLeft.visibility = View.VISIBLE
                    // Both buttons use the left button's height, so they start at the same offset
                    // and rise together.
                    buttonRight.translationY = buttonLeft.height.toFloat()
                    buttonRight.visibility = View.VISIBLE
                    buttonRight.animate().translationY(0f).setDuration(300)
                    buttonLeft.animate().translationY(0f).setDuration(300)
                    // GONE removes the middle button from layout instead of only hiding it.
                    buttonMid.visibility = View.GONE
                })
            }
        }
    }

    /**
     * Appends the views for one part to mainBackground according to its type string, and unknown
     * types add nothing. Each attribute-based branch reads only attrs[0]. It returns without
     * adding views when attrs is empty or attrs[0] is of another class, so a malformed part is
     * skipped while the others still render.
     */
    private fun createDynamicView(layoutInflater: LayoutInflater,
                                  cardPart: PulsateCardFrontBack, viewIndex: Int) {
        val localBinding = _mBinding ?: return

        when (cardPart.type) {
            "headline" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                if (cardPart.attrs[0] !is PulsateCardHeadlineAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardHeadlineAttrs

                val textHeader = cardPartAttrs.text

                // Add margins before the item
                layoutInflater.inflate(R.layout.card_item_margins,
                    localBinding.activityCardBackContent.mainBackground)

                // Add item
                val newInflatedView = layoutInflater.inflate(
                        R.layout.card_item_headline,
                        localBinding.activityCardBackContent.mainBackground)

                val headerTextHTML = newInflatedView.findViewById<TextView>(R.id.item_text_header)
                // START aligns text to the leading edge, which is the right side in right-to-left
                // layouts.
                headerTextHTML.gravity = Gravity.START
                headerTextHTML.text = textHeader

                if (activity != null) {
                    // Colour is applied only while attached to an activity, because
                    // requireActivity throws otherwise.
                    headerTextHTML.setTextColor(ColorResolver.getColor(requireActivity(),R.color.pulsate_card_back_text_color))
                }
            }

            "text" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                // The text part uses the same headline attribute class as the headline and heading
                // parts.
                if (cardPart.attrs[0] !is PulsateCardHeadlineAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardHeadlineAttrs

                val textHeader = cardPartAttrs.text

                // Add margins before the item
                layoutInflater.inflate(R.layout.card_item_margins,
                    localBinding.activityCardBackContent.mainBackground)

                // Add item
                val newInflatedView = layoutInflater.inflate(
                        R.layout.card_item_text,
                        localBinding.activityCardBackContent.mainBackground)

                val textView = newInflatedView.findViewById<TextView>(R.id.item_text)
                textView.text = textHeader
                if (activity != null) {
                    textView.setTextColor(ColorResolver.getColor(requireActivity(),R.color.pulsate_card_back_text_color))
                }
            }

            "heading" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                if (cardPart.attrs[0] !is PulsateCardHeadlineAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardHeadlineAttrs

                val textHeading = cardPartAttrs.text

                // Add margins before the item
                layoutInflater.inflate(R.layout.card_item_margins,
                    localBinding.activityCardBackContent.mainBackground)

                // Add item
                val newInflatedView = layoutInflater.inflate(
                        R.layout.card_item_heading,
                        localBinding.activityCardBackContent.mainBackground)

                val headerTextHTML = newInflatedView.findViewById<TextView>(R.id.item_text_heading)
                headerTextHTML.gravity = Gravity.START
                headerTextHTML.text = textHeading

                if (activity != null) {
                    headerTextHTML.setTextColor(ColorResolver.getColor(requireActivity(),R.color.pulsate_card_back_text_color))
                }
            }

            "image" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                if (cardPart.attrs[0] !is PulsateCardImageAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardImageAttrs

                val imageSrc = cardPartAttrs.imageUrl

                // The image's source dimensions, used only for the aspect ratio.
                val width = cardPartAttrs.width
                val height = cardPartAttrs.height

                // viewIndex is the part's position, so an image at position 0 gets no top margin
                // and sits flush with the top of the card.
                if (viewIndex != 0) {
                    // Add margins for every item except first
                    layoutInflater.inflate(R.layout.card_item_margins,
                        localBinding.activityCardBackContent.mainBackground)
                }

                // Add image item
                val newInflatedView = layoutInflater.inflate(
                        R.layout.card_item_image,
                        localBinding.activityCardBackContent.mainBackground)

                val itemImage = newInflatedView.findViewById<ImageView>(R.id.item_image)
                val itemProgressBar = newInflatedView.findViewById<ProgressBar>(R.id.item_progress)

                // Posted so mainBackground has been laid out and its width is known.
                localBinding.activityCardBackContent.mainBackground.post(Runnable {

                    // Scale the image height to the width of the card
                    val scale = localBinding.activityCardBackContent.mainBackground.width.toFloat() / width
                    val scaledHeight = (height * scale).toInt()

                    // Reserves the scaled height while the image loads.
                    itemImage.minimumHeight = scaledHeight

                    // The request is bound to the application context rather than this fragment,
                    // so Glide does not clear it when the fragment stops or is destroyed.
                    Glide.with(
                        PulsateProvider.getDI().application()
                    ).load(imageSrc)
                        .apply(RequestOptions())
                        .apply(
                            RequestOptions.overrideOf(
                                localBinding.activityCardBackContent.mainBackground.width,
                                scaledHeight
                            )
                        )
                        .listener(object : RequestListener<Drawable?> {
                            // Returning false leaves Glide's default failure handling in place,
                            // and the progress bar stays visible.
                            override fun onLoadFailed(e: GlideException?,
                                                      model: Any?,
                                                      target: Target<Drawable?>,
                                                      isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Drawable,
                                                         model: Any,
                                                         target: Target<Drawable?>,
                                                         dataSource: DataSource,
                                                         isFirstResource: Boolean): Boolean {

                                // The progress indicator is hidden once the image is ready;
                                // returning false then lets Glide set the drawable on itemImage.
                                itemProgressBar.visibility = View.GONE

                                return false
                            }
                        })
                        .into(itemImage)
                })
            }

            "divider" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                // A divider reads no attributes and gets no margin before it.
                layoutInflater.inflate(
                    R.layout.card_item_divider,
                    localBinding.activityCardBackContent.mainBackground
                )
            }

            "table" -> {
                if (localBinding?.activityCardBackContent == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                if (cardPart.attrs[0] !is PulsateCardTableAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardTableAttrs

                val tableRows = cardPartAttrs.rows

                // Add margins before the item
                layoutInflater.inflate(R.layout.card_item_margins,
                    localBinding.activityCardBackContent.mainBackground)

                // Add item
                val newInflatedView = layoutInflater.inflate(
                        R.layout.card_item_table,
                        localBinding.activityCardBackContent.mainBackground)

                val tableLayout: LinearLayout = newInflatedView.findViewById(R.id.table_layout)

                // Adds one single-line TextView per row to table_layout, in row order.
                for (i in tableRows.indices) {
                    // Rows are skipped entirely when the fragment has no activity.
                    if (activity == null) {
                        continue
                    }

                    val tableRow = tableRows[i]

                    // Label and value are HTML-escaped before being wrapped in font tags, so
                    // markup in the data shows as literal text. The resolved colour int is
                    // interpolated directly into the attribute.
                    val columnOneTextHTML = "<font color='${ColorResolver.getColor(requireActivity(),R.color.pulsate_card_back_table_label_text_color)}'>${TextUtils.htmlEncode("${tableRow.label}")}</font>"
                    val columnTwoTextHTML = "<font color='${ColorResolver.getColor(requireActivity(),R.color.pulsate_card_back_table_value_text_color)}'>${TextUtils.htmlEncode("${tableRow.value}")}</font>"

                    // setup table row
                    val row = TextView(activity)

                    // The first row has no top padding, and each later row gets 10 raw pixels, not
                    // dp.
                    if (i == 0) {
                        row.setPadding(0, 0, 0, 0)
                    } else {
                        row.setPadding(0, 10, 0, 0)
                    }

                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // A long row is cut to one line with a trailing ellipsis.
                    row.maxLines = 1
                    row.ellipsize = TextUtils.TruncateAt.END

                    // Five non-breaking spaces separate label from value.
                    val itemHTML = "$columnOneTextHTML&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;$columnTwoTextHTML"
                    row.text = Html.fromHtml(itemHTML)

                    tableLayout.addView(row)
                }
            }

            "admin_header_with_message" -> {
                // Unlike the other branches, this one fills the fixed header views of the binding
                // instead of adding to mainBackground. When a card has several such parts, the
                // last one in position order wins.
                if (localBinding == null) {
                    return
                }

                if (cardPart.attrs.isEmpty()) {
                    return
                }

                if (cardPart.attrs[0] !is PulsateCardAdminHeaderWithMessageAttrs) {
                    return
                }

                val cardPartAttrs = cardPart.attrs[0] as PulsateCardAdminHeaderWithMessageAttrs

                val adminAvatarUrl = cardPartAttrs.admin.avatarUrl
                val adminPersonalMessage = cardPartAttrs.message

                Glide.with(
                    PulsateProvider.getDI().application()
                ).load(adminAvatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(localBinding.imageAdminAvatar)

                localBinding.textPersonalMessage.text = adminPersonalMessage

                // The message is also announced, so screen-reader users hear it without moving
                // focus to it.
                sendAccessibilityMessage(activity, adminPersonalMessage)

                // Reveals the header that setupViews hid.
                localBinding.textAdminAvatar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Orders parts by ascending position. signum reduces the difference to -1, 0 or 1; positions 3
     * and 5 give -1.
     */
    class CardPartComparator : Comparator<PulsateCardFrontBack> {
        override fun compare(object1: PulsateCardFrontBack, object2: PulsateCardFrontBack): Int {
            return Integer.signum(object1.position - object2.position)
        }
    }
}
