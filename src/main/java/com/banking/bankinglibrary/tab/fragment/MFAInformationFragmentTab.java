/*
 * Builds the multi-factor information text. A formatted disclosure carries the contact number
 * twice, followed by a formatted hyperlink fragment when the configuration supplies a terms URL.
 * The combined string is rendered as HTML, and the first occurrence of the header string in the
 * displayed text becomes a TermsLinkSpan. That span launches MFAInfoWebviewActivity with the URL
 * under the "Privacy url" extra, the same key the info web view fragment reads. A Done button
 * closes the screen.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.p_2;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.MFAInfoWebviewActivity;
import com.banking.bankinglibrary.activities.fragment.BaseWebviewFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import w3.ActivityHost;

public class MFAInformationFragmentTab extends BaseWebviewFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = resolveInflater(inflater).inflate(
                R.layout.mfa_information, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView bodyTextView = (TextView) findView(R.ViewIds.txt_basicinfo);
        String phoneNumber = Utils.getString(R.string.mfa_contact_sms_number);

        String disclosureText = Utils.getFormattedString(R.string.tab_mfa_call_text_info, phoneNumber, phoneNumber);
        FISpecificConfiguration fiConfiguration = (FISpecificConfiguration) p_2.k(FISpecificConfiguration.class);
        // The terms URL comes from FISpecificConfiguration, fetched by its class.
        final String url = fiConfiguration.getMfa().getTermsAndConditions().getUrl();
        String urlForHyperlink;
        // A null or empty URL yields an empty suffix, which later skips the whole span step.
        if (url != null && url.length() > 0) {
            urlForHyperlink = Utils.getFormattedString(R.string.tab_mfa_display_for_hyperlink, url);
        } else {
            urlForHyperlink = "";
        }

        disclosureText += urlForHyperlink;
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps.
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setText(Html.fromHtml(disclosureText));

        // The suffix is empty only when there was no URL, so this check mirrors the URL test
        // above.
        if (!urlForHyperlink.equals("")) {


            String linkText = getResources().getString(R.string.mfa_information_header);
            PrivacyLinkData privacyLinkData = new PrivacyLinkData(this, url);

            if (linkText != null && !linkText.equals("")) {
                CharSequence textViewText = bodyTextView.getText();
                String disclosureString = textViewText.toString();
                final TermsLinkSpan privacyLinkSpan = new TermsLinkSpan(privacyLinkData);
                // The search runs over the rendered plain text, not the HTML source, so the
                // indexes match the displayed characters, and only the first match is linked. For
                // example, a 12-character linkText found at index 30 spans 30 to 42, end
                // exclusive.
                int bodyTextIndex = disclosureString.indexOf(linkText);
                if (bodyTextIndex != -1) {
                    int linkIndex = bodyTextIndex + linkText.length();

                    // If the stored text is already Spannable, the span is added in place.
                    // Otherwise a SpannableString copy receives it and must be set back on the
                    // view to show.
                    if (textViewText instanceof Spannable) {
                        Spannable textSpannableMessage = (Spannable) textViewText;
                        textSpannableMessage.setSpan(privacyLinkSpan, bodyTextIndex, linkIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        SpannableString spannableMessage = SpannableString.valueOf(textViewText);
                        spannableMessage.setSpan(privacyLinkSpan, bodyTextIndex, linkIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bodyTextView.setText(spannableMessage);
                    }
                    // Makes sure taps on the new span are dispatched; this only changes anything
                    // if the movement method set earlier was replaced.
                    MovementMethod m = bodyTextView.getMovementMethod();
                    if ((m == null) || !(m instanceof LinkMovementMethod)) {
                        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }

        Button doneButton = (Button) findView(R.ViewIds.Btn_Logout);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(R.string.KeyboardButton_Done);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.ViewIds.Btn_Logout){
            closeScreen();
        }else{
            super.onClick(view);
        }
    }

    /**
     * Opens the terms and conditions page in the info web view when the link text is tapped.
     */
    public final class TermsLinkSpan extends ClickableSpan {

        /**
         * Typed as the empty TermsLinkHost interface but cast back to PrivacyLinkData on click, so
         * only PrivacyLinkData values may be stored here.
         */
        public TermsLinkHost linkHost;

        public TermsLinkSpan(PrivacyLinkData host) {
            linkHost = host;
        }

        @Override
        public void onClick(View v) {
            if (linkHost != null) {
                PrivacyLinkData linkData = (PrivacyLinkData) linkHost;
                ActivityHost host = linkData.host;
                // The intent is built from the host's context and started through the same host.
                Context context = host.hostContext;
                Intent intent = new Intent(context, MFAInfoWebviewActivity.class);
                intent.putExtra("Privacy url", linkData.url);
                linkData.host.launchActivity(intent);
            }

        }
    }

    /**
     * Empty marker type, used only as the field type in TermsLinkSpan.
     */
    public interface TermsLinkHost {

    }
}
