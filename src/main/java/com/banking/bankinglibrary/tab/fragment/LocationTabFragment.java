/*
 * Shows locations on a map with a list, and choosing a location recentres the map and opens a
 * detail panel beside the camera target; the panel holds a LocationDetailFragment. savedPosition
 * ties together the panel, the highlighted list row and the saved state.
 * startLocationDetailActivity sets it, onSaveInstanceState writes it, and handleLocationStatus
 * reads it back and sets pendingRestore. onLoadingChanged then reopens the panel once the map
 * exists. The back key, touches outside the panel, searches and clearing all close the panel
 * again.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.fragment.LocationDetailFragment;
import com.banking.bankinglibrary.activities.fragment.LocationFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.utils.LocationHelper;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import adapters.LocationListAdapter;

import app.ui2.BankingFragment;
import app.ui2.HistoryActivity;

import app.session.SessionState;

public class LocationTabFragment extends LocationFragment implements View.OnTouchListener {
    public LocationDetailFragment detailFragment;
    public FrameLayout detailsLayout;
    /**
     * The three bundle keys come from string resources; all are written in onSaveInstanceState and
     * read in handleLocationStatus.
     */
    public final String detailVisibilityKey = Utils.getResourceString(R.string.key_list_detail_visibility);
    public LocationListAdapter listAdapter;
    public ScaleAnimation markerScaleAnimation;
    /**
     * Index into the location list of the panel's location; it is also the list row highlighted
     * again after a restore or a list toggle.
     */
    public int savedPosition;
    public final String positionKey = Utils.getResourceString(R.string.key_list_loc_pos);
    /**
     * True from a restore that found the panel visible until the onLoadingChanged call that
     * reopens it.
     */
    public boolean pendingRestore;
    public final String visibilityKey = Utils.getResourceString(R.string.key_list_visibility);

    /**
     * Does nothing unless the panel is VISIBLE (0). Removes queued message 0 from markerTapHandler
     * and calls o1() on the support fragment manager. It then hides the panel as INVISIBLE (4),
     * which, unlike GONE, keeps the laid-out width that positionDetailsAt reads, and clears the
     * list highlight.
     */
    private void hideDetails() {
        if (this.detailsLayout != null && this.detailsLayout.getVisibility() == 0) {
            if (this.markerTapHandler != null) {
                this.markerTapHandler.removeMessages(0);
            }
            getActivity().getSupportFragmentManager().o1();
            this.detailsLayout.setVisibility(4);
            clearSelection();
        }
    }

    @Override
    public boolean onDispatchKeyEvent(KeyEvent keyEvent) {
        // Back while the panel is showing closes the panel and consumes the key; unlike
        // hideDetails, this path leaves the list highlight in place.
        if (this.detailsLayout != null && this.detailsLayout.getVisibility() == 0 && keyEvent.getKeyCode() == 4) {
            getActivity().getSupportFragmentManager().o1();
            findViewByIdOrFallback(R.id.location_details).setVisibility(View.INVISIBLE);
            return true;
        } else if (keyEvent.getKeyCode() != 4 || (keyEvent.getAction() != 0 && keyEvent.getAction() != 0)) {
            return super.onDispatchKeyEvent(keyEvent);
        } else {
            // When the screen was launched with extras, back goes to the intent from
            // HistoryActivity.popBackIntent; without extras, the parent handles it.
            if (getActivity().getIntent().getExtras() != null) {
                startActivity(HistoryActivity.popBackIntent(this.context));
                clearViewReferences();
                onBackHandled();
                return true;
            }
            return super.onDispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public void handleLocationStatus(Bundle bundle) {
        super.handleLocationStatus(bundle);
        // With no saved state, nothing is restored. The list comes back VISIBLE or INVISIBLE. The
        // panel is not placed here, since placing it needs the map; only its position is kept, and
        // pendingRestore leaves the rest to onLoadingChanged.
        if (bundle != null) {
            this.listView.setVisibility(bundle.getBoolean(this.visibilityKey) ? 0 : 4);
            if (bundle.getBoolean(this.detailVisibilityKey)) {
                this.savedPosition = bundle.getInt(this.positionKey);
                this.pendingRestore = true;
            }
        }
    }

    /**
     * The host activity must be a LocationActivity or the cast throws. The search-area button is
     * hidden as GONE (8).
     */
    @Override
    public void resetSearchToCurrentLocation() {
        ((LocationActivity) getActivity()).clearSearchField();
        this.searchAreaButton.setVisibility(8);
    }

    @Override
    public void onClear() {
        hideDetails();
        super.onClear();
    }

    @Override
    public void openDetailForPosition(int i) {
        // Coordinates are parsed as float and widened to double. If they equal tappedLatLng, the
        // panel opens at once. Otherwise the camera pans for 500 ms and the panel opens in
        // onFinish, so a cancelled pan opens nothing.
        Location location = this.locations.get(i);
        LatLng latLng = new LatLng((double) Float.parseFloat(location.getLatitude()), (double) Float.parseFloat(location.getLongitude()));
        if (LocationHelper.isSameLatLng(this.tappedLatLng, latLng)) {
            startLocationDetailActivity(i);
            return;
        }
        final int i2 = i;
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                LocationTabFragment.this.startLocationDetailActivity(i2);
            }
        });
    }

    @Override
    public void performSearch(String str) {
        // Closes the panel and the list first. The progress view appears only for a non-blank
        // query, but null or blank queries still reach the parent.
        hideDetails();
        hideList();
        if (str != null && !str.trim().isEmpty()) {
            this.progressLayout.setVisibility(0);
        }
        super.performSearch(str);
    }

    @Override
    public void showCurrentLocationFallback() {
        hideDetails();
        hideList();
        this.listView.setVisibility(8);
        super.showCurrentLocationFallback();
    }

    @Override
    public void toggleListView() {
        if (this.isListShown) {
            hideList();
        } else {
            toggleList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = createInflater(layoutInflater).inflate(R.layout.map_common_layout, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        getActivityWindow().setSoftInputMode(241);
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is repeated on every resume and skipped while no map fragment exists.
        if (this.mapFragment != null) {
            this.mapFragment.registerListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.isRetrievingLocation) {
            showProgressLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The visibility flags are false when their view was never set, and the position is
        // written even when no panel is open.
        super.onSaveInstanceState(bundle);
        bundle.putInt(this.positionKey, this.savedPosition);
        bundle.putBoolean(this.visibilityKey, this.listView != null && this.listView.getVisibility() == 0);
        bundle.putBoolean(this.detailVisibilityKey, this.detailsLayout != null && this.detailsLayout.getVisibility() == 0);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyEvent(keyCode, event);
        }
        // Back closes a visible panel through hideDetails and is consumed; otherwise the parent
        // decides.
        if (getActivity().findViewById(R.id.location_details).getVisibility() == View.VISIBLE) {
            hideDetails();
            onBackHandled();
            return true;
        }

        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Hides the list as GONE (8), while toggleList hides it as INVISIBLE (4); both count as hidden
     * wherever visibility is compared with VISIBLE (0).
     */
    public final void hideList() {
        this.listView.setVisibility(8);
        this.isListShown = false;
    }

    @Override
    public void onLoadingChanged(boolean z) {
        // Runs only while a restore is pending; the flag z is not read.
        if (this.pendingRestore) {
            // Placing the panel needs both the activity and the map. If either is missing, or the
            // panel view is not found yet, pendingRestore stays true and a later call retries. The
            // touch listener and the row highlight below are still applied on each pending call.
            if (!(getActivity() == null || this.googleMap == null)) {
                this.detailsLayout = (FrameLayout) getActivity().findViewById(R.id.location_details);
                if (this.detailsLayout == null) {
                    return;
                }
                positionDetailsAt(this.detailsLayout, this.savedPosition);
                findViewByIdOrFallback(R.id.location_details).setVisibility(0);
                this.pendingRestore = false;
            }
            if (this.mapContainer != null) {
                this.mapContainer.setOnTouchListener(this);
            }
            if (this.listAdapter != null) {
                selectPosition(this.savedPosition);
            }
        }
    }

    @Override
    public void updateListAdapter() {
        // With a location list, a fresh adapter replaces the old one on each call. Only the
        // parent's path sets a wrap-content height (-2) on the list's existing layout params.
        ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
        if (this.locations != null) {
            this.listAdapter = new LocationListAdapter(getFragmentContext(), 0, this.locations);
            this.listView.setAdapter(this.listAdapter);
            return;
        }
        super.updateListAdapter();
        layoutParams.height = -2;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Created once and reused. It scales the width from 0 to full with the height unchanged,
        // pivoting at 1.2 times its own width and half its height (pivot type 1 is
        // RELATIVE_TO_SELF). The 700 ms duration is reapplied on each bind.
        if (this.markerScaleAnimation == null) {
            this.markerScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 1.2f, 1, 0.5f);
        }
        this.markerScaleAnimation.setDuration(700);
    }

    @Override
    public void startLocationDetailActivity(int position) {
        // Opens the detail panel in place; no activity is started. It does nothing without the
        // activity, the map container and the location list. The position and starting coordinates
        // go into the activity's intent extras. If a panel is already open, its fragment is popped
        // and removed first, so the container holds one detail fragment at a time.
        if (getActivity() != null && this.mapContainer != null && this.locations != null) {
            this.mapContainer.setOnTouchListener(this);
            this.savedPosition = position;
            this.detailsLayout = (FrameLayout) getActivity().findViewById(R.id.location_details);
            getActivityIntent().putExtra("position", position);
            getActivityIntent().putExtra("KEY_LATITUDE", this.startLatitude);
            getActivityIntent().putExtra("KEY_LONGITUDE", this.startLongitude);
            positionDetailsAt(this.detailsLayout, position);
            if (this.detailsLayout.getVisibility() == 0) {
                getActivity().getSupportFragmentManager().o1();
                ((IFSActivityController) getActivity()).removeFragmentById(this.detailFragment, R.id.location_details);
            }
            this.detailFragment = new LocationDetailFragment();
            ((IFSActivityController) getActivity()).addFragmentToBackStack(this.detailFragment, R.id.location_details);
            this.detailsLayout.setVisibility(View.VISIBLE);
            selectPosition(position);
        }
    }

    /**
     * Selected position -1 marks no row, and the notify call redraws the list without the
     * highlight.
     */
    public final void clearSelection() {
        if (this.listAdapter != null) {
            this.listAdapter.setSelectedPosition(-1);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    public final void selectPosition(int i) {
        if (this.listAdapter != null && this.listView != null) {
            this.listAdapter.setSelectedPosition(i);
            this.listAdapter.notifyDataSetChanged();
            this.listView.setSelection(i);
        }
    }

    /**
     * Reads the location from the session's LocationDataContainer rather than this.locations, and
     * does nothing if that container is absent. The panel is placed against the screen point of
     * the camera target before the camera moves, and that old target is stored in tappedLatLng.
     * The camera then jumps, without animation, to the chosen location.
     */
    public final void positionDetailsAt(FrameLayout frameLayout, int position) {
        LocationDataContainer locationDataContainer = (LocationDataContainer) SessionState.getInstance().getDataContainer(LocationDataContainer.class.getName());
        if (locationDataContainer != null) {
            Location location = (Location) locationDataContainer.getList().get(position);
            LatLng latLng = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
            Point screenLocation = this.googleMap.getProjection().toScreenLocation(this.googleMap.getCameraPosition().target);
            this.tappedLatLng = this.googleMap.getCameraPosition().target;
            // With an active session the menu bar covers part of the map, so shift the panel up
            int height = !BankingFragment.isSessionActive() ? screenLocation.y : screenLocation.y - (PlatformUtils.isXLargeScreen(getFragmentContext()) ? 20 + (((int) getResources().getDimension(R.dimen.Menu_height_portrait)) / 2) : 10 + (((int) getResources().getDimension(R.dimen.Menu_height_portrait)) / 2));
            // The panel's right edge ends one marker width left of the target point, and its top
            // sits one marker height above the adjusted y.
            frameLayout.setX((float) (screenLocation.x - (this.detailsLayout.getWidth() + LocationHelper.getMarkerWidth())));
            frameLayout.setY((float) (height - LocationHelper.getMarkerHeight()));
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // A touch outside the visible panel closes it, and returning false leaves the touch for
        // the map.
        if (!(this.detailsLayout == null || LocationHelper.isPointInView(this.detailsLayout, x, y) || this.detailsLayout.getVisibility() != 0)) {
            hideDetails();
        }
        return false;
    }

    public final void toggleList() {
        // Flips between VISIBLE (0) and INVISIBLE (4), so a list hidden as GONE by hideList also
        // becomes VISIBLE.
        this.listView.setVisibility(this.listView.getVisibility() == 0 ? 4 : 0);
        this.isListShown = this.listView.getVisibility() == 0;
        // With no panel open, the highlight is cleared; with one open, savedPosition is marked
        // again in the adapter.
        if (this.detailsLayout == null || this.detailsLayout.getVisibility() != 0) {
            if (this.listAdapter != null) {
                clearSelection();
            }
        } else {
            this.listAdapter.setSelectedPosition(this.savedPosition);
        }
    }
}
