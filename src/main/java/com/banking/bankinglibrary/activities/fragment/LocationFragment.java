/*
 * Shows bank locations as map markers and as a list, and lets the user search by text, by the
 * visible map area or around the device. When the map arrives, MapReadyCallback binds the views,
 * checks the location permission and calls refreshLocationSearch. That step starts LocationService
 * with the current searchBundle and redraws markers and the list through setupMap and
 * loadLocationData. Results reach the fragment through SessionState data containers:
 * LocationStatusDataContainer is read by handleLocationStatus after onReady posts to
 * messageHandler, and LocationDataContainer supplies the coordinates and list. The static
 * pendingLatLng carries the camera position across the detail screen so the map can return there.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import adapters.EmptyMessageAdapter;
import adapters.LocationAdapter;
import app.model.EditorListener;
import app.model.PendingNotifier;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.LocationDetailActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.services.LocationService;
import com.banking.bankinglibrary.tab.components.CustomSupportMapFragment;
import deeplink.DeviceUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.session.SessionState;
import app.ui2.BankingFragment;

/**
 * Acts as the ListView's item-click listener and registers itself as presenter on the host; the
 * host must be a LocationActivity, because onActivityCreated casts it and also keeps it as the
 * LocationListController.
 */
public class LocationFragment extends BankingFragment implements AdapterView.OnItemClickListener, PendingNotifier, EditorListener
{
    /**
     * Set in setupMap only while still null, so it keeps the first located start point until
     * restored or cleared; saved under "CURRENT_LOC".
     */
    public LatLng currentLocLatLng;
    public View mapContainer;
    /**
     * True when the list mode is active; saved as "LIST_SHOW", read from the intent on a fresh
     * start, returned by isInputValid and forwarded to the detail screen.
     */
    public boolean isListShown = false;

    public ProgressBar progressBar;
    public View progressLayout;
    public View hintLayout;
    public Button searchAreaButton;

    public ImageButton mapModeButton;
    public ImageButton listModeButton;
    public EditText searchEditText;
    /**
     * Comes from LocationDataContainer.getList(); marker snippets and list positions are indexes
     * into it, and null makes the list show a single "not found" row.
     */
    public List<Location> locations;
    /**
     * While true, refreshLocationSearch skips setupMap; set by searchThisArea and cleared by
     * onClear, onDone and the map/list toggle buttons.
     */
    public boolean isSearchingThisArea;

    public CustomSupportMapFragment mapFragment;
    public GoogleMap googleMap;

    /**
     * (0, 0) here also acts as a reset value: onDone and the search editor set it so a recreated
     * fragment sees the camera target as different and starts a new search.
     */
    public LatLng mapCenter = new LatLng(0, 0);
    /**
     * Negative means "not chosen yet"; setupMap then picks 14 when start coordinates exist or 1
     * for a world view, and clearViewReferences puts it back to -1.
     */
    public float zoomLevel = -1;

    public ListView listView;

    /**
     * Null means search around the device; otherwise holds either a "search" text or the area
     * coordinates, and is passed to LocationService as the "bundle" extra.
     */
    public Bundle searchBundle;

    public MarkerTapHandler markerTapHandler;
    /**
     * Start coordinates are kept as strings and parsed with Float.parseFloat wherever a LatLng is
     * needed, so a non-numeric value only logs and skips that step.
     */
    public String startLatitude;
    public String startLongitude;
    public String searchAreaLatitude;
    public String searchAreaLongitude;
    /**
     * Set true by displayMarkers and false by onMapLoaded; CameraChangeListener only reveals the
     * search-this-area button while it is false.
     */
    public boolean markersReady;
    public LocationFragment.LocationMessageHandler messageHandler;

    public String currentLocationText = "";

    public Bundle savedInstanceState;

    /**
     * Guards startLocationService against starting the service twice, and gates
     * handleLocationStatus; updateLoadingState(true) clears it.
     */
    public boolean isRetrievingLocation;

    public String searchLine;
    /**
     * Camera target captured when a marker or row is tapped; restoreMapPosition prefers it over
     * mapCenter, and onLocationsLoaded and onAlert clear it.
     */
    public LatLng prevGeoPoint;
    public LocationListController listController;
    /**
     * Static so it outlives this fragment instance while the detail screen is open; consumed and
     * nulled by onMapReady or by a granted permission result.
     */
    public static LatLng pendingLatLng;

    /**
     * Looks in the fragment's own views first and only then inside mapContainer, so views that
     * live in the map container layout resolve either way.
     */
    public View findViewByIdOrFallback(int id) {
        View view = findView(id);
        return view != null ? view : mapContainer.findViewById(id);
    }

    /**
     * Runs on the back key; zoomLevel returns to the -1 sentinel so a later setupMap recomputes
     * the zoom instead of reusing the old one.
     */
    public void clearViewReferences()
    {
        mapFragment = null;
        mapContainer = null;
        googleMap = null;
        zoomLevel = -1;
        locations = null;
        listView = null;
    }

    /**
     * Android fragment lifecycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // get the map fragment with specific ID

        mapFragment = (CustomSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);

        // The map is fetched asynchronously only when none is held yet; everything that needs the
        // map continues in MapReadyCallback.onMapReady.
        if (googleMap == null)
        {
            if (mapFragment != null) mapFragment.getMapAsync(new MapReadyCallback());
        }

        // Must exist before onReady posts to it, since onReady sends without a null check.
        messageHandler = new LocationMessageHandler(this);
        mapContainer = findViewByIdOrFallback(R.id.map_view_container);
        restoreSavedState(savedInstanceState);
        // The same activity object becomes listController, so LocationActivity has to implement
        // LocationListController or this assignment would not compile.
        LocationActivity activity = (LocationActivity) getActivity();
        listController = activity;
        activity.setPresenter(this);
        if (BankingFragment.isSessionActive())
        {
            createDialog(0);
        }
        // Kept so loadInitialLocation, refreshLocationSearch and onReady can tell a fresh
        // start (null) from a recreation. onNewIntent resets it to null.
        this.savedInstanceState = savedInstanceState;
        // to handle marker tap.
        markerTapHandler = new MarkerTapHandler(this);
    }

    /**
     * Holds the fragment weakly so a delayed tap message still queued after the fragment is gone
     * does nothing; message what 0 carries the list position in arg1.
     */
    public static class MarkerTapHandler extends Handler
    {
        public final WeakReference<LocationFragment> fragmentRef;

        public MarkerTapHandler(LocationFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    LocationFragment fragment = fragmentRef.get();
                    if (fragment != null) fragment.onMarkerTapped(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, which bindViews later searches for the
        // search-area button and progress layout.
        rootView = createInflater(inflater).inflate(R.layout.map_common_layout, container, false);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // A synthetic ACTION_CANCEL ends any gesture the map container was tracking, and the tap
        // itself is posted 50 ms later through markerTapHandler. Example: with five locations the
        // footer row sits at position 5, and onMarkerTapped ignores it because 5 < 5 fails.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        if (mapContainer != null) mapContainer.dispatchTouchEvent(event);
        event.recycle();

        Message msg = new Message();
        msg.arg1 = position;
        msg.what = 0;
        markerTapHandler.sendMessageDelayed(msg, 50);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys are read back one for one in restoreSavedState; renaming a key here needs the
        // same change there.
        outState.putBoolean("LIST_SHOW", isListShown);
        outState.putBoolean("IS_RETRIEVING_LOCATION", isRetrievingLocation);
        outState.putFloat("ZOOM_LEVEL", zoomLevel);
        outState.putParcelable("MAP_CENTER", mapCenter);

        outState.putString("SEARCH_LINE", searchLine);
        outState.putString("CURRENT_LOCATION", currentLocationText);

        outState.putParcelable("CURRENT_LOC", currentLocLatLng);
        outState.putString("STR_LATITUDE", startLatitude);
        outState.putString("STR_LONGITUDE", startLongitude);
        outState.putParcelable("PREV_GEO_POINTS", prevGeoPoint);
        outState.putString("SEARCH_THIS_AREA_LATITUDE", searchAreaLatitude);
        outState.putString("SEARCH_THIS_AREA_LONGITUDE", searchAreaLongitude);

        outState.putBundle("IS_BUNDLE", searchBundle);
        // After being written to the saved state the field is nulled, so a pending search is
        // carried forward only by the saved copy.
        searchBundle = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The fragment is the session handler only while resumed; onPause unregisters it.
        SessionState.getInstance().setSessionHandler(this);
        restoreMapPosition();
    }

    public final void restoreMapPosition()
    {
        // Runs only when banking is not enabled and a map exists. A tapped-marker position wins;
        // otherwise the camera moves to mapCenter only when both latitude and longitude differ
        // from the current target. Example: mapCenter (10, 20) and target (10, 25) share a
        // latitude, so the camera stays.
        if (!IFSActivityController.isBankingEnabled() && googleMap != null)
        {
            LatLng currentLatLong = googleMap.getCameraPosition().target;
            if (prevGeoPoint != null)
                // set zoom level and center of Map when zoom
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(prevGeoPoint, zoomLevel));
            else if (mapCenter != null && mapCenter.latitude != currentLatLong.latitude
                    && mapCenter.longitude != currentLatLong.longitude)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, zoomLevel));
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SessionState.getInstance().setSessionHandler(null);
        // Remembers the camera target for restoreMapPosition and for onSaveInstanceState.
        if (googleMap != null) mapCenter = googleMap.getCameraPosition().target;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 3 is the one checkLocationPermission passes to
        // PermissionUtils.requestFragmentPermission.
        if (requestCode == 3)
        {
            // Clearing the flag lets checkLocationPermission issue a request again later.
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults))
            {
                // A pending position means the user is coming back from the detail screen, so only
                // the camera moves; otherwise the full fresh-start sequence runs: map setup, list
                // mode, service start, and the current-location label.
                if (pendingLatLng != null)
                {
                    // set zoom level and center of Map when zoom
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingLatLng, zoomLevel));
                    pendingLatLng = null;
                }
                else
                {
                    setupMap();
                    ensureListMode();
                    startLocationService();
                    showCurrentLocationFallback();
                }
            }
            else
                showPermissionDeniedDialog(getActivity(), R.string.location_permission_explanation_title, R.string.error_location_permission_denied);
        }
    }

    /**
     * The dialog can only be left through its buttons. Back just refreshes the list state; the
     * settings button leaves this screen and opens the app's details page in system settings.
     */
    public final void showPermissionDeniedDialog(final Activity activity, int title, int msg)
    {
        PermissionUtils.setRequestingPermission(false);
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refreshListState(LocationFragment.this);
                    }
                }).setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.onBackPressed();
                        Intent i = new Intent();
                        // The settings page is started from the application context rather than an
                        // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts(PermissionUtils.packageScheme, Utils.getAppContext().getPackageName(), null));
                        Utils.getAppContext().startActivity(i);
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Receives the message posted by onReady; its data bundle is the saved state. An empty bundle
     * means a fresh start, handled unless the intent carries "KEY_DO_NOT_HITGPS". Exceptions are
     * logged so they do not escape the handler.
     */
    public static class LocationMessageHandler extends Handler
    {
        public WeakReference<LocationFragment> fragmentRef;

        public LocationMessageHandler(LocationFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        if (!fragment.getActivityIntent().hasExtra("KEY_DO_NOT_HITGPS"))
                            fragment.handleLocationStatus(null);
                    } else {
                        fragment.handleLocationStatus(bundle);
                    }
                } catch (Exception e) {
                    Utils.logMessage("on resume", e + ":" + e.getMessage());
                }
            }
        }
    }

    /**
     * Acts only when a bundle is given and a retrieval is in progress, so a null bundle leaves the
     * state unchanged. When the status container is missing, loading stays on; otherwise the
     * coordinates are copied first, so even the warning cases update the start point.
     */
    public void handleLocationStatus(Bundle bundle)
    {
        SessionState sessionState = SessionState.getInstance();
        LocationStatusDataContainer dataContainer = (LocationStatusDataContainer) sessionState.getDataContainer(
                LocationStatusDataContainer.class.getName());
        if (bundle != null && isRetrievingLocation)
        {
            if (dataContainer != null) {
                startLatitude = Double.toString(dataContainer.getLatitude());
                startLongitude = Double.toString(dataContainer.getLongitude());
                // 1001 and 1002 warn and fall back to the current-location label, and 1003 goes
                // through onLocationsLoaded. Any other status only ends loading below.
                switch (dataContainer.getLocationRetrivalStatus())
                {
                    case 1001:
                        showErrorByResource(R.string.AlertMessage_Locator_LocationNotAvailable, R.string.AlertTitle_Warning);
                        searchLine = currentLocationText;
                        break;
                    case 1002:
                        showErrorCode(dataContainer.getLocationErrorMessage(), R.string.AlertTitle_Warning);
                        searchLine = currentLocationText;
                        break;
                    case 1003:
                        onLocationsLoaded();
                        break;
                }
                // Ends loading and removes the status container, so the same status is not
                // processed again on a later message. Example: status 1001 shows the warning,
                // resets searchLine to the current-location text, hides progress and redraws the
                // map.
                updateLoadingState(true);
                sessionState.removeDataContainer(LocationStatusDataContainer.class.getName());
            }
            else updateLoadingState(false);
        }
    }

    /**
     * The click listener is attached only when real locations exist, so the single "not found" row
     * does nothing when tapped.
     */
    public final void updateListState() {
        // if we have a location list
        if (listView != null) {
            if (locations != null) {
                listView.setOnItemClickListener(this);
            } else listView.setOnItemClickListener(null);
        }

        updateListAdapter();
    }

    /**
     * Static entry point used from the permission dialog's anonymous listener.
     */
    public static void refreshListState(LocationFragment fragment) {
        fragment.updateListState();
    }

    /**
     * Creates the google map view
     */
    public final void setupMap() {
        // Zoom buttons are hidden, and the camera and load listeners are reinstalled each time.
        // Clearing removes old markers before the current-location and location markers are added
        // again.
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // listener invoked when the camera changed
            googleMap.setOnCameraChangeListener(new CameraChangeListener());
            googleMap.setOnMapLoadedCallback(new MapLoadedListener());
            // Delete all the markers
            googleMap.clear();
        }
        System.gc();
        SessionState sessionState = SessionState.getInstance();

        // Container coordinates replace the fields only when non-null, so coordinates set earlier
        // by onNotify or restored state survive a container that lacks them.
        LocationDataContainer dataContainer = (LocationDataContainer) sessionState.getDataContainer(
                LocationDataContainer.class.getName());
        if (dataContainer != null) {
            if (dataContainer.getStartLatitude() != null) {
                startLatitude = dataContainer.getStartLatitude();
            }
            if (dataContainer.getStartLongitude() != null) {
                startLongitude = dataContainer.getStartLongitude();
            }
            locations = dataContainer.getList();
        }

        if (googleMap != null) {
            // Example: on a fresh start with start coordinates "12.9" and "77.6", zoomLevel -1
            // becomes 14 and the camera jumps there. Without coordinates the world view at zoom 1
            // is used. A zoom kept from before is reapplied as is.
            if (0.0 > zoomLevel) {
                if (startLatitude != null && startLongitude != null) {
                    zoomLevel = 14.0f;
                    try {
                        // Parsing to float keeps only about seven significant digits of each
                        // coordinate.
                        float initSearchLat = Float.parseFloat(startLatitude);
                        float initSearchLng = Float.parseFloat(startLongitude);
                        LatLng latLng = new LatLng(initSearchLat, initSearchLng);
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                        googleMap.moveCamera(cu);
                    } catch (NumberFormatException e) {
                        Utils.logMessage("createMapView", "setLocationFailed:" + e.toString());
                    }
                } else {
                    zoomLevel = 1.0f;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), zoomLevel));
                }
            } else {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
            }
        }
        boolean located = false;
        try {
            if (startLatitude != null && startLongitude != null) {
                float initSearchLat = Float.parseFloat(startLatitude);
                float initSearchLng = Float.parseFloat(startLongitude);
                LatLng latLng = new LatLng(initSearchLat, initSearchLng);

                // Only the first located point becomes the current location; later start
                // coordinates move the camera but keep this marker position.
                if (currentLocLatLng == null) (currentLocLatLng) = latLng;
                animateMapCamera(CameraUpdateFactory.newLatLng(latLng), 500, null);

                // Titled "CURRENT_LOC", so the marker click listener below ignores taps on it,
                // since only "ATM", "Branch" and "ATM & Branch" titles open details.
                MarkerOptions currentMarkerOptions = new MarkerOptions().position(currentLocLatLng).icon(BitmapDescriptorFactory.fromResource(Utils.getTabletDrawable(R.drawable.currentloc))).anchor(0.5f, 1.0f).draggable(false).title("CURRENT_LOC").snippet("0");

                if (googleMap != null) {
                    googleMap.addMarker(currentMarkerOptions);
                }
                located = true;
            }
        } catch (Exception Ex) {
            Utils.logMessage("createMapView", "setLocationFailed:" + Ex.toString());
        }
        // no usable start location: center on (0, 0)
        if (!located) {
            LatLng latLng = new LatLng(0, 0);
            // This also overrides the zoom of 1 chosen above, so an unlocated map animates to (0,
            // 0) at zoom 14.
            zoomLevel = 14.0f;
            animateMapCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), 200, null);
        }

        if (googleMap != null) {
            // The snippet holds the marker's index into locations. Example: a "Branch" marker with
            // snippet "4" calls onMarkerTapped(4). Returning true consumes every tap, so the map
            // never runs its default marker behaviour.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    int index = -1;
                    if (marker.getTitle().equalsIgnoreCase("ATM") || marker.getTitle().equalsIgnoreCase("Branch")
                            || marker.getTitle().equalsIgnoreCase("ATM & Branch")) {
                        try {
                            index = Integer.parseInt(marker.getSnippet());
                        } catch (Exception ex) {
                            Utils.logMessage("LocationFragment", "onMarkerClick exception: " + ex.getMessage());
                        }
                        if (index >= 0) {
                            onMarkerTapped(index);
                        }
                    }
                    return true;
                }
            });
        }

        // Ends by re-reading the container, placing the location markers and rebuilding the list.
        loadLocationData();
    }

    /**
     * Null-guarded wrapper so callers can request animation before the map is available.
     */
    public final void animateMapCamera(CameraUpdate cu, int duration, GoogleMap.CancelableCallback callback) {
        if (googleMap != null) {
            googleMap.animateCamera(cu, duration, callback);
        }
    }

    /**
     * Views are bound first because the list-mode switch and the status handling both touch them.
     * A null saved state marks a fresh start; onNewIntent forces that.
     */
    public void loadInitialLocation() {
        bindViews();
        ensureListMode();
        if (savedInstanceState == null) {
            if (!getActivityIntent().hasExtra("KEY_DO_NOT_HITGPS")) {
                handleLocationStatus(null);
            }
        } else {
            handleLocationStatus(savedInstanceState);
        }
    }

    /**
     * The search-area button and progress layout come straight from rootView; the rest use the
     * fallback lookup. The actions layout must exist, since its children are read from it without
     * a check.
     */
    public void bindViews() {
        final ButtonClickListener buttonClickListener = new ButtonClickListener();
        searchAreaButton = (Button) rootView.findViewById(R.id.search_this_area);
        if (searchAreaButton != null) searchAreaButton.setOnClickListener(buttonClickListener);
        progressLayout = rootView.findViewById(R.id.progress_bar_layout);
        progressBar = (ProgressBar) findViewByIdOrFallback(R.id.location_progress_bar);
        listView = (ListView) findViewByIdOrFallback(R.id.map_locations_list);

        View actionsLayout = findViewByIdOrFallback(R.id.map_common_actions_layout);
        searchEditText = (EditText) actionsLayout.findViewById(R.id.map_action_location_search);
        if (searchEditText != null) {
            searchEditText.setEnabled(true);
            searchEditText.setOnEditorActionListener(new EditorActionListener());
            searchEditText.setOnClickListener(buttonClickListener);
        }

        mapModeButton = (ImageButton) actionsLayout.findViewById(R.id.map_action_map_location);
        if (mapModeButton != null) mapModeButton.setOnClickListener(buttonClickListener);

        listModeButton = (ImageButton) actionsLayout.findViewById(R.id.map_action_list_location);
        if (listModeButton != null) listModeButton.setOnClickListener(buttonClickListener);


        final ImageButton currentLocButton = (ImageButton) actionsLayout.findViewById(R.id.map_action_current_location);
        if (currentLocButton != null) currentLocButton.setOnClickListener(buttonClickListener);

        hintLayout = findViewByIdOrFallback(R.id.hint_layout);
    }

    /**
     * On a fresh start the service always starts. After recreation it restarts only when the
     * camera target differs from mapCenter in both coordinates, which the (0, 0) resets in onDone
     * and the editor make likely.
     */
    public void refreshLocationSearch() {
        if (!isSearchingThisArea)
            setupMap();
        ensureListMode();
        if (savedInstanceState == null) {
            startLocationService();
            showCurrentLocationFallback();
        } else {
            if (googleMap != null) {
                if (mapCenter != null) {
                    LatLng currentLatLong = googleMap.getCameraPosition().target;
                    if (mapCenter.latitude != currentLatLong.latitude
                            && mapCenter.longitude != currentLatLong.longitude) {
                        startLocationService();
                        showCurrentLocationFallback();
                    }
                }
            }
        }
    }

    /**
     * Applies only while no LocationDataContainer exists: shows progress, hides the area button,
     * labels the search as the current location and drops any old list.
     */
    public void showCurrentLocationFallback() {
        SessionState sessionState = SessionState.getInstance();

        LocationDataContainer dataContainer = (LocationDataContainer) sessionState.getDataContainer(
                LocationDataContainer.class.getName());

        if (dataContainer == null) {
            showProgressLayout();
            if (searchAreaButton != null) searchAreaButton.setVisibility(View.GONE);
            searchLine = currentLocationText = Utils.getResourceString(R.string.current_location);
            locations = null;
        }
    }

    /**
     * Stores the given start coordinates and reloads the location data.
     */
    @Override
    public void onNotify(String lat, String lng) {
        // loadLocationData prefers non-null container coordinates, so the values passed here last
        // only when the container has none.
        startLatitude = lat;
        startLongitude = lng;
        loadLocationData();
    }

    @Override
    public void onClear() {
        // Leaving area search flips between map and list and then ends loading, which also redraws
        // the map.
        isSearchingThisArea = false;
        toggleListView();
        updateLoadingState(true);
    }

    /**
     * Reads the container the same way setupMap does, then draws markers before rebuilding the
     * list so both reflect the same locations.
     */
    public final void loadLocationData() {
        LocationDataContainer dataContainer = (LocationDataContainer) SessionState.getInstance().getDataContainer(
                LocationDataContainer.class.getName());
        if (dataContainer != null) {
            if (dataContainer.getStartLatitude() != null) {
                startLatitude = dataContainer.getStartLatitude();
            }
            if (dataContainer.getStartLongitude() != null) {
                startLongitude = dataContainer.getStartLongitude();
            }
            locations = dataContainer.getList();
        }
        displayMarkers();
        updateListState();
    }

    /**
     * Add all the locations to Google map as Markers.
     */
    public final void displayMarkers() {
        // Set before the loop, even when there are no locations, which keeps the search-area
        // button hidden until the map next reports loaded.
        markersReady = true;
        if (locations != null) {
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                try {
                    // Each location is parsed on its own, so one bad coordinate is logged and
                    // skipped while the others still get markers.
                    float latitude = Float.parseFloat(location.getLatitude());
                    float longitude = Float.parseFloat(location.getLongitude());
                    LatLng point = new LatLng(latitude, longitude);
                    String title = location.getLocationType();
                    int imageId = R.drawable.atm_tab;
                    // Titles are normalised so the click listeners accept every location marker.
                    // Example: a null type or "Kiosk" becomes "ATM"; "Kiosk" keeps the initial
                    // atm_tab icon, while "Branch" uses bank_tab when banking is enabled and bank
                    // otherwise.
                    if (title == null) {
                        imageId = IFSActivityController.isBankingEnabled() ? R.drawable.atm_tab : R.drawable.atm;
                        title = "ATM";
                    } else {
                        if ("ATM & Branch".equalsIgnoreCase(title)) {
                            imageId = IFSActivityController.isBankingEnabled() ? R.drawable.bank_tab : R.drawable.bank;
                        } else if ("ATM".equalsIgnoreCase(title)) {
                            imageId = IFSActivityController.isBankingEnabled() ? R.drawable.atm_tab : R.drawable.atm;
                        } else if ("Branch".equalsIgnoreCase(title)) {
                            imageId = IFSActivityController.isBankingEnabled() ? R.drawable.bank_tab : R.drawable.bank;
                        } else {
                            title = "ATM";
                        }

                    }
                    // The snippet stores the loop index i as text, which is how a tapped marker
                    // maps back to locations.
                    MarkerOptions markerOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(imageId)).anchor(0.4f, 1.0f).draggable(false).title(title).visible(true).snippet(i + "");
                    Marker marker = googleMap.addMarker(markerOptions);
                    marker.setVisible(true);
                } catch (Exception Ex) {
                    Utils.logMessage("LocationFragment", "displayMarker exception: " + Ex.getMessage());
                }
            }
        }
    }

    /**
     * Restarts the location search from the current location.
     */
    @Override
    public void onDone() {
        // Without permission, a request is started and the work continues in
        // onRequestPermissionsResult. With permission, any text or area search is dropped and
        // mapCenter is reset so the search restarts around the device.
        if (checkLocationPermission()) {
            searchBundle = null;
            isSearchingThisArea = false;
            mapCenter = new LatLng(0, 0);
            refreshLocationSearch();
        }
    }

    public void onSearchThisAreaClicked() {
        searchThisArea();
    }

    // Listener invoked when Google map camera changed.
    public final class CameraChangeListener implements GoogleMap.OnCameraChangeListener
    {
        @Override
        public void onCameraChange(CameraPosition position)
        {
            // The zoom is tracked on every camera move so save/restore and later setupMap calls
            // reuse it.
            zoomLevel = position.zoom;
            // The area button is hidden while loading with no pending search. It appears only when
            // progress and list are both hidden and markers have not been redrawn since the map
            // last loaded.
            if (progressLayout != null && searchAreaButton != null)
            {
                if (progressLayout.getVisibility() == View.VISIBLE && searchBundle == null)
                    searchAreaButton.setVisibility(View.GONE);
                else if (progressLayout.getVisibility() != View.VISIBLE && listView.getVisibility() != View.VISIBLE && !markersReady)
                    searchAreaButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A finished map load hides the area button and clears markersReady, which lets a following
     * camera move show the button again.
     */
    public final class MapLoadedListener implements GoogleMap.OnMapLoadedCallback
    {
        @Override
        public void onMapLoaded()
        {
            if (searchAreaButton != null) searchAreaButton.setVisibility(View.GONE);
            markersReady = false;
        }
    }

    /**
     * Example: a camera target of (51.5, -0.12) stores "51.5" and "-0.12" as the area coordinates
     * and in searchBundle. onNotify then redraws around that point, and because
     * isSearchingThisArea is now true, refreshLocationSearch skips a second setupMap.
     */
    public final void searchThisArea()
    {
        LatLng center = googleMap.getCameraPosition().target;
        searchAreaLatitude = String.valueOf(center.latitude);
        searchAreaLongitude = String.valueOf(center.longitude);
        searchBundle = new Bundle();
        searchBundle.putString("SEARCH_THIS_AREA_LATITUDE", searchAreaLatitude);
        searchBundle.putString("SEARCH_THIS_AREA_LONGITUDE", searchAreaLongitude);
        isSearchingThisArea = true;
        // Clears the typed text and relabels the search as the current location before the area
        // coordinates are applied.
        resetSearchToCurrentLocation();
        onNotify(String.valueOf(center.latitude), String.valueOf(center.longitude));
        refreshLocationSearch();
    }

    /**
     * True hides progress, clears isRetrievingLocation and rebuilds the map from the container.
     * False shows progress only when the progress bar was bound. Either way the search input and
     * the host's list visibility follow the flag.
     */
    public void updateLoadingState(boolean loaded)
    {
        setSearchInputEnabled(loaded);
        if (listController != null) listController.setListVisible(loaded);
        if (loaded)
        {
            hideProgressLayout();
            isRetrievingLocation = false;
            // Every finished load therefore clears the map and redraws all markers from
            // LocationDataContainer.
            setupMap();
        }
        else if (progressBar != null)
        {
            showProgressLayout();
            if (searchAreaButton != null) searchAreaButton.setVisibility(View.GONE);
        }
    }

    /**
     * With banking enabled the host controls search input; otherwise the edit text's focusability
     * and enabled state are toggled together so it cannot take input while loading.
     */
    public final void setSearchInputEnabled(boolean enabled)
    {
        if (IFSActivityController.isBankingEnabled())
        {
            if (listController != null) listController.setSearchEnabled(enabled);
        }
        else if (searchEditText != null)
        {
            searchEditText.setFocusable(enabled);
            searchEditText.setEnabled(enabled);
            searchEditText.setFocusableInTouchMode(enabled);
        }
    }

    @Override
    public boolean onEditorAction2(TextView view, int actionId, KeyEvent event)
    {
        try
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                performSearch(view.getText().toString());
                ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        catch (Exception ex)
        {
            performSearch(view.getText().toString());
            ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Attached to the search field by bindViews; it follows the same Enter/keyboard-action rule as
     * onEditorAction2.
     */
    public final class EditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            try
            {
                // Resetting mapCenter first makes a recreated fragment see the camera as moved, so
                // refreshLocationSearch restarts the service.
                mapCenter = new LatLng(0, 0);
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    performSearch(v.getText().toString());
                    ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
            catch (Exception ex)
            {
                performSearch(v.getText().toString());
                ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
            return false;
        }
    }

    /**
     * Blank or whitespace-only text shows an error and searches nothing. The shown text keeps the
     * user's input while the query has commas and hyphens turned into spaces. Example: "Main St,
     * 5-7" is sent as "Main St  5 7".
     */
    public void performSearch(String lookupText) {
        if (lookupText != null && !lookupText.trim().isEmpty()) {
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
            searchBundle = new Bundle();

            searchLine = currentLocationText = lookupText;
            lookupText = lookupText.replace(",", " ").replace("-", " ");
            searchBundle.putString("search", lookupText);
            Utils.logMessage("Fire Search on location screen", "Search key==" + lookupText);
            refreshLocationSearch();
        } else {
            showErrorByResource(R.string.AlertMessage_Shouldbealphanumeric, R.string.AlertTitle_Error);
        }
    }

    /*
     * Hides the progress bar layout.
     */
    public final void hideProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /*
     * Shows the progress bar layout.
     */
    public void showProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The buttons call this to swap to whichever mode is not showing.
     */
    public void toggleListView() {
        if (isListShown)
            showMapMode();
        else
            showListMode();
    }

    /**
     * Switching to the map also runs onLocationsLoaded, which warns when there are no results and
     * ends loading with a full map redraw.
     */
    public final void showMapMode() {
        if (hintLayout != null)
            hintLayout.setVisibility(View.VISIBLE);
        isListShown = false;
        if (mapContainer != null) {
            mapContainer.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (mapModeButton != null) {
            mapModeButton.setVisibility(View.GONE);
        }
        if (listModeButton != null) {
            listModeButton.setVisibility(View.VISIBLE);
        }
        onLocationsLoaded();
    }

    public final void showListMode() {
        if (hintLayout != null)
            hintLayout.setVisibility(View.GONE);
        isListShown = true;
        // On tablets the map stays visible beside the list; on phones the list replaces it.
        if (!DeviceUtils.isTablet() && mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (searchAreaButton != null) {
            searchAreaButton.setVisibility(View.GONE);
        }
        if (listModeButton != null) {
            listModeButton.setVisibility(View.GONE);
        }
        if (mapModeButton != null) {
            mapModeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer is added only when none exists, so repeated refreshes do not stack footers. A new
     * adapter is built on every call. A null list shows one "not found" message row, while an
     * empty list shows no rows.
     */
    public void updateListAdapter() {
        if (listView != null) {
            if (locations != null) {
                if (listView.getFooterViewsCount() == 0) {
                    LayoutInflater layoutInflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(R.layout.empty_footer, listView, false);
                    listView.addFooterView(v);
                }

                LocationAdapter adap = new LocationAdapter(getHostContext(), 0, locations);
                listView.setAdapter(adap);
            } else {
                List<String> strList = new ArrayList<String>();
                strList.add(Utils.getResourceString(R.string.Location_not_found));
                listView.setAdapter(new EmptyMessageAdapter(getHostContext(), 0, strList));
            }
        }
    }

    /**
     * Returns true only when a location was passed and a map exists to receive the marker; the
     * label becomes the marker title.
     */
    public final boolean addCurrentLocationMarker(LatLng currentLocation, String locationlabel) {
        if (currentLocation != null) {
            MarkerOptions currentMarkerOptions = new MarkerOptions().position(currentLocLatLng).icon(BitmapDescriptorFactory.fromResource(Utils.getTabletDrawable(R.drawable.currentloc))).anchor(0.5f, 1.0f).draggable(false).title(locationlabel).snippet("0");

            if (googleMap != null) {
                googleMap.addMarker(currentMarkerOptions);
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on view id; the map and list buttons share one branch because toggleListView
     * chooses the direction.
     */
    public final class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int buttonId = v.getId();
            if (buttonId == R.id.map_action_current_location)
            {
                // The typed query is cleared before restarting from the device location.
                if (searchEditText != null) searchEditText.getEditableText().clear();
                onDone();
            }
            else if (buttonId == R.id.map_action_map_location || buttonId == R.id.map_action_list_location)
            {
                isSearchingThisArea = false;
                toggleListView();
            }
            else if (buttonId == R.id.search_this_area)
            {
                onSearchThisAreaClicked();
            }
            else if (buttonId == R.id.map_action_location_search)
            {
                // Tapping the search field hides the area button so it does not compete with a
                // typed search.
                if (searchAreaButton != null) searchAreaButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches back to the list when the list was shown.
     */
    public void ensureListMode() {
        // Reapplies list mode after views are rebound. listController must already be set by
        // onActivityCreated, since it is called without a null check.
        if (isListShown) {
            showListMode();
            listController.setListVisible(true);
        }
    }

    /**
     * Handles key presses; search keys are consumed and the back key
     * releases the view references.
     *
     * @param keyCode key code
     * @param event   KeyEvent
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // The S and Z keys are consumed here and never reach the base class.
        if (keyCode == KeyEvent.KEYCODE_S)
            return true;
        if (keyCode == KeyEvent.KEYCODE_Z)
            return true;

        // Back drops the map and list references; when logged out the activity is finished here,
        // otherwise the key continues to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearViewReferences();
            if (!SessionState.getInstance().isLoggedIn()) {
                finishActivity();
                return true;
            }
        }

        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Clears the typed text, hides the area button and labels the search as the current location.
     */
    public void resetSearchToCurrentLocation() {
        if (searchEditText != null)
            searchEditText.getEditableText().clear();
        if (searchAreaButton != null)
            searchAreaButton.setVisibility(View.GONE);
        searchLine = currentLocationText = Utils.getResourceString(R.string.current_location);
    }

    /**
     * Warns when no locations were found and refreshes the view.
     */
    @Override
    public void onLocationsLoaded() {
        // A missing container, a null list or an empty list all produce the same "no results"
        // warning.
        LocationDataContainer dataContainer = (LocationDataContainer) SessionState.getInstance().getDataContainer(
                LocationDataContainer.class.getName());
        if (dataContainer == null || dataContainer.getList() == null || dataContainer.getList().isEmpty()) {
            showErrorByResource(R.string.AlertMessage_Locator_NoResultsFound, R.string.AlertTitle_Warning);
        }
        // Clearing the tapped position lets restoreMapPosition fall back to mapCenter.
        prevGeoPoint = null;
        updateLoadingState(true);
    }

    @Override
    public void onReady() {
        // Posting through the handler runs handleLocationStatus on a later turn of the handler's
        // looper instead of inside onReady. The data is the saved state, which is null on a fresh
        // start.
        super.onReady();
        Message msg = new Message();
        msg.setData(savedInstanceState);
        messageHandler.sendMessage(msg);
    }

    /**
     * Intent handler
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Nulling the saved state makes loadInitialLocation and refreshLocationSearch treat the
        // new intent as a fresh start.
        super.onNewIntent(intent);
        savedInstanceState = null; // to start loadInitialLocation
        loadInitialLocation();
    }

    /**
     * Receives the map once it is ready.
     */
    public class MapReadyCallback implements OnMapReadyCallback {
        @Override
        public void onMapReady(GoogleMap _googleMap) {
            // Views are bound and status handled first. With permission, a new search starts
            // unless returning from the detail screen. Any pending position is then applied and
            // cleared so it is used once.
            googleMap = _googleMap;
            loadInitialLocation();
            if (googleMap != null) {
                // When permission is missing, a request starts here and onRequestPermissionsResult
                // continues the flow.
                if (ensureLocationPermission(LocationFragment.this)) {
                    if (getPendingLatLng() == null) refreshLocationSearch();
                }
            }

            if (getPendingLatLng() != null) {
                applyPendingLocation();
                setPendingLatLng(null);
            }
        }
    }

    /**
     * Installed by applyPendingLocation; it accepts the same titles and snippet indexes as the
     * listener set in setupMap.
     */
    public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener
    {
        // On tap Marker
        @Override
        public boolean onMarkerClick(Marker marker)
        {
            int index = -1;
            if (marker.getTitle().equalsIgnoreCase("ATM") || marker.getTitle().equalsIgnoreCase("Branch")
                    || marker.getTitle().equalsIgnoreCase("ATM & Branch"))
            {
                try
                {
                    index = Integer.parseInt(marker.getSnippet());
                }
                catch (Exception ex)
                {
                    Utils.logMessage("LocationFragment", "onMarkerClick exception: " + ex.getMessage());
                }
                if (index >= 0)
                {
                    onMarkerTapped(index);
                }
            }
            return true;
        }
    }

    /**
     * Cancels any gesture on the map, shows the address, remembers the camera target and opens
     * details. A position at or past the end is ignored; a null list or map throws and is logged,
     * and the tap is still reported as handled.
     */
    public boolean onMarkerTapped(int position) {
        // cancel any touch in progress on the map
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        if (mapContainer != null) {
            mapContainer.dispatchTouchEvent(event);
        }
        event.recycle();
        event = null;
        try {
            if (position < locations.size()) {
                Toast.makeText(getActivity(), locations.get(position).getAddressLine(), Toast.LENGTH_SHORT).show();
                LatLng currentLatLong = googleMap.getCameraPosition().target;
                prevGeoPoint = currentLatLong;
                openDetailForPosition(position);
            }
        } catch (Exception ex) {
            Utils.logMessage("Exception in LocationFragment", "onTapPerformed::::" + position);
        }
        return true;
    }

    /**
     * The camera point is stored in the static pendingLatLng before leaving, so onMapReady can
     * return the camera there when this screen is rebuilt.
     */
    public void openDetailForPosition(int position) {
        setPendingLatLng(prevGeoPoint);
        startLocationDetailActivity(position);
    }

    /**
     * Restores the state saved in onSaveInstanceState, or reads the list flag from the intent.
     *
     * @param savedInstanceState Bundle
     */
    public final void restoreSavedState(Bundle savedInstanceState)
    {
        // Without saved state only the list flag may come from the intent; with saved state every
        // value written by onSaveInstanceState is read back under the same keys.
        if (savedInstanceState == null)
        {
            if (getActivityIntent().hasExtra("LIST_SHOW"))
            {
                isListShown = getActivityIntent().getBooleanExtra("LIST_SHOW", false);
            }
        }
        else
        {
            super.onSaveInstanceState(savedInstanceState);
            isListShown = savedInstanceState.getBoolean("LIST_SHOW");
            isRetrievingLocation = savedInstanceState.getBoolean("IS_RETRIEVING_LOCATION");
            zoomLevel = savedInstanceState.getFloat("ZOOM_LEVEL");
            mapCenter = savedInstanceState.getParcelable("MAP_CENTER");
            searchLine = savedInstanceState.getString("SEARCH_LINE");
            currentLocationText = savedInstanceState.getString("CURRENT_LOCATION");
            currentLocLatLng = savedInstanceState.getParcelable("CURRENT_LOC");
            startLatitude = savedInstanceState.getString("STR_LATITUDE");
            startLongitude = savedInstanceState.getString("STR_LONGITUDE");
            prevGeoPoint = savedInstanceState.getParcelable("PREV_GEO_POINTS");
            searchBundle = savedInstanceState.getBundle("IS_BUNDLE");
        }
    }

    /**
     * Passes the position plus the start coordinates and list flag, so the detail screen gets the
     * same context.
     */
    public void startLocationDetailActivity(int position) {
        Intent locationDetailActivity = new Intent(getHostContext(), LocationDetailActivity.class);
        locationDetailActivity.putExtra("position", position);
        locationDetailActivity.putExtra("KEY_LATITUDE", startLatitude);
        locationDetailActivity.putExtra("KEY_LONGITUDE", startLongitude);
        locationDetailActivity.putExtra("LIST_SHOW", isListShown);
        startActivity(locationDetailActivity);
    }

    /**
     * The service is started only when no retrieval is in progress, carrying searchBundle when
     * set; the loading state is shown either way.
     */
    public final void startLocationService() {
        if (!isRetrievingLocation) {
            Intent service = new Intent(getHostContext(), LocationService.class);
            if (searchBundle != null)
                service.putExtra("bundle", searchBundle);
            isRetrievingLocation = true;
            getHostContext().startService(service);
        }
        updateLoadingState(false);
    }

    /**
     * Returns whether the list is shown.
     */
    @Override
    public boolean isInputValid() {
        return isListShown;
    }

    /*
     * Starts the resolution for the location settings.
     */
    @Override
    public void onAction(PendingIntent pendingIntent) {
        // Hands the resolution intent to the activity and ends loading; if it cannot be sent, the
        // user gets the location-not-available alert.
        try {
            getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 11111, null, 0, 0, 0);
            updateLoadingState(true);
        } catch (IntentSender.SendIntentException e) {
            Utils.logMessage("LocationFragment", "Exception handling location status intent: " + e.getMessage());
            onAlert(Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable), null);
        }
    }

    /**
     * Refresh the location list with the error message
     */
    @Override
    public void onAlert(String message, String errorCode) {
        // Resets the search label, ends loading, then picks a dialog by comparing the error code
        // with resource strings; a null code goes straight to the generic warning.
        searchLine = currentLocationText;
        prevGeoPoint = null;
        updateLoadingState(true);
        ErrorDataContainer container = new ErrorDataContainer();
        container.setErrorCode(errorCode);
        container.setErrorMessage(message);
        if (container.getErrorCode() != null && errorCode.equals(getResources().getString(R.string.app_update_error_code))) {
            showDialog(1005);
        } else if (container.getErrorCode() != null && errorCode.equals(getResources().getString(R.string.os_update_error_code))) {
            showDialog(1006);
        } else {
            showErrorCode(message, R.string.AlertTitle_Warning);
        }
    }

    public void onLoadingChanged(boolean loading) {
    }

    /**
     * Static form of checkLocationPermission used from MapReadyCallback.
     */
    public static boolean ensureLocationPermission(LocationFragment t2activity) {
        return t2activity.checkLocationPermission();
    }

    /**
     * Returns false only when it has just started a request with code 3. Otherwise it returns
     * true, including while PermissionUtils reports a request already underway.
     */
    public final boolean checkLocationPermission()
    {
        if (!PermissionUtils.getRequestingPermission()
                && PermissionUtils.isPermissionDenied(getContext(), "android.permission.ACCESS_FINE_LOCATION"))
        {
            PermissionUtils.requestFragmentPermission(this, "android.permission.ACCESS_FINE_LOCATION", 3);
            return false;
        }
        return true;
    }

    /**
     * Static setter and getter share pendingLatLng across fragment instances.
     */
    public static void setPendingLatLng(LatLng latLng) {
        pendingLatLng = latLng;
    }

    /**
     * Needs pendingLatLng set, as both callers check first. It animates to that point at zoom 14,
     * installs MarkerClickListener, re-adds the current-location marker and reloads markers and
     * list.
     */
    public void applyPendingLocation() {
        if (googleMap != null) {
            LatLng latLng = new LatLng(pendingLatLng.latitude, pendingLatLng.longitude);
            zoomLevel = 14.0f;
            animateMapCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f), 500, null);
            googleMap.setOnMarkerClickListener(new MarkerClickListener());

            addCurrentLocationMarker(currentLocLatLng, "CURRENT_LOC");
            loadLocationData();
        } else {
            LatLng latLng = new LatLng(0, 0);
            zoomLevel = 14.0f;
            animateMapCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f), 200, null);
        }
    }

    public static LatLng getPendingLatLng() {
        return pendingLatLng;
    }

    /**
     * Implemented by the host activity: setListVisible receives the loaded flag from
     * updateLoadingState, and setSearchEnabled is used when banking is enabled.
     */
    public interface LocationListController
    {
        void setListVisible(boolean visible);

        void setSearchEnabled(boolean enabled);
    }
}
