// Stand-in for the QR scanner's camera source: this machine has no camera, so a started source shows nothing and hands its detector no frames.
package camera;

import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

public class CameraSource {
    protected Size previewSize;
    protected boolean started;

    /** Starts the preview on the surface; the preview size is the requested one. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        started = true;
        return this;
    }

    public void stop() {
        started = false;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean isStarted() {
        return started;
    }
}
