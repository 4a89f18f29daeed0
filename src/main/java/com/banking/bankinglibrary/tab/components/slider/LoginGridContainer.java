/*
 * A horizontal login slider grid, built in populateGrid and not when the view is attached. Given
 * an activity, populateGrid inflates the slider layout into this view and takes the shared static
 * MenuManager, creating it from the application context when none exists yet. It hands that
 * manager the click listener set earlier and adds a single-row GridView to the activity's grid
 * container. The optional numberofelements XML attribute picks which adapter feeds the grid. The
 * menu-state and slider-event methods do nothing here, and getMenuState always reports false.
 */
package com.banking.bankinglibrary.tab.components.slider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import g4.GridClickListener;

import m5.ElementAdapter;

import q5.MenuManager;

import r5.MenuHost;
import r5.SliderEventListener;

public class LoginGridContainer extends LinearLayout implements MenuHost {

    public Activity activity;
    public GridClickListener gridClickListener;
    public View handleImage;
    /**
     * Parsed from the numberofelements attribute. It stays -1 when the attribute is absent or not
     * an integer, or when the view is built with the one-argument constructor, which never reads
     * attributes.
     */
    public int numberOfElements = -1;

    public void setHandleImage(View handleImage) {
        this.handleImage = handleImage;
    }

    public View getHandleImage() {
        return this.handleImage;
    }

    public LoginGridContainer(Context context) {
        super(context);
    }

    public LoginGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public LoginGridContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Left empty so attaching does no work; the grid appears only once populateGrid is called.
     */
    @Override
    public final void onAttachedToWindow() {
    }

    @Override
    public final void populateGrid(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.logingrid_layout, this, true);
        if (MenuManager.instance == null)
            MenuManager.instance = new MenuManager(Utils.appContext);
        final MenuManager menuManager = MenuManager.instance;
        // setGridClickListener must run before populateGrid for the listener to reach the manager;
        // a later call only updates this view's own field.
        menuManager.gridClickListener = gridClickListener;

        // Found through the activity rather than this view, so the container must already be
        // reachable from the activity's view hierarchy at this point.
        ViewGroup container = (ViewGroup) this.activity.findViewById(R.ViewIds.gridviewcontainer);

        LinearLayout.LayoutParams layoutParams = null;

        final GridView gridView = new GridView(this.activity);
        ElementAdapter elementAdapter = null;

        // Exactly one element selects adapter 1004; any other value, including the -1 default,
        // selects adapter 1003.
        if (numberOfElements == 1) {
            elementAdapter = (ElementAdapter) menuManager.getAdapter(1004);
        } else {
            elementAdapter = (ElementAdapter) menuManager.getAdapter(1003);
        }
        int count = elementAdapter.getCount();
        // Each dimension is truncated to int and then grows by one pixel; for example, a width of
        // 120.5 px becomes 121 px.
        int width = (int) activity.getResources().getDimension(R.dimen.login_slider_button_width) + 1;
        int height = (int) activity.getResources().getDimension(R.dimen.login_slider_button_height) + 1;

        // The width is the item count times the per-button width, so 4 items of 121 px give a 484
        // px wide, one-button-high grid.
        layoutParams = new LinearLayout.LayoutParams(count * width,
                height);
        container.addView(gridView, layoutParams);

        // One column per item keeps every element on a single row, matching the width computed
        // above.
        gridView.setNumColumns(elementAdapter.getCount());
        gridView.setAdapter(elementAdapter);

    }

    public final void readAttributes(AttributeSet attrs) {
        // Every attribute index present in the set is visited, but only numberofelements is read.
        // The TypedArray is recycled at the end, so nothing may read from it after this method.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoginSliderElements);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (R.styleable.LoginSliderElements_numberofelements == attr) {
                String moduleValue = a.getString(attr);
                try {
                    numberOfElements = Integer.parseInt(moduleValue);
                } catch (NumberFormatException e) {
                    numberOfElements = -1;
                }
            }
        }
        a.recycle();
    }

    @Override
    public void setGridClickListener(GridClickListener gridClickListener) {
        this.gridClickListener = gridClickListener;
    }

    public void setToDefaultState() {

    }

    public void setMenuState(boolean menuState) {

    }

    public boolean getMenuState() {
        return false;
    }

    public void setSliderEventChangeListener(SliderEventListener sliderEventListener) {

    }
}
