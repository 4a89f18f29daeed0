/*
 * Binds the card hub screen. inflate builds the view tree from the layout resource and then calls
 * bind, which looks up three required children by ID. Two of those children are included layouts
 * that get their own nested bindings, and any child that is missing raises NullPointerException
 * naming it.
 */
package ui.landaro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import app.binding.BottomNavigationBinding;
import com.banking.landaro.R;

/**
 * This class provides references to the card hub views defined in the XML layout
 * for card hub
 */
public final class LandaRoBinding implements ViewBinding
{
	@NonNull
	public final ConstraintLayout root;

	@NonNull
	public final BottomNavigationBinding bottomNavInclude;

	@NonNull
	public final FragmentContainerView landaRoFragment;

	@NonNull
	public final LandaRoAppBarBinding toolbarInclude;

	public LandaRoBinding(@NonNull ConstraintLayout rootView,
			@NonNull BottomNavigationBinding bottomNavInclude,
			@NonNull FragmentContainerView landaRoFragment,
			@NonNull LandaRoAppBarBinding toolbarInclude)
	{
		this.root = rootView;
		this.bottomNavInclude = bottomNavInclude;
		this.landaRoFragment = landaRoFragment;
		this.toolbarInclude = toolbarInclude;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot()
	{
		return root;
	}

	@NonNull
	public static LandaRoBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LandaRoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// Inflation never attaches here, so the inflated root comes back instead of the parent.
		// Attaching is done afterwards, which requires a non-null parent when attachToParent is
		// true.
		View root = inflater.inflate(R.layout.activity_card_hub, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LandaRoBinding bind(@NonNull View rootView)
	{
		int id;
		// id always holds the most recently looked-up ID, so whichever lookup fails leaves id
		// naming that view. If landaro_fragment is absent, for example, the break leaves id at
		// R.id.landaro_fragment and the message names it.
		missingId:
		{
			id = R.id.bottom_nav_include;
			View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
			if (bottomNavInclude != null)
			{
				// The nested bind can throw for its own missing children before the remaining
				// lookups run.
				BottomNavigationBinding binding_bottomNavInclude = BottomNavigationBinding.bind(bottomNavInclude);
				id = R.id.landaro_fragment;
				FragmentContainerView landaRoFragment = ViewBindings.findChildViewById(rootView, id);
				if (landaRoFragment == null)
				{
					break missingId;
				}

				id = R.id.layout_toolbar_card_hub;
				View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
				if (toolbarInclude != null)
				{
					// LandaRoAppBarBinding.bind casts this include to AppBarLayout, so the
					// included layout's root must be one.
					LandaRoAppBarBinding binding_toolbarInclude = LandaRoAppBarBinding.bind(toolbarInclude);
					return new LandaRoBinding((ConstraintLayout) rootView, binding_bottomNavInclude,
							landaRoFragment, binding_toolbarInclude);
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

}
