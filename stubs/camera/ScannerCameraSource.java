// Stand-in for the QR scanner's camera source with its builder: it keeps the detector and the requested settings; no device sends frames.
package camera;

import android.content.Context;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;

public class ScannerCameraSource extends CameraSource {
    public final Detector<?> detector;
    public int facing;
    public float fps;
    public String focusMode;

    private ScannerCameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    @Override
    public void stop() {
        super.stop();
        detector.release();
    }

    public static class Builder {
        private final ScannerCameraSource source;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("context and detector are required");
            }
            source = new ScannerCameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.previewSize = new Size(width, height);
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public ScannerCameraSource build() {
            return source;
        }
    }
}
