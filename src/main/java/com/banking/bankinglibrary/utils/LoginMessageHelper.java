/*
 * Fetches the configured login message and title, and turns the HTML message into linked text
 * shown either in a modal alert or in a bottom sheet. The default-locale message is kept in
 * preferences under MESSAGE_OF_THE_DAY, and the message counts as new when that stored value
 * differs from the current configuration. trackMessageOfTheDay reads that comparison, so it has to
 * run before saveMessageOfTheDay; after a save, the same message no longer counts as new.
 */
package com.banking.bankinglibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsTracker;
import app.binding.MessageOfTheDayBottomSheetBinding;
import config.ConfigLoader;

public final class LoginMessageHelper {

    /**
     * Keeps links that came from HTML anchors while also adding every pattern Linkify.ALL detects.
     * Linkify.addLinks removes any URLSpan already on the text, so each anchor span's start and
     * end are recorded first and the span is reattached afterwards with exclusive-exclusive flags.
     * Null input yields an empty string.
     */
    public static Spannable linkify(Spanned html) {
        if (html == null) {
            return new SpannableString("");
        }
        SpannableString text = new SpannableString(html);
        Map<URLSpan, Pair<Integer, Integer>> spans = new HashMap<>();
        final int start = 0;
        final int end = html.length();
        URLSpan[] urlSpans = text.getSpans(start, end, URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                spans.put(span, new Pair<>(text.getSpanStart(span), text.getSpanEnd(span)));
            }
        }
        Linkify.addLinks(text, Linkify.ALL);
        for (URLSpan span : spans.keySet()) {
            text.setSpan(span, spans.get(span).first, spans.get(span).second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static Dialog createMessageDialog(Context context, DialogInterface.OnClickListener listener) {
        final Context alertDialogContext = PlatformUtils.asContext(context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(alertDialogContext);
        final Spanned message = Utils.fromHtml(getLoginMessageForLocale());
        builder.setMessage(linkify(message));
        // Neither the back key nor an outside tap closes the dialog; only the close button does,
        // and it runs the given listener.
        builder.setCancelable(false);
        builder.setNegativeButton(Utils.getResourceString(R.string.close), listener);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The message view exists only once the dialog is shown, so the movement method that makes
        // links clickable and the 1.5x line spacing are set after show().
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) dialog.findViewById(android.R.id.message)).setLineSpacing(0f, 1.5f);
        dialog.getWindow().addFlags(2);
        return dialog;
    }

    public static boolean hasNewMessageOfTheDay() {
        // True when the saved text differs from the current default-locale message, including when
        // nothing has been saved yet and a non-empty message is configured.
        return !Prefs.getStringOrDefault("MESSAGE_OF_THE_DAY", "").equals(getDefaultLocaleLoginMessage());
    }

    /**
     * @param getDefaultLocale flag that indicates if default locale should be used rather than the user's language
     * @return login message
     */
    public static String getLoginMessage(boolean getDefaultLocale) {
        // Returns the empty string when no login page configuration is loaded; otherwise the flag
        // picks either the default text or the text for the supported locale.
        final LoginPageConfiguration loadConfig = ConfigLoader.loadConfig(LoginPageConfiguration.class);
        if (loadConfig != null) {
            return getDefaultLocale ? loadConfig.getLoginMessageMap().getString() : loadConfig.getLoginMessageMap().getStringForLocale(Utils.getSupportedLocale());
        }
        return "";
    }

    public static String getLoginMessageForLocale() {
        return getLoginMessage(false);
    }

    public static String getDefaultLocaleLoginMessage() {
        return getLoginMessage(true);
    }

    public static String getLoginMessageTitle() {
        final LoginPageConfiguration loadConfig = ConfigLoader.loadConfig(LoginPageConfiguration.class);
        return loadConfig != null ? loadConfig.getLoginMessageTitleMap().getStringForLocale(Utils.getSupportedLocale()) : "";
    }

    public static void saveMessageOfTheDay() {
        Prefs.putString("MESSAGE_OF_THE_DAY", getDefaultLocaleLoginMessage());
    }

    public static boolean hasLoginMessage() {
        return !TextUtils.isEmpty(getLoginMessageForLocale());
    }

    public static void showMessageDialog(ExpandedBottomSheetDialog dialog, LayoutInflater layoutInflater) {
        MessageOfTheDayBottomSheetBinding messageOfTheDayBottomSheetBinding = MessageOfTheDayBottomSheetBinding.inflate(layoutInflater);
        dialog.setContentView(messageOfTheDayBottomSheetBinding.getRoot());
        TextView headerMessage = messageOfTheDayBottomSheetBinding.motdBottomSheetHeader;
        TextView message = messageOfTheDayBottomSheetBinding.motdBottomSheetMessage;

        headerMessage.setText(getLoginMessageTitle());
        // toString drops the spans that linkify added, so the sheet shows plain trimmed text.
        message.setText(linkify(Utils.fromHtml(getLoginMessageForLocale())).toString().trim());
        dialog.show();
        dialog.setOnDismissListener(dialog1 -> dialog1.dismiss());
    }

    /**
     * Tracks the message of the day, noting whether it is new to the user.
     */
    public static void trackMessageOfTheDay() {
        if (hasNewMessageOfTheDay()) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_MESSAGE_CENTER_FIRST);
        } else {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_MESSAGE_CENTER);
        }
    }

}
