/*
 * Captures one side of a deposit item with the camera, runs the photo through VIPLibrary, and
 * either shows it for approval or reports its errors before saving it to the deposit model and the
 * network queue. onCreate wires the views and waits for the deposit LiveData; its first non-null
 * value picks the item and calls startCameraSession, which shows the instructions or the alignment
 * animation. A capture reaches onImageCaptured, which runs startAnalysis on a background executor;
 * storeAnalysisResults fills the shared bitmap and byte-array fields, and the main thread then
 * shows the preview, an error dialog, or finishes the back side directly. Accepting calls
 * finishCapture, which hands the images to saveDepositItem, queues the upload and ends the
 * activity, except that autoMode loops once from front to back through returnToCamera.
 * capturedBitmap must already hold a decoded photo (decodeCapturedImage) before analysis starts.
 */
package com.alvetec.rdcframework.activities

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.slider.Slider
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.DepositModel.RDCImageSide
import com.alvetec.rdcframework.model.ErrorMessages
import com.alvetec.rdcframework.network.DepositItemUpdateOperation
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager
import com.alvetec.rdcframework.views.CameraOverlay
import com.alvetec.rdcframework.views.CameraPreview
import com.alvetec.rdcframework.views.FocusRectView
import com.alvetec.rdcframework.views.FrontCheckView
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.RearCheckView
import com.alvetec.rdcframework.views.ViewUtils
import com.alvetec.viplibrary.RearEndorsementTest.IURearEndorsement
import com.alvetec.viplibrary.VIPLibrary

import camera.CameraCallback
import executors.AppExecutors
import loading.LoadingIndicator
import preferences.PreferenceStore
import app.deposit.viewmodel.DepositViewModel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the CameraCallback, so the camera code reports focus failures and finished captures
 * through onFocusFailed and onImageCaptured.
 */
class CameraActivity : AppCompatActivity(), CameraCallback {
    /**
     * Stays null until the deposit observer in onCreate picks the item at the intent's selected
     * index; saveDepositItem and finishCapture read it.
     */
    private var depositItem: DepositItem? = null

    // VIP Library
    private lateinit var vipLibrary: VIPLibrary

    // Captured image data
    private var capturedBitmap: Bitmap? = null
    /**
     * Filled only by storeAnalysisResults from "imageBWData"; saveDepositItem passes it to the
     * deposit model and then clears it through clearCapturedImages.
     */
    private var bwImageData: ByteArray? = null
    private var colorImageData: ByteArray? = null
    /**
     * When present, this black and white result is shown in the preview in place of the scaled
     * colour or raw image, and adjustContrast refreshes the preview from it.
     */
    private var bwBitmap: Bitmap? = null
    /**
     * finishCapture copies this into a local before saveDepositItem clears it, because the back
     * side's endorsement test still needs it afterwards.
     */
    private var colorBitmap: Bitmap? = null

    // UI items
    private lateinit var layoutView: RelativeLayout
    /**
     * Created in code rather than inflated; showFocusIndicator moves it by changing its margins
     * inside layoutView.
     */
    private lateinit var focusRectView: FocusRectView
    private lateinit var toolbarCameraTop: LinearLayout
    private lateinit var toolbarCameraBottom: LinearLayout
    private lateinit var toolbarPreview: LinearLayout
    private lateinit var title: TextView
    private lateinit var buttonFlash: ImageButton
    private lateinit var buttonInfo: ImageButton
    private lateinit var cameraPreview: CameraPreview
    /**
     * Its checked state is the single record of the camera mode: checked means
     * SETTING_CAMERA_AUTO, unchecked means SETTING_CAMERA_MANUAL, and focus, tooltip and
     * mode-restore logic all read it directly.
     */
    private lateinit var cameraModeSwitch: AppCompatToggleButton
    private lateinit var layoutAlignment: ConstraintLayout
    private lateinit var photoPreviewView: ImageView
    private lateinit var buttonAccept: Button
    private lateinit var buttonReject: ImageButton
    private lateinit var buttonInfoPreview: ImageButton
    /**
     * Its value is the brightness given to adjustContrast; showCapturedPhoto resets it to 0.5, the
     * same fixed brightness startAnalysis uses, so slider and image start in step.
     */
    private lateinit var brightnessSlider: Slider

    private lateinit var depositModel: DepositModel
    private lateinit var cameraViewModel: DepositViewModel
    private lateinit var schema: RdcSchema

    /**
     * Null until startCameraSession creates it once, which is why most calls on it use the
     * safe-call operator.
     */
    var cameraOverlay: CameraOverlay? = null
        private set

    /**
     * Read from the intent; when true, accepting the front switches to the back side in this same
     * activity, and it is cleared then so the loop happens only once.
     */
    private var autoMode = false
    /**
     * Holds one of FLASH_OFF_MODE, FLASH_AUTO_MODE or FLASH_ON_MODE and only changes when
     * cameraPreview accepts a new flash mode in toggleFlashMode.
     */
    private var flashMode = FLASH_OFF_MODE
    /**
     * Decides the crop passed to VIPLibrary, the error message table, the instruction and tooltip
     * keys, the title and which save and upload path finishCapture takes.
     */
    private var imageSide: RDCImageSide = RDCImageSide.FRONT
    /**
     * Kept so dismissTooltip and onDestroy can close the popup that showInstructionTooltip opened.
     */
    private var tooltipPopup: PopupWindow? = null
    /**
     * Its result callback ignores the result code and always runs animateAlignment, so coming back
     * from the FRONT or BACK instructions starts the alignment animation.
     */
    lateinit var instructionLauncher: ActivityResultLauncher<Intent>

    // Shared preferences file
    private lateinit var sharedPrefs: SharedPreferences

    var cropRect = Rect()
    /**
     * animateAlignment scales its width and height by overlayFractions to find the pivot of the
     * zoom-in animation.
     */
    var alignmentRect = Rect()
    /**
     * Handed unchanged to vipLibrary.processPhoto by both startAnalysis and adjustContrast; it is
     * a val, so any change has to be made in place.
     */
    val libraryRegion = RectF()
    val overlayFractions = RectF()

    /**
     * The whole setup sits in one try block: any exception shows a short toast with its message
     * and leaves the activity only partly set up.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The window feature has to be requested before content is added, so it comes before
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState)

            // initialize runs before getInstance so the singleton has a context before the rest of
            // the activity uses it.
            DepositModel.initialize(this)
            depositModel = DepositModel.getInstance()
            schema = RdcSchema.getInstance()

            // Lock orientation to landscape
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

            // Use the theme from the schema
            if (schema.themeId() > 0) {
                // A theme id of zero or less means the schema gives none; setTheme must run before
                // setContentView for the inflated views to use it.
                setTheme(schema.themeId())
            }
            setContentView(R.layout.rdc_activity_camera)

            // Hide the system bars
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // insetsController exists from API 30 (R); older releases fall back to the
                // full-screen window flag.
                if (window.insetsController != null) {
                    window.insetsController!!.hide(WindowInsets.Type.systemBars())
                }
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

            // Keep the screen on while on this activity
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // See if data was passed in to the activity
            cameraViewModel = ViewModelProvider(this)[DepositViewModel::class.java]
            // Only the first non-null deposit starts a session; null values are ignored and the
            // observer stays attached until real data arrives.
            val deposit = cameraViewModel.loadDepositAccount()
            deposit?.observe(this, object : Observer<DepositBatch?> {
                override fun onChanged(deposit: DepositBatch?) {
                    if (deposit == null) {
                        return
                    }

                    // Remove listener
                    cameraViewModel.loadDepositAccount()?.removeObserver(this)

                    val extras = intent.extras
                    if (extras != null) {
                        // getInt returns 0 when the key is missing, so the first item is then
                        // selected; a null items list leaves depositItem null.
                        val index = extras.getInt("com.alvetec.deposit.selectedItemIndex")
                        depositItem = deposit.items?.get(index)
                        if (depositModel.isLoggingEnabled()) {
                            val message = String.format(
                                "CameraActivity: selected=%d depositItem=%d hasFront=%s",
                                intent.extras!!.getInt("com.alvetec.deposit.selectedItemIndex"),
                                depositItem!!.itemId(),
                                if (depositItem!!.hasFront()) "YES" else "NO"
                            )
                        }
                    } else {
                        finish()
                    }

                    // Start the camera session
                    startCameraSession(false)
                }
            })

            // Defaults are manual single-side capture of the front when the caller sends no
            // extras.
            autoMode = intent.getBooleanExtra("com.alvetec.deposit.autoMode", false)
            imageSide =
                if (intent.getBooleanExtra("com.alvetec.deposit.isFront", true)) RDCImageSide.FRONT else RDCImageSide.BACK
            vipLibrary = VIPLibrary()
            // The private "RDCSettings" file holds the camera mode and the per-side instruction
            // and tooltip flags read throughout this class.
            sharedPrefs = getSharedPreferences("RDCSettings", MODE_PRIVATE)

            // Connect to the views on the screen
            layoutView = findViewById(R.id.layoutView)
            // The alignment layout is looked up inside layoutView, the same container that later
            // receives the focus rectangle and the camera overlay.
            layoutAlignment = layoutView.findViewById(R.id.layoutAlignment)
            toolbarCameraTop = findViewById(R.id.layoutToolbarTop)
            toolbarCameraBottom = findViewById(R.id.layoutToolbarCamera)
            toolbarPreview = findViewById(R.id.layoutToolbarPreview)
            title = findViewById(R.id.textLabel)
            buttonFlash = findViewById(R.id.buttonFlash)
            cameraModeSwitch = findViewById(R.id.switchCameraMode)
            buttonInfo = findViewById(R.id.buttonInfo)
            cameraPreview = findViewById(R.id.cameraPreview)
            photoPreviewView = findViewById(R.id.imageZoom)
            buttonAccept = findViewById(R.id.buttonAcceptPreview)
            buttonReject = findViewById(R.id.buttonDeletePreview)
            buttonInfoPreview = findViewById(R.id.buttonInfoPreview)
            brightnessSlider = findViewById(R.id.contrastSlider)
            val imageLight = findViewById<ImageView>(R.id.sliderLeftImage)
            val imageDark = findViewById<ImageView>(R.id.sliderRightImage)

            // Load the properties from the schema
            toolbarCameraTop.setBackgroundColor(schema.toolbarColor(this))
            toolbarCameraBottom.setBackgroundColor(schema.toolbarColor(this))
            toolbarPreview.setBackgroundColor(schema.toolbarColor(this))
            cameraModeSwitch.setTextColor(schema.buttonColor(this))
            title.setTextColor(schema.textColor(this))
            val labelInfo = findViewById<TextView>(R.id.textLabelInfo)
            labelInfo.setTextColor(schema.textColor(this))
            buttonFlash.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_flash_off,
                    schema.buttonColor(this)
                )
            )
            buttonInfo.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_info,
                    schema.buttonColor(this)
                )
            )
            buttonInfoPreview.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_info,
                    schema.buttonColor(this)
                )
            )
            buttonReject.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_delete,
                    schema.buttonColor(this)
                )
            )
            buttonAccept.setTextColor(schema.buttonColor(this))
            imageLight.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_darkness,
                    schema.textColor(this)
                )
            )
            imageDark.setImageDrawable(
                ViewUtils.getTintedDrawable(
                    this,
                    R.drawable.rdc_brightness,
                    schema.textColor(this)
                )
            )

            // Set the slider color
            val thumbColors = ColorStateList(
                arrayOf(IntArray(0)), intArrayOf(
                    schema.buttonColor(
                        this
                    )
                )
            )
            val activeColors = ColorStateList(
                arrayOf(IntArray(0)), intArrayOf(
                    ContextCompat.getColor(
                        this, R.color.rdcSliderTrackActive
                    )
                )
            )
            val inactiveColors = ColorStateList(
                arrayOf(IntArray(0)), intArrayOf(
                    ContextCompat.getColor(
                        this, R.color.rdcSliderTrackInactive
                    )
                )
            )
            brightnessSlider.thumbTintList = thumbColors
            brightnessSlider.trackActiveTintList = activeColors
            brightnessSlider.trackInactiveTintList = inactiveColors
            ViewUtils.applyTypeface(title, schema.titleTypeface())
            ViewUtils.applyTypeface(labelInfo, schema.labelTypeface())
            schema.labelTypeface()?.let { cameraModeSwitch.setTypeface(it) }
            schema.buttonTypeface()?.let { buttonAccept.setTypeface(it) }
            // Every slider change is routed to onSliderChanged, which only reprocesses when the
            // user moved the thumb, so the programmatic reset in showCapturedPhoto does not rerun
            // analysis.
            brightnessSlider.addOnChangeListener { slider, value, fromUser ->
                onSliderChanged(this, slider, value, fromUser)
            }

            // Add handler for the flash button
            buttonFlash.setOnClickListener { toggleFlashMode() }

            // Add handler for the camera mode switch
            val prefCameraMode =
                sharedPrefs.getInt("settings.deposit.cameraMode", SETTING_CAMERA_MANUAL)
            cameraModeSwitch.isChecked = (prefCameraMode == SETTING_CAMERA_AUTO)
            // Each toggle logs the event, persists the mode and pushes it to the overlay if the
            // overlay already exists; apply writes the preference asynchronously.
            cameraModeSwitch.setOnCheckedChangeListener { _, isChecked: Boolean ->
                val editor = sharedPrefs.edit()
                if (isChecked) {
                    EventManager.logEvent(EventManager.RDCUserEvents.setCameraModeAutomatic)
                    editor.putInt("settings.deposit.cameraMode", SETTING_CAMERA_AUTO)
                    cameraOverlay?.setCameraMode(SETTING_CAMERA_AUTO)
                } else {
                    EventManager.logEvent(EventManager.RDCUserEvents.setCameraModeManual)
                    editor.putInt("settings.deposit.cameraMode", SETTING_CAMERA_MANUAL)
                    cameraOverlay?.setCameraMode(SETTING_CAMERA_MANUAL)
                }
                editor.apply()
            }
            sharedPrefs.getInt("settings.deposit.cameraMode", SETTING_CAMERA_MANUAL)

            // Make the focus rectangle view
            focusRectView = FocusRectView(this)
            // A fixed 72 by 72 pixel square starting at the layout's top-left corner and hidden
            // until showFocusIndicator fades it in.
            val layoutParams = RelativeLayout.LayoutParams(72, 72)
            layoutParams.leftMargin = 0
            layoutParams.topMargin = 0
            focusRectView.layoutParams = layoutParams
            focusRectView.visibility = View.INVISIBLE
            layoutView.addView(focusRectView)

            // Info button handler
            buttonInfo.setOnClickListener {
                // Passes the current side's tooltip key to PreferenceStore.markShown before
                // opening that side's instructions.
                PreferenceStore.markShown(
                    this,
                    if (imageSide == RDCImageSide.FRONT) "settings.deposit.showFrontTooltip" else "settings.deposit.showBackTooltip"
                )
                showInstructions(if (imageSide == RDCImageSide.FRONT) RDCInstructionKind.FRONT else RDCInstructionKind.BACK)
            }

            // Registered during onCreate because activity result launchers must be registered
            // before the activity reaches the started state.
            instructionLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    animateAlignment()
                }

            // Back press finishes without calling setResult, so the caller receives the default
            // cancelled result.
            onBackPressedDispatcher.addCallback(this) {
                EventManager.logEvent(EventManager.RDCUserEvents.takePhotosCancel)
                finish()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(
                this,
                "Error Loading Camera Window: " + ex.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Closing the tooltip before destruction keeps its popup window from outliving the activity.
     */
    public override fun onDestroy() {
        tooltipPopup?.dismiss()
        super.onDestroy()
    }

    /**
     * Stops the preview and any autofocus cycle while the activity is not visible.
     */
    public override fun onPause() {
        super.onPause()
        cameraPreview.stopPreview()
        cameraOverlay?.cancelAutoFocus()
    }

    /**
     * Only autofocus is restarted here, through the overlay if it exists; this method does not
     * call startPreview.
     */
    public override fun onResume() {
        super.onResume()
        cameraOverlay?.restartAutoFocusIfNeeded()
    }

    /**
     * After the toast, the overlay stays as it is for 2000 ms, then touch is re-enabled and the
     * mode is restored from the switch.
     */
    override fun onFocusFailed() {
        // Show a warning
        Toast.makeText(
            this,
            resources.getString(R.string.rdc_focus_failed),
            Toast.LENGTH_SHORT
        ).show()

        // Remove the hold
        Handler(Looper.getMainLooper()).postDelayed(
            {
                cameraOverlay?.setEnableTouch()
                cameraOverlay?.setCameraMode(
                    if (!cameraModeSwitch.isChecked) SETTING_CAMERA_MANUAL else SETTING_CAMERA_AUTO
                )
            },
            2000
        )
    }

    /**
     * With no touch event the focus point is 80% across and halfway down the preview; for a
     * 1920x1080 preview that is (1536, 540).
     */
    fun handleTouchFocus(event: MotionEvent?, mode: Int) {
        // Compute the point of focus
        val point = if (event == null) {
            Point((0.8 * cameraPreview.width).toInt(), cameraPreview.height / 2)
        } else {
            Point(event.x.toInt(), event.y.toInt())
        }
        // Any showing tooltip is closed first so it does not cover the focus indicator.
        dismissTooltip()
        val focusArea = computeFocusArea(point.x, point.y)
        // animate is true here, so the indicator's start callback does not re-enable overlay
        // touch.
        showFocusIndicator(point, true)

        // Set the focus area and instruct the camera to focus
        cameraPreview.focusOnArea(focusArea, mode)
    }

    /**
     * Clears the field even when the popup was not showing, so a later call finds nothing to
     * dismiss.
     */
    fun dismissTooltip() {
        // Dismiss the instructions
        val popup = tooltipPopup
        if (popup != null && popup.isShowing) {
            popup.dismiss()
        }
        tooltipPopup = null
    }

    /**
     * Builds a 200x200 focus area in the camera's -1000..1000 coordinate space; for (1536, 540) on
     * 1920x1080, left = 0.8*2000-1000 = 600 and top = 0.5*2000-1000 = 0, giving Rect(600, 0, 800,
     * 200).
     */
    fun computeFocusArea(pointX: Int, pointY: Int): Rect {
        // Map the view coordinates onto the camera's -1000..1000 focus space
        val left =
            ((pointX.toFloat() / cameraPreview.width) * 2000 - 1000).toInt()
        val top =
            ((pointY.toFloat() / cameraPreview.height) * 2000 - 1000).toInt()
        // Clamping the top-left corner to at most 800 keeps the right and bottom edges within
        // 1000; a tap on the right edge maps to 1000, is clamped to 800 and yields 800..1000.
        val boundedLeft = minOf(maxOf(left.toDouble(), -1000.0), 800.0).toInt()
        val boundedTop = minOf(maxOf(top.toDouble(), -1000.0), 800.0).toInt()
        return Rect(boundedLeft, boundedTop, boundedLeft + 200, boundedTop + 200)
    }

    /**
     * Centres the indicator on a point given in preview coordinates by adding the preview's own
     * offset and subtracting half the indicator size, then fades it in over 1000 ms and out over
     * 400 ms.
     */
    fun showFocusIndicator(point: Point, animate: Boolean) {
        try {
            val layoutParams = focusRectView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = cameraPreview.left + point.x - focusRectView.width / 2
            layoutParams.topMargin = cameraPreview.top + point.y - focusRectView.height / 2
            focusRectView.layoutParams = layoutParams
            focusRectView.bringToFront()

            // Fade in the focus rectangle
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 1000
            alphaAnimation.setAnimationListener(
                object : AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {
                        // A non-animated call (the centre focus from animateAlignment) re-enables
                        // overlay touch in manual mode when the fade starts.
                        if (!animate) {
                            if (!cameraModeSwitch.isChecked) {
                                cameraOverlay!!.setEnableTouch()
                            }
                        }
                        focusRectView.visibility = View.VISIBLE
                    }

                    // The fade-out is chained from the end of the fade-in, and only its end hides
                    // the view again.
                    override fun onAnimationEnd(animation: Animation) {
                        val alphaAnimation = AlphaAnimation(1f, 0f)
                        alphaAnimation.duration = 400
                        alphaAnimation.setAnimationListener(object : AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationRepeat(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                focusRectView.visibility = View.INVISIBLE
                            }
                        })
                        focusRectView.startAnimation(alphaAnimation)
                    }
                }
            )
            focusRectView.startAnimation(alphaAnimation)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Cycles off, auto, on, off; each branch lists the next mode first and the current mode last,
     * so a device that rejects a mode skips to the following one.
     */
    fun toggleFlashMode() {
        // Set the flash mode
        val flashModes: Array<String>
        val icons: IntArray
        val names: Array<String>
        val events: Array<EventManager.RDCUserEvents>
        when (flashMode) {
            FLASH_OFF_MODE -> {
                events = arrayOf(
                    EventManager.RDCUserEvents.setCameraFlashAuto,
                    EventManager.RDCUserEvents.setCameraFlashOn,
                    EventManager.RDCUserEvents.setCameraFlashOff
                )
                flashModes = arrayOf(FLASH_AUTO, FLASH_ON, FLASH_OFF)
                icons = intArrayOf(
                    R.drawable.rdc_flash_auto,
                    R.drawable.rdc_flash_on,
                    R.drawable.rdc_flash_off
                )
                names = arrayOf(
                    resources.getString(R.string.rdc_flash_mode_auto),
                    resources.getString(R.string.rdc_flash_mode_on),
                    resources.getString(R.string.rdc_flash_mode_off)
                )
            }

            FLASH_AUTO_MODE -> {
                events = arrayOf(
                    EventManager.RDCUserEvents.setCameraFlashOn,
                    EventManager.RDCUserEvents.setCameraFlashOff,
                    EventManager.RDCUserEvents.setCameraFlashAuto
                )
                flashModes = arrayOf(FLASH_ON, FLASH_OFF, FLASH_AUTO)
                icons = intArrayOf(
                    R.drawable.rdc_flash_on,
                    R.drawable.rdc_flash_off,
                    R.drawable.rdc_flash_auto
                )
                names = arrayOf(
                    resources.getString(R.string.rdc_flash_mode_on),
                    resources.getString(R.string.rdc_flash_mode_off),
                    resources.getString(R.string.rdc_flash_mode_auto)
                )
            }

            FLASH_ON_MODE -> {
                events = arrayOf(
                    EventManager.RDCUserEvents.setCameraFlashOff,
                    EventManager.RDCUserEvents.setCameraFlashAuto,
                    EventManager.RDCUserEvents.setCameraFlashOn
                )
                flashModes = arrayOf(FLASH_OFF, FLASH_AUTO, FLASH_ON)
                icons = intArrayOf(
                    R.drawable.rdc_flash_off,
                    R.drawable.rdc_flash_auto,
                    R.drawable.rdc_flash_on
                )
                names = arrayOf(
                    resources.getString(R.string.rdc_flash_mode_off),
                    resources.getString(R.string.rdc_flash_mode_auto),
                    resources.getString(R.string.rdc_flash_mode_on)
                )
            }

            else -> return
        }
        // Tries the candidates in order and keeps the first one the preview accepts; for example
        // from off with auto rejected and on accepted, the flash becomes on, and if none is
        // accepted nothing changes.
        for (i in flashModes.indices) {
            if (cameraPreview.setFlashMode(flashModes[i])) {
                EventManager.logEvent(events[i])
                val resource = icons[i]
                buttonFlash.setImageDrawable(
                    ViewUtils.getTintedDrawable(
                        this,
                        resource,
                        schema.buttonColor(this)
                    )
                )
                buttonFlash.contentDescription = names[i]
                // Converts the accepted flash string back to the matching int constant stored in
                // flashMode.
                flashMode = if (flashModes[i] == Camera.Parameters.FLASH_MODE_OFF) FLASH_OFF_MODE else if (flashModes[i] == Camera.Parameters.FLASH_MODE_AUTO) FLASH_AUTO_MODE else FLASH_ON_MODE
                break
            }
        }
    }

    /**
     * Only drops the references so the bitmaps and arrays can be collected; nothing is recycled
     * here.
     */
    fun clearCapturedImages() {
        // Free up the memory of any existing photo
        bwBitmap = null
        colorBitmap = null
        bwImageData = null
        colorImageData = null
    }

    /**
     * Puts the overlay on hold and stops the preview so no further detection updates arrive while
     * the photo is processed.
     */
    override fun onImageCaptured() {
        try {
            cameraOverlay?.setCameraMode(CAMERA_MODE_HOLD)
            cameraPreview.stopPreview()
            startAnalysis()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * decodeByteArray returns null for undecodable data, which leaves capturedBitmap null so
     * startAnalysis does nothing.
     */
    fun decodeCapturedImage(rawImageBytes: ByteArray) {
        // Allow the BitmapFactory to reuse the resources
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inPurgeable = true
        bitmapOptions.inInputShareable = true
        capturedBitmap =
            BitmapFactory.decodeByteArray(rawImageBytes, 0, rawImageBytes.size, bitmapOptions)
    }

    /**
     * Shows the loading indicator, runs processPhoto on the background executor and then switches
     * to the main thread to show the preview, an error dialog or finish the back side directly.
     */
    fun startAnalysis() {
        val loadingMessage = resources.getString(R.string.rdc_processing)
        LoadingIndicator.show(this, loadingMessage)
        // Created on the calling thread, filled on the background thread and read on the main
        // thread after the post that follows the filling.
        val errors = ArrayList<String>()

        // Perform the analysis in the background
        AppExecutors.getInstance().background().execute {
            try {
                // The metadata object holds the following information
                //    - errors
                //    - imageColor (bitmap)
                //    - imageBW (bitmap)
                //    - imageColorData (byte array)
                //    - imageBWData (byte array)
                val bitmap = capturedBitmap
                if (bitmap != null) {
                    // Get rid of the last errors
                    errors.clear()

                    // Run the VIP analysis
                    val brightness = 0.5f
                    // The front is analysed uncropped; the back uses the crop rectangle from the
                    // selected deposit item.
                    val crop =
                        if (imageSide === RDCImageSide.FRONT) null else depositItem!!.backCropRect()
                    val metadata = vipLibrary.processPhoto(
                        bitmap, crop,
                        libraryRegion, brightness
                    )

                    // Look for errors
                    var jsonErrors: JSONArray? = null
                    // Only the optional "errors" array is read here; each entry is an error code
                    // string looked up later in ErrorMessages.
                    if (metadata.has("errors")) {
                        jsonErrors = metadata.getJSONArray("errors")
                    }
                    if (jsonErrors != null) {
                        for (i in 0 until jsonErrors.length()) {
                            errors.add(jsonErrors.getString(i))
                        }
                    }

                    // Images are stored only for an error-free result, so a failed analysis leaves
                    // the fields empty from the last clear or from before.
                    if (errors.size == 0) {
                        // When the image capture works, save the images
                        storeAnalysisResults(metadata)
                    }
                    // Falls back to the raw capture when the analysis produced no colour bitmap.
                    val previewBitmap =
                        if (colorBitmap != null) colorBitmap!! else bitmap

                    // Stop the progress bar
                    AppExecutors.getInstance().mainThread().execute {
                        LoadingIndicator.hide()
                        // Front without errors shows the preview with accept and reject; any
                        // errors show the preview behind the error dialog; back without errors
                        // skips the preview and finishes at once.
                        if (imageSide == RDCImageSide.FRONT || errors.size > 0) {
                            try {
                                if (bwBitmap != null) {
                                    // Display the preview using the BW image to save memory
                                    showCapturedPhoto(bwBitmap!!)
                                } else {
                                    // Project the image size onto the screen
                                    var scale =
                                        schema.previewWidthRatio(this) * ViewUtils.getScreenWidth(
                                            this
                                        ) / previewBitmap.width
                                    if (scale > 1f) {
                                        scale = 1f
                                    }

                                    // Resize the preview bitmap using the calculated scale
                                    val resizedBitmap = Bitmap.createScaledBitmap(
                                        previewBitmap,
                                        (previewBitmap.width * (scale)).toInt(),
                                        (previewBitmap.height * (scale)).toInt(),
                                        false
                                    )
                                    showCapturedPhoto(resizedBitmap)
                                }

                                // Set the instruction button click handler
                                buttonInfoPreview.setOnClickListener {
                                    // Show the preview instructions
                                    showInstructions(RDCInstructionKind.PREVIEW)
                                }

                                // Set the accept/reject button click handlers
                                buttonReject.setOnClickListener {
                                    // Deny the photo and return to the camera
                                    EventManager.logEvent(EventManager.RDCUserEvents.takePhotosDelete)
                                    returnToCamera(true)
                                }
                                buttonAccept.setOnClickListener {
                                    // Close the window
                                    EventManager.logEvent(EventManager.RDCUserEvents.takePhotosAccept)
                                    finishCapture()
                                }
                            } catch (ex: Exception) {
                                // An error occurred with the preview -- just ignore it
                            }
                        }
                        if (errors.size > 0) {
                            // Display the errors with the capture
                            val errorHTML = StringBuilder()
                            // Each error code maps through the side's ErrorMessages table to a
                            // string resource name, with "SystemError" when the code is not in the
                            // table.
                            val packageName = this.packageName
                            for (error in errors) {
                                val frontText =
                                    ErrorMessages.frontMessages[error]
                                val backText =
                                    ErrorMessages.backMessages[error]
                                val messageKey = if (imageSide === RDCImageSide.FRONT) {
                                    resources.getIdentifier(
                                        frontText ?: "SystemError", "string",
                                        packageName
                                    )
                                } else {
                                    resources.getIdentifier(
                                        backText ?: "SystemError", "string",
                                        packageName
                                    )
                                }
                                // getIdentifier returns 0 when no string of that name exists, so
                                // such codes add no line.
                                if (messageKey > 0) {
                                    val messageLine = String.format(
                                        "%s<br />",
                                        resources.getString(messageKey)
                                    )
                                    errorHTML.append(messageLine)
                                }
                            }
                            // The list always ends with the request to take a new photo.
                            errorHTML.append("<br />").append(resources.getString(R.string.rdc_take_new_photo))

                            // Show the accumulated error dialog
                            @SuppressLint("DiscouragedApi") val alertBuilder =
                                AlertDialog.Builder(this)
                                    .setTitle(resources.getString(R.string.rdc_error))
                                    .setMessage(
                                        HtmlCompat.fromHtml(
                                            errorHTML.toString(),
                                            0
                                        )
                                    )
                                    .setIcon(
                                        ViewUtils.getTintedDrawable(
                                            this,
                                            R.drawable.rdc_caution,
                                            schema.cautionColor(this)
                                        )
                                    )
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        resources.getString(R.string.rdc_ok),
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {
                                                // Delete the image and reset the camera
                                                dialog.cancel()
                                                returnToCamera(true)
                                            }
                                        }
                                    )
                            val alert = alertBuilder.create()
                            alert.show()
                        } else if (imageSide === RDCImageSide.BACK) {
                            finishCapture()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Repeats the analysis with the slider's brightness, but without the loading indicator, and
     * refreshes only the preview image; results are stored on the main thread.
     */
    fun adjustContrast(brightness: Float) {
        val errors = ArrayList<String>()

        // Perform the analysis in the background
        AppExecutors.getInstance().background().execute {
            try {
                val bitmap = capturedBitmap
                if (bitmap != null) {
                    // Get rid of the last errors
                    errors.clear()

                    // Run the VIP analysis
                    val crop =
                        if (imageSide === RDCImageSide.FRONT) null else depositItem!!.backCropRect()
                    val metadata = vipLibrary.processPhoto(
                        bitmap, crop,
                        libraryRegion, brightness
                    )

                    // Look for errors
                    var jsonErrors: JSONArray? = null
                    if (metadata.has("errors")) {
                        jsonErrors = metadata.getJSONArray("errors")
                    }
                    if (jsonErrors != null) {
                        for (i in 0 until jsonErrors.length()) {
                            errors.add(jsonErrors.getString(i))
                        }
                    }
                    // Show the updated black and white image
                    AppExecutors.getInstance().mainThread().execute {
                        // When this run reports errors the previously stored images remain and the
                        // preview shows the existing black and white bitmap again.
                        if (errors.size == 0) {
                            // When the image capture works, save the images
                            storeAnalysisResults(metadata)
                        }
                        if (bwBitmap != null) {
                            try {
                                photoPreviewView.setImageBitmap(bwBitmap)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * All four fields are cleared first, so any key missing from the results leaves its field
     * null; a value of the wrong type throws a ClassCastException that is caught, keeping the
     * fields set before it.
     */
    fun storeAnalysisResults(results: JSONObject) {
        try {
            // Free up the memory of any existing photo
            bwBitmap = null
            colorBitmap = null
            bwImageData = null
            colorImageData = null
            if (results.has("imageColor")) {
                val data = results["imageColor"]
                colorBitmap = data as Bitmap
            }
            if (results.has("imageBW")) {
                val data = results["imageBW"]
                bwBitmap = data as Bitmap
            }
            if (results.has("imageColorData")) {
                val data = results["imageColorData"]
                colorImageData = data as ByteArray
            }
            if (results.has("imageBWData")) {
                val data = results["imageBWData"]
                bwImageData = data as ByteArray
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * showInstructions
     *
     * @param instructionKind The type of instructions to display
     */
    fun showInstructions(instructionKind: RDCInstructionKind) {
        val instructionIntent =
            Intent(this, CameraInstructionActivity::class.java)
                .setPackage(packageName)
        // The kind is sent as the enum's name string.
        instructionIntent.putExtra(
            "com.alvetec.deposit.instructionKind",
            instructionKind.toString()
        )

        when (instructionKind) {
            RDCInstructionKind.FRONT -> {
                EventManager.logEvent(EventManager.RDCUserEvents.viewCameraInstructionFront)
                instructionLauncher.launch(
                    instructionIntent
                )
            }

            RDCInstructionKind.BACK -> {
                EventManager.logEvent(EventManager.RDCUserEvents.viewCameraInstructionBack)
                instructionLauncher.launch(
                    instructionIntent
                )
            }

            RDCInstructionKind.PREVIEW -> {
                // Display a scene transition to the instructions
                val options = ActivityOptions.makeSceneTransitionAnimation(this)
                startActivity(instructionIntent, options.toBundle())
            }
        }
    }

    /**
     * Puts the overlay on hold, plays a zoom-and-fade of the check outline, holds it, fades it
     * out, and then restores the mode from the switch; it does nothing while the overlay is null.
     */
    fun animateAlignment() {
        cameraOverlay?.let {
            it.setCameraMode(CAMERA_MODE_HOLD)
            if (!cameraModeSwitch.isChecked) {
                cameraOverlay!!.setEnableTouch()
            }

            // Show the alignment information and then wait a certain amount of time
            // before showing the rest of the camera overlay information
            val left = (alignmentRect.width() * (overlayFractions.left)).toInt()
            val right = (alignmentRect.width() * (overlayFractions.right)).toInt()
            val top = (alignmentRect.height() * (overlayFractions.top)).toInt()
            val bottom = (alignmentRect.height() * (overlayFractions.bottom)).toInt()
            val width = right - left
            val height = bottom - top

            // Set the alignment text
            val instruction = layoutView.findViewById<TextView>(R.id.textAlign)
            ViewUtils.applyTypeface(instruction, schema.titleTypeface())
            if (imageSide === RDCImageSide.FRONT) {
                // Show the front image
                instruction.setText(R.string.rdc_align_fit)
                val overlay = layoutView.findViewById<FrameLayout>(R.id.checkOverlay)
                val checkView = FrontCheckView(this, false)
                checkView.setAlpha(0.5f)
                // Clearing the overlay first keeps repeated calls from stacking outline views.
                overlay.removeAllViews()
                overlay.addView(checkView)
            } else {
                // Show the back image
                instruction.setText(R.string.rdc_sign_align)
                val overlay = layoutView.findViewById<FrameLayout>(R.id.checkOverlay)
                val signatureView = RearCheckView(this)
                signatureView.setAlpha(0.5f)
                overlay.removeAllViews()
                overlay.addView(signatureView)
            }

            // Create a scaling and alpha animation set
            val animationSet = AnimationSet(true)
            val transformAnimation = ScaleAnimation(
                0.6f, 1f, 0.6f, 1f, width / 2.0f,
                height / 2.0f
            )
            val alphaAnimation = AlphaAnimation(0f, 1f)
            animationSet.addAnimation(transformAnimation)
            animationSet.addAnimation(alphaAnimation)
            animationSet.duration = 400
            animationSet.setAnimationListener(
                object : AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {
                        layoutAlignment.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Wait a bit and then hide the alignment layout
                        val hideAnimation = AlphaAnimation(1f, 0f)
                        hideAnimation.duration = 1400
                        // The outline stays fully visible for 1200 ms before its 1400 ms fade-out
                        // begins.
                        hideAnimation.startOffset = 1200
                        hideAnimation.setAnimationListener(
                            object : AnimationListener {
                                override fun onAnimationStart(animation: Animation) {
                                    // Focus the camera on the center once it is displayed (manual mode only)
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        {
                                            if (!cameraModeSwitch.isChecked) {
                                                val point = Point(
                                                    cameraPreview.width / 2,
                                                    cameraPreview.height / 2
                                                )
                                                showFocusIndicator(point, false)
                                            }
                                        },
                                        1600
                                    )
                                }

                                override fun onAnimationRepeat(animation: Animation) {}
                                override fun onAnimationEnd(animation: Animation) {
                                    // Once hidden, the overlay leaves hold and returns to the mode
                                    // the switch shows.
                                    layoutAlignment.visibility = View.INVISIBLE

                                    // Restore the camera mode
                                    cameraOverlay!!.setCameraMode(
                                        if (!cameraModeSwitch.isChecked) SETTING_CAMERA_MANUAL else SETTING_CAMERA_AUTO
                                    )

                                    // Show the tooltip instruction (only in manual mode)
                                    if (!cameraModeSwitch.isChecked) {
                                        // In manual mode the tooltip appears only when the side's
                                        // instructions are not shown automatically and its tooltip
                                        // flag is still true, both flags defaulting to true.
                                        if ((imageSide === RDCImageSide.FRONT && !sharedPrefs.getBoolean(
                                                "settings.deposit.showFrontInstruction",
                                                true
                                            ) &&
                                                    sharedPrefs.getBoolean(
                                                        "settings.deposit.showFrontTooltip",
                                                        true
                                                    ))
                                            || (imageSide === RDCImageSide.BACK && !sharedPrefs.getBoolean(
                                                "settings.deposit.showBackInstruction",
                                                true
                                            ) &&
                                                    sharedPrefs.getBoolean(
                                                        "settings.deposit.showBackTooltip",
                                                        true
                                                    ))
                                        ) {
                                            showInstructionTooltip()
                                        }
                                    }
                                }
                            }
                        )
                        layoutAlignment.startAnimation(hideAnimation)
                    }
                }
            )
            layoutAlignment.startAnimation(animationSet)
        }
    }

    /**
     * Creates the overlay on the first call only, sized like the preview and added above it, then
     * starts alignment or instructions and sets the side's title.
     */
    fun startCameraSession(restartSession: Boolean) {
        // Show the final camera settings
        if (cameraOverlay == null) {
            cameraOverlay = CameraOverlay(this)
            cameraOverlay!!.layoutParams = cameraPreview.layoutParams
            layoutView.addView(cameraOverlay)
        }

        // Start the camera session
        val showInstructions = (depositModel.alwaysShowInstructions() ||
                sharedPrefs.getBoolean(
                    (if (imageSide === RDCImageSide.FRONT) "settings.deposit.showFrontInstruction" else "settings.deposit.showBackInstruction"),
                    true
                ))
        // A restart always goes straight to the alignment animation; otherwise the instructions
        // are shown when the model forces them or the side's flag is true.
        if (restartSession || !showInstructions) {
            animateAlignment()
        } else {
            showInstructions(if (imageSide === RDCImageSide.FRONT) RDCInstructionKind.FRONT else RDCInstructionKind.BACK)
        }

        // Set the title
        title.text = resources.getString(
            if (imageSide === RDCImageSide.FRONT) R.string.rdc_front_label else R.string.rdc_back_label
        )
    }

    /**
     * Fades the preview out if visible, restarts the camera preview, fades the camera UI back in
     * and, when the overlay's fade-in ends, starts a new session.
     */
    fun returnToCamera(restartAfter: Boolean) {
        // Animate the preview out of the way
        if (photoPreviewView.visibility != View.INVISIBLE) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 400
            alphaAnimation.setAnimationListener(object : AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    photoPreviewView.setImageBitmap(null)
                    photoPreviewView.visibility = View.INVISIBLE
                }
            })
            photoPreviewView.startAnimation(alphaAnimation)
        }

        // Show the camera and reset the touch area
        cameraPreview.startPreview(true)

        // Fade the top toolbar and the camera preview back in
        val fadeInPreview = AlphaAnimation(0f, 1f).apply {
            // The same 600 ms animation object fades in both the top toolbar and the camera
            // preview.
            duration = 600
        }
        toolbarCameraTop.startAnimation(fadeInPreview)
        cameraPreview.startAnimation(fadeInPreview)
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            duration = 800
            setAnimationListener(object : AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                // Restores the camera toolbars, overlay and touch at the start of the fade, and
                // hides the preview toolbar.
                override fun onAnimationStart(animation: Animation) {
                    cameraOverlay?.setVisibility(View.VISIBLE)
                    toolbarCameraTop.visibility = View.VISIBLE
                    cameraOverlay?.setEnableTouch()
                    toolbarCameraBottom.visibility = View.VISIBLE
                    toolbarPreview.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Start the alignment process
                    startCameraSession(restartAfter)
                }
            })
        }
        // startCameraSession is reached only through this animation's end, so it needs a non-null
        // overlay, which every earlier session creates.
        cameraOverlay?.startAnimation(fadeIn)
    }

    /**
     * Swaps the camera UI for the captured photo: camera toolbars and overlay fade out over 400 ms
     * while the photo fades in.
     */
    fun showCapturedPhoto(photo: Bitmap) {
        EventManager.logEvent(EventManager.RDCUserEvents.viewCameraPreview)
        try {
            // Reset the slider and create the fade animations
            brightnessSlider.setValue(0.5f)
            val alphaInAnimation = AlphaAnimation(0f, 1f)
            alphaInAnimation.duration = 400
            val alphaOutAnimation = AlphaAnimation(1f, 0f)
            alphaOutAnimation.duration = 400

            // Animate the views out of the view
            toolbarCameraTop.startAnimation(alphaOutAnimation)
            toolbarCameraBottom.startAnimation(alphaOutAnimation)
            // One fade-out object runs on both toolbars and the overlay; its end hides them and
            // shows the preview toolbar.
            alphaOutAnimation.setAnimationListener(
                object : AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        // Hide the original views
                        cameraOverlay?.visibility = View.INVISIBLE
                        toolbarCameraTop.visibility = View.INVISIBLE
                        toolbarCameraBottom.visibility = View.INVISIBLE
                        toolbarPreview.visibility = View.VISIBLE
                    }
                }
            )

            // Put the new photo at the correct scaling
            photoPreviewView.scaleType = ImageView.ScaleType.FIT_CENTER
            photoPreviewView.setImageBitmap(photo)

            // Fade in the photo
            photoPreviewView.startAnimation(alphaInAnimation)
            photoPreviewView.visibility = View.VISIBLE
            photoPreviewView.bringToFront()

            // Fade out the camera overlay
            cameraOverlay?.startAnimation(alphaOutAnimation)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds a tooltip for the current side with its preference key, message and width ratio (0.9
     * front, 0.92 back), anchors it to the info button and keeps the popup for later dismissal.
     */
    fun showInstructionTooltip() {
        try {
            val codeLabel =
                PreferenceStore.Builder(this)
                    .setPreferenceKey((if (imageSide === RDCImageSide.FRONT) "settings.deposit.showFrontTooltip" else "settings.deposit.showBackTooltip"))
                    .setIcon(R.drawable.rdc_info)
                    .setMessage(
                        getString(
                            if (imageSide === RDCImageSide.FRONT) R.string.rdc_front_instructions_tooltip_message else R.string.rdc_back_instructions_tooltip_message
                        )
                    ).setWidthRatio(if (imageSide === RDCImageSide.FRONT) 0.9f else 0.92f)

            // Anchor the tooltip to the info button and show it
            tooltipPopup = codeLabel.setAnchor(buttonInfo).show()
        } catch (_: Exception) {
        }
    }

    /**
     * Runs VIPLibrary's endorsement test with the model's keywords, threshold, name and text; any
     * exception gives VIP_ENDORSEMENT_TEST_NOT_TESTED.
     */
    fun runRearEndorsementTest(bitmap: Bitmap): IURearEndorsement {
        val endorsement: IURearEndorsement
        try {
            endorsement = VIPLibrary.testRearEndorsement(
                bitmap,
                depositModel.endorsementKeywords(),
                depositModel.endorsementThreshold(),
                depositModel.endorsementName(),
                depositModel.endorsementText()
            )

            if (depositModel.isLoggingEnabled()) {
                val message = String.format("CameraActivity: testRearEndorsement %s", endorsement)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED
        }
        return endorsement
    }

    /**
     * Clears the preview, frees the raw capture, saves the side's images, queues the upload on the
     * network executor and ends the activity, except for the front in autoMode.
     */
    fun finishCapture() {
        try {
            // Free up the memory of any existing photo
            photoPreviewView.setImageBitmap(null)

            // Free up the bitmap memory
            if (capturedBitmap != null) {
                // The raw capture is recycled and dropped before saving; the analysed images in
                // the other fields stay untouched.
                capturedBitmap!!.recycle()
                capturedBitmap = null
                System.gc()
            }

            // Save the front or rear image data captured
            val endorsementBitmap = colorBitmap
            saveDepositItem()

            // Save the front/back photo
            if (imageSide === RDCImageSide.FRONT) {
                // Add the front image data immediately in the network queue and return to the deposit page
                AppExecutors.getInstance().network().execute {
                    // Reads the LiveData's current value on the network thread; no upload is
                    // queued when no account is loaded.
                    val account = cameraViewModel.loadDepositAccount()?.value
                    if (account != null) {
                        NetworkQueue.getInstance().updateDepositItem(
                            account, depositItem!!,
                            DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.FRONTIMAGEONLY, null
                        )
                    }
                }
                // In autoMode the activity stays open and switches to the back side, restarting
                // without instructions.
                if (autoMode) {
                    // Return to the camera view on the back side
                    imageSide = RDCImageSide.BACK
                    autoMode = false
                    returnToCamera(false)
                    return
                }
            } else {
                // Add the back image data immediately in the network queue and return to the deposit page
                AppExecutors.getInstance().network().execute {
                    // Test the rear endorsement when endorsement text is set, otherwise mark it as passed
                    if (endorsementBitmap != null && depositModel.endorsementText() != null && !depositModel.endorsementText()!!
                            .isEmpty()
                    ) {
                        val endorsement = runRearEndorsementTest(endorsementBitmap)
                        depositModel.setRearEndorsementResult(endorsement)
                    } else {
                        depositModel.setRearEndorsementResult(IURearEndorsement.VIP_ENDORSEMENT_TEST_PASSED)
                    }
                    val account = cameraViewModel.loadDepositAccount()?.value
                    if (account != null) {
                        NetworkQueue.getInstance().updateDepositItem(
                            account, depositItem!!,
                            DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.BACKIMAGEONLY, null
                        )
                    }
                }
            }

            // End the activity and return to the deposit page
            setResult(RESULT_FIRST_USER, Intent("com.alvetec.deposit.image"))
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Resets the side on the item, saves the black and white and colour data through the deposit
     * model, then clears the captured data; with no item nothing is saved or cleared.
     */
    fun saveDepositItem() {
        try {
            if (depositItem != null) {
                // Store compressed image data on the deposit item
                if (imageSide === RDCImageSide.FRONT) {
                    depositItem!!.resetFront()
                    depositModel.saveFrontImages(
                        depositItem,
                        bwImageData, colorImageData
                    )
                } else {
                    depositItem!!.resetBack()
                    depositModel.saveBackImages(
                        depositItem,
                        bwImageData, colorImageData
                    )
                }

                // Clear the captured image data
                clearCapturedImages()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Passes the four detected corners, the average luma and the focus score to the overlay and
     * invalidates it so it redraws; nothing happens while the overlay is null.
     */
    fun updateOverlayPoints(
        pointTL: Point, pointTR: Point, pointBL: Point, pointBR: Point,
        averageLuma: Float, focusScore: Float
    ) {
        try {
            cameraOverlay?.let { overlay ->
                // Update the overlay UI if possible
                overlay.updateDetection(
                    pointTL, pointTR, pointBL, pointBR,
                    averageLuma, focusScore
                )
                overlay.invalidate()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Flash strings are the values sent to the camera, while the int modes track the current
     * state; camera mode values 0, 1 and 2 are passed to the overlay's setCameraMode.
     */
    companion object {
        private const val FLASH_AUTO = Camera.Parameters.FLASH_MODE_AUTO
        private const val FLASH_ON = Camera.Parameters.FLASH_MODE_ON
        private const val FLASH_OFF = Camera.Parameters.FLASH_MODE_OFF
        private const val FLASH_OFF_MODE = 0
        private const val FLASH_AUTO_MODE = 1
        private const val FLASH_ON_MODE = 2
        private const val SETTING_CAMERA_AUTO = 0
        private const val SETTING_CAMERA_MANUAL = 1
        private const val CAMERA_MODE_HOLD = 2
        private fun onSliderChanged(
            activity: CameraActivity,
            slider: Slider,
            value: Float,
            fromUser: Boolean
        ) {
            // Only user drags reprocess the photo; programmatic slider changes are ignored.
            if (fromUser) {
                activity.adjustContrast(value)
            }
        }
    }
}
