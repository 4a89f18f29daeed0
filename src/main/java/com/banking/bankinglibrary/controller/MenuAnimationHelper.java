/*
 * Attaches the slide-up menu to an activity: setUpMenu fetches the shared MenuManager, gives it
 * this view's grid click listener, and puts the manager's adapter on the activity's grid. Before
 * that it builds open and close animation objects for the current orientation, and in portrait it
 * hands the registry's AnimationHolder to the adapter. The listener must be set through
 * setGridClickListener before setUpMenu runs, because it is copied only at that point. The
 * menu-state and slider methods do nothing.
 */
package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import adapters.MenuAdapter;

import listeners.GridClickListener;

import support.AnimationHolder;
import support.AnimationRegistry;

import animation.MenuOpenAnimation;
import animation.MenuCloseAnimation;
import animation.MenuOpenPortraitAnimation;
import animation.MenuClosePortraitAnimation;

import menu.MenuManager;

import navigation.MenuHost;
import navigation.SliderEventListener;

/**
 * The MenuAnimationHelper class extends the RelativeLayout.
 * 
 */
public class MenuAnimationHelper extends RelativeLayout implements MenuHost {

	/**
	 * Copied into MenuManager by setUpMenu; setting it again later does not reach a manager that
	 * has already been set up.
	 */
	public GridClickListener gridClickListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 * @param attrs
	 *            attribute of a tag.
	 * @param defStyle
	 *            contains a reference to a style resource that supplies default
	 *            values for the view.
	 */
	public MenuAnimationHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 * @param attrs
	 *            attribute of a tag.
	 */
	public MenuAnimationHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 */
	public MenuAnimationHelper(Context context) {
		super(context);
	}

	/**
	 * This function sets the menu settings
	 * 
	 * @param activity
	 *            take Activity
	 */
	@Override
	public final void setUpMenu(final Activity activity) {
		// Get the slide menu view.
		View slideMenuZOrder = activity.findViewById(R.id.slidemenu);

		// The MenuManager is created once, with the application context, and is then reused by
		// every later setUpMenu call.
		if (null == MenuManager.instance) {
			MenuManager.instance = new MenuManager(Utils.appContext);
		}

		MenuManager manager = MenuManager.instance;
		// The listener is copied on every call, so the last view to run setUpMenu decides which
		// listener the shared manager uses.
		manager.gridClickListener = gridClickListener;
		
		GridView gridView = (GridView) activity.findViewById(R.id.logingrid);
		MenuAdapter adapter = manager.getAdapter(1006);
		// Only landscape and portrait are handled; any other value skips both animation setups.
		int oRientation = activity.getResources().getConfiguration().orientation;
		switch (oRientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			
			Animation openMenuAnimation = AnimationUtils.loadAnimation(
					Utils.appContext, R.anim.slide_in_from_bottom);
			// The animation object is built from this view, the loaded animation and the slide
			// menu view, and no reference to it is kept here.
			new MenuOpenAnimation(this, openMenuAnimation, slideMenuZOrder);
			Animation closeMenuAnimation = AnimationUtils.loadAnimation(
					Utils.appContext, R.anim.slide_out_to_bottom);
			new MenuCloseAnimation(this, closeMenuAnimation, slideMenuZOrder);

			AnimationHolder holder = AnimationRegistry.holder;
			// In landscape the adapter gets no animation holder.
			adapter.animationHolder = null;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			openMenuAnimation = AnimationUtils.loadAnimation(
					Utils.appContext, R.anim.slide_in_from_bottom);
			new MenuOpenPortraitAnimation(this, openMenuAnimation, slideMenuZOrder);
			closeMenuAnimation = AnimationUtils.loadAnimation(
					Utils.appContext, R.anim.slide_out_to_bottom);
			new MenuClosePortraitAnimation(this, closeMenuAnimation, slideMenuZOrder);

			holder = AnimationRegistry.holder;
			// In portrait the adapter takes the holder from AnimationRegistry, so a holder used in
			// an earlier setup is replaced.
			adapter.animationHolder = holder;
			break;
		// For an undefined orientation the adapter keeps whatever holder it already had.
		default:
			break;
		}
		// The adapter is set last, after its animation holder has been chosen.
		gridView.setAdapter(adapter);

	}

	/**
	 * Always reports false; no menu state is tracked.
	 */
	public boolean getMenuState() {
		return false;
	}

	@Override
	public void setGridClickListener(GridClickListener gridClickListener) {
		this.gridClickListener = gridClickListener;
	}

	/**
	 * Does nothing; the requested state is ignored.
	 */
	public void setMenuState(boolean turnState) {

	}

	/**
	 * Does nothing; the listener is not stored.
	 */
	public void setSliderEventChangeListener(
			SliderEventListener sliderEventListener) {

	}

	/**
	 * Does nothing.
	 */
	public void setToDefaultState() {

	}
}
