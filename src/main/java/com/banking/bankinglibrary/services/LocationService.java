/*
 * Runs an unbound Android service that looks up nearby locations, either from a search bundle in
 * the start intent or, without one, from the device position supplied by FusedLocationHelper. Each
 * path builds a LocationDetailInfoObj, stores it in the shared SessionState with this service as
 * listener for its request id, and starts NetworkService with that id. The reply comes back
 * through onNetworkEvent, which either merges the location data and reports success or turns the
 * error into a message. Results go to the session's PendingNotifier when one is registered;
 * otherwise they are stored as a LocationStatusDataContainer. Reporting a result or an error ends
 * with stopSelf.
 */
package com.banking.bankinglibrary.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import app.model.FusedLocationListener;
import app.model.PendingNotifier;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.LocationDetailInfoObj;
import com.banking.bankinglibrary.utils.FusedLocationHelper;
import com.banking.bankinglibrary.utils.LocationHelper;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;

public class LocationService extends Service implements NetworkEventListener, FusedLocationListener {
	
	/**
	 * Coordinates of the latest position lookup. They stay 0 until requestLocationDetails runs,
	 * and search-bundle requests never set them. sendLastLocation treats 0 as no position.
	 */
	public double lastLatitude;
	public double lastLongitude;
	/**
	 * Created lazily in requestLocation with this service as its listener, and released in
	 * onDestroy.
	 */
	public FusedLocationHelper locator;
	/**
	 * Set by onStart and not cleared anywhere in this class. Once it is true, requestLocation only
	 * repeats the settings check instead of connecting again.
	 */
	public boolean providerConnected;
			    
    public LocationService() {
    	super();
    }
    
    /**
     * Overridden so that this service does not support binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

    @Override
    public void onDestroy() {
    	
    	// Disconnects the client and detaches the listener before dropping the reference, so the
    	// helper keeps no link back to this service.
    	if (locator != null) {
    		locator.disconnectClient();
    		locator.setListener(null);
    		locator = null;
    	}
    }
    
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
    	// Every start command goes through handleSearchIntent, including the null intent the
    	// system can deliver when it recreates a sticky service.
    	handleSearchIntent(intent);
    	// Asks the system to recreate the service if it is killed. A restart with a null intent is
    	// handled as a current-position lookup.
    	return START_STICKY_COMPATIBILITY;
    }
    
    /**
     * All network status messages are handled here.
     */
    @Override
    public void onNetworkEvent(Message message){
    	
    	// arg1 carries the request outcome. 2002 leads to finishRequest, which merges the data and
    	// reports success. Any other value goes to the error mapping.
    	if (message.arg1 != 2002) {
    		handleNetworkError(message);
    	} else {
    		finishRequest();
    	}
    }
    
    private void requestLocation() {
    	
    	// Reuses an existing helper, so repeated start commands do not create additional clients
    	// or listeners.
    	if (locator == null) {
    		locator = new FusedLocationHelper(this);
    		locator.setListener(this);
    	}
    	
    	// After the provider has reported onStart, the client is already connected and only the
    	// settings check is repeated. Otherwise connecting starts the flow.
    	if (providerConnected == true) {
    		locator.checkLocationSettings();
    	} else {
    		locator.connectClient();
    	}
    }
    
    /**
     * This method is called when any error occurs during an attempted network connection.
     */
    private void handleNetworkError(Message message) {
    	
    	// Only 2007, 2004, 2016 and 2008 produce an alert. Any other code falls through the
    	// switch, so nothing is shown and the service is not stopped here.
    	switch(message.arg1) {
    	
        case 2007:
        	showError(Utils.getResourceString(R.string.AlertMessage_NetworkError));
        	break;
        	
    	case 2004:
        case 2016:
        	showError(Utils.getResourceString(R.string.Network_Error));
        	break;
        	
        case 2008:
            // For 2008, arg2 is the key into SessionState's stored error containers.
            ErrorDataContainer error = SessionState.getInstance().getErrorContainer(message.arg2);
            if (error != null && error.getErrorCode() != null) {
                // User errors show the server message, and the two update codes read from
                // resources also pass the code on to onAlert. Other error types show the server
                // message only when Utils.isSystemErrorMessage accepts the code; otherwise they
                // show a generic backend message.
                if(error.getErrorType().equalsIgnoreCase("USER_ERROR")){
                    if(error.getErrorCode().equals(getResources().getString(R.string.app_update_error_code))||
                            error.getErrorCode().equals(getResources().getString(R.string.os_update_error_code))){
                        showErrorWithCode(SessionState.getInstance().getErrorContainer(message.arg2).getErrorMessage(), error.getErrorCode());
                    }else{
                        showError(SessionState.getInstance().getErrorContainer(message.arg2).getErrorMessage());
                    }

                }else{
                    if (Utils.isSystemErrorMessage(error.getErrorCode())) {
                        showError(error.getErrorMessage());
                    } else {
                        showError(Utils.getResourceString(R.string.AlertMessage_BackendServerError));
                    }
                }
            } else
        	    showError(Utils.getResourceString(R.string.AlertMessage_BackendServerError));
        	break;        	
    	}
    }
    
    /**
     * The intent carries only the request id, so the request info and the listener are stored in
     * SessionState before NetworkService is started.
     */
    private void sendRequest(BaseInfoObj info) {

    	SessionState state = SessionState.getInstance();

        state.setAccountIndex(info.getRequestType());
        state.putRequestInfo(info, info.getRequestId());
    	state.addNetworkListener(info.getRequestId(), this);

        SessionTimer timer = SessionTimer.getInstance();
        // Restarts the session timer from zero each time a request is sent.
        timer.resetElapsedTime();
        timer.restartTimer();

    	Intent intent = new Intent(getApplicationContext(), NetworkService.class);
    	intent.putExtra("requestId", info.getRequestId());
    	startService(intent);
    }
    
    @Override
    public void onStart() {
    	Utils.logMessage("LocationService", "Location Provider connected");
    	// Marks the provider as connected, so later requestLocation calls skip connectClient.
    	providerConnected = true;
    }
    
    @Override
    public void onStop() {
    	Utils.logMessage("LocationService", "Location Provider timed out.");
    	showError(Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable));
    }
    
    @Override
    public void onPause() {
    	Utils.logMessage("LocationService", "Location Provider connection failed");
    	showError(Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable));
    }
    
    @Override
    public void onIntent(PendingIntent intent) {
    	// Pushes the last coordinates and then hands the pending intent to the session handler.
    	// Without a handler it records failure status 1002. The service stops in both cases.
    	PendingNotifier session = getSession();
    	
    	if (session != null) {
    		sendLastLocation();
    		session.onAction(intent);
    	} else {
    		notifyLocationStatus(1002, Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable));
    	}
    	stopSelf();
    }
    
    @Override
    public void onLocation(double latitude, double longitude) {
    	Utils.logMessage("LocationService", "Location changed lat=" + latitude + " lon=" + longitude);
    	// Each position update sends a new details request.
    	requestLocationDetails(latitude, longitude);
    }
    
    @Override
    public void onResume() {
    	Utils.logMessage("LocationService", "Location Provider suspended -- apparently a temporary state.");
    	// Falls back to the helper's cached last position; when there is none, the location is
    	// reported as unavailable.
    	Location location = locator.getLastKnownLocation();
    	
    	if (location != null)
    		requestLocationDetails(location.getLatitude(), location.getLongitude());
    	else
    		showError(Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable));
    }
    
    @Override
    public void onError() {
    	showError(Utils.getResourceString(R.string.AlertMessage_Locator_LocationNotAvailable));
    }
    
    /**
     * Sends a server query for the location details around the given coordinates and
     * remembers them as the last known location.
     */
    public final void requestLocationDetails(double latitude, double longitude) {
    	LocationDetailInfoObj info = new LocationDetailInfoObj();
    	// Coordinates travel as strings built by concatenation; for example, 40.5 becomes "40.5".
    	info.setLatitude("" + latitude);
    	info.setLongitude("" + longitude);
    	info.setFiid(Utils.getResourceString(R.string.fiid));
    	// Stored before sending, so later status and error reports carry these coordinates.
    	lastLatitude = latitude;
    	lastLongitude = longitude;
    	sendRequest(info);
    }
    
    /**
     * Returns null when no handler is registered. Callers then fall back to notifyLocationStatus.
     */
    public final PendingNotifier getSession() {
    	
    	SessionState state = SessionState.getInstance();
    	return state.getSessionHandler();
    }
    
    /**
     * This is the main entry point for this service.
     */
    public final void handleSearchIntent(Intent intent) {
    	
        // With no intent or no search bundle, the device position is used instead.
        if (intent == null || !intent.hasExtra("bundle")) {
        	requestLocation();
        	return;
        }

        String searchString;
        String searchThisAreaLatitude;
        String searchThisAreaLongitude;
    	Bundle bundle = intent.getBundleExtra("bundle");
    	LocationDetailInfoObj info = new LocationDetailInfoObj();
    	info.setFiid(Utils.getResourceString(R.string.fiid));
    	
    	// All bundle keys are optional. search sets the address line, and the area coordinates are
    	// applied only when both are present.
    	searchString = bundle.getString("search");
    	
    	if (searchString != null)
    		info.setAddressLine(searchString);
    	
    	searchThisAreaLatitude = bundle.getString("SEARCH_THIS_AREA_LATITUDE");
    	searchThisAreaLongitude = bundle.getString("SEARCH_THIS_AREA_LONGITUDE");
    	
    	// A single coordinate is ignored. With neither coordinate, the request carries only the
    	// fiid and, if given, the address line.
    	if ((searchThisAreaLatitude != null) && (searchThisAreaLongitude != null)){
    		info.setLatitude(searchThisAreaLatitude);
        	info.setLongitude(searchThisAreaLongitude);
    	}
    	
    	sendRequest(info);
    }
    
	public final void showError(String error) {
        // A plain error carries a null code through to onAlert.
        showErrorWithCode(error,null);
    }


    public final void showErrorWithCode(String errorMsg, String errorCode) {

        PendingNotifier session = getSession();

        if(session != null)
        {
            // The last coordinates are pushed before the alert, so the handler receives them
            // first.
            sendLastLocation();
            session.onAlert(errorMsg,errorCode);
        }
        else {
            notifyLocationStatus(1002, errorMsg);
        }
        stopSelf();
    }
    
    public final void saveLocationData() {
        // The cast assumes that the container stored under LocationDataContainer's class name is
        // of that type.
        LocationHelper.mergeAtmBranchLocations((LocationDataContainer)SessionState.getInstance().getDataContainer(LocationDataContainer.class.getName()));
    }
    
    private void finishRequest() {
    	
    	// Merging happens before the handler is told, so onLocationsLoaded runs after the merge.
    	saveLocationData();
    	PendingNotifier session = getSession();

    	if (session != null) {
            session.onLocationsLoaded();
        }
        else {
        	notifyLocationStatus(1003, null);
        }
    	stopSelf();
    }
    
    /**
     * Publishes the outcome of the location request together with the last known coordinates.
     * Status 1002 reports a failure, 1003 a completed request.
     */
    public final void notifyLocationStatus(int status, String errorMessage) {
    	
    	// The coordinates are 0 when no position lookup ran, as for search-bundle requests.
    	LocationStatusDataContainer container = new LocationStatusDataContainer();
    	container.setLocationErrorMessage(errorMessage);
    	container.setLocationRetrivalStatus(status);
    	container.setLatitude(lastLatitude);
    	container.setLongitude(lastLongitude);
        SessionState.getInstance().putDataContainer(container);
    }
    
    public final void sendLastLocation() {
    	
    	PendingNotifier session = getSession();
    	
    	if (session != null) {
    		
    		// Skips the notification when either coordinate is exactly 0, the default value. A
    		// real point on the equator or the prime meridian is skipped too.
    		if (this.lastLatitude != 0 && this.lastLongitude != 0)
    			session.onNotify(Double.toString(this.lastLatitude), Double.toString(this.lastLongitude));
    	}
    }
    
}
