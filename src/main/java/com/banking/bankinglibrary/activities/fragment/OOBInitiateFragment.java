/*
 * Lets the user choose a phone number to receive an out-of-band code by text or by call.
 * setDestinationInfo either requests the destination list or, if SessionState already holds it,
 * builds one row per number. Text and call buttons store their ContactInfo as a view tag and start
 * the init request. currentRequestId records which request is in flight so that refresh and error
 * callbacks can tell the two apart. Results and errors leave as events through postEvent, which
 * holds the latest event in a static field while the fragment is paused and delivers it on resume.
 * The selection, request id, not-found flag and pending event are saved to the instance-state
 * bundle.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBStartPollingEvent;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import events.CannotAccessNumbersEvent;
import app.session.SessionState;
import app.ui2.BankingFragment;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OOBInitiateFragment extends BankingFragment {
	public InitOOBwithDestInfoObj initInfo;
	public BaseInfoObj destinationInfo;
	public ContactInfo selectedContact;
	public String selectedDestinationId;
	public int currentRequestId;
	public boolean userNotFound;
	public boolean isResumed;
	/**
	 * The field is static, so it is shared by all instances and outlives a recreated fragment
	 * while the process lives. It is also saved to the bundle for when the process does not
	 * survive.
	 */
	public static Serializable pendingEvent;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These reset on every view creation and are then restored from the bundle in
		// onActivityCreated.
		selectedDestinationId = null;
		userNotFound = false;
		LayoutInflater viewInflater = createInflater(inflater);
		rootView = viewInflater.inflate(R.layout.initoob_text_me_call_me_layout, null);
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null) {
			selectedDestinationId = savedInstanceState.getString("initiate_bbo_selected_destination_key");
			userNotFound = savedInstanceState.getBoolean("user_not_found_key");
			// The default is -1, the same idle value the handlers set after a request is dealt
			// with.
			currentRequestId = savedInstanceState.getInt("current_request_id_key", -1);
			// A pending event still held in the static field takes precedence over the copy in the
			// bundle.
			if(pendingEvent==null)
				pendingEvent = savedInstanceState.getSerializable("initiate_oob_unsent_event_key");
		} else {
			// A fresh start drops any event left over from an earlier instance.
			pendingEvent=null;
		}
	}


	@Override
	public boolean canShowErrorDialog() {
		// For 1047, logged as the get-destinations error, and for 1048, logged as the init OOB
		// error, false suppresses the generic dialog and an event is posted instead. The id is
		// reset to -1 so that later errors fall through to super.
		if(currentRequestId == 1047){
			Utils.logMessage("SSW", "Error on get Destinations");
			// userNotFound is set by onMessage when the destinations request failed with HTTP 404.
			if (!userNotFound)
				postEvent(new OOBRequestErrorEvent(currentRequestId));
			else
				postEvent(new OOBNoDestinationsEvent());
			currentRequestId = -1;
			return false;
		} else if(currentRequestId == 1048){
			Utils.logMessage("SSW", "Error on Init OOB");
			postEvent(new OOBRequestErrorEvent(currentRequestId));
			currentRequestId = -1;
			return false;
		}
		return super.canShowErrorDialog();
	}
	
	@Override
	public void onRefreshRequested() {
		super.onRefreshRequested();
		// When a request completes, 1047 builds the rows if the container is now present, and 1048
		// starts polling for the contact that was tapped.
		if(currentRequestId == 1047){
			currentRequestId = -1;
			if (getDestinationContainer()!=null) {
				updateCantAccessButton();
			}
		} else if (currentRequestId == 1048) {
			currentRequestId = -1;
			if(selectedContact != null)
				postEvent(new OOBStartPollingEvent(selectedContact));

		}
	}

	@Override
	public void onMessage(Message message) {
		Utils.logMessage("OOB Initiate Service Error", message.toString());
		if (currentRequestId == 1047) {
			// message.arg2 is used as the key for the error container.
			ErrorDataContainer errorCont = SessionState.getInstance().getErrorContainer(message.arg2);
			if(errorCont != null && 404 == errorCont.getHttpStatusCode()) {
				Utils.logMessage("OOB Initiate Service Error", errorCont.getStatusMessage()+ " " +errorCont.getHttpStatusCode());
				userNotFound = true;
			}
		}
		// userNotFound is set before the message is passed to super.
		super.onMessage(message);
	}


	public View inflateNumberRow() {
		return getLayoutInflater().inflate(R.layout.initoob_number_row, null);
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if(resId == R.id.btn_cant_access) {
			Utils.getCacheInstance().post(new CannotAccessNumbersEvent());
		} else if (resId == R.id.btn_txtme) {
			// The tag is the ContactInfo that populateNumberRows attached to this button, so the
			// row's channel and number come with the click.
			selectedContact = (ContactInfo) v.getTag();
			requestInitOob();
		} else if (resId == R.id.btn_callme) {
			selectedContact = (ContactInfo) v.getTag();
			requestInitOob();
		}
		super.onClick(v);

	}
	
	public void setDestinationInfo(BaseInfoObj objInfo) {
		this.destinationInfo = objInfo;
		// With no cached container, the list is fetched and the rows are built later in
		// onRefreshRequested. Otherwise the restored selection is looked up and the rows are built
		// at once.
		if(getDestinationContainer()==null){
			requestDestinations();
		}
		else{
			if(!TextUtils.isEmpty(selectedDestinationId)){
				findContactById(selectedDestinationId);
				// The restored IDType is cleared so that the lookup runs only once after a
				// restore.
				selectedDestinationId = null;
			}
			updateCantAccessButton();
		}
		
	}
	
	private void requestDestinations() {
		if(this.destinationInfo != null){
			currentRequestId = destinationInfo.getRequestType();
			startLoadingRequest(destinationInfo);
		}
		else {
			// Without the info object nothing is sent and currentRequestId keeps its old value.
			Utils.logMessage("OOB Error", "Missing get destinations info obj. Did you call setDestinationInfoObj?");
		}
	}
	
	public void setInitInfo(InitOOBwithDestInfoObj objInfo) {
		this.initInfo = objInfo;
	}
	
	private void requestInitOob() {
		if(this.initInfo != null){
			if(selectedContact != null) {
				// The chosen contact's protocol, id type and contact info are written into the
				// shared initInfo object before it is sent.
				initInfo.setChannelType(selectedContact.getProtocol());
				initInfo.setIdType(selectedContact.getIDType());
				initInfo.setContactInfo(selectedContact.getContactInfo());
				currentRequestId = initInfo.getRequestType();
				startLoadingRequest(initInfo);
			}
		} else {
			Utils.logMessage("OOB Error", "Missing get init OOB info obj. Did you call setInitInfoObj?");
		}
	}
	
	private OOBDestinationDataContainer getDestinationContainer() {
		return (OOBDestinationDataContainer) SessionState.getInstance().getDataContainer(OOBDestinationDataContainer.class.getName());
	}
	
	private int getDisplayNumberCount() {
		List<String> displayNumbers = null;
		OOBDestinationDataContainer container = getDestinationContainer();
		if(container != null) {
			displayNumbers = container.getDisplayNumberList();
		}
		// The count is 0 when the container or its list is missing.
		return (displayNumbers!=null)?displayNumbers.size():0;
	}

	private void updateCantAccessButton() {
			Button cantAccessButton = (Button) findView(R.id.btn_cant_access);
			int displayNumberCount = getDisplayNumberCount();
			// With 3 numbers the button shows the plural text. With 1 it shows the singular text
			// and the padding layout is hidden. With 0 the button is hidden and
			// OOBNoDestinationsEvent is posted.
			if(displayNumberCount > 0) {
				cantAccessButton.setVisibility(View.VISIBLE);
				if(1<displayNumberCount)
					cantAccessButton.setText(R.string.init_oob_cant_access_numbers);
				else{
					cantAccessButton.setText(R.string.init_oob_cant_access_number);
					View paddingLayout = findView(R.id.layout_padding);
					if(paddingLayout!=null)
					paddingLayout.setVisibility(View.INVISIBLE);
				}
				cantAccessButton.setOnClickListener(this);
				populateNumberRows();
			}
			else {
				cantAccessButton.setVisibility(View.INVISIBLE);
				postEvent(new OOBNoDestinationsEvent());
			}
	}
	
	private void populateNumberRows() {
		OOBDestinationDataContainer container = getDestinationContainer();
		Map<String, ContactInfo> callMap = container.getCallMap();
		Map<String, ContactInfo> smsMap = container.getSmsMap();
		List<String> displayNumbers = container.getDisplayNumberList();
		LinearLayout numberRowLayout = (LinearLayout) findView(R.id.number_row_layout);
		if(displayNumbers !=  null && displayNumbers.size() > 0 && numberRowLayout != null) {
			// Old rows are cleared first so that a repeated refresh does not duplicate them.
			numberRowLayout.removeAllViews();
			for (String number : displayNumbers) {
				String description;
				// Both maps are keyed by the display number string, and a number missing from a
				// map leaves that channel's button disabled.
				ContactInfo textMe = smsMap.get(number);
				ContactInfo callMe = callMap.get(number);
				View numberRow = inflateNumberRow();
				Button txtMeButton = (Button) numberRow.findViewById(R.id.btn_txtme);
				if(textMe != null) { 
						txtMeButton.setOnClickListener(this);
						txtMeButton.setTag(textMe);
						txtMeButton.setEnabled(true);
						description = getResources().getString(R.string.enabled_text_btn);
					} else {
						txtMeButton.setEnabled(false);
						description = getResources().getString(R.string.disabled_text_btn);
					}
					txtMeButton.setContentDescription(description);
					Button callMeButton = (Button) numberRow.findViewById(R.id.btn_callme);
					if(callMe != null) { 
						callMeButton.setEnabled(true);
						callMeButton.setOnClickListener(this);
						callMeButton.setTag(callMe);
					} else {
						callMeButton.setEnabled(false);
					}
				TextView numberTextView = (TextView) numberRow.findViewById(R.id.txt_phone_num);
				// textMe here means any contact exists for the number. The number is masked and
				// formatted only when a channel exists and the number is non-empty; otherwise it
				// is shown as it is.
				if(textMe == null)
					textMe = callMe;
				String formattedNumber = number;
				if(textMe != null && !TextUtils.isEmpty(number))
					formattedNumber = Utils.formatPhoneNumber(Utils.maskPhoneNumber(number));
				numberTextView.setText(formattedNumber);
				numberRowLayout.addView(numberRow);
			}
		}
	}

	@Override
	public void onResume() {
		// It only posts events: the bus refuses to register a class with no subscriber method.
		isResumed = true;
		// isResumed is set first, so the queued event is delivered and cleared rather than queued
		// again.
		postEvent(pendingEvent);
		super.onResume();
	}

	@Override
	public void onPause() {
		isResumed = false;
		super.onPause();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(selectedContact != null) {
			// The IDType is saved, not the number, and findContactById matches on it after a
			// restore.
			outState.putString("initiate_bbo_selected_destination_key", selectedContact.getIDType());
		}
		outState.putInt("current_request_id_key", currentRequestId);
		outState.putBoolean("user_not_found_key", userNotFound);
		outState.putSerializable("initiate_oob_unsent_event_key", pendingEvent);
	}


	private void findContactById(String idType) {
		OOBDestinationDataContainer container = getDestinationContainer();
		if(container != null && !TextUtils.isEmpty(idType)) {
			Iterator<ContactInfo> phoneNumberIterator = container.getCallMap().values().iterator();
			// selectedContact serves as the loop variable, so the search stops at the first match
			// and is skipped when a contact is already selected. The call map is searched before
			// the SMS map.
			while(selectedContact == null && phoneNumberIterator.hasNext()) {
				selectedContact = phoneNumberIterator.next();
				if(!TextUtils.equals(idType, selectedContact.getIDType()))
					selectedContact = null;
			}
			if(selectedContact != null)
				return;
			
			phoneNumberIterator = container.getSmsMap().values().iterator();
			while(selectedContact == null && phoneNumberIterator.hasNext()) {
				selectedContact = phoneNumberIterator.next();
				if(!TextUtils.equals(idType, selectedContact.getIDType()))
					selectedContact = null;
			}
		}
	}

	// Posts the event right away when resumed, otherwise keeps it until the next resume
	private void postEvent(Serializable event){
		// A null event is ignored. Only one event is held, so a second event posted while paused
		// replaces the first.
		if(event !=null) {
			if(!isResumed) {
				pendingEvent = event;
			} else {
				pendingEvent = null;
				Utils.getCacheInstance().post(event);
			}
		}
	}
	

	
}
