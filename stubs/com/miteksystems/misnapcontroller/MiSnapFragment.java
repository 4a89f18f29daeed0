// Stand-in for Mitek MiSnap's camera fragment: runs the device camera and answers the host's event-bus requests (focus, capture, torch, shutdown).
package com.miteksystems.misnapcontroller;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miteksystems.misnap.events.AutoFocusOnceEvent;
import com.miteksystems.misnap.events.CaptureCurrentFrameEvent;
import com.miteksystems.misnap.events.OnAutoFocusedOnceEvent;
import com.miteksystems.misnap.events.OnCapturedFrameEvent;
import com.miteksystems.misnap.events.OnShutdownEvent;
import com.miteksystems.misnap.events.OnStartedEvent;
import com.miteksystems.misnap.events.OnTorchStateEvent;
import com.miteksystems.misnap.events.ShutdownEvent;
import com.miteksystems.misnap.events.TorchStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Runs the first back-facing camera as a plain preview and talks to the host over the default
 * EventBus: onStart registers and posts OnStartedEvent, focus and torch requests get On… replies,
 * and capture posts the JPEG bytes in an Intent extra. If Camera.open fails, the camera stays
 * null, so focus answers false, torch answers -1 and capture posts nothing. A ShutdownEvent
 * releases the camera but keeps the listener, while onStop does both.
 */
@SuppressWarnings("deprecation")
public class MiSnapFragment extends Fragment {
    private Camera camera;
    private SurfaceView surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new SurfaceView(inflater.getContext());
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (camera != null) camera.setPreviewDisplay(holder);
                } catch (Exception ignored) {
                }
            }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) {}
        });
        return surface;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        try {
            camera = Camera.open();
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
        }
        EventBus.getDefault().post(new OnStartedEvent());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        release();
        super.onStop();
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Subscribe
    public void onEvent(AutoFocusOnceEvent event) {
        if (camera == null) {
            EventBus.getDefault().post(new OnAutoFocusedOnceEvent(false));
            return;
        }
        camera.autoFocus((success, cam) -> EventBus.getDefault().post(new OnAutoFocusedOnceEvent(success)));
    }

    @Subscribe
    public void onEvent(CaptureCurrentFrameEvent event) {
        if (camera == null) return;
        camera.takePicture(null, null, (data, cam) -> EventBus.getDefault()
                .post(new OnCapturedFrameEvent(new Intent().putExtra("com.miteksystems.misnap.PICTURE", data))));
    }

    @Subscribe
    public void onEvent(TorchStateEvent event) {
        if (camera == null) {
            EventBus.getDefault().post(new OnTorchStateEvent(-1));
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            EventBus.getDefault().post(new OnTorchStateEvent(-1));
            return;
        }
        if ("SET".equals(event.function)) {
            parameters.setFlashMode(event.torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        EventBus.getDefault().post(new OnTorchStateEvent(
                Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()) ? 1 : 0));
    }

    @Subscribe
    public void onEvent(ShutdownEvent event) {
        release();
        EventBus.getDefault().post(new OnShutdownEvent());
    }
}
