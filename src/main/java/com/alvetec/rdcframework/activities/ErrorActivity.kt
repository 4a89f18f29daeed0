package com.alvetec.rdcframework.activities

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.deposit.viewmodel.DepositViewModel
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.ErrorMessages
import com.alvetec.rdcframework.views.ErrorFooterViewHolder
import com.alvetec.rdcframework.views.ErrorInfoViewHolder
import com.alvetec.rdcframework.views.HeaderViewHolder
import com.alvetec.rdcframework.views.ListFooterViewHolder
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewUtils

import holders.ImageViewHolder

/**
 * Display information about errors found on the captured images of the check.
 * There is a section for the front and a section for the back.
 * Each section shows the errors found on the image.
 */
class ErrorActivity : AppCompatActivity(), MenuProvider {
    lateinit var mSchema: RdcSchema

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSchema = RdcSchema.instance()
        if (mSchema.themeId > 0) {
            // The theme must be set before setContentView so that the layout inflates with it.
            setTheme(mSchema.themeId);
        }
        setContentView(R.layout.rdc_activity_deposit_errors)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionbar = getSupportActionBar()
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }
        ViewUtils.styleToolbar(this, toolbar)
        title = resources.getString(R.string.rdc_image_errors_warnings)

        val recyclerView = findViewById<RecyclerView>(R.id.error_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val model = ViewModelProvider(this).get(DepositViewModel::class.java)
        val depositLiveData = model.loadDepositAccount()
        depositLiveData?.observe(this, object : Observer<DepositBatch?> {
            override fun onChanged(deposit: DepositBatch?) {

                if (deposit == null) return

                val extras = intent.extras
                // If the extra is missing, the first item is shown.
                val index = extras?.getInt("com.alvetec.deposit.selectedItemIndex") ?: 0
                val batchItems = deposit.items
                if (batchItems != null) {
                    // get throws if the index is outside the batch's items.
                    val item = batchItems.get(index)
                    if (item != null) {
                        // Each emission builds a new adapter, so the row layout reflects the
                        // latest item.
                        recyclerView.setAdapter(ErrorAdapter(item))
                    }
                }
            }
        })
        addMenuProvider(this, this, Lifecycle.State.RESUMED)
    }

    /**
     * Row layout is fixed at construction in viewTypes. The front section is header, image, one
     * info row per error, then a retake or review row. The back section is header, optional image,
     * info rows, then an optional retake row. The footer is always last. For example, 2 front
     * errors and 1 back error with a back image give [H, Img, Info, Info, Retake, H, Img, Info,
     * Retake, Footer], and frontSectionEnd is 5.
     */
    inner class ErrorAdapter(private val depositItem: DepositItem) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val TYPE_HEADER = 0
        private val TYPE_FOOTER = 1
        private val TYPE_INFO = 2
        private val TYPE_IMAGE = 3
        private val TYPE_ROW_RETAKE = 4
        private val TYPE_ROW_REVIEW = 5
        private val viewTypes: MutableList<Int> = ArrayList()
        /**
         * This holds the number of front rows. It stays 0 when there are no front errors, so every
         * position then counts as back.
         */
        private var frontSectionEnd = 0

        init {
            if (depositItem.getFrontErrors().isNotEmpty()) {
                viewTypes.add(TYPE_HEADER)
                viewTypes.add(TYPE_IMAGE)
                // The header and image rows are counted here.
                frontSectionEnd = 2
                for (error in depositItem.getFrontErrors()) {
                    viewTypes.add(TYPE_INFO)
                    frontSectionEnd++
                }
                viewTypes.add(if (depositItem.isRetakeAllowed()) TYPE_ROW_RETAKE else TYPE_ROW_REVIEW)
                frontSectionEnd++
            }

            // Add BACK section
            if (depositItem.getBackErrors().isNotEmpty()) {
                viewTypes.add(TYPE_HEADER)
                if (depositItem.getHasBackImage()) {
                    viewTypes.add(TYPE_IMAGE)
                }
                for (error in depositItem.getBackErrors()) {
                    viewTypes.add(TYPE_INFO)
                }
                // The back retake row exists only when there is a back image, so bindFooter's back
                // branch always shows "retake back".
                if (depositItem.getHasBackImage()) {
                    viewTypes.add(TYPE_ROW_RETAKE)
                }
            }
            viewTypes.add(TYPE_FOOTER)
        }

        override fun getItemCount(): Int {
            return viewTypes.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                TYPE_FOOTER -> return ListFooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_footer, parent, false))
                TYPE_HEADER -> return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_header, parent, false))
                TYPE_IMAGE -> return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rdc_error_img, parent, false))
                TYPE_INFO -> return ErrorInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rdc_error_info, parent, false))
                TYPE_ROW_RETAKE, TYPE_ROW_REVIEW -> return ErrorFooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_row_text, parent, false))
                else -> throw IllegalArgumentException("unexpected viewType $viewType")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                holder.label.text = (if (isFrontPosition(position)) "FRONT" else "BACK")
            } else if (holder is ImageViewHolder) {
                bindImage(isFrontPosition(position), holder.image)
            } else if (holder is ErrorInfoViewHolder) {
                bindInfo(isFrontPosition(position), holder, position)
            } else if (holder is ErrorFooterViewHolder) {
                bindFooter(isFrontPosition(position), holder)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return viewTypes[position]
        }

        private fun isFrontPosition(position: Int): Boolean {
            // The final footer row always falls at or past frontSectionEnd, so it counts as back.
            // It is not bound by position-dependent code.
            return position < frontSectionEnd
        }

        private fun bindImage(isFront: Boolean, myImage: ImageView) {
            val callback = ErrorImageCallback(myImage)

            val imageType = if (isFront) DepositItem.RDCImageType.FRONTBW else DepositItem.RDCImageType.BACKBW

            DepositModel.model.loadImage(depositItem, imageType, 0, callback)
            myImage.contentDescription = (this@ErrorActivity.getString(
                if (isFront) R.string.rdc_bw_front_check_img_description else R.string.rdc_bw_back_check_img_description
            ))
        }

        private fun bindFooter(isFront: Boolean, footer: ErrorFooterViewHolder) {
            val label = footer.label
            if (isFront) {
                label.setText(
                    if (depositItem.isRetakeAllowed()) this@ErrorActivity.getString(R.string.rdc_retake_front_photo)
                    else this@ErrorActivity.getString(R.string.rdc_review_img_and_retake)
                )
            } else {
                label.setText(R.string.rdc_retake_back_photo)
            }
            label.setTextColor(mSchema.errorTextColor(this@ErrorActivity))
            footer.itemView.setBackgroundColor(ColorUtils.setAlphaComponent(
                mSchema.cautionColor(
                    this@ErrorActivity
                ), 12
            ))
        }

        private fun bindInfo(isFront: Boolean, infoViewHolder: ErrorInfoViewHolder, position: Int) {
            // Front info rows start after the header and image, at offset 2. Back info rows start
            // after all front rows, the back header, and the back image if present. In the example
            // above, position 7 maps to 7 - (5 + 1 + 1) = back error 0.
            val index = (position - if (isFront)
                2
            else (frontSectionEnd + 1 + (if (depositItem.getHasBackImage()) 1 else 0)))
            val error = if (isFront) depositItem.getFrontErrors().get(index) else depositItem.getBackErrors().get(index)

            infoViewHolder.title.setText(ErrorMessages.getErrorTitle(applicationContext, isFront, error))
            infoViewHolder.message.setText(
                HtmlCompat.fromHtml(
                    ErrorMessages.getErrorMessage(applicationContext, depositItem, isFront, error), 0
                )
            )
            val isError = ErrorMessages.isUsabilityError(error)
            var icon: Drawable? = null
            // Usability errors get the caution icon and caution color. All other errors get the
            // stop icon and stop color.
            if (isError) {
                icon = ContextCompat.getDrawable(applicationContext, R.drawable.rdc_caution)
            } else {
                icon = ContextCompat.getDrawable(applicationContext, R.drawable.rdc_stop)
            }

            // apply the error or warning color
            val schema = mSchema
            val color = if (isError) schema.cautionColor(
                applicationContext
            ) else schema.stopColor(
                applicationContext
            )
            infoViewHolder.icon.setImageDrawable(icon)
            DrawableCompat.setTint(DrawableCompat.wrap(infoViewHolder.icon.drawable), color)

            infoViewHolder.icon.contentDescription = (getString(
                if (isError) R.string.rdc_warning else R.string.rdc_error
            ))
        }

    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    }

    /**
     * Toolbar Up closes the screen. Other items return false so that other handlers can process
     * them.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return false
    }
}
