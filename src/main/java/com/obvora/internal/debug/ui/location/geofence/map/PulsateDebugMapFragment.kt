/*
 * Shows a debug map of stored geofences, polygonal geofences and location-history points, with a
 * slide-up list and a detail card for the selected item. Fence data, location history and the
 * device's last known location come from LiveData in the map view model, observed only after
 * onMapReady, and each update redraws circles and polygons on the map. Taps on map shapes, list
 * rows and the activity's FAB all end in the same show or toggle helpers, which share
 * mIsListVisible and the binding. Adapter click subjects are subscribed in onResume and cleared in
 * onPause, so onCreateView must have rebuilt the adapters first.
 */
package com.obvora.internal.debug.ui.location.geofence.map

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvora.R
import com.obvora.databinding.DebugGeofenceActivityFragmentBinding
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.PulsatePolygonalGeofence
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.debug.PulsateDebugUtils
import com.obvora.internal.debug.ui.location.geofence.PulsateDebugGeofenceViewModel
import com.obvora.internal.jobs.geofence.PulsateSendGeofence

import io.reactivex.disposables.CompositeDisposable

import java.util.Random

class PulsateDebugMapFragment :
    Fragment(),
    OnMapReadyCallback {

    companion object {
        fun newInstance(): PulsateDebugMapFragment = PulsateDebugMapFragment()
    }

    /**
     * Null until onMapReady hands over the map and again after onDestroyView; helpers dereference
     * it with !!, so they must only run while a map is attached.
     */
    private var mGoogleMap: GoogleMap? = null
    private var mBinding: DebugGeofenceActivityFragmentBinding? = null
    private val mViewModel: PulsateDebugGeofenceViewModel by activityViewModels()
    private val mMapViewModel: PulsateDebugMapViewModel by viewModels()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Created with the fragment, nulled in onDestroyView and recreated in onCreateView, so
     * onResume can rely on it being present.
     */
    private var mAdapter: PulsateDebugMapListAdapter? = PulsateDebugMapListAdapter()
    private var mLocationAdapter: PulsateDebugMapLocationListAdapter? = PulsateDebugMapLocationListAdapter()
    /**
     * True while the list panel sits at translationY 0; false while it is pushed down by its own
     * height.
     */
    private var mIsListVisible = false
    private var mFragment: SupportMapFragment? = null
    /**
     * Set when the map activates the custom LocationSource and cleared when it deactivates;
     * location updates are dropped while it is null.
     */
    private var mMapLocationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Copies the geofence's toString() text to the clipboard and confirms with a toast; nothing is
     * copied when the cast result is null.
     */
    private fun onCopyFenceClick(fence: PulsateFence) {
        val pulsateGeofence = fence as PulsateGeofence?

        val clipboard: ClipboardManager =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (pulsateGeofence != null) {
            val clip = ClipData.newPlainText(
                "PulsateGeofence Data",
                pulsateGeofence.toString()
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Centers the camera at zoom 15 on a circle's center or a polygon's center; only circles also
     * open the detail card.
     */
    private fun onShowFenceClick(fence: PulsateFence) {
        when (fence) {
            is PulsateGeofence -> {
                val latLng = LatLng(fence.lat, fence.lng)
                mGoogleMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng, 15f
                    )
                )
                showCircleData(fence)
            }

            is PulsatePolygonalGeofence -> {
                val latLng = LatLng(
                    fence.polygonCenter.latitude,
                    fence.polygonCenter.longitude
                )
                mGoogleMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng, 15f
                    )
                )
            }
        }
    }

    /**
     * Both coordinates are null only when dbo is null, so a null row does nothing; otherwise the
     * camera zooms to the point and the card shows the record.
     */
    private fun onShowLocationClick(dbo: PulsateLocationHistoryDBO?) {
        val latitude = dbo?.let {
            return@let it.latitude.toDouble()
        }

        val longitude = dbo?.let {
            return@let it.longitude.toDouble()
        }

        if (latitude != null && longitude != null) {
            val latLng = LatLng(latitude, longitude)
            mGoogleMap!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng, 15f
                )
            )
            showLocationData(dbo)
        }
    }

    /**
     * Offers ENTER or EXIT; each sends a forced geofence event with code 1 or 2, the fence's guid,
     * name and center, and the current time, while CANCEL just closes the dialog.
     */
    private fun onTriggerFenceClick(fence: PulsateFence) {
        val pulsateGeofence = fence as PulsateGeofence?

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Debug Geofence")
            .setMessage("What kind of Trigger Event do you want to send?")
            .setPositiveButton("ENTER") { dialog, id ->
                PulsateSendGeofence(
                    requireContext(),
                    "",
                    pulsateGeofence!!.guid,
                    pulsateGeofence.name,
                    1, // Enter
                    System.currentTimeMillis(),
                    pulsateGeofence.lat,
                    pulsateGeofence.lng,
                    PulsateConstants.SendGeofenceMethod.FORCE
                ).tryAgain()
            }
            .setNeutralButton("CANCEL") { _, _ -> }
            .setNegativeButton("EXIT") { dialog, id ->
                PulsateSendGeofence(
                    requireContext(),
                    "",
                    pulsateGeofence!!.guid,
                    pulsateGeofence.name,
                    2, // Exit
                    System.currentTimeMillis(),
                    pulsateGeofence.lat,
                    pulsateGeofence.lng,
                    PulsateConstants.SendGeofenceMethod.FORCE
                ).tryAgain()
            }
            .setCancelable(true)

        builder.create().show()
    }

    /**
     * Draws one clickable circle per geofence and tags it with its fence, so the circle click
     * listener can read the data back.
     */
    private fun drawGeofences(geofences: List<PulsateGeofence>) {
        // largest radius first so smaller circles stay clickable on top
        val geofencesSorted =
            geofences.sortedWith { geofence1, geofence2 -> geofence2.radius.compareTo(geofence1.radius) }
        for (geo in geofencesSorted) {
            val lat: Double = geo.lat
            val lng: Double = geo.lng
            val radius = geo.radius.toFloat()

            // Each fence gets a new fill color with alpha 100 of 255, so colors change on every
            // redraw.
            val random = Random()

            val circleOptions = CircleOptions()
                .center(LatLng(lat, lng))
                .radius(radius.toDouble())
                .fillColor(
                    Color.argb(
                        100,
                        random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)
                    )
                )
                .strokeColor(Color.TRANSPARENT)
                .clickable(true)

            val circle = mGoogleMap!!.addCircle(circleOptions)
            circle.tag = geo
        }
    }

    /**
     * Does nothing until the map exists. Otherwise it splits the list by type, wipes every shape,
     * and redraws circles and polygons.
     */
    private fun drawGeofencesAndPolygons(mapData: List<PulsateFence>) {
        if (mGoogleMap == null) {
            return
        }

        val geofences = mapData.filterIsInstance<PulsateGeofence>()
        val polygonalGeofences = mapData.filterIsInstance<PulsatePolygonalGeofence>()

        // clear() also removes the history circles, so the history is requested again right after
        // the fences are drawn.
        mGoogleMap!!.clear()

        drawGeofences(geofences)
        drawPolygons(polygonalGeofences)

        mMapViewModel.getPulsateLocationHistory()
    }

    /**
     * Draws each history point as a circle whose radius is its accuracy and tags it with its
     * record for the click listener.
     */
    private fun drawLocationHistory(pulsateLocationHistory: List<PulsateLocationHistoryDBO>) {
        for (location in pulsateLocationHistory) {
            val lat = location.latitude.toDouble()
            val lng = location.longitude.toDouble()
            val radius = location.accuracy.toFloat()

            // Accuracy up to 100 is drawn solid black, and anything above is faint: accuracy 100
            // gives black, 100.5 gives alpha 50.
            if (radius <= 100.toFloat()) {
                val circleOptions = CircleOptions()
                    .center(LatLng(lat, lng))
                    .radius(radius.toDouble())
                    .fillColor(Color.BLACK)
                    .strokeColor(Color.TRANSPARENT)
                    .clickable(true)

                val circle = mGoogleMap!!.addCircle(circleOptions)
                circle.tag = location
            } else {
                val circleOptions = CircleOptions()
                    .center(LatLng(lat, lng))
                    .radius(radius.toDouble())
                    .fillColor(Color.argb(50, 0, 0, 0))
                    .strokeColor(Color.TRANSPARENT)
                    .clickable(true)

                val circle = mGoogleMap!!.addCircle(circleOptions)
                circle.tag = location
            }
        }
    }

    /**
     * Adds one clickable, randomly tinted polygon per polygonal geofence and tags it with that
     * fence.
     */
    private fun drawPolygons(polygons: List<PulsatePolygonalGeofence>) {
        for (poly in polygons) {
            val random = Random()

            val polygonCoordinates = PolygonOptions()
                .fillColor(
                    Color.argb(
                        100,
                        random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)
                    )
                )
                .strokeColor(Color.TRANSPARENT)
                .clickable(true)

            // each path point is [lng, lat]
            poly.path.forEach {
                // Index 1 becomes latitude and index 0 longitude, so the point [13.4, 52.5]
                // becomes LatLng(52.5, 13.4).
                polygonCoordinates.add(LatLng(it[1].toDouble(), it[0].toDouble()))
            }

            val polygon = mGoogleMap!!.addPolygon(polygonCoordinates)
            polygon.tag = poly
        }
    }

    /**
     * Fills the polygon card from the tag set in drawPolygons and shows it, leaving the circle
     * card as it is.
     */
    private fun showPolygonData(polygon: Polygon) {
        val polygonalGeofence = polygon.tag as PulsatePolygonalGeofence

        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardName.text =
            String.format("Name: %s", polygonalGeofence.name)
        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardGuid.text =
            String.format("Guid: %s", polygonalGeofence.guid)

        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardLocation.text =
            polygonalGeofence.locationToString()
        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardPath.text =
            polygonalGeofence.pathToString()

        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardView.visibility = View.VISIBLE
    }

    /**
     * Slides the list away if it is open, fills the shared card with the fence's fields, and hides
     * the polygon card.
     */
    private fun showCircleData(circleData: PulsateGeofence) {
        if (mIsListVisible) {
            mIsListVisible = false
            // Pushing the panel down by its own height moves it just off its resting place, the
            // same hidden position set in setupUI.
            val adglConstraint = mBinding!!.debugGeofenceActivityList.adglConstraint
            adglConstraint.animate()
                .translationY(adglConstraint.height.toFloat())
                .setDuration(500)
                .start()
        }

        mBinding!!.debugGeofenceActivityCard.geofenceCardName.text =
            String.format("Name: %s", circleData.name)
        mBinding!!.debugGeofenceActivityCard.geofenceCardGuid.text =
            String.format("Guid: %s", circleData.guid)
        mBinding!!.debugGeofenceActivityCard.geofenceCardLat.text =
            String.format("Lat: %s", circleData.lat)
        mBinding!!.debugGeofenceActivityCard.geofenceCardLng.text =
            String.format("Lng: %s", circleData.lng)
        mBinding!!.debugGeofenceActivityCard.geofenceCardRadius.text =
            String.format("Radius: %s", circleData.radius)
        mBinding!!.debugGeofenceActivityCard.geofenceCardDistance.text =
            String.format("Distance: %s", circleData.distance)

        mBinding!!.debugGeofenceActivityCard.geofenceCardView.visibility = View.VISIBLE
        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardView.visibility = View.INVISIBLE

        // Listeners are set again on every call so the card's buttons always act on the fence
        // shown last.
        mBinding!!.debugGeofenceActivityCard.geofenceCardView.setOnClickListener {
            val latLng = LatLng(circleData.lat, circleData.lng)
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }

        mBinding!!.debugGeofenceActivityCard.geofenceCardCopyBtn.setOnClickListener {
            onCopyFenceClick(circleData)
        }

        mBinding!!.debugGeofenceActivityCard.geofenceCardTriggerBtn.setOnClickListener {
            onTriggerFenceClick(circleData)
        }
    }

    /**
     * Reuses the geofence card for a location record, relabeling its fields: the guid slot shows
     * the UUID, the radius slot the accuracy, and distance is blanked. A null record shows "null"
     * values.
     */
    private fun showLocationData(locationData: PulsateLocationHistoryDBO?) {
        if (mIsListVisible) {
            mIsListVisible = false
            val adglConstraint = mBinding!!.debugGeofenceActivityList.adglConstraint
            adglConstraint.animate()
                .translationY(adglConstraint.height.toFloat())
                .setDuration(500)
                .start()
        }

        mBinding!!.debugGeofenceActivityCard.geofenceCardName.text =
            String.format(
                "Location Time: %s",
                PulsateDebugUtils.getReadableTime(locationData?.timeMillis)
            )
        mBinding!!.debugGeofenceActivityCard.geofenceCardGuid.text =
            String.format("UUID: %s", locationData?.uid)
        mBinding!!.debugGeofenceActivityCard.geofenceCardLat.text =
            String.format("Lat: %s", locationData?.latitude)
        mBinding!!.debugGeofenceActivityCard.geofenceCardLng.text =
            String.format("Lng: %s", locationData?.longitude)
        mBinding!!.debugGeofenceActivityCard.geofenceCardRadius.text =
            String.format("Accuracy: %s", locationData?.accuracy)
        mBinding!!.debugGeofenceActivityCard.geofenceCardDistance.text =
            String.format("")

        mBinding!!.debugGeofenceActivityCard.geofenceCardView.visibility = View.VISIBLE
        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardView.visibility = View.INVISIBLE

        // The card recenters only when a record was given; with a null record the tap is ignored.
        mBinding!!.debugGeofenceActivityCard.geofenceCardView.setOnClickListener {
            if (locationData != null) {
                val latLng = LatLng(
                    locationData.latitude.toDouble(),
                    locationData.longitude.toDouble()
                )
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        }
    }

    /**
     * Adds 25 px bottom padding to each bottom navigation item view found for the three ids.
     */
    private fun removeTextLabel(bottomNavigationView: BottomNavigationView) {
        val bottomNavigationIds = listOf(R.id.bn_all, R.id.bn_geofence, R.id.bn_history)

        bottomNavigationIds.forEach { bottomNavId ->
            val view = bottomNavigationView.findViewById<View>(bottomNavId)

            if (view == null) {
                // This return leaves removeTextLabel itself, not just the lambda, so ids after a
                // missing one are not padded.
                return
            }

            if (view is MenuView.ItemView) {
                view.setPadding(0, 0, 0, 25)
            }
        }
    }

    /**
     * Maps each tab to an adapter: "all" and "geofence" share the fence adapter with filter 0 or
     * 1, while "history" swaps in the location adapter without changing the filter.
     */
    private fun setupBottomNavigationView() {
        mBinding!!.debugGeofenceActivityList.adglBottomNavigation
            .setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.bn_all -> {
                        mBinding!!.debugGeofenceActivityList.adglRecyclerView.adapter = mAdapter
                        mMapViewModel.setListFilter(0)
                    }

                    R.id.bn_geofence -> {
                        mBinding!!.debugGeofenceActivityList.adglRecyclerView.adapter = mAdapter
                        mMapViewModel.setListFilter(1)
                    }

                    R.id.bn_history -> {
                        mBinding!!.debugGeofenceActivityList.adglRecyclerView.adapter = mLocationAdapter
                    }
                }
                // Returning true marks the tapped item as selected.
                true
            }

        // Starts on the "all" tab after the listener is set.
        mBinding!!.debugGeofenceActivityList.adglBottomNavigation.selectedItemId = R.id.bn_all

        removeTextLabel(mBinding!!.debugGeofenceActivityList.adglBottomNavigation)
    }

    /**
     * Keeps the map, routes shape clicks to the matching card, and turns on the my-location layer
     * only when fine location is granted, since enabling it requires that permission.
     */
    private fun setupGoogleMap(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        mGoogleMap!!.setOnPolygonClickListener { polygon ->
            showPolygonData(polygon)
        }
        // Circles carry one of two tag types: a PulsateGeofence from drawGeofences, or a history
        // record from drawLocationHistory otherwise.
        mGoogleMap!!.setOnCircleClickListener { circle ->
            if (circle.tag is PulsateGeofence) {
                showCircleData(circle.tag as PulsateGeofence)
            } else {
                showLocationData(circle.tag as PulsateLocationHistoryDBO)
            }
        }

        val check: Int = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        )

        if (check == PackageManager.PERMISSION_GRANTED) {
            // Replaces the map's location provider: the map's listener is stored and fed from
            // lastKnownLocationUpdates in onMapReady, so the blue dot follows the view model and
            // not the map's own provider.
            mGoogleMap!!.setLocationSource(object : LocationSource {
                override fun activate(listener: LocationSource.OnLocationChangedListener) {
                    mMapLocationListener = listener
                }

                override fun deactivate() {
                    mMapLocationListener = null
                }
            })

            mGoogleMap!!.isMyLocationEnabled = true
        }
    }

    private fun setupRecyclerView() {
        mBinding!!.debugGeofenceActivityList.adglRecyclerView.layoutManager =
            LinearLayoutManager(activity)
        mBinding!!.debugGeofenceActivityList.adglRecyclerView.adapter = mAdapter
    }

    /**
     * Wires both close buttons and parks the list panel off-screen without a visible jump.
     */
    private fun setupUI() {
        mBinding!!.debugGeofenceActivityCard.geofenceCardClose.setOnClickListener {
            mBinding!!.debugGeofenceActivityCard.geofenceCardView.visibility = View.INVISIBLE
        }

        mBinding!!.debugGeofenceActivityCardPolygon.polygonCardClose.setOnClickListener {
            mBinding!!.debugGeofenceActivityCardPolygon.polygonCardView.visibility = View.INVISIBLE
        }

        // The panel stays invisible until the post runs, because its height is 0 before layout and
        // it would briefly show at its resting place.
        mBinding!!.debugGeofenceActivityList.adglConstraint.visibility = View.INVISIBLE
        // hide the list below the screen once its height is known
        mBinding!!.debugGeofenceActivityList.adglConstraint.post {
            mBinding!!.debugGeofenceActivityList.adglConstraint.translationY =
                mBinding!!.debugGeofenceActivityList.adglConstraint.height.toFloat()
            mBinding!!.debugGeofenceActivityList.adglConstraint.visibility = View.VISIBLE
        }
    }

    /**
     * Ignored until the map is ready. Each FAB tap refreshes all data, then slides the list up to
     * 0 or down by its height over 500 ms.
     */
    private fun toggleGeofenceList() {
        if (mGoogleMap == null) {
            return
        }

        mMapViewModel.refreshAllData()

        if (!mIsListVisible) {
            mIsListVisible = true
            val adglConstraint = mBinding!!.debugGeofenceActivityList.adglConstraint
            adglConstraint.animate()
                .translationY(0f)
                .setDuration(500)
                .start()

            // Opening the list hides the polygon card; the circle card keeps its state.
            mBinding!!.debugGeofenceActivityCardPolygon.polygonCardView.visibility =
                View.INVISIBLE
        } else {
            mIsListVisible = false
            val adglConstraint = mBinding!!.debugGeofenceActivityList.adglConstraint
            adglConstraint.animate()
                .translationY(adglConstraint.height.toFloat())
                .setDuration(500)
                .start()
        }
    }

    /**
     * Builds the view, restores adapters cleared by a previous onDestroyView, and wires UI, list
     * and tabs before the map connects.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DebugGeofenceActivityFragmentBinding.inflate(inflater, container, false)
        if (mAdapter == null) {
            mAdapter = PulsateDebugMapListAdapter()
        }
        if (mLocationAdapter == null) {
            mLocationAdapter = PulsateDebugMapLocationListAdapter()
        }

        setupUI()
        setupRecyclerView()
        setupBottomNavigationView()

        // A map fragment kept from an earlier view is asked for its map again for this view.
        (childFragmentManager.findFragmentById(R.id.map_container) as SupportMapFragment?)
            ?.getMapAsync(this)

        return mBinding!!.root
    }

    /**
     * Drops the map, adapters and binding so the old view hierarchy is not held after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mGoogleMap = null
        mAdapter = null
        mLocationAdapter = null
        mBinding = null
    }

    /**
     * Runs each time a map is handed over. It stores the map, then observes the view model with
     * viewLifecycleOwner so observers end with this view.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        setupGoogleMap(googleMap)

        mMapViewModel.pulsateFencesLiveData.observe(viewLifecycleOwner) { pulsateFences ->
            mAdapter!!.setPulsateFences(pulsateFences)
            drawGeofencesAndPolygons(pulsateFences)
        }

        mMapViewModel.lastKnownLocationUpdates.observe(viewLifecycleOwner) { location ->
            mMapLocationListener?.onLocationChanged(location)
        }

        mMapViewModel.locationHistory.observe(viewLifecycleOwner) { locationHistory ->
            mLocationAdapter!!.setPulsateLocationHistory(locationHistory)
            drawLocationHistory(locationHistory)
        }
    }

    override fun onPause() {
        super.onPause()

        // clear() disposes the current subscriptions but leaves the container usable, so onResume
        // can add fresh ones without subscribing twice.
        mCompositeDisposable.clear()
    }

    /**
     * Adds the map fragment on first resume and asks it for the map; when a fragment already
     * exists, onCreateView has already made that request.
     */
    override fun onResume() {
        super.onResume()

        with(childFragmentManager) {
            mFragment = findFragmentById(R.id.map_container) as SupportMapFragment?
            if (mFragment == null) {
                mFragment = SupportMapFragment.newInstance()
                with(beginTransaction()) {
                    add(R.id.map_container, mFragment!!, null)
                    commit()
                }

                mFragment!!.getMapAsync(this@PulsateDebugMapFragment)
            }
        }

        // All adapter and FAB subscriptions are remade on every resume and live only until the
        // next onPause.
        mCompositeDisposable.add(
            mAdapter!!.onCopyFenceClickSubject
                .subscribe {
                    onCopyFenceClick(it)
                }
        )

        mCompositeDisposable.add(
            mAdapter!!.onShowFenceClickSubject
                .subscribe {
                    onShowFenceClick(it)
                }
        )

        mCompositeDisposable.add(
            mLocationAdapter!!.onShowLocationClickSubject
                .subscribe {
                    onShowLocationClick(it)
                }
        )

        mCompositeDisposable.add(
            mAdapter!!.onTriggerFenceClickSubject
                .subscribe {
                    onTriggerFenceClick(it)
                }
        )

        mCompositeDisposable.add(
            mViewModel.onFabClickSubject
                .subscribe {
                    toggleGeofenceList()
                }
        )

        // Tells the shared activity view model that the map is now on screen.
        mViewModel.setMapVisibility(true)
    }
}
