/*
 * Scans for a QR code with the back camera using a Play Services barcode detector, and reports
 * results on the shared event bus. Each resume builds a fresh camera source and a fresh timeout
 * Handler. The timeout message (what 3) posts QrScannerTimeoutEvent after 30 seconds unless a
 * valid code or the close button removes it first. A code counts only when its URI query has
 * non-blank interactionId and atmId values, which are posted as a TextPair; onPause releases the
 * camera and drops the pending timeout.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import app.events.QRCodeErrorEvent;
import app.events.QrScannerCloseEvent;
import app.events.QrScannerTimeoutEvent;
import app.events.TextPair;
import app.ui2.BankingFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.qrcode.CameraSourcePreview;
import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import camera.ScannerCameraSource;

import java.io.IOException;

public class MCWQRCodeReaderFragment extends BankingFragment
{
  public CameraSourcePreview cameraPreview;

  /**
   * Replaced on every resume by startTimeout. onPause, the close listener and the processor all
   * remove message 3 from it.
   */
  public Handler timeoutHandler;

  /**
   * Kept from onCreateView to build the detector and the camera source.
   */
  public Context inflaterContext;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    inflaterContext = inflater.getContext();

    rootView = inflater.inflate(R.layout.mcw_qrcode_reader_layout, container, false);

    cameraPreview = (CameraSourcePreview)findViewById(R.id.preview_view);

    return rootView;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    cameraPreview.releaseCamera();
    timeoutHandler.removeMessages(3);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    startScanner();
    startTimeout();

    View closeButton = findViewById(R.id.qrcode_close_button);
    // The listener gets the handler just created, so its removeMessages acts on the live timeout.
    closeButton.setOnClickListener(new CloseClickListener(timeoutHandler));

    announceCenterText();
  }

  private void announceCenterText()
  {
    if (null != rootView)
    {
      AccessibilityManager manager = (AccessibilityManager)rootView.getContext().getSystemService(Context
        .ACCESSIBILITY_SERVICE);

      if (null != manager && manager.isEnabled())
      {
        View centerText = findViewById(R.id.qrcode_center_text);
        centerText.announceForAccessibility(Utils.getResourceString(R.string.mcw_qr_center_text));
      }
    }
  }

  public final void startScanner()
  {
    Detector<Barcode> detector = new BarcodeDetector.Builder(inflaterContext)
        .setBarcodeFormats(Barcode.QR_CODE)
        .build();

    detector.setProcessor(new BarcodeProcessor());

    // In landscape the display width and height are passed as they are; in portrait they are
    // swapped. For example, a 1080 by 2340 portrait display requests 2340 by 1080.
    int rotateWidth = Utils.isLandscape() ? Utils.getDisplayWidth() : Utils.getDisplayHeight();
    int rotateHeight = Utils.isLandscape() ? Utils.getDisplayHeight() : Utils.getDisplayWidth();

    ScannerCameraSource cameraSource = new ScannerCameraSource.Builder(inflaterContext, detector)
                                  .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                                  .setRequestedFps(15.0F)
                                  .setRequestedPreviewSize(rotateWidth, rotateHeight)
                                  .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                                  .build();

    try
    {
      cameraPreview.setCameraSource(cameraSource);
    }
    catch (IOException ie)
    {
      // A preview that fails to start is reported as a camera-error event instead of being thrown.
      Utils.getCacheInstance().post(new QRCodeErrorEvent(QRCodeErrorEnum.CAMERA_ERROR, ie));
    }
  }

  public final void startTimeout()
  {
    timeoutHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        if (3 == msg.what)
        {
          Utils.getCacheInstance().post(new QrScannerTimeoutEvent());
        }
      }
    };

    // The scanner times out after 30 seconds without a valid code
    timeoutHandler.sendEmptyMessageDelayed(3, 30000L);
  }

  public class BarcodeProcessor implements Detector.Processor<Barcode>
  {
    /**
     * Once true, later detections post nothing. Each startScanner creates a new processor, so this
     * holds per resume.
     */
    private volatile boolean resultPosted;

    @Override
    public void receiveDetections(Detector.Detections<Barcode> barcodeDetections)
    {
      if (0 == barcodeDetections.getDetectedItems().size())
      {
        return;
      }

      // Only the first detected item is read. For example, a query with interactionId=abc and
      // atmId=42 posts the pair (abc, 42).
      String barCode = barcodeDetections.getDetectedItems().valueAt(0).rawValue;
      String interactionId = parseQueryParameter(barCode, "interactionId");
      String atmId = parseQueryParameter(barCode, "atmId");

      if (!resultPosted && !Utils.isBlank(interactionId) && !Utils.isBlank(atmId))
      {
        resultPosted = true;
        timeoutHandler.removeMessages(3);
        Utils.getCacheInstance().post(new TextPair(interactionId, atmId));
      }
    }

    @Override
    public void release()
    {
    }

    public final String parseQueryParameter(String barCode, String query)
    {
      try
      {
        Uri uri = Uri.parse(barCode);
        return uri.getQueryParameter(query);
      }
      catch (Exception e)
      {
        // A string that fails to parse, or whose URI is opaque and makes getQueryParameter throw,
        // gives null instead of an exception.
        return null;
      }
    }
  }

  public static class CloseClickListener implements View.OnClickListener
  {
    public Handler handler;

    public CloseClickListener(Handler handler)
    {
      this.handler = handler;
    }

    @Override
    public void onClick(View v)
    {
      // Cancels the timeout so that closing does not also post a timeout event later.
      handler.removeMessages(3);
      Utils.getCacheInstance().post(new QrScannerCloseEvent());
    }
  }
}
