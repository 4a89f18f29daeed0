/*
 * Shows a list of HtmlContainer promotions in a pager. The list is read from the fragment
 * arguments on first creation and from the saved state after recreation. Adapter callbacks keep
 * the view in step as items go: one left hides the indicator, none left hides the whole pager, and
 * a deletion rebuilds the adapter. onRequestAction sends an opt-out request for a message id
 * through startLoadingRequest.
 */
package app.home2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.session.SessionState
import app.ui2.BankingFragment
import adapters.XSellPagerAdapter
import com.banking.R
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.HtmlContainer
import me.relex.circleindicator.CircleIndicator
import databinding.PromotionsBinding
import logging.Logger

/**
 * PromotionsFragment encapsulates the ViewPager and CircleIndicator,
 * handling both indicator logic and promotions display in one place.
 *
 * This class:
 * - Loads messages from its arguments or saved state
 * - Sets up the XSellPagerAdapter
 * - Shows the CircleIndicator if there is more than one item
 */
class PromotionsFragment : BankingFragment(), XSellPagerAdapter.XSellActionListener {
    companion object {
        /**
         * The same key is used for the arguments and for the saved state.
         */
        private const val PROMOTION_MESSAGES = "PROMOTION_MESSAGES"
    }

    private lateinit var promotionsBinding: PromotionsBinding
    private var viewPager: ViewPager? = null
    private var indicator: CircleIndicator? = null
    private var frameLayout: FrameLayout? = null

    private var adapter: XSellPagerAdapter<HtmlContainer?>? = null
    /**
     * Stays empty when the list is missing. Casting a null bundle value to List throws, the catch
     * logs it, and the pager then shows nothing.
     */
    private var messages: List<HtmlContainer> = emptyList()
    private val delayMillis = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            messages = (if (savedInstanceState == null) arguments?.getParcelableArrayList<HtmlContainer>(
                PROMOTION_MESSAGES
            ) else savedInstanceState.getParcelableArrayList<HtmlContainer>(
                PROMOTION_MESSAGES
            )) as List<HtmlContainer>
        } catch (e: Exception) {
            Logger.instance.debug("There is some issue with the parcelable data\n $e")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        promotionsBinding = PromotionsBinding.inflate(layoutInflater)
        frameLayout = promotionsBinding.frameLayout
        viewPager = promotionsBinding.viewPager
        indicator = promotionsBinding.indicator
        setupPager()

        return promotionsBinding.root
    }

    private fun setupPager() {
        // Receives the current messages and this fragment as the listener for delete,
        // one-remaining and all-removed events.
        adapter = XSellPagerAdapter<HtmlContainer?>(getHostContext(), getActivity(), messages, this)
        viewPager?.currentItem = 0
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, XSellPagerAdapter.DepthPageTransformer())
        indicator?.setViewPager(viewPager)
        // Registers the indicator's observer with the adapter so the dots follow changes in the
        // adapter's data.
        indicator?.dataSetObserver?.let { adapter?.registerDataSetObserver(it) }
        showIndicatorDelayed(delayMillis)
    }

    override fun onOneRemaining() {
        indicator?.visibility = View.GONE
    }

    /**
     * Reads messages when the delay ends, not when it is posted. Example: with 3 messages after
     * 1000 ms, the indicator is shown.
     */
    fun showIndicatorDelayed(delay: Int) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Shows indicator if multiple messages exist.
            if (messages.size > 1) {
                indicator?.visibility = View.VISIBLE
            }
        }, delay.toLong())
    }

    override fun onAllRemoved() {
        viewPager?.visibility = View.GONE
        indicator?.visibility = View.GONE
    }

    /**
     * Builds a fresh adapter from messages, reattaches the indicator and returns to the deleted
     * item's position.
     */
    override fun onItemDeleted(selection: Int) {
        adapter = XSellPagerAdapter(getHostContext(), getActivity(), messages, this)
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, XSellPagerAdapter.DepthPageTransformer())
        indicator?.setViewPager(viewPager)
        viewPager?.currentItem = selection;
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because the bundle stores only that type.
        outState.putParcelableArrayList(PROMOTION_MESSAGES, ArrayList<Parcelable?>(messages))
    }

    /**
     * Send OptOut request for the given message
     */
    override fun onRequestAction(id: Int) {
        val messagesInfoObj =
            MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_OPTOUT)
        messagesInfoObj.setFIID(Utils.normalizeDiId(Utils.getStringForId(R.string.fiid)))
        messagesInfoObj.setFICustomerId(SessionState.getInstance().selectedProductGuid)
        messagesInfoObj.setMessageId(id.toString())
        startLoadingRequest(messagesInfoObj)
    }
}
