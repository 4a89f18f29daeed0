/*
 * Shows the P2P not-enrolled screen: a tinted head image, an animated row of tinted dollar signs,
 * and an enroll button. onCreateView inflates the layout and wires the button. onActivityCreated
 * calls setupLayout, which applies fonts, tints the head with the theme's error color, works out
 * how many dollar-sign columns fit, and adds one hidden ImageView per column into fadeViews.
 * onResume then starts a staggered fade on each of those views, and the last one stays visible.
 * Tapping the button logs an analytics page, opens the registration screen with the
 * bottom-navigation flag, and finishes this screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PRegistrationActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;
import fonts.FontLoader;
import app.ui2.BankingFragment;

public class P2PUnregisteredFragment extends BankingFragment implements View.OnClickListener {

    /**
     * Holds one view per column, indexed by column number. setupLayout fills it and onResume
     * animates it.
     */
    private ImageView[] fadeViews;
    private int columnCount;
    /**
     * Equals columnCount - 1; the view at this index gets a fade-in only and stays visible.
     */
    private int lastColumnIndex;

    private Button mButtonEnrool;

    public P2PUnregisteredFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupLayout();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        LayoutInflater themedInflater = createInflater(inflater);

        rootView = themedInflater.inflate(R.layout.p2p_unregistered_layout, null);
        mButtonEnrool = (Button) findViewById(R.id.Btn_P2PEnroll);
        mButtonEnrool.setOnClickListener(this);
        return rootView;
    }


    /**
     * Setup the layout and setting appropriate images and typefaces
     */
    private void setupLayout() {
        setNavigationVisibility(0);

        applyTypefaces();

        final boolean isLandscape = Utils.isLandscape();

        // The same error color tints the head and every dollar sign.
        int tintColor = ThemeResolver.instance.getErrorColor();

        Drawable ninja = Utils.getDrawableById(R.drawable.p2p_not_enrolled_head);

        // Tints the head with the theme's error color. The dollar sign below uses the same SRC_IN
        // filter.
        ninja.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);


        // The head's intrinsic width drives both the portrait padding shift and the column
        // calculation.
        final int logoWidth = ninja.getIntrinsicWidth();

        ImageView ninjaImageView = (ImageView) findViewById(R.id.p2p_head);
        ninjaImageView.setImageDrawable(ninja);

        int ninjaLeft = ninjaImageView.getPaddingLeft();

        if (!isLandscape) {
            // In portrait the head moves right by 20% of its width; for example, a 300 px head
            // adds 60 px of left padding. The shifted value also feeds availableWidth below.
            ninjaLeft += (int) (logoWidth * 0.2);

            ninjaImageView.setPadding(ninjaLeft,
                    ninjaImageView.getPaddingTop(),
                    ninjaImageView.getPaddingRight(),
                    ninjaImageView.getPaddingBottom());

        }

        // offsets in screen pixels, scaled with the display density
        final int leftOffset = dpToPx(12);
        final int topOffset = dpToPx(4);
        final Bitmap dollarSignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p2p_not_enrolled_dollar_sign);
        final int dollarSignWidth = dollarSignBitmap.getWidth();

        // Landscape always uses 5 columns; portrait fits as many as the space allows.
        if (isLandscape) {
            columnCount = 5;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            // the space to distribute
            int emptySpaceWidth = (screenWidth - logoWidth) / 2;
            // the width available between the right side of the ninja's mouth and the middle of the screen
            int availableWidth = emptySpaceWidth + ninjaLeft;

            // Worked example: a 1080 px screen with a 300 px head gives 390 px of empty space.
            // Adding the 60 px padding gives 450 px available. With a 40 px sign and a 36 px
            // offset, (450 - 20) / 36 = 11 columns after integer division.
            columnCount = (availableWidth - (dollarSignWidth / 2)) / leftOffset;
        }

        lastColumnIndex = columnCount - 1;

        // The array is sized to the column count; zero columns leaves it empty and adds no signs.
        fadeViews = new ImageView[columnCount];
        for (int i = 0; i < columnCount; i++) {
            addDollarSignView(dollarSignBitmap, tintColor, leftOffset, topOffset, i);
        }
    }


    /**
     * apply the custom fonts
     */
    private void applyTypefaces() {
        Typeface fontFaceRobotoThin = FontLoader.loadTypeface(context, 13);
        Typeface fontFaceLatoRegular = FontLoader.loadTypeface(context, 9);

        TextView titleTextView = (TextView) findViewById(R.id.text_title);
        titleTextView.setTypeface(fontFaceRobotoThin);
        TextView footerTextView = (TextView) findViewById(R.id.text_top);
        footerTextView.setTypeface(fontFaceLatoRegular);

        mButtonEnrool.setTypeface(fontFaceLatoRegular);
    }


    /**
     * transform dp to px
     *
     * @param dp input value in dp
     * @return the converted px value
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getHostContext().getResources().getDisplayMetrics();
        // Scales by density and rounds; for example, 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * displayMetrics.density);
    }


    /**
     * creates a custom dollar sign view
     *
     * @param dollarSignBitmap the $ sign bitmap
     * @param intTint          the int tint color
     * @param offset           the offset
     * @param topOffset        the top margin
     * @param column           the column, and the view's index in fadeViews
     */
    private void addDollarSignView(Bitmap dollarSignBitmap, int intTint, int offset, int topOffset, int column) {

        FrameLayout animHolder = (FrameLayout) findViewById(R.id.p2p_anim_holder);

        // Each view gets its own mutable bitmap copy and its own BitmapDrawable, so each carries
        // its own color filter.
        Bitmap dollarImage = dollarSignBitmap.copy(dollarSignBitmap.getConfig(), true);
        Drawable dollar = new BitmapDrawable(dollarImage);

        ImageView myDollarImage = new ImageView(getActivity());
        // The view starts INVISIBLE; only the animations started in onResume reveal it.
        myDollarImage.setVisibility(View.INVISIBLE);
        dollar.setColorFilter(intTint, PorterDuff.Mode.SRC_IN);
        myDollarImage.setImageDrawable(dollar);
        // Each sign is sized to the bitmap and left-aligned in its column. When the sign is wider
        // than the offset, neighboring signs overlap.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dollarSignBitmap.getWidth(), dollarSignBitmap.getHeight(), Gravity.LEFT);
        // Places the sign in its column, e.g. the last of 10 at 36 × (10 − 1) = 324 px from the left.
        params.leftMargin = offset * column;
        params.topMargin = topOffset;
        animHolder.addView(myDollarImage, params);
        fadeViews[column] = myDollarImage;
    }


    /**
     * Listener that makes the view visible when the animation starts
     */
    private class ShowOnStartListener implements Animation.AnimationListener {

        private ImageView view;

        public ShowOnStartListener(ImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * lifecycle events
     */

    @Override
    public void onResume() {
        // The animations restart on every resume. A new AnimationSet is built per view each time,
        // so no state carries over between runs.
        super.onResume();

        if (fadeViews != null) {
            for (int i = 0; i < fadeViews.length; i++) {
                ImageView vw = fadeViews[i];

                if (vw != null) {

                    // Passing false lets each child animation keep its own interpolator.
                    AnimationSet animationSet = new AnimationSet(false);
                    Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.p2p_unenrolled_fade_in);
                    Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.p2p_unenrolled_fade_out);

                    animationSet.addAnimation(fadeInAnim);

                    // every view but the last one fades out again
                    if (i != lastColumnIndex) {
                        animationSet.addAnimation(fadeOutAnim);
                    } else {
                        // the last view is made visible when its animation starts
                        animationSet.setAnimationListener(new ShowOnStartListener(vw));
                    }

                    // Start times are staggered by column: column 0 starts at 200 ms and column 4
                    // at 600 ms.
                    animationSet.setStartOffset(i * 100 + 200);

                    vw.startAnimation(animationSet);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onClick(View v) {
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_USER_REGISTRATION);
        Intent intent = new Intent(getHostContext(), P2PRegistrationActivity.class);

        Intent activityIntent = getActivity().getIntent();
        if (activityIntent != null) {
            intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", activityIntent.getBooleanExtra(
                    "IS_BOTTOM_NAVIGATION_MENU_ITEM", false));
        }

        startActivity(intent);
        finishScreen();
    }
}
