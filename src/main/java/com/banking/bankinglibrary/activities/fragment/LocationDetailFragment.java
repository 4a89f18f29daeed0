/*
 * Shows one location from the session's LocationDataContainer with its type, name, address, phone,
 * services, opening hours and a directions button. onActivityCreated picks the entry by the
 * activity intent's "position" extra and hands it to bindLocation, which fills the text views,
 * stores the destination coordinates, then runs showContactInfo and populateLists. Phone taps go
 * through CallPhoneClickListener, which may request CALL_PHONE with request code 5.
 * onRequestPermissionsResult then dials the phoneNumber field that showContactInfo stored. The
 * back key finishes this screen and starts LocationActivity again.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.model.datacontainer.location.WeekDay;
import com.banking.bankinglibrary.utils.LocationHelper;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;
import app.ui2.BankingFragment;
import androidx.core.content.ContextCompat;
import fonts.FontLoader;

import java.util.List;

public class LocationDetailFragment extends BankingFragment {
    /**
     * Set only by showContactInfo when a clickable contact layout exists, and read by
     * onRequestPermissionsResult, so it stays null on tablets or devices without telephony.
     */
    public String phoneNumber = null;
    /**
     * Destination coordinates, copied from the bound location in bindLocation.
     */
    public String longitude = null;
    public String latitude = null;
    /**
     * Origin coordinates, set only when the activity intent carries KEY_LATITUDE; otherwise they
     * stay null and are passed to the maps URL format as null.
     */
    public String intentLatitude;
    public String intentLongitude;
    /**
     * Looked up on the activity rather than in this fragment's own view, and set in bindLocation
     * before hideDetailsPanel can read it.
     */
    public FrameLayout detailsLayout;
    /**
     * Fills the maps URL with origin (intent) coordinates first and destination (location)
     * coordinates second, opens it with ACTION_VIEW, then closes the details panel.
     */
    public View.OnClickListener directionsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String uriString = Utils.getFormattedString(R.string.google_maps_url, intentLatitude, intentLongitude, latitude, longitude);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            startActivity(intent);
            hideDetailsPanel();
        }
    };

    /**
     * Keeps its own copy of the number so the tapped view dials the number it was built with.
     */
    public class CallPhoneClickListener implements View.OnClickListener {

        public String phoneNumber;

        public CallPhoneClickListener(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View view) {
            // Requests CALL_PHONE only when no other request is in progress and the permission is
            // denied; the code 5 must match the check in onRequestPermissionsResult. In every
            // other case it dials straight away.
            if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                PermissionUtils.requestFragmentPermission(LocationDetailFragment.this, Manifest.permission.CALL_PHONE, 5);
            } else {
                Utils.callPhone(phoneNumber);
            }
        }
    }

    /**
     * Adds nothing and leaves the header hidden when the list is empty; otherwise it adds one
     * TableRow per WeekDay.
     */
    public final void addHoursRows(LayoutInflater layoutInflater, List<WeekDay> weekTimings) {
        if (!weekTimings.isEmpty()) {
            View hoursHeader = findViewById(R.id.hours_header);
            if (hoursHeader != null) {
                hoursHeader.setVisibility(View.VISIBLE);
            }
            TableLayout tableLayout = (TableLayout) findViewById(R.id.hours_list_table);

            if (tableLayout != null) {
                tableLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < weekTimings.size(); i++) {

                    TableRow tableRow;

                    tableRow = new TableRow(getActivity());
                    // Row ids are 200 plus the index, so seven days get ids 200 to 206.
                    tableRow.setId(i + 200);
                    tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                    // Inflated without attaching, so the row's layout params apply but the view
                    // joins the row only through the explicit addView below.
                    View view = layoutInflater.inflate(R.layout.daytiming, tableRow, false);

                    TextView dayName = (TextView) view.findViewById(R.id.dayName);
                    if (dayName != null) {
                        dayName.setGravity(Gravity.START);
                        dayName.setText(LocationHelper.getDayNameLabel(weekTimings.get(i).getDayName()));
                    }

                    TextView timing = (TextView) view.findViewById(R.id.timing);
                    if (timing != null) {
                        timing.setText(LocationHelper.getHoursLabel(weekTimings.get(i).getTiming()));
                    }

                    tableRow.addView(view);
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Unlike the hours table, each service view is added directly to the table with no TableRow
     * around it; an empty list leaves the section hidden.
     */
    public final void addServiceRows(LayoutInflater layoutInflater, List<String> services) {
        if (!services.isEmpty()) {
            View servicesHeader = findViewById(R.id.services_header);
            if (servicesHeader != null) {
                servicesHeader.setVisibility(View.VISIBLE);
            }
            TableLayout tableLayout = (TableLayout) findViewById(R.id.services_list_table);

            if (tableLayout != null) {
                tableLayout.setShrinkAllColumns(true);
                tableLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < services.size(); i++) {

                    View view = layoutInflater.inflate(R.layout.servicetext, tableLayout, false);

                    TextView serviceName = (TextView) view.findViewById(R.id.rowtext);
                    if (serviceName != null) {
                        serviceName.setText(services.get(i));
                    }

                    tableLayout.setBackgroundColor(-1);
                    tableLayout.addView(view);

                }
            }
        }
    }

    /**
     * The second argument is true on phones and false on tablets. An empty number leaves the whole
     * contact section hidden. On tablets the number is shown but not clickable, and a tap handler
     * is set only when the device has telephony.
     */
    public final void showContactInfo(Location location) {
        String phoneNumber = LocationHelper.getPhoneNumber(location, !PlatformUtils.isTablet());

        if (!TextUtils.isEmpty(phoneNumber)) {
            View header = findViewById(R.id.contact_header);
            if (header != null)
                header.setVisibility(View.VISIBLE);
            TextView phoneText = (TextView) findViewById(R.id.phone_text);
            if (phoneText != null) {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setTypeface(FontLoader.load(context, 2));
                phoneText.setText(phoneNumber);
            }

            if (!PlatformUtils.isTablet()) {
                if (PlatformUtils.hasTelephony()) {
                    View contactLayout = findViewById(R.id.contact_layout);
                    if (contactLayout != null) {
                        contactLayout.setClickable(true);
                        // Stored so the permission callback can dial the same number after the
                        // user grants access.
                        this.phoneNumber = phoneNumber;
                        contactLayout.setOnClickListener(new CallPhoneClickListener(phoneNumber));
                    }
                }
                TextView phoneLabel = (TextView) findViewById(R.id.phone_label);
                if (phoneLabel != null) {
                    phoneLabel.setTypeface(FontLoader.load(context, 13));
                }
            }
        }
    }

    /**
     * addClosedDays gets the same list that addHoursRows then renders and its return value is
     * ignored, so any days it adds must go into that list.
     */
    public final void populateLists(Location location) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        addServiceRows(layoutInflater, location.getServices());
        List<WeekDay> hours = location.getWeekTimings();
        LocationHelper.addClosedDays(hours);
        addHoursRows(layoutInflater, hours);
    }

    /**
     * Acts only while the panel is visible: pops the fragment back stack, then hides the frame.
     */
    public final void hideDetailsPanel() {
        if (detailsLayout != null && detailsLayout.getVisibility() == View.VISIBLE) {
            getActivity().getSupportFragmentManager().popBackStack();
            detailsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets detailsLayout first so hideDetailsPanel can work once the directions button is tapped.
     * Contact info and lists are filled after the coordinates are stored.
     */
    public final void bindLocation(Location location) {
        detailsLayout = (FrameLayout) getActivity().findViewById(R.id.location_details);
        String title = location.getLocationType();
        TextView locationTypeText = (TextView) findViewById(R.id.location_type_text);
        if (locationTypeText != null) {
            locationTypeText.setText(title);
            // On tablets every type except "ATM" (compared case-insensitively) gets the branch
            // header background.
            if (PlatformUtils.isTablet() && !"ATM".equalsIgnoreCase(location.getLocationType())) {
                locationTypeText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.loc_branch_header));
            }
        }

        TextView locationNameText = (TextView) findViewById(R.id.location_name_text);
        if (locationNameText != null) {
            locationNameText.setText(location.getLocationName());
        }

        TextView addressText = (TextView) findViewById(R.id.location_address_text);
        if (addressText != null) {
            addressText.setText(location.getAddressLine());
        }

        TextView cityStateText = (TextView) findViewById(R.id.location_city_text);
        if (cityStateText != null) {
            // Produces a line like "City, ST 12345" from the city, state code and postal code.
            cityStateText.setText(location.getCityName() + ", " + location.getStateCode() + " " + location.getPostalCode());
        }

        longitude = location.getLongitude();
        latitude = location.getLatitude();

        showContactInfo(location);

        populateLists(location);

        Button getDirectionsButton = (Button) findViewById(R.id.get_directions_button);
        if (getDirectionsButton != null) {
            getDirectionsButton.setOnClickListener(directionsClickListener);
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back consumes the event, finishes this screen and reopens LocationActivity with GPS
        // allowed and the caller's LIST_SHOW flag passed through; other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishScreen();
            Intent mapListView = new Intent(context, LocationActivity.class);
            mapListView.putExtra("KEY_DO_NOT_HITGPS", false);
            mapListView.putExtra("LIST_SHOW", getActivityIntent().getBooleanExtra("LIST_SHOW", false));
            startActivity(mapListView);
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the header only while a session is active.
        if (BankingFragment.isSessionActive()) {
            setHeaderVisibility(0);
        }
        // With no location container in the session, nothing is bound and the screen stays empty.
        LocationDataContainer dataContainer = (LocationDataContainer) SessionState.getInstance().getDataContainer(LocationDataContainer.class.getName());
        if (dataContainer != null) {
            // Without a "position" extra the first location is shown. The origin coordinates are
            // read after binding, which still works because the directions listener reads them
            // only when tapped.
            bindLocation(dataContainer.getList().get(getActivityIntent().getIntExtra("position", 0)));
            if (getActivityIntent().hasExtra("KEY_LATITUDE")) {
                intentLatitude = getActivityIntent().getStringExtra("KEY_LATITUDE");
                intentLongitude = getActivityIntent().getStringExtra("KEY_LONGITUDE");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for correct layout params but not attached, since the
        // fragment manager attaches the returned view.
        rootView = createInflater(inflater).inflate(R.layout.location_detail_layout, container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles only code 5 from CallPhoneClickListener. It clears the requesting flag so a
        // later tap can ask again, then dials the stored number if everything was granted or
        // otherwise shows the settings dialog.
        if (requestCode == 5) {
            PermissionUtils.setRequestingPermission(false);
            // All requested permissions granted
            if (PermissionUtils.allGranted(grantResults)) {
                Utils.callPhone(phoneNumber);
            } else {
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }
}
