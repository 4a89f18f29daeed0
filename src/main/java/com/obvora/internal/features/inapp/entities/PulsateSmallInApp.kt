/*
 * Shows a small in-app notification as a custom transient bar that sits at the top or bottom of a
 * parent view and slides in from that edge. The companion's make inflates a personal or corporate
 * layout and sets the duration and a transparent background. It then pushes the bar clear of any
 * toolbar or bottom navigation and fills it from the notification's front items. Last, it
 * registers the dismiss callback and a swipe handler. Swipe, click and activity swap dismiss the
 * bar themselves: each removes mCallback before calling dismiss() and reports its own dismiss type
 * to the listener, so the listener is not told twice. Any other dismissal, such as a timeout,
 * reaches the listener through mCallback.
 */
package com.obvora.internal.features.inapp.entities

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.google.android.material.snackbar.Snackbar
import com.obvora.databinding.SmallInAppCorporateMessageBinding
import com.obvora.databinding.SmallInAppPersonalMessageBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.session.inappnotification.PulsateFrontAttr
import com.obvora.internal.data.model.session.inappnotification.PulsateFrontAttrEvents
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.PulsateInAppSwipeListener
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder

/**
 * Only the companion's make can build an instance, so every bar has gone through positioning,
 * content binding and listener setup before showInApp is called.
 */
class PulsateSmallInApp private constructor(private val mInAppNotification: PulsateInAppNotification,
                                            private val mApplication: Application,
                                            parent: ViewGroup,
                                            private val mRoot: View,
                                            private val mImage: ImageView?,
                                            private val mTitle: TextView?,
                                            private val mMessage: TextView?,
                                            callback: ContentViewCallback,
                                            private val mListener: PulsateInAppBuilder.IPulsateInAppListener)
    :BaseTransientBottomBar<PulsateSmallInApp>(parent, mRoot, callback), IPulsateInApp {

    /**
     * Slide animation for the bar's content, bound to one view and the notification's position
     * string, where only "top" is treated specially.
     */
    class AnimationCallback(private val mView: View, private val mPosition: String?): ContentViewCallback {

        /**
         * Places the view two heights past its edge, then animates it back to zero. For a 120px
         * view at "top", it starts at -240; anywhere else it starts at +240.
         */
        override fun animateContentIn(delay: Int, duration: Int) {
            if(mPosition == "top") {
                mView.translationY = (-mView.height * 2).toFloat()
            }else {
                mView.translationY = (mView.height * 2).toFloat()
            }
            // The 2.toLong() binds before the multiply, so the slide-in runs for twice the given
            // duration: 250 becomes 500 ms.
            ViewCompat.animate(mView).translationY(0f).setDuration(duration * 2.toLong()).
                setStartDelay(delay.toLong())
        }

        /**
         * Only a "top" bar is slid out, up to minus twice its height; other positions get no exit
         * animation here.
         */
        override fun animateContentOut(delay: Int, duration: Int) {
            if(mPosition == "top") {
                ViewCompat.animate(mView).translationY(-mView.height * 2.toFloat())
                    .setDuration(duration.toLong()).setStartDelay(delay.toLong())
            }
        }
    }

    /**
     * Turns the bar's dismiss events into the listener's dismiss types; any event code not listed
     * here, such as a consecutive dismissal, reaches no listener.
     */
    private val mCallback = object: BaseCallback<PulsateSmallInApp>(){
        override fun onDismissed(transientBottomBar: PulsateSmallInApp?, event: Int) {
            super.onDismissed(transientBottomBar, event)
            when(event){
                DISMISS_EVENT_SWIPE->{
                    mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE)
                }
                DISMISS_EVENT_ACTION->{
                    mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION)
                }
                DISMISS_EVENT_TIMEOUT->{
                    mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT)
                }
                DISMISS_EVENT_MANUAL->{
                    mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_MANUAL)
                }
            }
        }

        // Adds nothing beyond the base callback; showing is not reported to the listener.
        override fun onShown(transientBottomBar: PulsateSmallInApp) {
            super.onShown(transientBottomBar)
        }
    }

    /**
     * Tells the listener first, then removes mCallback. Without that removal, the dismiss() that
     * follows would also report a MANUAL dismissal through onDismissed.
     */
    override fun dismissInApp(dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType) {
        mListener.onDismiss(mInAppNotification, dismissType)
        removeCallback(mCallback)
        dismiss()
    }

    /**
     * The activity is not used: the bar shows inside the parent given to make.
     */
    override fun showInApp(activity: Activity) {
        show()
    }

    /**
     * Same detach-then-dismiss order as dismissInApp, but the listener is told after dismissing,
     * with the activity-swap type.
     */
    override fun swapActivity() {
        removeCallback(mCallback)
        dismiss()
        mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP)
    }

    companion object{

        /**
         * Any type starting with "personal" gets the layout with an admin title view. Other types
         * get the corporate layout with a null title view, which makes setAdminTitle a no-op for
         * them. Both animation callbacks animate the inflated root.
         */
        private fun inflateSmallInApp(inApp: PulsateInAppNotification,
                                      application: Application,
                                      parent: ViewGroup,
                                      listener: PulsateInAppBuilder.IPulsateInAppListener) : PulsateSmallInApp{
            val layoutInflater = LayoutInflater.from(parent.context)
            return if(inApp.type.startsWith("personal")){
                SmallInAppPersonalMessageBinding.inflate(layoutInflater).run {
                    val callback = AnimationCallback(root, inApp.position)
                    PulsateSmallInApp(inApp, application, parent, root, imageAvatar, textAdminTitle, textMessage, callback, listener)
                }
            }else{
                SmallInAppCorporateMessageBinding.inflate(layoutInflater).run {
                    val callback = AnimationCallback(root, inApp.position)
                    PulsateSmallInApp(inApp, application, parent, root, imageAvatar, null, textMessage, callback, listener)
                }
            }
        }

        /**
         * Depth-first, pre-order search of the view tree for the first BottomNavigationView; a
         * view that is not a ViewGroup, or a tree without one, gives null.
         */
        private fun returnBottomNavigationIfExists(v: View): View? {
            if(v is ViewGroup) {
                (v as ViewGroup?)?.let {
                    val count  = it.childCount
                    for(i in 0 until count) {
                        val view = it.getChildAt(i)
                        if(view is BottomNavigationView){
                            return view
                        }
                        if(view is ViewGroup){
                            val nestedView : View? = returnBottomNavigationIfExists(view)
                            if(nestedView != null)
                                return nestedView
                        }
                    }
                }
                return null
            }else {
                return null
            }
        }

        /**
         * Same search for the first AppBarLayout or Toolbar. A Toolbar nested in an AppBarLayout
         * is never reached, so the whole app bar's height is what gets used.
         */
        private fun returnToolbarIfExists(v: View): View? {

            if(v is ViewGroup) {
                (v as ViewGroup?)?.let {
                    val count  = it.childCount
                    for(i in 0 until count) {
                        val view = it.getChildAt(i)
                        if(view is AppBarLayout){
                            return view
                        }
                        if(view is Toolbar){
                            return view
                        }
                        if(view is ViewGroup){
                            val nestedView : View? = returnToolbarIfExists(view)
                            if(nestedView != null)
                                return nestedView
                        }
                    }
                }
                return null
            }else {
                return null
            }
        }

        // Overrides the snackbar's stored original margins via reflection so the bottom margin is kept
        private fun fixSnackBarMarginBottomBug(snackBar: Any, newMarginBottom: Int): Boolean {
            // Looks up originalMargins on Snackbar's superclass, the base bar class. It replaces
            // the field with a Rect that holds only the bottom value, so the stored left, top and
            // right become zero. It returns true on success; a missing field or denied access is
            // reported and gives false.
            try {
                Snackbar::javaClass.let {
                    if(Snackbar::class.java.superclass != null) {
                        val originalMarginsField = Snackbar::class.java.superclass
                            .getDeclaredField("originalMargins")
                        originalMarginsField.isAccessible = true

                        val otherMarginsRect = Rect()
                        otherMarginsRect.bottom = newMarginBottom

                        originalMarginsField[snackBar] = otherMarginsRect
                        return true
                    }
                }
            } catch (e: IllegalAccessException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            } catch (e: NoSuchFieldException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            } catch (e: ClassNotFoundException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }
            return false
        }

        /**
         * The order matters. Positioning needs the bar's layout params, and createFrontView must
         * run before show so the content and click handler are in place. Registering mCallback
         * here makes every later dismissal either go through it or detach it first.
         */
        fun make(inApp: PulsateInAppNotification,
                 application: Application,
                 parent: ViewGroup,
                 duration: Int,
                 listener: PulsateInAppBuilder.IPulsateInAppListener) : PulsateSmallInApp {
            inflateSmallInApp(inApp, application, parent, listener).run {
                setDuration(duration)
                // Clears the bar's own background so only the inflated layout is drawn.
                view.setBackgroundColor(Color.parseColor("#00000000"))
                this.updatePosition(inApp.position, parent)
                this.createFrontView(listener)
                this.setDismissListeners()
                this.setSwipeListeners()
                return this
            }
        }
    }

    /**
     * The parent must give the bar CoordinatorLayout or FrameLayout params, because any other type
     * is cast to FrameLayout params. Offsets use the toolbar or navigation height at the time of
     * the call: a 168px toolbar gives a 168px top margin, and a view not yet laid out gives 0.
     */
    private fun updatePosition(position: String, parent: ViewGroup) {
        // Clears the padding so the margins set below alone decide the bar's distance from the
        // edge.
        view.setPadding(0,0,0,0)
        var lp: ViewGroup.LayoutParams
        if(position == "top") {
            val toolbar = returnToolbarIfExists(parent)
            lp = view.layoutParams
            if(lp is CoordinatorLayout.LayoutParams){
                (lp as CoordinatorLayout.LayoutParams).gravity = Gravity.TOP
                toolbar?.let { (lp as CoordinatorLayout.LayoutParams).topMargin  = it.height }
            }else{
                (lp as FrameLayout.LayoutParams).gravity = Gravity.TOP
                toolbar?.let { (lp as FrameLayout.LayoutParams).topMargin  = it.height }
            }
            view.layoutParams = lp
        }else {
            val bottomNavigation = returnBottomNavigationIfExists(parent)
            lp = view.layoutParams
            if(lp is CoordinatorLayout.LayoutParams) {
                (lp as CoordinatorLayout.LayoutParams).gravity = Gravity.BOTTOM
                bottomNavigation?.let { (lp as CoordinatorLayout.LayoutParams).bottomMargin = it.height }
            } else {
                (lp as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
                bottomNavigation?.let { (lp as FrameLayout.LayoutParams).bottomMargin = it.height }
            }
            view.layoutParams = lp
            // Applied only on the bottom path and only when a bottom navigation exists; the
            // Boolean result is ignored.
            bottomNavigation?.let { fixSnackBarMarginBottomBug(this, it.height) }
        }
    }

    /**
     * The swipe listener's dismiss event goes through dismissInApp, so a swipe reports a SWIPE
     * dismissal once; swipe progress events do nothing.
     */
    private fun setSwipeListeners() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "setSwipeListeners()")
        val touchListener = object : PulsateInAppSwipeListener() {
            override fun onSwipeEvent() {
            }

            override fun onDismissEvent() {
                mListener?.let {
                    dismissInApp(PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE)
                }
            }
        }
        mRoot.setOnTouchListener(touchListener)
    }

    /**
     * Registers mCallback. dismissInApp, swapActivity and the body click handler each remove it
     * before dismissing so they can report their own dismiss type.
     */
    private fun setDismissListeners() {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_IN_APP_MANAGER,
            PulsateLogTag.PULSATE_IN_APP_MANAGER,
            "setShowDismissListeners()"
        )
        addCallback(mCallback)
    }

    /**
     * Goes through the front items in order and skips null entries. Each known type reads only its
     * first attr, cast to PulsateFrontAttr. An item with empty attrs returns from the whole
     * method, so no later item is applied. When two items of one kind appear, the later one
     * overwrites the earlier one's image, message or click handler.
     */
    private fun createFrontView(listener: PulsateInAppBuilder.IPulsateInAppListener) {
        mInAppNotification.front.run {
            for(it in 0 until size) {
                this[it]?.let { pi ->
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "Creating ${pi.type}")
                    when (pi.type) {
                        "image_header_with_message" -> {
                            pi.attrs.apply {
                                if (isEmpty())
                                    return@createFrontView

                                (get(0) as PulsateFrontAttr).let {
                                    val imageUrl = it.imageUrl
                                    val frontMessage = it.message
                                    setImage(imageUrl)
                                    setMessage(frontMessage)
                                }
                            }
                        }
                        "admin_header_with_message" -> {
                            pi.attrs.apply {
                                if (isEmpty())
                                    return@createFrontView
                                (get(0) as PulsateFrontAttr).let {
                                    val admin = it.admin
                                    val imageUrl = admin.avatarUrl
                                    val adminName = admin.name
                                    val adminJobTitle = admin.jobTitle
                                    val frontMessage = it.message
                                    // With name "N" and job title "J", this yields "N, " followed
                                    // by J in grey. With an empty job title it is just "N".
                                    val frontTitle = Html.fromHtml(
                                        if (adminJobTitle.isEmpty()) "$adminName" else "$adminName, " + "<font color='#999999'>$adminJobTitle</font>"
                                    )
                                    setAdminTitle(frontTitle)
                                    setImage(imageUrl)
                                    setMessage(frontMessage)
                                }
                            }
                        }
                        "call_to_action" -> {
                            pi.attrs.apply {
                                if (isEmpty())
                                    return@createFrontView

                                (get(0) as PulsateFrontAttr).let {
                                    // The click target is the whole root view, not a single
                                    // button.
                                    setOnClickListener(it.destination, it.destinationType, it.inAppEvents, listener)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Personal notifications get a circle-cropped avatar, and others load the image unchanged.
     * Loading is bound to the application, so it does not follow an activity's lifecycle. Without
     * an image view this does nothing.
     */
    private fun setImage(url: String?) {
        mImage?.let {
            if(mInAppNotification.type.startsWith("personal")) {
                Glide.with(mApplication)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .into(it)
            }else {
                Glide.with(mApplication)
                    .load(url)
                    .into(it)
            }
        }
    }

    /**
     * The corporate layout passes no title view, so this is a no-op there.
     */
    private fun setAdminTitle(title: CharSequence?) {
        mTitle?.text = title
    }

    private fun setMessage(message: CharSequence?) {
        mMessage?.text = message
    }

    /**
     * On a tap, this collects the event values and hands the call to action to the shared
     * utilities with the campaign guid. It then dismisses and reports a body click. Because
     * mCallback is removed first, a click reports only onClick and no dismiss type.
     */
    private fun setOnClickListener(destination: String?,
                                   destinationType: String?,
                                   inAppEvents: List<PulsateFrontAttrEvents>?,
                                   listener: PulsateInAppBuilder.IPulsateInAppListener) {
        mRoot?.setOnClickListener {
            // A null events list gives an empty list, not null, to the call-to-action handler.
            val inAppEventsArrayList = mutableListOf<String>()
            inAppEvents?.let {
                for(event in it)
                    inAppEventsArrayList.add(event.value)
            }
            PulsateProvider.getDI().utils().handleCallToAction(PulsateConstants.CTAOrigin.IN_APP_NOTIFICATION,
                mInAppNotification.campaignGuid,
                "0",
                destination,
                destinationType,
                inAppEventsArrayList
            )
            removeCallback(mCallback)
            dismiss()
            listener.onClick(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType.PULSATE_IN_APP_CLICK_BODY)
        }
    }
}
