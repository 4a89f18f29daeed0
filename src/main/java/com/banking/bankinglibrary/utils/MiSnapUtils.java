package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.miteksystems.misnap.analyzer.MiSnapAnalyzerResult;
import com.miteksystems.misnap.params.DocType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The capture workflow's settings and hand-offs: the capture mode (1 manual, 2 auto), the job
 * settings JSON on the launch intent, the tutorial and torch flags carried from one capture to the
 * next, the frame rules that pick the hint shown for a frame, and the intents that end a capture
 * (the picture goes to the review screen; a cancel goes back as the activity's result).
 */
public final class MiSnapUtils {

    public static final String KEY_JOB_SETTINGS = "misnap.miteksystems.com.JobSettings";
    public static final String KEY_AUTO_TUTORIAL = "KEY_MISNAP_AUTO_TUTORIAL";
    public static final String KEY_MANUAL_TUTORIAL = "KEY_MISNAP_MANUAL_TUTORIAL";
    public static final String KEY_CHECK_BACK_TUTORIAL = "KEY_MISNAP_CHECK_BACK_TUTORIAL";
    public static final String KEY_SUPPORTS_FLASH = "KEY_MISNAP_SUPPORTS_FLASH";
    public static final String KEY_TORCH_ON = "KEY_MISNAP_TORCH_ON";

    /** Manual until the job settings or the user's switch ask for auto capture. */
    private static int captureMode = 1;

    private MiSnapUtils() {
    }

    /** One frame check and the hint (text and spoken text) shown while a frame fails it. */
    public static final class FrameRule {
        private final MiSnapAnalyzerResult.FrameChecks frameCheck;
        private final int hintTextId;
        private final int speechId;

        FrameRule(MiSnapAnalyzerResult.FrameChecks frameCheck, int hintTextId, int speechId) {
            this.frameCheck = frameCheck;
            this.hintTextId = hintTextId;
            this.speechId = speechId;
        }

        public MiSnapAnalyzerResult.FrameChecks getFrameCheck() {
            return frameCheck;
        }

        public boolean isPaddingRule() {
            return frameCheck == MiSnapAnalyzerResult.FrameChecks.MIN_PADDING;
        }

        public int getHintTextId() {
            return hintTextId;
        }

        public int getSpeechId() {
            return speechId;
        }
    }

    public static void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public static boolean isAutoCaptureEnabled() {
        return captureMode == 2;
    }

    /** The rules in the order their hints take precedence; the same for both sides of a check. */
    public static Map<MiSnapAnalyzerResult.FrameChecks, FrameRule> loadFrameRules(DocType docType) {
        Map<MiSnapAnalyzerResult.FrameChecks, FrameRule> rules = new LinkedHashMap<>();
        rules.put(MiSnapAnalyzerResult.FrameChecks.FOUR_CORNER_CONFIDENCE, new FrameRule(MiSnapAnalyzerResult.FrameChecks.FOUR_CORNER_CONFIDENCE, R.string.misnap_hint_corners, R.string.misnap_hint_corners));
        rules.put(MiSnapAnalyzerResult.FrameChecks.HORIZONTAL_MINFILL, new FrameRule(MiSnapAnalyzerResult.FrameChecks.HORIZONTAL_MINFILL, R.string.misnap_hint_closer, R.string.misnap_hint_closer));
        rules.put(MiSnapAnalyzerResult.FrameChecks.MIN_PADDING, new FrameRule(MiSnapAnalyzerResult.FrameChecks.MIN_PADDING, R.string.misnap_hint_farther, R.string.misnap_hint_farther));
        rules.put(MiSnapAnalyzerResult.FrameChecks.GLARE, new FrameRule(MiSnapAnalyzerResult.FrameChecks.GLARE, R.string.misnap_hint_glare, R.string.misnap_hint_glare));
        return rules;
    }

    /** The launch's job settings; a launch without them (capture on, or a retake) names the document from its KEY_CHECK_SIDE. */
    public static String getJobSettingsJson(Intent intent, String key) {
        String json = intent == null ? null : intent.getStringExtra(key);
        if (json == null && intent != null) {
            return "{\"MiSnapDocumentType\":\"" + (intent.getIntExtra("KEY_CHECK_SIDE", 1001) == 1002 ? "CheckBack" : "CheckFront") + "\"}";
        }
        return json == null ? "{}" : json;
    }

    public static Intent buildAutoCaptureIntent(Intent captureIntent, boolean torchOn) {
        return withCaptureMode(captureIntent, 2, torchOn);
    }

    public static Intent buildManualCaptureIntent(Intent captureIntent, boolean torchOn) {
        return withCaptureMode(captureIntent, 1, torchOn);
    }

    private static Intent withCaptureMode(Intent captureIntent, int mode, boolean torchOn) {
        Intent intent = new Intent(captureIntent);
        try {
            JSONObject settings = new JSONObject(getJobSettingsJson(captureIntent, KEY_JOB_SETTINGS));
            settings.put("MiSnapCaptureMode", mode);
            intent.putExtra(KEY_JOB_SETTINGS, settings.toString());
        } catch (JSONException e) {
            Utils.logMessage("MiSnapUtils", e.getMessage());
        }
        captureMode = mode;
        return intent.putExtra(KEY_TORCH_ON, torchOn);
    }

    public static boolean shouldShowAutoTutorial(Intent intent) {
        return intent.getBooleanExtra(KEY_AUTO_TUTORIAL, true);
    }

    public static boolean shouldShowManualTutorial(Intent intent) {
        return intent.getBooleanExtra(KEY_MANUAL_TUTORIAL, true);
    }

    public static boolean shouldShowCheckBackTutorial(Intent intent) {
        return intent.getBooleanExtra(KEY_CHECK_BACK_TUTORIAL, true);
    }

    public static boolean supportsFlash(Intent intent) {
        return intent.getBooleanExtra(KEY_SUPPORTS_FLASH, true);
    }

    /** The picture of one side goes to the review screen, with the capture's own extras. */
    public static Intent createResultIntent(Activity activity, byte[] picture, String docType, Intent captureIntent,
            boolean autoTutorial, boolean manualTutorial, boolean checkBackTutorial, boolean torchOn) {
        Intent intent = new Intent(activity, ReviewSnapActivity.class);
        if (captureIntent != null && captureIntent.getExtras() != null) {
            intent.putExtras(captureIntent.getExtras());
        }
        intent.setAction("KEY_PROCESS_IMAGE");
        intent.putExtra("KEY_IMAGE_DATA", picture);
        intent.putExtra("KEY_CHECK_SIDE", "CheckFront".equals(docType) ? 1001 : 1002);
        intent.putExtra("KEY_IMAGE_PROCESSED", false);
        return putFlags(intent, autoTutorial, manualTutorial, checkBackTutorial, torchOn);
    }

    public static Intent createCancelIntent(Intent captureIntent, boolean autoTutorial, boolean manualTutorial,
            boolean checkBackTutorial, boolean torchOn) {
        Intent intent = new Intent();
        if (captureIntent != null) {
            intent.putExtra("KEY_CHECK_SIDE", captureIntent.getIntExtra("KEY_CHECK_SIDE", 1001));
        }
        return putFlags(intent, autoTutorial, manualTutorial, checkBackTutorial, torchOn);
    }

    private static Intent putFlags(Intent intent, boolean autoTutorial, boolean manualTutorial, boolean checkBackTutorial, boolean torchOn) {
        return intent.putExtra(KEY_AUTO_TUTORIAL, autoTutorial)
                .putExtra(KEY_MANUAL_TUTORIAL, manualTutorial)
                .putExtra(KEY_CHECK_BACK_TUTORIAL, checkBackTutorial)
                .putExtra(KEY_TORCH_ON, torchOn);
    }
}
