/*
 * A collapsible description panel. Clicking the hotspot flips showingDetails and either shows or
 * hides the details view, swapping the arrow between the expand and collapse icons. The panel
 * starts collapsed, and the flag is saved and restored with the view state so the panel reopens in
 * the same form.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;

public class MCWDescriptionView extends LinearLayout {

    public View detailsView;
    public ImageView arrowImage;
    public View detailsHotspot;
    /**
     * Starts false, and onFinishInflate hides the details to match it.
     */
    public boolean showingDetails;

    public MCWDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        detailsView = findViewById(R.id.details_view);
        arrowImage = (ImageView) findViewById(R.id.details_arrow_image);
        detailsHotspot = findViewById(R.id.details_hotspot);
        detailsHotspot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes before the views do, so it always tracks what is shown.
                if (showingDetails) {
                    showingDetails = false;
                    hideDetails();
                } else {
                    showingDetails = true;
                    showDetails();
                }
            }
        });

        hideDetails();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // These keys must match those read in onRestoreInstanceState.
        bundle.putParcelable("Superclass_State", super.onSaveInstanceState());
        bundle.putBoolean("Showing_Details", showingDetails);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("Superclass_State"));
            // Restoring the flag alone would not change the views, so visibility and icon are
            // applied again here.
            showingDetails = bundle.getBoolean("Showing_Details");
            if (showingDetails) {
                showDetails();
            } else {
                hideDetails();
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public final void hideDetails() {
        detailsView.setVisibility(View.GONE);
        // Decodes the icon bitmap again on every call.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mcw_expand);
        arrowImage.setImageBitmap(bitmap);
    }

    public final void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.mcw_description_layout, this);
    }

    public final void showDetails() {
        detailsView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mcw_collapse);
        arrowImage.setImageBitmap(bitmap);
    }
}
