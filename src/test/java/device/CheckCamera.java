/*
 * Replaces Camera's focus and capture in host tests. autoFocus reports success at once, inside the
 * call. takePicture passes a CheckScene photo at the configured picture size to the jpeg callback
 * and never calls shutter or raw.
 */
package device;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The host's camera with a check in front of it: it focuses and photographs CheckScene. */
@Implements(Camera.class)
public class CheckCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // The @RealObject field gives the actual Camera that the callback expects.
        callback.onAutoFocus(true, camera);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        jpeg.onPictureTaken(CheckScene.photo(size.width, size.height), camera);
    }
}
