/*
 * Runs a state machine that makes sure the notification service holds a destination for this
 * device, and then requests sync tracking for it. prepare() sets the starting state from whether
 * the coordinator already has destinations. Each step() call starts the request for the current
 * state and then waits on this object's monitor. The synchronized callbacks onSuccess and onError
 * set the next state from the response and call notifyAll, which wakes step(). Sequence for a new
 * device: 1 loads the list, 2 finds no match, 3 creates, 4 reloads, 5 finds the new entry, 7 sync
 * tracking. A destination whose contact info differs from the device token goes through 6, the
 * update, before 7.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import app.destinations.events.DestinationEvent;
import responses.FindDestinationResponse;
import app.destinations.events.GetDestinationsSuccessEvent;
import requests.SyncTrackingRequest;
import requests.FindDestinationRequest;

/**
 * This class orchestrates the necessary NS calls to
 * find, create and update NS destinations and contact
 * information
 *
 * States: 1 destination list needed, 2 destination list available,
 * 3 no destination found, 4 destination created, 5 destination list
 * reloaded after creation, 6 destination needs update, 7 destination
 * ready for sync tracking, 99 error
 */
public class NSDestinationSyncTask extends AbstractNSHandler {
    /**
     * Sent with the get, create, update and sync tracking requests.
     */
    public final String customerId;
    public final String deviceToken;
    public final long lastSyncTime;
    /**
     * The id looked up in state 2; the sentinel "ID_NOT_SET" means no id is known yet.
     */
    public final String destinationId;

    /**
     * Set by a FIND_DESTINATION success, possibly after prepareDestination has changed it; the
     * update request in state 6 and the sync tracking request in state 7 read it.
     */
    public Destination destination;
    /**
     * Set true when a destination is created and false once an update succeeds.
     */
    public boolean destinationChanged;


    public NSDestinationSyncTask (final String customerId, final String deviceToken, final long lastSyncTime, final String destinationId, final NSCoordinator coordinator) {
        super(coordinator);
        this.customerId = customerId;
        this.deviceToken = deviceToken;
        this.lastSyncTime = lastSyncTime;
        this.destinationId = destinationId;

        this.destination = null;
        this.destinationChanged = false;
    }

    /**
     * This method determines if we have any destinations loaded
     */
    @Override
    public void prepare(){
        // A null coordinator sends the run straight to the error state, so step() issues no
        // request and does not wait.
        NSCoordinator coordinator = mCoordinator.get();
        if(null != coordinator) {
            if (!coordinator.hasDestinations()) {
                mState = 1;
            } else {
                mState = 2;
            }
        }
        else {
            mState = 99;
        }

    }

    @Override
    public synchronized void step() {
        switch (mState){
            // States 1 and 4 both load the destination list; the GET_DESTINATIONS callback checks
            // mState to choose 2 (first load) or 5 (reload after create).
            case 1:
                // fallthrough
            case 4:
                try {
                    startRequest(createGetRequest(getFiid(), customerId));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getNSEnum(), NSEventEnum.GET_DESTINATIONS, e);
                    mState = 99;
                }
                break;
            case 2:
                // Looks up the known destination id and this device's token; the result comes back
                // as FIND_DESTINATION.
                startRequest(new FindDestinationRequest(destinationId, deviceToken, this));
                break;
            case 3:
                try {
                    startRequest(createAddRequest(getFiid(), customerId, deviceToken));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getNSEnum(), NSEventEnum.CREATE_DESTINATION, e);
                    mState = 99;
                }
                break;
            case 5:
                // After a create the new id is unknown, so the lookup uses the sentinel and relies
                // on the device token.
                startRequest(new FindDestinationRequest("ID_NOT_SET", deviceToken, this));
                break;
            case 6:
                try {
                    startRequest(createUpdateRequest(getFiid(), customerId, destination));
                } catch (SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getNSEnum(), NSEventEnum.UPDATE_DESTINATION, e);
                    mState = 99;
                }
                break;
            case 7:
                // Reaching state 7 normally sets destination, but a null value is reported as
                // NO_DESTINATION_FOUND and not sent.
                if(null != destination) {
                    startRequest(new SyncTrackingRequest(destination.getId(), deviceToken, customerId, this));
                } else {
                    reportError(getNSEnum(), NSEventEnum.SYNC_TRACKING,
                            new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "Destination is null."));
                    mState = 99;
                }
                break;
            default:
                break;
        }
        // in case of error do not wait
        if(99 != mState && 0 != mState) {
            try {
                // wait() releases the monitor. A callback on another thread, being synchronized,
                // cannot call notifyAll() until this thread is waiting. An interrupt ends the wait
                // and the run (state 99), keeping the thread's interrupt status.
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                mState = 99;
            }
        }
    }

    /**
     * Changes dest in place and returns the same object. The contact info always becomes the
     * token. A blank or null token throws before dest is touched, so an NSProcessException leaves
     * dest unchanged.
     */
    public final Destination prepareDestination(Destination dest, String deviceToken) throws NSProcessException {
        if(TextUtils.isEmpty(deviceToken)) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN, "Can not update a destination without a device token");
        }
        dest.setContactInfo(deviceToken);

        // Only when the platform differs from the resource string are the platform, name and
        // device type replaced; a destination on the right platform keeps its name and device
        // type.
        if(!dest.getPlatform().equalsIgnoreCase(Utils.getResourceString(R.string.ns_platform_string))) {
            dest.setPlatform(Utils.getResourceString(R.string.ns_platform_string));
            dest.setName(NSCoordinator.getDeviceInfo());
            dest.setDeviceType(NSCoordinator.getPhoneDetails());
        }
        return dest;
    }

    @Override
    public NSCoordinator.NSEnum getNSEnum() {
        return NSCoordinator.NSEnum.UPDATE;
    }

    @Override
    synchronized public void onSuccess(DestinationEvent event) {
        event.toString();
        switch (event.getAction()){
            // A new destination moves to state 4, which reloads the list before the new entry is
            // looked up.
            case CREATE_DESTINATION:
                destinationChanged = true;
                mState = 4;
                break;
            case UPDATE_DESTINATION:
                // The coordinator gets the updated destination only when both it and
                // this.destination exist; without a destination the run ends in 99.
                if(null != destination) {
                    NSCoordinator coordinator =mCoordinator.get();
                    if(null != coordinator) {
                        coordinator.updateDestination(this.destination);
                    }
                    destinationChanged = false;
                    mState = 7;
                }
                else {
                    mState = 99;
                }
                break;
            // The loaded list replaces the coordinator's store; a null coordinator ends the run.
            case GET_DESTINATIONS:
                NSCoordinator coordinator = mCoordinator.get();
                if(null != coordinator) {
                    coordinator.setDestinationStore(((GetDestinationsSuccessEvent) event).getDestinations());

                    if (mState == 1) {
                        mState = 2;
                    } else {
                        mState = 5;
                    }
                }
                else {
                    mState = 99;
                }
                break;
            case FIND_DESTINATION:
                Destination destination = ((FindDestinationResponse) event).getDestination();
                // State 2 is the first lookup; any other state here is the reload after creation
                // (state 5).
                if(mState == 2) {

                    // No match in state 2 leads to creating a destination (state 3).
                    if(destination==null) {
                        mState = 3;
                    }
                    else if (!destinationId.equals(destination.getId())){
                        if("ID_NOT_SET".equals(destinationId)) {
                                if(deviceToken.equals(destination.getContactInfo())) {
                                    this.destination = destination;
                                    mState = 7;
                                } else {
                                    try {
                                        this.destination = prepareDestination(destination, deviceToken);
                                        mState = 6;
                                    } catch (NSProcessException e) {
                                        reportError(getNSEnum(), NSEventEnum.FIND_DESTINATION, e);
                                        mState = 99;
                                    }
                                }
                        } else {
                            if(deviceToken.equals(destination.getContactInfo())) {
                                this.destination = destination;
                                mState = 7;
                            }
                            else {
                                try {
                                    this.destination = prepareDestination(destination, deviceToken);
                                    mState = 6;
                                } catch (NSProcessException e) {
                                    reportError(getNSEnum(), NSEventEnum.FIND_DESTINATION, e);
                                    mState = 99;
                                }
                            }
                        }
                    }

                    else {
                        if(deviceToken.equals(destination.getContactInfo())) {
                            this.destination = destination;
                            mState = 7;
                        }
                        else {
                            try {
                                this.destination = prepareDestination(destination, deviceToken);
                                mState = 6;
                            } catch (NSProcessException e) {
                                reportError(getNSEnum(), NSEventEnum.FIND_DESTINATION, e);
                                mState = 99;
                            }
                        }
                    }
                }
                else {
                    // After a create, any found destination is used as is and goes to sync
                    // tracking, with no contact info check.
                    if(destination != null) {
                        destination.getId();
                        this.destination = destination;
                        mState = 7;
                    }
                    else {
                        reportError(getNSEnum(), NSEventEnum.FIND_DESTINATION,
                                new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND,
                                        "Could not find newly created destination in NS destination list."));
                        mState = 99;
                    }
                }

                break;
            // An action not listed above ends the run in the error state.
            default:
                mState = 99;
                break;
        }
        // Wakes the step() thread waiting on this monitor, whichever state was chosen.
        notifyAll();
    }

    @Override
    synchronized public void onError(final NSErrorEvent errorEvent) {
        errorEvent.toString();
        notifyError(getNSEnum(), errorEvent);
        mState = 99;
        notifyAll();
    }
}
