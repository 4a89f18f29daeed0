/*
 * Inflates one static layout and holds no state. attachToRoot is false because the fragment system
 * adds the returned view to the container itself.
 */
package rdc.camera.back

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvetec.rdcframework.R

// How to review a captured photo before accepting it
class PreviewInstructionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rdc_fragment_camera_instruction_preview, container, false)
}
