/*
 * Shows one offer in detail, reading it from the session container that the list screen filled
 * before opening it. onActivityCreated renders the offer's message HTML in a WebView and starts an
 * image load through the shared ImageCache, with this fragment as listener. It also fills the
 * merchant, expiry and id texts and picks a callout layout by offer type. onImageLoaded redraws
 * the image only when the loaded id matches the current offer, and onDestroy clears the listener.
 * The back key reopens the list with retainposition so the list keeps its scroll position.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PRListActivity;
import com.banking.bankinglibrary.components.ImageCache;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import screens.PRBaseFragment;
import screens.FindLocationClickListener;

import imaging.ImageLoadCallback;

import helpers.DateUtils;

import app.session.SessionState;

@SuppressWarnings("WeakerAccess")
public class PROfferDetailFragment extends PRBaseFragment implements ImageLoadCallback
{
    /**
     * Back is consumed here: the fragment pops itself and starts the list activity with
     * retainposition, so the list restores selectedOfferPosition. Any other key goes to the base
     * class.
     */
    @SuppressWarnings("SameReturnValue")
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
        	popBack();
        	Intent intent = new Intent(context, PRListActivity.class);
        	intent.putExtra("retainposition", true);
        	startActivity(intent);
            return true;
        }

       return super.onKeyDown(keyCode, event);
    }

	@Override
    public final void onActivityCreated(final Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
      	configureToolbar(0);
        final SessionState appConfig = SessionState.getInstance();
        OfferRedemption offerRedemption = (OfferRedemption) appConfig.getDataContainer(OfferRedemption.class.getName());

        final WebView webview = (WebView) findView(R.id.webview);
        final String messageWrapper = "<?xml version='1.0' encoding='utf-8'?><html><body>" + offerRedemption.getPostMessage() + " </body></html>";
        // Base64 encoding lets loadData take the markup as it is, without percent-escaping
        // characters such as # or %.
        final String base64 = Base64.encodeToString(messageWrapper.getBytes(), Base64.DEFAULT);
        webview.loadData(base64, "text/html", "base64");

        final ImageView imageView = (ImageView) findView(R.id.pr_image_box);
        imageView.setVisibility(View.VISIBLE);
        final ImageCache imageCache = ImageCache.getInstance();
        // The cache keeps one listener field, so this replaces any earlier listener until
        // onDestroy clears it.
        imageCache.listener = this;
        imageCache.loadImage(offerRedemption.getImageId(), imageView, offerRedemption.getId());
        
        ((TextView) (findView(R.id.txt_merchant_name))).setText(offerRedemption.getMerchantName());
        // call out text
        ((TextView) (findView(R.id.txt_offer_added_detail))).setText(Utils.formatString(R.string.added_card, Utils.getString(R.string.card_type)));
        ((TextView) (findView(R.id.txt_left_header))).setText(Utils.getString(R.string.offer_detail));
        TextView txt_days = ((TextView) (findView(R.id.txt_right_header)));
        String dueDate = offerRedemption.getExpiryDate();
        // The expiry text is built from both the days-left count and the expiry date.
        String expiryMsg = DateUtils.formatExpiry(offerRedemption.getDaysLeft(), dueDate);
        txt_days.setText(expiryMsg);
        ((TextView) (findView(R.id.txt_footer_detail))).setText(Utils.formatString(R.string.offer_id, offerRedemption.getId()));

        offerRedemption = (OfferRedemption) appConfig.getDataContainer(OfferRedemption.class.getName());

        String offerType = offerRedemption.getOfferType();

        // Only NORMAL offers, compared ignoring case, get the store background and a find-location
        // button, and only when stores are enabled.
        if (offerType.equalsIgnoreCase("NORMAL") && Utils.isStoreEnabled())
        {
            ((RelativeLayout) findView(R.id.layout_detail)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.row_pr_detail_store));
            ((RelativeLayout) findView(R.id.layout_find_location)).setVisibility(View.VISIBLE);
            ((Button)findView(R.id.btn_find_location)).setOnClickListener(new FindLocationClickListener(this, offerRedemption));
        }

        LinearLayout layout;

        // Any type other than NORMAL or ONLINE_ONLY gets the linkbase callout, while those two
        // share the normal callout; the chosen layout is made visible after its text is set.
        if (!offerType.equalsIgnoreCase("NORMAL") && !offerType.equalsIgnoreCase("ONLINE_ONLY"))
        {
            layout = (LinearLayout) findView(R.id.layout_linkbase);

            String linkbaseStr = Utils.formatString(R.string.linkbase_callout_text, Utils.getString(R.string.card_type));
            ((TextView) findView(R.id.txt_linkbase)).setText(linkbaseStr);
        }
        else
        {
            layout = (LinearLayout) findView(R.id.layout_normal);

            String normalStr = Utils.formatString(R.string.normal_callout_text, Utils.getString(R.string.card_type));
            ((TextView)findView(R.id.txt_normal)).setText(normalStr);
        }

        layout.setVisibility(View.VISIBLE);
    }

    @Override
	public final void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	rootView = cloneInflater(inflater).inflate(R.layout.offer_detail_layout, null);
    	
        return rootView;
    }

    /**
     * Clears the cache listener and the shown image, so the cache no longer points at this
     * fragment once it is destroyed.
     */
    @Override
	public final void onDestroy()
    {
    	ImageCache imageCache = ImageCache.getInstance();
    	imageCache.listener = null;
    	ImageView imageView = (ImageView) findView(R.id.pr_image_box);
    	imageView.setImageDrawable(null);
    	super.onDestroy();
    }

	@Override
	public final void onImageLoaded(final String id)
	{
        final SessionState appConfig = SessionState.getInstance();
        final OfferRedemption offerRedemption = (OfferRedemption) appConfig.getDataContainer(OfferRedemption.class.getName());

        // Callbacks for other image ids are ignored; a match loads the image again, this time with
        // a null offer id.
        if (TextUtils.equals(offerRedemption.getImageId(), id))
        {
            final ImageView imageView = (ImageView) findView(R.id.pr_image_box);
            final ImageCache imageCache = ImageCache.getInstance();
            imageCache.loadImage(id, imageView, null);
		}
	}
}
