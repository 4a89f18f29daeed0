/*
 * Shows how to endorse the back of a check: a full numbered instruction list, plus a ViewFlipper
 * that cycles through copies of that list, each emphasizing one step, while a RearCheckView
 * animates beside it. onCreate caches the activity and schema. onCreateView sets the colors, fills
 * the flipper through populateInstructions (which calls buildInstructionText once per step) and
 * attaches the flipper's fade animations, whose out-animation toggles the animated check's state
 * on every flip. It then posts the check rotation until after layout. Flipping stops in onPause
 * and restarts 50 ms after onResume.
 */
package rdc.camera.back

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.CameraInstructionStates
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.RearCheckView
import com.alvetec.rdcframework.views.ViewUtils

import spans.NumberedListSpan
import html.HtmlFormatter
import kotlin.math.ceil
import kotlin.math.max

class CheckBackInstructionFragment : Fragment() {
    companion object {
        /**
         * Runs the check animation with a fixed 1000 ms duration for each part.
         */
        private fun startCheckAnimations(
            instructionFragment: CheckBackInstructionFragment,
            animatedCheckView: RearCheckView,
            staticCheckView: RearCheckView
        ) = instructionFragment.animateCheckViews(animatedCheckView, staticCheckView, 1000)

        /**
         * Called from the delayed post in onResume; the safe call tolerates a flipper that was
         * never found.
         */
        private fun resumeFlipping(instructionFragment: CheckBackInstructionFragment) {
            instructionFragment.instructionsFlipper?.startFlipping()
        }
    }

    /**
     * Set in onCreate and read everywhere else, so no other method may run before onCreate.
     */
    private lateinit var mContext: AppCompatActivity
    private lateinit var mSchema: RdcSchema
    /**
     * Null until onCreateView runs, so onPause and onResume do nothing before then.
     */
    private var instructionsFlipper: ViewFlipper? = null
    /**
     * Both colors are passed into each NumberedListSpan, so onCreateView must set them before
     * populateInstructions runs.
     */
    private var normalColor = 0
    private var highlightColor = 0

    /**
     * Rewrites the caller's array in place when it substitutes the endorsement, so later calls
     * with the same array no longer see the placeholder.
     */
    fun buildInstructionText(list: Array<String>, animationStateToEmphasize: CameraInstructionStates): SpannableStringBuilder {
        val content = SpannableStringBuilder()
        val model = DepositModel.getInstance()
        val viewSchema = mSchema
        // A scale factor rather than a text size; it only sets the list indent below.
        val textSize = viewSchema.getScaleFactor(mContext)
        for (i in list.indices) {
            val step = i + 1
            // Step numbers start at 1, so item i=0 is compared with fromValue(1); only the item
            // whose state matches is highlighted.
            val highlight = CameraInstructionStates.fromValue(step) == animationStateToEmphasize
            if (list[i].contains("{ENDORSEMENT}")) {
                // Substitutes the first stored endorsement, or the default resource string when
                // none exist, wrapped in bold quotes for HtmlFormatter.
                list[i] = list[i].replace("{ENDORSEMENT}", String.format("<b>\"%s\"</b>",
                    if (model.getEndorsements().isNotEmpty()) model.getEndorsements()[0] else mContext.resources.getString(R.string.rdc_endorsement_instruction_default)))
            }
            val start = content.length
            content.append(HtmlFormatter.fromHtml(list[i], 0))
            // Appended before setSpan so that the span covers the item plus its line break.
            if (i < list.size - 1) content.append("\n")
            // Indent is 22 times the scale, truncated; for example, a scale of 1.5 gives 33 px.
            content.setSpan(
                NumberedListSpan(
                    (textSize * 22).toInt(), i, ".", highlight, normalColor, highlightColor),
                start, content.length, 0
            )
            // A second break, added outside the span, leaves a blank line between items; the last
            // item gets neither break.
            if (i < list.size - 1) content.append("\n")
        }
        return content
    }

    // The pivot is where the perpendicular bisectors of the two start/end segments meet
    fun createCheckRotation(cH: Float, xStartingPtA: Float, yStartingPtA: Float, xStartingPtB: Float, yStartingPtB: Float, originX: Float, originY: Float): RotateAnimation {
        // Target points sit at half the screen width, lifted 2% of the check height.
        val w2 = ViewUtils.getScreenWidth(mContext) * 0.5f
        val startingTop = 0.02f * cH
        val p1x = w2
        val p1y = yStartingPtA + startingTop
        val p2x = w2 + 2 * cH
        val p2y = p1y
        val slopeA = (yStartingPtA - p1y) / (xStartingPtA - p1x)
        val slopeB = (yStartingPtB - p2y) / (xStartingPtB - p2x)
        val checkAPerpSlopeY = (yStartingPtA + p1y) / 2
        val checkAPerpSlopeX = (xStartingPtA + p1x) / 2
        val checkBPerpSlopeY = (yStartingPtB + p2y) / 2
        val checkBPerpSlopeX = (xStartingPtB + p2x) / 2
        // A zero slope means a vertical bisector, so 0 is only a placeholder and the x comes from
        // the midpoint below.
        val checkAPerpSlope = (if ( slopeA == 0.0.toFloat() ) 0.0.toFloat() else -1 / slopeA )
        val check2PerpSlope = -1 / slopeB
        val checkAPerpIntercept = checkAPerpSlopeY - checkAPerpSlope * checkAPerpSlopeX
        val checkBPerpIntercept = checkBPerpSlopeY - check2PerpSlope * checkBPerpSlopeX
        // Example: on a 1000 px screen with the view at (0,0), 200 wide and 100 high, A=(200,0)
        // and B=(200,200) give a pivot near (351,-149), and a -90° turn carries A to (500,2) and B
        // to (700,2).
        val rotationXPt = if ( slopeA == 0.0.toFloat() ) checkAPerpSlopeX else (checkBPerpIntercept - checkAPerpIntercept) / (checkAPerpSlope - check2PerpSlope)
        val rotationYPt = check2PerpSlope * rotationXPt + checkBPerpIntercept
        // ABSOLUTE pivots are measured from the view's own origin, hence subtracting originX and
        // originY.
        return RotateAnimation(
            0f, -90f,
            RotateAnimation.ABSOLUTE, rotationXPt - originX,
            RotateAnimation.ABSOLUTE, rotationYPt - originY
        )
    }

    fun populateInstructions(layout: ConstraintLayout) {
        // The same array goes to every buildInstructionText call, so the endorsement is replaced
        // only once.
        val instructions = resources.getStringArray(R.array.rdcCheckBackInstructions)
        val popupTextView = layout.findViewById<AppCompatTextView>(R.id.instructions)
        ViewUtils.applyTypeface(popupTextView, mSchema.getTypeface())
        popupTextView.setText(buildInstructionText(instructions, CameraInstructionStates.INSTRUCTION_STATE_NORMAL))
        val params = popupTextView.layoutParams
        val textSizePx = popupTextView.textSize
        // Converts px to sp, rounding up; for example, 43 px at density 2.625 becomes 17 sp.
        val textSize = ceil(textSizePx / resources.displayMetrics.density)
        val textColors = popupTextView.textColors
        layout.findViewById<RearCheckView>(R.id.staticCheckView).setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL)
        layout.findViewById<RearCheckView>(R.id.animatedCheckView).setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL)
        // Adds one flipper page per instruction, each highlighting its own step; every page shares
        // the template's layout params object.
        for (i in instructions.indices) {
            val step = i + 1
            val state: CameraInstructionStates = CameraInstructionStates.fromValue(step)
            val tv = AppCompatTextView(mContext)
            ViewUtils.applyTypeface(tv, mSchema.getTypeface())
            tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toInt().toFloat())
            // Lets each page shrink down to 1 sp but never grow past the template size.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, 1,  textSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP)

            tv.text = buildInstructionText(instructions, state)
            tv.setTextColor(textColors)
            tv.layoutParams = params
            tv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            instructionsFlipper?.addView(tv)
        }
    }

    /**
     * The static check dims to half opacity while the animated copy fades in, turns and doubles in
     * size.
     */
    fun animateCheckViews(animatedCheckView: RearCheckView, staticCheckView: RearCheckView, duration: Int) {
        val dimA = AlphaAnimation(1f, 0.5f).apply {
            fillAfter = true
            setDuration(duration.toLong())
            // Matches the set's offset below so that both views start changing together.
            startOffset = 1000
        }
        val dimB = AlphaAnimation(0f, 1f).apply {
            setDuration(duration.toLong())
            fillAfter = true
        }
        // Needs measured width and height, which is why onCreateView posts this call.
        val w = animatedCheckView.width
        val h = animatedCheckView.height
        // A is the view's top-right corner and B lies on its right edge, two heights lower.
        val origin = createCheckRotation(
            h.toFloat(),
            animatedCheckView.x + w,
            animatedCheckView.y,
            animatedCheckView.x + w,
            animatedCheckView.y + (2 * h),
            animatedCheckView.x,
            animatedCheckView.y
        ).apply {
            this.setDuration(duration.toLong())
            fillAfter = true
        }
        val scaleAnimation = ScaleAnimation(1f, 2f, 1f, 2f).apply {
            setDuration(duration.toLong())
            fillAfter = true
        }
        // The true argument makes the decelerate interpolator apply to all three child animations.
        val set = AnimationSet(true)
        set.startOffset = 1000
        set.fillAfter = true
        set.interpolator = DecelerateInterpolator(4f)
        set.addAnimation(dimB)
        set.addAnimation(origin)
        set.addAnimation(scaleAnimation)
        animatedCheckView.startAnimation(set)
        staticCheckView.startAnimation(dimA)
    }

    /**
     * Flips the check view's state each time the animation it listens to finishes.
     */
    class CheckAnimationListener(private val view: RearCheckView) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            view.toggleAnimationState()
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

    }

    fun setupFlipperAnimations(inDuration: Int, outDuration: Int, layout: ConstraintLayout) {
        val animatedCheckView = layout.findViewById<RearCheckView>(R.id.animatedCheckView)
        val inAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in)
        val outAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out)
        inAnimation.setDuration(inDuration.toLong())
        outAnimation.setDuration(outDuration.toLong())
        instructionsFlipper?.let {
            it.inAnimation = inAnimation
            it.outAnimation = outAnimation
            // At least 2400 ms: an animationTime of 1500 gives 2400, and 3000 gives 3000.
            it.flipInterval = max(animatedCheckView.animationTime.toDouble(), 800 * 3.0).toInt()
            if (it.outAnimation != null) {
                // The out animation runs once per flip, so the check toggles in step with the
                // text.
                it.outAnimation.setAnimationListener(CheckAnimationListener(animatedCheckView))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host activity to be an AppCompatActivity, or the cast throws.
        mContext = activity as AppCompatActivity
        mSchema = RdcSchema.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val layout =
            inflater.inflate(R.layout.rdc_fragment_camera_instruction_back, container, false) as ConstraintLayout
        normalColor = mSchema.getPrimaryColor(mContext)
        // Must be set before populateInstructions, since the spans capture the current values.
        highlightColor = Color.RED
        instructionsFlipper = layout.findViewById(R.id.instructionsFlipper)
        layout.findViewById<AppCompatTextView>(R.id.headerText)?.let {
            ViewUtils.applyTypeface(it, mSchema.getTypeface())
        }
        val instructions = layout.findViewById<AppCompatTextView>(R.id.instructions)
        val textSizePx = instructions.textSize
        val textSize = ceil(textSizePx / resources.displayMetrics.density)
        ViewUtils.applyTypeface(instructions, mSchema.getTypeface())
        // Lets the full list shrink to 8 sp to fit, starting from its XML size.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(instructions, 8,  textSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP)


        populateInstructions(layout)
        setupFlipperAnimations(500, 500, layout)
        val info = layout.findViewById<ImageView>(R.id.info)
        info.setImageDrawable(ViewUtils.getTintedDrawable(mContext, R.drawable.rdc_endorse, mSchema.getPrimaryColor(mContext)))
        val animatedCheckView = layout.findViewById<RearCheckView>(R.id.animatedCheckView)
        val staticCheckView = layout.findViewById<RearCheckView>(R.id.staticCheckView)
        // Waits for layout so the check view has a real size and position for the pivot math.
        animatedCheckView.post {
            startCheckAnimations(
                this,
                animatedCheckView,
                staticCheckView
                                )
        }
        return layout
    }

    override fun onPause() {
        super.onPause()
        // Paired with the delayed restart in onResume.
        instructionsFlipper?.stopFlipping()
    }

    override fun onResume() {
        super.onResume()
        // Restarts flipping after a 50 ms delay rather than immediately.
        instructionsFlipper?.let { it.postDelayed( { resumeFlipping(this) }, 50)
        }
    }
}
