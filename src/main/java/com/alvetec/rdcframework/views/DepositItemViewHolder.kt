/*
 * Binds one deposit item to a RecyclerView row: front and back check thumbnails, an amount field
 * and a status strip for errors and warnings. The init block looks up the views once and attaches
 * listeners, and bind is called with each item to refresh enabled states, thumbnails, border
 * colors and the status message. Thumbnails arrive through model.loadImage, which hands bitmaps to
 * frontCallback and backCallback; these swap the thumbnail and its capture button. Amount edits
 * are committed by saveAmount on IME Done, on the back key, or when two cents digits are typed at
 * the end. saveAmount reads the item stored by bind, and taps on the thumbnails, photo button and
 * status strip are forwarded to the fragment.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.ErrorMessages
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager

import preferences.PreferenceStore

import rdc.camera.back.DepositFragmentInterface

import app.deposit.viewmodel.DepositViewModel

class DepositItemViewHolder(
	private val context: Context,
	private val fragment: DepositFragmentInterface,
	private val depositViewModel: DepositViewModel,
	itemView: View
) : RecyclerView.ViewHolder(itemView) {

	private val model: DepositModel = DepositModel.getInstance()
	/**
	 * Null until bind runs; saveAmount returns early while it is null, so amount edits always
	 * target the item most recently bound.
	 */
	private var item: DepositItem? = null
	private val theme = RdcSchema.getInstance()
	private val scale = theme.getScale(context)
	val takePhotosButton: MaterialButton
	val frontImage: BorderedImageView
	val backImage: BorderedImageView
	val backImageIcon: AppCompatImageButton
	private val amountLabel: AppCompatTextView
	val amountEdit: RDCEditText
	private val errorGroup: LinearLayout
	private val errorIcon: ImageView
	val errorInfoIcon: ImageView
	private val errorLabel: AppCompatTextView
	private val spinner: ProgressBar
	/**
	 * Attached to errorGroup only while the bound item has errors or warnings; it marks the
	 * tooltip preference as shown and opens the fragment's error list.
	 */
	private val errorClickListener: View.OnClickListener

	/**
	 * On a bitmap, shows it and hides takePhotosButton with INVISIBLE, so the layout keeps its
	 * space; on null, clears the thumbnail and shows the button again.
	 */
	private val frontCallback = object : DepositItem.ImageLoadCallback {
		override fun onImageLoaded(bitmap: Bitmap?) {
			if (bitmap != null) {
				frontImage.setImageBitmap(bitmap)
				takePhotosButton.visibility = View.INVISIBLE
			} else {
				frontImage.setImageDrawable(null)
				takePhotosButton.visibility = View.VISIBLE
			}
		}
	}

	/**
	 * The bitmap only signals that a back image exists; backImageIcon is hidden or shown the same
	 * way takePhotosButton is for the front.
	 */
	private val backCallback = object : DepositItem.ImageLoadCallback {
		override fun onImageLoaded(bitmap: Bitmap?) {
			if (bitmap != null) {
				// show a small thumbs-up icon instead of the actual back image
				val color = ViewUtils.resolveThemeColor(context, android.R.attr.textColorSecondary)
				val resImage = ContextCompat.getDrawable(context, R.drawable.rdc_thumbs_up)!!
				// mutate gives this drawable its own state, so the color filter and alpha set next
				// do not leak into other drawables loaded from the same resource.
				val drawable = resImage.mutate()
				drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
				// 128 out of 255, roughly half opacity.
				drawable.alpha = 128
				backImage.setImageDrawable(drawable)

				backImageIcon.visibility = View.INVISIBLE
			} else {
				backImage.setImageDrawable(null)
				backImageIcon.visibility = View.VISIBLE
			}
		}
	}

	init {

		takePhotosButton = itemView.findViewById(R.id.buttonTakePhotos)
		takePhotosButton.setTextColor(theme.getPrimaryColor(context))
		takePhotosButton.setOnClickListener {
			EventManager.track(EventManager.RDCUserEvents.takePhotos)
			fragment.startAutoCapture()
		}
		// A single empty state set matches every view state, so the icon keeps the primary color
		// whether pressed, disabled or idle.
		val states = arrayOf(intArrayOf())
		val colors =  intArrayOf(theme.getPrimaryColor(context))
		takePhotosButton.iconTint = ColorStateList(states, colors)

		frontImage = itemView.findViewById(R.id.frontImage)
		frontImage.setBackgroundColor(theme.getBackgroundColor(context))

		backImage = itemView.findViewById(R.id.backImage)
		backImage.setBackgroundColor(theme.getBackgroundColor(context))

		backImageIcon = itemView.findViewById(R.id.backImageIcon)
		// Starts disabled; bind enables it only when a front image exists and the back image does
		// not.
		backImageIcon.isEnabled = false
		backImageIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_add_a_photo, theme.getPrimaryColor(context)))

		// The safe call applies the typeface only when the label exists in the inflated layout.
		itemView.findViewById<AppCompatTextView>(R.id.frontImageLabel)?.let {
			ViewUtils.applyTypeface(it, theme.labelTypeface())
		}
		itemView.findViewById<AppCompatTextView>(R.id.backImageLabel)?.let {
			ViewUtils.applyTypeface(it, theme.labelTypeface())
		}

		amountLabel = itemView.findViewById(R.id.labelAmount)
		amountEdit = itemView.findViewById(R.id.editAmount)

		// Returning true on Done consumes the action so the default IME handling is skipped; any
		// other action returns false and passes through.
		amountEdit.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				saveAmount()
				return@setOnEditorActionListener true
			} else {
				return@setOnEditorActionListener false
			}
		}

		// The back key closes the keyboard, so the amount is committed then too; checking
		// ACTION_UP makes it fire once per press instead of on both down and up.
		amountEdit.setKeyImeListener(object : RDCEditText.OnKeyPreImeListener {
			override fun onKey(keyCode: Int, event: KeyEvent?) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
					saveAmount()
				}
			}
		})

		amountEdit.addTextChangedListener(object : TextWatcher {
			// Set in onTextChanged but acted on in afterTextChanged, so saveAmount runs only once
			// the edit has been applied to the text.
			private var centsEntered: Boolean = false

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

				// Reset on every change so an earlier match cannot trigger a save on a later edit.
				centsEntered = false
				val sAmount = s.toString()
				if (sAmount.isEmpty())
					return

				// auto-dismiss amount keyboard after cents entered
				val parts = sAmount.split("\\.".toRegex()).dropLastWhile({ it.isEmpty() })
				// Example: typing "4" after "12.3" gives "12.34", parts ["12","34"], start 4 ==
				// length 5 - 1, so the amount is saved. "12." splits to ["12",""], and
				// dropLastWhile leaves ["12"], so nothing is saved. setText from bind replaces the
				// whole text with start 0, so a formatted amount longer than one character never
				// triggers a save here.
				if (parts.size >= 2 && parts[1].length == 2 && start == sAmount.length - 1) {
					centsEntered = true
				}
			}

			override fun afterTextChanged(s: Editable) {
				if (centsEntered) {
					saveAmount()
				}
			}
		})

		errorGroup = itemView.findViewById(R.id.groupErrors)
		errorIcon = itemView.findViewById(R.id.iconError)
		errorInfoIcon = itemView.findViewById(R.id.iconErrorInfo)
		errorLabel = itemView.findViewById(R.id.labelError)

		spinner = itemView.findViewById(R.id.spinner)
		spinner.visibility = View.INVISIBLE

		// we keep a reference to this so it can be assigned/reassigned as the error state changes
		errorClickListener = View.OnClickListener {
			PreferenceStore.markShown(context, "settings.deposit.showErrorDetailsTooltip")
			fragment.showItemErrors()
		}

		ViewUtils.applyTypeface(amountLabel, theme.labelTypeface())
		ViewUtils.applyTypeface(amountEdit, theme.getTypeface())
		ViewUtils.applyTypeface(errorLabel, theme.getTypeface())

		amountLabel.setTextColor(theme.getLabelColor(context))
		amountEdit.setTextColor(theme.getPrimaryColor(context))
		errorLabel.setTextColor(theme.getSubtitleColor(context))

	}

	/**
	 * Parses the field and passes the value to model.updateAmount. Parsing runs before the
	 * keyboard is hidden, so a parse exception is printed and leaves the keyboard open and the
	 * model unchanged.
	 */
	fun saveAmount() {

		try {
			if (item == null) {
				return
			}

			var dollarsInput = amountEdit.text.toString()
			// A "$" marks the formatter's display form, which bind writes; it is parsed back with
			// the same formatter and turned into a string that parseDouble accepts.
			if (dollarsInput.contains("$")) {
				// remove the $ and re-format as double only
				dollarsInput = theme.getCurrencyFormatter().parse(dollarsInput)!!.toString()
			}

			// An empty field is stored as 0.0, which bind later shows as an empty field because it
			// formats only amounts above 0.
			val dollarsDouble = if (dollarsInput.isNotEmpty()) java.lang.Double.parseDouble(dollarsInput) else 0.0

			ViewUtils.hideKeyboard(context, amountEdit)
			amountEdit.clearFocus()

			// The amount is stored only when the view model supplies a non-null account id;
			// otherwise the edit is dropped, although the keyboard is already hidden.
			val depositAccountLiveData = depositViewModel.loadDepositAccount()
			if (depositAccountLiveData != null) {
				val depositAccountId = depositAccountLiveData!!.value
				if (depositAccountId != null) {
					model.updateAmount(depositAccountId, item!!, dollarsDouble)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Shows the spinner while NetworkQueue holds the item, else hides it; a null argument throws,
	 * so callers pass a bound item.
	 */
	fun updateSpinner(item: DepositItem?) {

		val netQueue = NetworkQueue.getInstance()
		if (netQueue.containsItem(item!!)) {
			spinner.visibility = View.VISIBLE
		} else {
			spinner.visibility = View.INVISIBLE
		}
	}

	// updates the views from the given item
	fun bind(item: DepositItem?) {
		// Stored before anything else, so saveAmount targets this item even if a later step
		// throws; the catch at the end leaves the row partly updated instead of crashing.
		this.item = item

		try {

			if (model.isLoggingEnabled()) {
				val itemId = this.item?.let {
					String.format("ViewHolderDepositItem: updateUIFromModel itemId=%d", it.getItemId())
				}
			}

			// Without an item or without REGISTERED status, the row is made inert: controls are
			// disabled at half alpha, thumbnails are cleared, border color 0 makes borders fully
			// transparent, and the amount is blanked.
			if (this.item == null || model.getRegistrationStatus() != DepositModel.RDCRegistrationStatus.REGISTERED) {
				takePhotosButton.isEnabled = false
				takePhotosButton.alpha = 0.5f

				backImageIcon.isEnabled = false
				backImageIcon.alpha = 0.5f

				frontImage.setOnClickListener(null)
				frontImage.setImageBitmap(null)
				frontImage.setBorderColor(0)

				backImage.setOnClickListener(null)
				backImage.setImageBitmap(null)
				backImage.setBorderColor(0)

				amountEdit.isEnabled = false
				amountEdit.setText("")

				// An index of -1 means no account is selected, which is the only case in this
				// branch that shows a message.
				val locationId = model.getSelectedAccountIndex().value as Int?
				if (locationId != null && locationId == -1) {
					errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_info, theme.getSubtitleColor(context)))
					errorLabel.text = context.resources.getString(R.string.rdc_no_account_selected)
					errorIcon.visibility = View.VISIBLE
				} else {
					errorIcon.visibility = View.INVISIBLE
					errorLabel.text = ""

				}
				errorInfoIcon.visibility = View.INVISIBLE
				errorGroup.setOnClickListener(null)
				errorGroup.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))

				return
			}

			if (this.item == null) {
				return
			}

			// Enabled only when neither image exists; once either side is captured, retakes go
			// through tapping the thumbnails.
			takePhotosButton.isEnabled = !this.item?.hasFrontImage()!!&& !this.item?.hasBackImage()!!
			takePhotosButton.alpha = if (takePhotosButton.isEnabled) 1f else 0.5f

			// load color or black/white images depending on the setting
			if (theme.getShowColorThumbs()) {
				model.loadImage(this.item!!, DepositItem.RDCImageType.FRONTCOLOR, 0, frontCallback)
				model.loadImage(this.item!!, DepositItem.RDCImageType.BACKCOLOR, 0, backCallback)
			} else {
				model.loadImage(this.item!!, DepositItem.RDCImageType.FRONTBW, 0, frontCallback)
				model.loadImage(this.item!!, DepositItem.RDCImageType.BACKBW, 0, backCallback)
			}

			updateSpinner(item)

			// Example: front present and back missing enables the icon at full alpha; with both
			// images present it is disabled at 0.5.
			backImageIcon.isEnabled = this.item != null && this.item!!.hasFrontImage() && !this.item!!.hasBackImage()
			backImageIcon.alpha = if (backImageIcon.isEnabled) 1f else 0.5f

			// The back thumbnail stays untappable until a front image exists, so the back is
			// captured after the front.
			backImage.isEnabled = this.item != null && this.item!!.hasFrontImage()
			amountEdit.isEnabled = true

			if (this.item!!.getAmount() > 0) {
				amountEdit.setText(theme.getCurrencyFormatter().format(this.item!!.getAmount()))
			} else {
				amountEdit.setText("")
			}

			// Each tap is tracked as a user event before the fragment opens the camera for that
			// side.
			frontImage.setOnClickListener {
				EventManager.track(EventManager.RDCUserEvents.takePhotosFront)
				fragment.showCamera(true, false)
			}

			backImage.setOnClickListener {
				EventManager.track(EventManager.RDCUserEvents.takePhotosBack)
				fragment.showCamera(false, false)
			}

			// Border priority is errors, then warnings, then success; a missing image gets the
			// subtitle color.
			if (this.item!!.hasFrontImage()) {
				if (this.item!!.hasFrontErrors())
					frontImage.setBorderColor(theme.getErrorColor(context))
				else if (this.item!!.hasFrontWarnings())
					frontImage.setBorderColor(theme.warningColor(context))
				else
					frontImage.setBorderColor(theme.getSuccessColor(context))
			} else {
				frontImage.setBorderColor(theme.getSubtitleColor(context))
			}

			if (this.item!!.hasBackImage()) {
				if (this.item!!.hasBackErrors())
					backImage.setBorderColor(theme.getErrorColor(context))
				else if (this.item!!.hasBackWarnings())
					backImage.setBorderColor(theme.warningColor(context))
				else
					backImage.setBorderColor(theme.getSuccessColor(context))
			} else {
				backImage.setBorderColor(theme.getSubtitleColor(context))
			}

			val errorCount = this.item!!.getErrorCount()
			val warningCount = this.item!!.getWarningCount()

			// With no errors or warnings the strip is not tappable, and its message is picked in
			// order: all complete, front missing, back missing, amount zero.
			if (errorCount == 0 && warningCount == 0) {
				errorGroup.setOnClickListener(null)
				errorGroup.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
				errorInfoIcon.setImageDrawable(null)
				errorInfoIcon.visibility = View.INVISIBLE

				if (this.item!!.hasFrontImage() && this.item!!.hasBackImage() && this.item!!.getAmount() > 0.0) {
					errorLabel.text = context.resources.getString(R.string.rdc_image_ok)
					errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_accept, theme.getSuccessColor(context)))
					errorIcon.visibility = View.VISIBLE
					errorIcon.alpha = 1.0f
					return
				}
				// incomplete image
				if (!this.item!!.hasFrontImage()) {

					errorLabel.text = context.resources.getString(R.string.rdc_image_incomplete)
					errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_info, theme.getSubtitleColor(context)))
					errorIcon.visibility = View.VISIBLE
					errorIcon.alpha = 0.5f
					return
				}
				if (!this.item!!.hasBackImage()) {
					errorLabel.text = context.resources.getString(R.string.rdc_image_back_image_reqd)
					errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_info, theme.getSubtitleColor(context)))
					errorIcon.visibility = View.VISIBLE
					errorIcon.alpha = 0.5f
					return
				}
				// no amount
				if (this.item!!.getAmount() == 0.0) {
					errorLabel.text = context.resources.getString(R.string.rdc_image_amount_reqd)
					errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_caution, theme.warningColor(context)))
					errorIcon.visibility = View.VISIBLE
					errorIcon.alpha = 0.5f
					return
				} else {
					errorIcon.visibility = View.INVISIBLE
					return
				}
			}

			// Any error or warning makes the strip tappable with the info icon; errors take
			// precedence over warnings for the icon, tint and text.
			errorGroup.setOnClickListener(errorClickListener)

			errorInfoIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_info, theme.getPrimaryColor(context)))
			errorInfoIcon.visibility = View.VISIBLE

			if (errorCount > 0) {
				errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_stop, theme.getErrorColor(context)))
				errorIcon.contentDescription = context.resources.getString(R.string.rdc_error)

				// Alpha 12 out of 255 gives only a faint tint of the error color behind the strip.
				errorGroup.setBackgroundColor(ColorUtils.setAlphaComponent(theme.getErrorColor(context), 12))

				when {
					// For a single error the front list is checked first, with true passed to
					// getErrorTitle; otherwise the back list is checked, with false.
					errorCount == 1 -> {
						val errorCode = this.item!!.getFrontErrors().firstOrNull()
						if (errorCode != null) {
							errorLabel.text = ErrorMessages.getErrorTitle(context, true, errorCode)
						} else {
							val code = this.item!!.getBackErrors().firstOrNull()
							if (code != null) {
								errorLabel.text = ErrorMessages.getErrorTitle(context, false, code)
							}
						}
					}
					else -> {
						// getQuantityString chooses the plural form from errorCount and also
						// formats the count into the text, e.g. 3 for three errors.
						val plurals = context.resources.getQuantityString(R.plurals.rdc_image_errors, errorCount, errorCount)
						errorLabel.text = plurals
					}
				}
			} else {
				errorIcon.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.rdc_caution, theme.warningColor(context)))
				errorIcon.contentDescription = context.resources.getString(R.string.rdc_warning)
				errorGroup.setBackgroundColor(ColorUtils.setAlphaComponent(theme.warningColor(context), 12))

				// Same selection as the error branch, but using the warning color, the caution
				// icon and the warnings plural resource.
				when {
					warningCount == 1 -> {
						val frontWarningCode = this.item!!.getFrontErrors().firstOrNull()
						if (frontWarningCode != null) {
							errorLabel.text = ErrorMessages.getErrorTitle(context, true, frontWarningCode)
						} else {
							val warningCode = this.item!!.getBackErrors().firstOrNull()
							if (warningCode != null) {
								errorLabel.text = ErrorMessages.getErrorTitle(context, false, warningCode)
							}
						}
					}
					else -> {
						val plurals = context.resources.getQuantityString(R.plurals.rdc_image_warnings, warningCount, warningCount)
						errorLabel.text = plurals
					}
				}
			}

			// Reached only on the error or warning path, which always ends with the icon visible
			// at full opacity.
			errorIcon.visibility = View.VISIBLE
			errorIcon.alpha = 1.0f
		} catch (e: Exception) {
			// Any failure while binding is printed and swallowed, so one bad item does not break
			// the list.
			e.printStackTrace()
		}

	}

}
