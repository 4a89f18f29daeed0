/*
 * Click handler that, on any click, builds a plain Intent for LocationActivity from the owning
 * fragment's context and starts it through that fragment.
 */
package screens;

import android.content.Intent;
import android.view.View;

import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;

/** An in-store offer's "find a location" button: opens the locations screen. */
public class FindLocationClickListener implements View.OnClickListener {

    private final PRBaseFragment fragment;

    public FindLocationClickListener(PRBaseFragment fragment, OfferRedemption offer) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The Intent carries no extras.
        fragment.startActivity(new Intent(fragment.context, LocationActivity.class));
    }
}
