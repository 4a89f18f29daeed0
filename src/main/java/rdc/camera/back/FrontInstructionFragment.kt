/*
 * Shows the front-check camera instructions as a numbered list and cycles two ViewFlippers
 * together: one shows the list with one item emphasized, the other shows a FrontCheckView animated
 * for the matching state. onCreate caches the activity and the schema. onCreateView inflates and
 * styles the layout, sets the list colors, fills both flippers through addInstructionViews and
 * then sets their fade animations. onResume and onPause start and stop flipping on both flippers,
 * which share one interval so their children advance side by side.
 */
package rdc.camera.back

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.CameraInstructionStates
import com.alvetec.rdcframework.views.FrontCheckView
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewUtils
import androidx.core.content.ContextCompat as ColorResolver
import html.HtmlFormatter
import kotlin.math.ceil
import spans.NumberedListSpan

class FrontInstructionFragment : Fragment() {
    private lateinit var mSchema: RdcSchema
    private lateinit var mContext: AppCompatActivity

    /**
     * Read by every NumberedListSpan that buildInstructionText creates, so it must be set before
     * addInstructionViews runs; until then it is 0.
     */
    private var normalColor: Int = 0
    private var emphasisColor: Int = 0
    /**
     * Nullable because findViewById may return null; every use is a safe call, so a layout without
     * this id simply gets no flipping.
     */
    private var textFlipper: ViewFlipper? = null
    private var checkFlipper: ViewFlipper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the host is not an AppCompatActivity. onCreate runs before
        // onCreateView, so both lateinit fields are ready when the view is built.
        mContext = activity as AppCompatActivity
        mSchema = RdcSchema.getInstance()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val viewGroup =
            inflater.inflate(
                R.layout.rdc_fragment_camera_instruction_front, container, false
            ) as ConstraintLayout

        // color for ordered list numbers
        normalColor = mSchema.getColor(mContext)
        // red, accent color for the section for the current index in the
        // ordered list
        emphasisColor = -0x10000

        textFlipper = viewGroup.findViewById(R.id.instructionsFlipper)

        viewGroup.findViewById<AppCompatTextView>(R.id.headerText)?.apply {
            ViewUtils.applyTypeface(this, mSchema.getTypeface())
        }
        viewGroup.findViewById<AppCompatTextView>(R.id.instructions).let {
            // Converts the text size from pixels to dp, rounded up. For example, 42 px at density
            // 2.625 gives 16, which becomes the auto-size maximum, with a minimum of 8 and a step
            // of 1 sp.
            val defaultSizeInDp = ceil(it.textSize / resources.displayMetrics.density).toDouble()
            ViewUtils.applyTypeface(it, mSchema.getTypeface())
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                it,
                8,
                defaultSizeInDp.toInt(),
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }

        checkFlipper = viewGroup.findViewById(R.id.checkViewFlipper)
        checkFlipper?.setBackgroundColor(
            ColorResolver.getColor(mContext, R.color.rdcColorCheckBackground)
        )

        // Needs textFlipper, checkFlipper and both colors assigned above, because the views it
        // builds read them.
        addInstructionViews(viewGroup)
        configureFlipperAnimations(500, 500)

        viewGroup.findViewById<ImageView>(R.id.info).apply {
            setImageDrawable(
                ViewUtils.getTintedDrawable(
                    mContext,
                    R.drawable.rdc_info,
                    mSchema.getColor(mContext)
                )
            )
        }

        return viewGroup
    }

    override fun onPause() {
        // Flipping is stopped while the fragment is paused and restarted in onResume.
        textFlipper?.stopFlipping()
        checkFlipper?.stopFlipping()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        textFlipper?.startFlipping()
        checkFlipper?.startFlipping()
    }

    /**
     * Each item's state is looked up by its 1-based index. If the state equals
     * animationStateToEmphasize, that item's span is emphasized. For three items A, B, C the text
     * is "A\n" (span), "\n", "B\n" (span), "\n", "C" (span). This gives a blank line between items
     * and no trailing newline.
     */
    fun buildInstructionText(
            list: Array<String>, animationStateToEmphasize: CameraInstructionStates
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val scale = mSchema.getScale(mContext)

        for (i in list.indices) {
            // get the state of the instruction
            val isEmphasized =
                CameraInstructionStates.stateForIndex(i + 1) == animationStateToEmphasize
            // get the current length of the string
            val lengthBefore = builder.length
            // add the instruction
            builder.append(HtmlFormatter.fromHtml(list[i], 0))
            // add a newline if needed
            if (i < list.size - 1) {
                // This newline falls inside the current item's span range. The one appended after
                // setSpan falls outside it.
                builder.append("\n")
            }
            // apply the list span
            builder.setSpan(
                NumberedListSpan(
                    (scale * 11 * 2).toInt(),
                    i, ".", isEmphasized, normalColor,emphasisColor
                ),
                lengthBefore,
                builder.length,
                0
            )

            // add a newline if needed
            if (i < list.size - 1) {
                builder.append("\n")
            }
        }

        return builder
    }

    fun addInstructionViews(layout: ConstraintLayout) {
        val instructions = resources.getStringArray(R.array.rdcCheckFrontInstructions)

        val instructionView = layout.findViewById<AppCompatTextView>(R.id.instructions)
        ViewUtils.applyTypeface(instructionView, mSchema.getTypeface())
        instructionView.text =
            buildInstructionText(instructions,
                                 CameraInstructionStates.INSTRUCTION_STATE_NORMAL)
        // This same LayoutParams object is assigned to every text view created below, so each page
        // copies the static view's layout.
        val instructionLayoutParams = instructionView.layoutParams
        val defaultSizeInDp = ceil(instructionView.textSize / resources.displayMetrics.density).toDouble()

        val defaultInstructionColor = instructionView.textColors

        val checkView = layout.findViewById<FrontCheckView>(R.id.checkView)
        checkView.setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL)
        val checkViewLayoutParams = checkView.layoutParams

        // For each instruction, one emphasized text page and one FrontCheckView in the same state
        // are appended. Because both are appended in the same order, the children at position n in
        // the two flippers match.
        instructions.indices.forEach { instructionIndex ->
            // get state for current instruction
            val currentState =
                CameraInstructionStates.stateForIndex(instructionIndex + 1)

            AppCompatTextView(mContext).also { instructionText ->
                ViewUtils.applyTypeface(instructionText, mSchema.getTypeface())
                instructionText.text =
                    buildInstructionText(instructions, currentState)
                instructionText.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    defaultSizeInDp.toInt()
                        .toFloat()
                )
                instructionText.layoutParams = instructionLayoutParams
                instructionText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // The auto-size minimum here is 1 sp, unlike 8 for the static view, so long text
                // can shrink further.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    instructionText,
                    1,
                    defaultSizeInDp.toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
                // Copies the static view's color list so every page keeps the same base text
                // color.
                instructionText.setTextColor(defaultInstructionColor)
                textFlipper?.addView(instructionText)
            }

            FrontCheckView(mContext, false).also { frontCheckView ->
                frontCheckView.setAnimationState(currentState)
                frontCheckView.layoutParams = checkViewLayoutParams
                checkFlipper?.addView(frontCheckView)
            }
        }
    }

    /**
     * Both flippers share the same two Animation instances. Durations are in milliseconds (500
     * each from onCreateView) and both use the same FLIP_DURATION interval.
     */
    fun configureFlipperAnimations(
            instructionInDuration: Int, instructionOutDuration: Int
    ) {
        val instructionInAnimation =
            AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in)
        instructionInAnimation.duration = instructionInDuration.toLong()

        val instructionOutAnimation =
            AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out)
        instructionOutAnimation.duration = instructionOutDuration.toLong()

        textFlipper?.apply {
            inAnimation = instructionInAnimation
            outAnimation = instructionOutAnimation
            flipInterval = FLIP_DURATION.toInt()
        }

        checkFlipper?.apply {
            inAnimation = instructionInAnimation
            outAnimation = instructionOutAnimation
            flipInterval = FLIP_DURATION.toInt()
        }
    }

    companion object {
        /**
         * Interval between flips, in milliseconds. It is narrowed to Int for flipInterval.
         */
        private const val FLIP_DURATION = 3000L
    }
}
