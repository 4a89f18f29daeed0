/*
 * Wraps an app bar and its toolbar child so callers get typed fields instead of repeated view
 * lookups. bind expects the view it is given to be the AppBarLayout itself, and it looks the
 * toolbar up beneath it by resource ID.
 */
package ui.landaro;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.Toolbar;

import com.banking.landaro.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * This class provides reference to the toolbar views defined in the XML layout
 * for card hub.
 */
public final class LandaRoAppBarBinding implements ViewBinding
{
	@NonNull
	public final AppBarLayout appBarLayout;

	@NonNull
	public final Toolbar toolbar;

	public LandaRoAppBarBinding(@NonNull AppBarLayout appBarLayout,
			@NonNull Toolbar toolbar)
	{
		this.appBarLayout = appBarLayout;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public AppBarLayout getRoot()
	{
		return appBarLayout;
	}

	@NonNull
	public static LandaRoAppBarBinding bind(@NonNull View rootView)
	{
		int id = R.id.card_hub_toolbar;
		Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
		// When the toolbar is absent, the exception message carries the ID's resource name, so the
		// failure identifies which view is missing.
		if (toolbar == null)
		{
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		return new LandaRoAppBarBinding((AppBarLayout) rootView, toolbar);
	}

}
