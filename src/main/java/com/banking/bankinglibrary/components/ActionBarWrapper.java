package com.banking.bankinglibrary.components;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import app.model.ActionBinding;
import app.model.ResultListener;
import app.model.ValueListener;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the support ActionBar of an activity and keeps the state of its menu items.
 */
public class ActionBarWrapper implements Parcelable, ValueListener {

    /**
     * Parcelable requires this creator. It rebuilds the wrapper through the Parcel constructor, so
     * that constructor must read fields in the order writeToParcel writes them.
     */
    public final static Parcelable.Creator<ActionBarWrapper> CREATOR = new Creator<ActionBarWrapper>() {
        @Override
        public ActionBarWrapper createFromParcel(Parcel source) {
            return new ActionBarWrapper(source);
        }

        @Override
        public ActionBarWrapper[] newArray(int size) {
            return new ActionBarWrapper[size];
        }
    };

    /**
     * State of one menu item, stored by item ID so it can be reapplied when the menu is inflated
     * again. actionView is set only in prepareMenu and is not written to the parcel.
     */
    public class ItemState {
        public boolean visible;
        public boolean enabled;
        public ActionBinding actionView;
    }

    /**
     * Current activity associated with this wrapper.
     */
    public AppCompatActivity activity;

    /**
     * The actionBar
     */
    public ActionBar actionBar;

    /**
     * The current menu for the action bar
     */
    public Menu menu;

    //region members
    public int menuResource = -1;
    /**
     * -1 means "not set" for these IDs and the navigation mode. prepareMenu and the apply methods
     * test against -1 before using a value.
     */
    public int upMenuItem = -1;
    public int actionMenuItem = -1;
    public int selectedMenuItem = -1;
    public int navigationMode = -1;
    public int titleResource = -1;
    public int subtitleResource = -1;
    public boolean homeAsUpEnabled = true;
    public boolean navVisible = true;
    public boolean progressVisible = false;
    public boolean navigationModeDirty = false;
    /**
     * Starts dirty so that the first applyTitle with an action bar present pushes the title.
     */
    public boolean titleDirty = true;
    public String title =  null;
    public SparseArray<ItemState> itemStates = new SparseArray<>();
    //endregion

    public List<ResultListener> listeners = new ArrayList<>();

    //region Accessor methods

    public void addListener(ResultListener listener){
        // A listener is kept only once, so it is not asked twice about the same event.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Set the menu resource to be used for this wrapper. This resource must be set before prepareMenu
     * is called.
     * @param menuResource ID of an XML file describing the menu items.
     */
    public void setMenuResource(int menuResource) {
        this.menuResource = menuResource;
    }

    /**
     * Retrieve the assigned menu resource ID, or -1 if none was set.
     * @return resource ID of the menu file.
     */
    public int getMenuResource() {
        return menuResource;
    }

    /**
     * Set the menu item whose state is changed by setUpItemVisibility.
     * @param upMenuItem ID of the menu item in the menu resource file.
     */
    public void setUpMenuItem(int upMenuItem) {
        this.upMenuItem = upMenuItem;
    }

    /**
     * Returns the active action bar. Should only be called after the activity has attached to this wrapper.
     * @return an instance of the active ActionBar
     */
    public ActionBar getActionBar() {
        return this.actionBar;
    }


    /**
     * Needs an action bar. actionBar is null before attach, or when the activity gave none.
     */
    public View getCustomView(){
        return this.actionBar.getCustomView();
    }

    /**
     * Set the navigation mode for the action bar.
     * @param navMode one of the constants from ActionBar NAVIGATION_MODE_*.
     */
    public void setNavigationMode(int navMode){
        // The dirty flag is set only on a real change, so setting the same mode again neither
        // reapplies it nor notifies listeners.
        if(navigationMode != navMode) {
            navigationMode = navMode;
            navigationModeDirty = true;
            applyNavigationMode();
        }
    }

    public void setTitle(String title) {

        // A null or empty title is ignored rather than clearing the title. Setting text drops the
        // title resource, because applyTitle prefers the resource when both are set.
        if(!TextUtils.isEmpty(title) && !TextUtils.equals(this.title, title)) {
            this.title = title;
            titleResource = -1;
            titleDirty = true;
            applyTitle();
        }
    }

    /**
     * Set the resource ID for the title.
     * @param titleResource resource ID of a string value.
     */
    public void setTitleResource(int titleResource){
        // The resource and the text title exclude each other. Passing -1 leaves applyTitle with no
        // title source at all.
        if(this.titleResource != titleResource){
            this.titleResource = titleResource;
            this.title = null;
            titleDirty = true;
            applyTitle();
        }
    }

    public boolean isNavVisible() {
        return navVisible;
    }

    public void setNavVisible(boolean navVisible) {
        // Applied at once when an action bar is present. Otherwise prepareMenu applies it later.
        this.navVisible = navVisible;
        applyBarStyle();
    }

    /** The MFA status screens turn the bar's back (up) button off. */
    public void setBackButtonEnabled(boolean enabled) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    /** Replaces the bar's navigation (up) icon with the given drawable. */
    public void setNavigationIcon(int resourceId) {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(resourceId);
        }
    }

    /** Shows the action bar for View.VISIBLE and hides it for any other value. */
    public void setVisibility(int visibility) {
        if (actionBar != null) {
            if (visibility == View.VISIBLE) actionBar.show(); else actionBar.hide();
        }
    }

    /**
     * Shows or hides the bar's busy indicator while the screen loads (the controller's setLoading).
     */
    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(progressVisible);
        }
    }

    /**
     * Set the home-as-up flag and apply it to the action bar.
     * @param homeAsUpEnabled new state of the flag
     */
    public void setHomeAsUpEnabled(boolean homeAsUpEnabled){
        this.homeAsUpEnabled = homeAsUpEnabled;
        applyHomeAsUpState();
    }

    //endregion

    //region public methods

    /**
     * Replace the image of the default up indicator.
     * @param resourceId resource ID of the icon graphic.
     */
    public void setUpIndicator(int resourceId){
        // Looks up the framework's "up" ImageView by its identifier and replaces its image.
        int resId = Resources.getSystem().getIdentifier("up", "id", "android");

        // getIdentifier returns 0 when no such framework ID exists, and the view may be absent
        // from the hierarchy. In either case nothing changes.
        if(0 != resId){
            ImageView logo = (ImageView) activity.findViewById(resId);
            if (logo != null) {
                logo.setImageResource(resourceId);
            }
        }
    }

    public void setItemEnabled(int menuItem, boolean enabled){
        // A state created here starts with visibility equal to the enabled flag. Once the menu has
        // the item, the item's own visibility replaces it.
        ItemState itemState = itemStates.get(menuItem);
        if(itemState == null) {
            itemState = new ItemState();
            itemState.visible = enabled;
            itemStates.put(menuItem, itemState);
        }

        itemState.enabled = enabled;

        // apply to the menu item, if present, and take the stored visibility from it.
        if(null != menu){
            MenuItem item = menu.findItem(menuItem);
            if(null != item) {
                item.setEnabled(itemState.enabled);
                itemState.visible = item.isVisible();
            }

            // The action view is updated only while a menu is attached, whether or not the menu
            // has this item.
            if (itemState.actionView != null) {
                itemState.actionView.setEnabled(itemState.enabled);
            }
        }
    }

    /**
     * Change the visibility state of the specified menu item.
     * @param menuItem resource ID of the menu item to modify.
     * @param visible boolean state of the visibility.
     */
    public void setItemVisible(int menuItem, boolean visible){
        // A state created here starts with the enabled flag equal to visibility. Once the menu has
        // the item, the item's own enabled state replaces it.
        ItemState itemState = itemStates.get(menuItem);
        if(itemState == null) {
            itemState = new ItemState();
            itemState.enabled = visible;
            itemStates.put(menuItem, itemState);
        }

        itemState.visible = visible;

        // apply to the menu item, if present, and take the stored enabled state from it.
        if(null != menu){
            MenuItem item = menu.findItem(menuItem);
            if(null != item) {
                item.setVisible(itemState.visible);
                itemState.enabled = item.isEnabled();
            }

            if (itemState.actionView != null) {
                itemState.actionView.setVisibility(itemState.visible ? View.VISIBLE: View.GONE);
            }
        }
    }

    /**
     * Quickly change the visibility state of the menu item configured using setUpMenuItem.
     * @param visibility visibility state enumerated value.
     */
    public void setUpItemVisibility(int visibility){
        // INVISIBLE and GONE both hide and disable the item. Only VISIBLE shows and enables it.
        setItemVisible(upMenuItem, visibility == View.VISIBLE);
        setItemEnabled(upMenuItem, visibility == View.VISIBLE);
    }

    /** Shows (VISIBLE) or hides every item of the prepared menu other than the up and action items. */
    public void setOverflowVisibility(int visibility){
        if(null != menu){
            for(int i = 0; i < menu.size(); i++){
                int itemId = menu.getItem(i).getItemId();
                if(itemId != upMenuItem && itemId != actionMenuItem){
                    setItemVisible(itemId, visibility == View.VISIBLE);
                }
            }
        }
    }

    public void setActionItemVisibility(int actionMenuItem, int visibility){
        // The item is recorded as selected first. The enabled state is then set on that same ID.
        this.selectedMenuItem = actionMenuItem;
        setItemVisible(actionMenuItem, visibility == View.VISIBLE);
        setItemEnabled(selectedMenuItem, visibility == View.VISIBLE);
    }

    /**
     * Clears all listeners.
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Dispatch the specified menu item to the listeners.
     * @param item menu item selected
     * @return true if the item was handled, false otherwise.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean dispatchMenuItemClick(MenuItem item){

        // Listeners are asked in the order they were added. The first one returning true ends the
        // loop, and later listeners are not asked. With no listeners the result is false.
        boolean handled = false;
        Iterator<ResultListener> itr = listeners.iterator();

        while(!handled && itr.hasNext()){
            ResultListener listener = itr.next();
            handled = listener.isHandled(item.getItemId());
        }

        return handled;
    }

    /**
     * Attach this wrapper to the given activity and fetch its support action bar.
     * @param activity the current activity, may be null.
     */
    public void attach(AppCompatActivity activity)
    {
        this.activity = activity;
        if(null != activity){
            // Any failure leaves actionBar null. The apply methods then do nothing until
            // prepareMenu fetches the bar again.
            try {
                actionBar = activity.getSupportActionBar();
            } catch (Throwable e) {
                actionBar = null;
            }
        }
    }

    /**
     * Inflate the menu resource into the given menu and restore the stored state of its items.
     * This also binds the action views.
     * @param menu the menu.
     */
    public void prepareMenu(Menu menu) {

        // The activity must already be attached here, because it is used without a null check.
        if(null == this.actionBar){
            this.actionBar = activity.getSupportActionBar();
        }
        this.menu = menu;

        MenuInflater inflater = activity.getMenuInflater();

        // Without a menu resource, only the items already in the menu get their state restored.
        if(-1 != menuResource){
            inflater.inflate(menuResource, menu);
        }

        // restore all of the visible states of the items in the menu.
        int count = menu.size();
        int index = 0;
        /** The current menu item, if any */
        MenuItem item = null;
        while(index < count){
            item = menu.getItem(index);
            int itemId = item.getItemId();
            // Items without stored state take it from the inflated menu. For the others, the
            // stored state overrides the XML, which carries it over when the menu is recreated.
            ItemState itemState = itemStates.get(itemId);
            if(itemState == null){
                itemState = new ItemState();
                itemState.visible = item.isVisible();
                itemState.enabled = item.isEnabled();
                itemStates.put(itemId, itemState);
            }

            item.setVisible(itemState.visible);
            item.setEnabled(itemState.enabled);

            // The logout item is restyled only when its title matches the logout string. Its icon
            // is tinted with the theme button color and it is always shown as an action.
            if (item.getItemId() == R.id.app_header_logout &&
                    item.getTitle().equals(Utils.getResourceString(R.string.logout_keyword))) {
                Drawable icon = Utils.getDrawableById(R.drawable.ic_logout);
                icon.setColorFilter(ThemeResolver.INSTANCE.getButtonColor(), PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                MenuItemCompat.setContentDescription(item, Utils.getResourceString(R.string.logout_keyword));
            }

            View view = item.getActionView();
            // Action views implementing ActionBinding report to this wrapper through onChanged.
            // They are kept in the item state so later visibility and enabled changes reach them.
            if(view != null && view instanceof ActionBinding) {
                ActionBinding binding = (ActionBinding) view;
                binding.setActionListener(this);
                itemState.actionView = binding;
                itemState.actionView.setVisibility(itemState.visible ? View.VISIBLE : View.GONE);
                itemState.actionView.setEnabled(itemState.enabled);
            }

            ++index;
        }

        // Once the menu is ready, all bar settings are pushed. Title and navigation mode are
        // applied only if marked dirty.
        applyTitle();
        applyNavigationMode();
        applyHomeAsUpState();
        applyBarStyle();
    }

    @Override
    public void onChanged(int key, Object item) {
        // Uses the same first-wins dispatch as dispatchMenuItemClick: it stops at the first
        // listener whose onEvent returns true.
        boolean handled = false;

        Iterator<ResultListener> itr = listeners.iterator();
        while(!handled && itr.hasNext()){
            ResultListener listener = itr.next();
            handled = listener.onEvent(key, item);
        }
    }

    //endregion

    //region apply methods
    public final void applyTitle(){
        // Without an action bar the dirty flag stays set, so a title set before attach is applied
        // later.
        if(actionBar != null) {

            if (titleDirty) {
                boolean haveTitle = false;
                // The title resource wins over the text title. The subtitle resource is handled on
                // its own, and either one counts as having a title.
                if (-1 < titleResource) {
                    actionBar.setTitle(titleResource);
                    actionBar.setDisplayShowTitleEnabled(true);
                    haveTitle = true;
                } else if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                    actionBar.setDisplayShowTitleEnabled(true);
                    haveTitle = true;
                }

                if (-1 < subtitleResource) {
                    actionBar.setSubtitle(subtitleResource);
                    actionBar.setDisplayShowTitleEnabled(true);
                    haveTitle = true;
                }

                if(!haveTitle) {
                    actionBar.setDisplayShowTitleEnabled(false);
                }
                titleDirty = false;
            }
        }
    }


    public final void applyNavigationMode() {



        if (actionBar != null) {

            // Mode -1 is never applied. Listeners get onItem with the mode only when it changed
            // since the last apply.
            if (navigationModeDirty && -1 != navigationMode) {
                actionBar.setNavigationMode(navigationMode);
                actionBar.setDisplayShowHomeEnabled(true);
                navigationModeDirty = false;
                for(ResultListener listener : listeners){
                    listener.onItem(navigationMode);
                }
            }
        }

    }

    /**
     * Apply the state of the HomeAsUpEnabled flag.
     */
    public final void applyHomeAsUpState(){
        // Does nothing without an action bar. prepareMenu applies the flag again.
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(homeAsUpEnabled);
        }
    }

    public final void applyBarStyle(){
        if (this.actionBar != null) {
            // navVisible drives both calls. The up indicator is re-tinted with the current theme
            // button color on every call.
            this.actionBar.setDisplayHomeAsUpEnabled(navVisible);
            this.actionBar.setHomeButtonEnabled(navVisible);

            Drawable icon = ColorConfig.getUpIndicator(ThemeResolver.INSTANCE.getButtonColor());
            this.actionBar.setHomeAsUpIndicator(icon);
        }
    }

    //endregion

    //region constructors and parcel implementation
    public ActionBarWrapper(AppCompatActivity activity) {
        attach(activity);
    }
    /**
     * Reads in exactly the order writeToParcel writes, and a byte of 1 means true. Activity, bar,
     * menu, text title and listeners are not in the parcel, so attach must be called before the
     * bar is used.
     */
    public ActionBarWrapper(Parcel source) {
        menuResource = source.readInt();
        upMenuItem = source.readInt();
        actionMenuItem = source.readInt();
        selectedMenuItem = source.readInt();
        navigationMode = source.readInt();
        navigationModeDirty = true;
        titleResource = source.readInt();
        subtitleResource = source.readInt();
        homeAsUpEnabled = 1 == source.readByte();
        navVisible = 1 == source.readByte();
        int count = source.readInt();
        // Each entry is an item ID followed by a visible byte and an enabled byte.
        itemStates = new SparseArray<>(count);

        for(int i = 0; i < count; ++i) {
            int key = source.readInt();
            ItemState itemState = new ItemState();
            itemState.visible = 1 == source.readByte();
            itemState.enabled = 1 == source.readByte();

            itemStates.put(key, itemState);
        }
    }

    /**
     * Tint the icon of a menu item and update its label from a string resource.
     */
    public void setItemTint(int itemId, int tintColor, int labelResource) {
        // Does nothing before prepareMenu has stored a menu, or when the item or its icon is
        // missing.
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setTint(tintColor);
                MenuItemCompat.setContentDescription(item, Utils.getResourceString(labelResource));
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. For stored IDs 10 and 20 the tail is: 2,
     * then 10, visible, enabled, then 20, visible, enabled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuResource);
        dest.writeInt(upMenuItem);
        dest.writeInt(actionMenuItem);
        dest.writeInt(selectedMenuItem);
        dest.writeInt(navigationMode);
        dest.writeInt(titleResource);
        dest.writeInt(subtitleResource);
        dest.writeByte(homeAsUpEnabled ? (byte)1: 0);
        dest.writeByte(navVisible ? (byte)1: 0);
        // A null map is written as zero entries.
        int count = itemStates != null ? itemStates.size() : 0;
        dest.writeInt(count);

        for(int i = 0; i < count; ++i){
            int key = itemStates.keyAt(i);
            ItemState itemState = itemStates.valueAt(i);

            dest.writeInt(key);
            dest.writeByte((itemState.visible ? (byte)1 : 0));
            dest.writeByte((itemState.enabled ? (byte)1: 0));
        }
    }
    //endregion

}
