/*
 * Fragment that shows the front and back images of a check in a swipeable pager. The images are
 * Base64 strings held by the session's RDCGetImageDataContainer. loadFrontBitmap and
 * loadBackBitmap decode them. onActivityCreated passes both to an ImagePagerAdapter, opens the
 * pager at the intent's "position" extra and applies ZoomPageTransformer. A page-change callback
 * rebinds the adapter when the user returns to the first page after the initial selection.
 */
package com.banking.bankinglibrary.activities.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapters.ImagePagerAdapter
import androidx.viewpager2.widget.ViewPager2
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer
import com.banking.bankinglibrary.utils.Utils
import kotlin.math.abs
import logging.Logger
import app.session.SessionState
import app.ui2.BankingFragment

class EnsentaModernUICheckImagesDetailsFragment : BankingFragment() {

    lateinit var viewPager: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ensenta_modern_ui_history_details_images_detail_fragment, container, false)
        return view
    }

    /**
     * Returns null in these cases: the container is missing or of another type, it has no front
     * image, the bytes are not an image, or any step throws. A thrown exception is logged.
     */
    fun loadFrontBitmap(): Bitmap? {
        var frontimage: Bitmap? = null
        try {
            var dc = SessionState.getInstance().getDataContainer(RDCGetImageDataContainer::class.java.getName());
            if (dc is RDCGetImageDataContainer) {
                if (dc.getmFrontImage() != null) {
                    var stringImage = dc.getmFrontImage()
                    // The stored string is Base64-decoded before BitmapFactory sees it.
                    // BitmapFactory returns null for bytes that are not an image.
                    val b: ByteArray =  stringImage.toByteArray(Charsets.UTF_8)
                    val codedBytes = Base64.decode(b, Base64.DEFAULT)
                    frontimage = BitmapFactory.decodeByteArray(codedBytes, 0, codedBytes.size)
                }
            }
        } catch (e: Exception) {
            Logger.e(
                e,
                "Error loading front bitmap"
            )
        }
        return frontimage
    }

    /**
     * Decodes the back image the same way loadFrontBitmap decodes the front, with the same null
     * results.
     */
    fun loadBackBitmap(): Bitmap? {
        var backimage: Bitmap? = null
        try {
            var dc = SessionState.getInstance().getDataContainer(RDCGetImageDataContainer::class.java.getName());
            if (dc is RDCGetImageDataContainer) {
                if (dc.getmBackImage() != null) {
                    var stringImage = dc.getmBackImage()
                    val b: ByteArray =  stringImage.toByteArray(Charsets.UTF_8)
                    val codedBytes = Base64.decode(b, Base64.DEFAULT)
                    backimage = BitmapFactory.decodeByteArray(codedBytes, 0, codedBytes.size)
                }
            }
        } catch (e: Exception) {
            Logger.e(
                e,
                "Error loading back bitmap"
            )
        }
        return backimage
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Index 0 is the front and index 1 the back. Either entry may be null and is passed to the
        // adapter as it is.
        val images = arrayListOf(loadFrontBitmap(), loadBackBitmap())
        val position = activity?.intent?.getIntExtra("position", 0) ?: 0
        var skipFirst = true

        viewPager = findView(R.id.zoom_check_images) as ViewPager2

        val adapter = ImagePagerAdapter(images)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(currPosition: Int) {
                super.onPageSelected(currPosition)

                // Re-attach the adapter when returning to the first page, except on the initial selection
                if (currPosition != 0 || skipFirst) {
                    skipFirst = false
                } else {
                    // Posted so the adapter swap runs after the current page-change dispatch, not
                    // inside it.
                    viewPager.post {
                        // Clearing the adapter and setting the same one again makes the pager
                        // discard and rebind its pages.
                        viewPager.adapter = null
                        viewPager.adapter = adapter
                    }
                }
            }
        })
        viewPager.adapter = adapter
        viewPager.setPageTransformer(ZoomPageTransformer())
        // Posted so the jump runs later on the UI thread; false jumps without a smooth scroll.
        viewPager.post { viewPager.setCurrentItem(position, false) }
        setHeaderVisibility(View.VISIBLE)

        // The header is shown by default and hidden again when auto-enroll is enabled.
        if (Utils.isAutoEnrollEnabled()) {
            setHeaderVisibility(View.GONE)
        }
    }

    class ZoomPageTransformer : ViewPager2.PageTransformer {
        /**
         * position is 0 for the centred page and -1 or 1 for a page a full width to either side.
         * Example at 0.5: alpha 0.5, rotationY -7.5 degrees, translationX minus half the width.
         * The translation cancels the pager's own slide, so the page fades and turns in place.
         */
        override fun transformPage(page: View, position: Float) {
            val w = page.width
            val h = page.height

            val pos = -position
            val alpha = 1 - abs(position)

            page.pivotX = 0.5f * w
            page.pivotY = 0.5f * h
            page.rotationY = 15 * pos
            page.translationX = pos * w
            page.alpha = alpha
        }
    }

}
