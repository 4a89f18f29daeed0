/*
 * Shows the offers of one zone in a pager. The zone config comes from the fragment arguments. When
 * the view is created, previously saved offers are reused; otherwise SegmintZoneCommand requests
 * them. Its callbacks either build the pager or call OffersListener.onNoOffers on the host. Errors
 * and empty results are handled the same way from the host's side.
 */
package app.home2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.ui2.BankingFragment
import adapters.XSellPagerAdapter
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration.SegmintZoneConfig
import com.banking.core.commands.SegmintZoneCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SegmintZoneResponseModel
import com.banking.core.models.response.SegmintZoneResponseModel.SegmintOfferModel
import me.relex.circleindicator.CircleIndicator
import databinding.PromotionsBinding
import logging.Logger

/**
 * Shows the Segmint offers of a configured zone in a ViewPager with a
 * CircleIndicator. The listener is told when there are no offers to show.
 */
class SegmintOffersFragment : BankingFragment(), SegmintZoneCommand.SegmintZoneListener {
    private lateinit var promotionsBinding: PromotionsBinding
    private var viewPager: ViewPager? = null
    private var indicator: CircleIndicator? = null
    private var frameLayout: FrameLayout? = null

    private var adapter: XSellPagerAdapter<SegmintOfferModel?>? = null
    private var zoneConfig: SegmintZoneConfig? = null
    private var offers: List<SegmintOfferModel> = emptyList()

    private var listener: OffersListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement OffersListener, or this cast throws.
        listener = context as OffersListener
    }

    interface OffersListener {
        fun onNoOffers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when no arguments were given. loadOffers turns that case into an error callback.
        zoneConfig = arguments?.getParcelable<SegmintZoneConfig>(ZONE_CONFIG)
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
        // Offers are fetched on first creation or when none were saved. After recreation the
        // saved offers are shown without a new request.
        val savedOffers = savedInstanceState?.getParcelableArrayList<SegmintOfferModel>(SEGMINT_OFFERS)
        // An empty saved list also leads to a new request.
        if (savedOffers.isNullOrEmpty()) {
            loadOffers()
        } else {
            offers = savedOffers
            setupPager()
        }

        return promotionsBinding.root
    }

    /**
     * The non-null assertion throws when the config or its zoneId is null. The catch wraps the
     * message in an ErrorResponse, so the host receives onNoOffers. maxCount may be passed as
     * null.
     */
    fun loadOffers() {
        try {
            SegmintZoneCommand(requireContext(), zoneConfig?.zoneId!!,
                zoneConfig?.maxCount, this).execute()
        } catch (e: NullPointerException) {
            onSegmintZoneError(
                ErrorResponse(null, e.message, e.localizedMessage, null, null)
            )
        }
    }

    /**
     * Logs the error and tells the host there is nothing to show. No retry is made.
     */
    override fun onSegmintZoneError(error: ErrorResponse) {
        Logger.instance.error("Error retrieving segmint offers: ${error.message}")
        listener?.onNoOffers()
    }

    override fun onSegmintZoneReceived(data: SegmintZoneResponseModel?) {
        // A null response is ignored, so neither the pager nor the listener is triggered.
        data?.let {
            offers = data.offers
            if (offers.isEmpty()) {
                listener?.onNoOffers()
            } else {
                setupPager()
            }
        }
    }

    fun setupPager() {
        // This constructor gets no action listener, so no deletion callbacks reach this fragment.
        adapter = XSellPagerAdapter<SegmintOfferModel?>(getHostContext(), getActivity(), offers)
        viewPager?.currentItem = 0
        viewPager?.adapter = adapter
        viewPager?.setPageTransformer(true, XSellPagerAdapter.DepthPageTransformer())
        indicator?.setViewPager(viewPager)
        // Registers the indicator's observer with the adapter so the dots follow changes in the
        // adapter's data.
        indicator?.dataSetObserver?.let { adapter?.registerDataSetObserver(it) }
        showIndicatorDelayed()
    }

    /**
     * Checks offers when the delay ends, and shows the indicator only for two or more offers.
     */
    private fun showIndicatorDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            // Shows indicator if multiple offers exist.
            if (offers.size > 1) {
                indicator?.visibility = View.VISIBLE
            }
        }, DELAY_MILLIS)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the offers so that onCreateView can show them after recreation without a new
        // request.
        outState.putParcelableArrayList(SEGMINT_OFFERS, ArrayList<Parcelable?>(offers))
    }

    companion object {
        private const val ZONE_CONFIG = "ZONE_CONFIG"
        private const val SEGMINT_OFFERS =  "SEGMINT_OFFERS"
        /**
         * The indicator delay is 1000 ms.
         */
        private const val DELAY_MILLIS = 1000L
    }
}
