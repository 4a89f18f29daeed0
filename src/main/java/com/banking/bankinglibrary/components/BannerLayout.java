package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Banner with a message and an action button that slides in and out when its visibility changes.
 *
 */

public class BannerLayout extends LinearLayout {

    public TextView messageView;

    public Button actionButton;

    /**
     * Banner view container
     */
    public View bannerView;

    /**
     * Show animation
     */
    public Animation showAnimation;

    /**
     * Hide animation
     */
    public Animation hideAnimation;

    /**
     * Set the displayed text for the banner
     * @param message text or description
     */
    public void setBannerMessage(String message) {
        // A null or empty message leaves the previous text in place.
        if(null != messageView && !TextUtils.isEmpty(message)){
            this.messageView.setText(message);
        }
    }

    /**
     * Add listener for banner action button
     * @param onClickListener listener to add
     */
    public void setBannerActionListener(View.OnClickListener onClickListener) {
        if(null != onClickListener){
            // A null listener is ignored, so this method cannot remove a listener already set.
            this.actionButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Update banner action button's label
     * @param message label to use for action button
     */
    public void setBannerActionLabel(String message) {
        if(null != actionButton && !TextUtils.isEmpty(message)){
            this.actionButton.setText(message);
        }
    }

    /**
     * Default constructor
     * @param context Context
     */
    public BannerLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Default constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Default constructor
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout, so the animations run on the whole
        // banner.
        bannerView = inflater.inflate(R.layout.banner_layout_template, this, true);
        messageView = (TextView) bannerView.findViewById(R.id.banner_message);
        actionButton = (Button) bannerView.findViewById(R.id.banner_action);

        // Animations are loaded with the application context, not the one passed in.
        showAnimation = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_up);
        hideAnimation = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_down);
    }

    @Override
    public void setVisibility(int visibility) {

        // Every call starts the matching animation, even when the visibility does not change.
        // Other values only reach super.
        switch(visibility){
            case View.VISIBLE:
                bannerView.startAnimation(showAnimation);
                break;
            case View.INVISIBLE:
            case View.GONE:
                bannerView.startAnimation(hideAnimation);
                break;
        }
        super.setVisibility(visibility);
    }
}
