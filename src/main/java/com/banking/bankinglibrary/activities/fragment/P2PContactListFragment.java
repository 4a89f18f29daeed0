/*
 * Lets the user pick or enter a payee for a person-to-person payment. Typing in the 'Who' field
 * runs a debounced search, the results appear in a list, and choosing an entry leads either to the
 * send-money screen or to the contact editor. Each edit goes through SearchTextWatcher to the
 * static SearchDebounceHandler, which after a pause calls startSearch. startSearch runs a
 * ContactSearchTask over the cached account contacts plus a ContactLoader query, and every answer
 * is collected in a SearchResultsHolder through onSearchResults. Once all three sources have
 * answered, the fragment shows first and last name fields for a new contact, lists the results, or
 * merges local hits through a ContactLookupTask. onResume binds the list and the field, onPause
 * cancels running work and saves the query and focused field into the arguments, and onCreateView
 * reads them back.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.P2PContactFragmentController;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.p2p.P2PContactSearchTypeEnum;
import com.banking.bankinglibrary.p2p.P2PInvalidContactErrorEnum;
import com.banking.bankinglibrary.p2p.P2PServiceErrorCodeEnum;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.branding.theme.ThemeColors;
import app.session.SessionState;
import fonts.FontLoader;
import adapters.ContactListAdapter;
import helpers.ContactEntryMapper;
import helpers.ContactListBuilder;
import helpers.ContactLoader;
import helpers.ContactLookupTask;
import helpers.ContactSearchTask;
import helpers.NameInputFilter;
import app.analytics.AnalyticsTracker;
import app.model.ContactListener;
import app.model.ContactSearchListener;
import app.model.ContactSelectionListener;

public class P2PContactListFragment extends P2PContactFragmentController implements
        AdapterView.OnItemClickListener, ContactSelectionListener,
        ContactSearchListener, ContactListener {

    /**
     * Static, so one handler with its query and search id outlives any single view of this
     * fragment. onCreateView attaches the current instance, and onDestroyView detaches it only
     * while that instance is still the attached one.
     */
    public static SearchDebounceHandler searchHandler;

    /**
     * Set in bindContactList. It is made visible when the adapter holds entries, and hidden while
     * a search runs or while the new contact fields are shown.
     */
    public View contactListContainer;

    public ListView contactListView;

    /**
     * Created once in bindContactList, and cleared and set to null in onDestroyView. startSearch
     * and refreshContactAdapter do nothing while it is null.
     */
    public ContactListAdapter contactAdapter;

    /**
     * Searches the cached account contacts for the current query. It is cancelled and replaced by
     * every new startSearch and by releaseSearch.
     */
    public ContactSearchTask searchTask;

    /**
     * Runs the second half of every search; startSearch calls its search without a null check, so
     * bindContactList must have run first.
     */
    public ContactLoader contactLoader;

    public PhoneNumberFormattingTextWatcher phoneNumberWatcher;

    /**
     * Kept so the same instance can be removed from the 'Who' field in releaseSearch and
     * onDestroyView and added back in bindWhoField.
     */
    public P2PContactListFragment.SearchTextWatcher searchTextWatcher;

    /**
     * Merges the local hits with the P2P results once a search is complete; it is cancelled the
     * same way as searchTask.
     */
    public ContactLookupTask contactLookupTask;

    /**
     * Result set of the running search. startSearch replaces it, and it is set to null once its
     * results are shown. While it is null, late callbacks from an older search are ignored by
     * onSearchResults and onContactsLoaded.
     */
    public SearchResultsHolder pendingResults;

    /**
     * Full list for an empty query, built on first use in refreshContactAdapter and reused until
     * onDestroyView drops it.
     */
    public List<P2PContactEntry> cachedContacts;

    /**
     * Id of the edit field that had focus; showMismatchFields and bindWhoField give focus back to
     * the matching field. resetEditState and onVisibilityChanged set it to 0, so no field matches.
     */
    public int activeEditId;

    /**
     * Gathers the answers of one search from its three sources: P2P, local phone and local email.
     * sourceFlags records which sources have answered, and moreAvailable records whether the P2P
     * results are already in the adapter.
     */
    public class SearchResultsHolder {

        /**
         * Bit set of answered sources: 1 for P2P, 2 for local phone and 4 for local email.
         */
        public int sourceFlags = 0;

        public List<P2PContactEntry> p2pResults;

        public List<P2PContactEntry> localResults;

        public boolean moreAvailable;

        /**
         * Creating the list even when contacts is null keeps the later size checks from meeting a
         * null list. Clearing moreAvailable marks this batch as not yet shown, so onContactsLoaded
         * adds it unless onSearchResults shows it first.
         */
        public final void addP2PResults(List<P2PContactEntry> contacts) {
            moreAvailable = false;
            if (p2pResults == null) {
                int size = contacts == null ? 0 : contacts.size();
                p2pResults = new ArrayList<>(size);
            }

            if (contacts != null) {
                p2pResults.addAll(contacts);
            }
        }

        /**
         * Both local sources append to this one list, so phone and email hits end up together.
         */
        public final void addLocalResults(List<P2PContactEntry> contacts) {
            if (localResults == null) {
                int size = contacts == null ? 0 : contacts.size();
                localResults = new ArrayList<>(size);
            }

            if (contacts != null) {
                localResults.addAll(contacts);
            }
        }

        /**
         * True only after all three bits are set. For example, P2P sets 1, then LOCAL_EMAIL makes
         * it 5, then LOCAL_PHONE makes it 7. A second answer from the same source leaves the flags
         * unchanged but appends its contacts again.
         */
        public boolean isSearchComplete() {
            return sourceFlags == 7;
        }

        public List<P2PContactEntry> getLocalResults() {
            return localResults;
        }

        public List<P2PContactEntry> getP2PResults() {
            return p2pResults;
        }

        /**
         * Call only after isSearchComplete; by then both local sources have answered, so the list
         * exists even when it is empty.
         */
        public boolean hasNoLocalResults() {
            return localResults.size() <= 0;
        }

        public boolean isMoreAvailable() {
            return moreAvailable;
        }

        /**
         * Both lists are non-null once the search is complete, because every addResults call
         * creates its list.
         */
        public boolean hasNoResults() {
            return p2pResults.size() <= 0 && localResults.size() <= 0;
        }

        /**
         * A search type outside the three cases falls through the switch and changes nothing.
         */
        public void addResults(P2PContactSearchTypeEnum type, List<P2PContactEntry> contacts) {
            switch (type) {
                case P2P:
                    sourceFlags |= 1;
                    addP2PResults(contacts);
                    break;
                case LOCAL_PHONE:
                    sourceFlags |= 2;
                    addLocalResults(contacts);
                    break;
                case LOCAL_EMAIL:
                    sourceFlags |= 4;
                    addLocalResults(contacts);
                    break;
            }
        }

        public void setMoreAvailable(boolean moreAvailable) {
            this.moreAvailable = moreAvailable;
        }
    }

    /**
     * Attached to the 'Who' field by bindWhoField. On Next, when the first name field is hidden,
     * it ends editing and consumes the action. Otherwise it moves focus to the first name field
     * and returns false so the default Next handling still runs.
     */
    public class FirstNameEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_NEXT == actionId) {
                EditText firstName = (EditText) findView(R.id.Edt_Firstname);
                if (firstName.getVisibility() != View.VISIBLE) {
                    resetEditState();
                    view.clearFocus();
                    return true;
                }
                firstName.requestFocus();
            }

            return false;
        }
    }

    /**
     * Recording the field here lets bindWhoField give focus back to it after the view is rebuilt.
     */
    public class WhoFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (R.id.Edt_Who == v.getId()) {
                if (hasFocus) {
                    activeEditId = v.getId();
                }
            }
        }
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Every edit bumps the search id through setQuery and queues a message carrying that id,
         * delayed by 1000 ms. Only the last message is acted on: typing "a" then "ab" queues ids 1
         * and 2, message 1 arrives with 1 not equal to 2 and is dropped, and message 2 searches
         * "ab". Nothing happens while no handler exists.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (null != getSearchHandler()) {
                String query = s.toString();
                getSearchHandler().setQuery(query);
                Message msg = getSearchHandler().obtainMessage(getSearchHandler().getSearchId());
                getSearchHandler().sendMessageDelayed(msg, 1000);

                if (s.length() == 0) {
                    /*
                     * an empty 'Who' field hides the new contact fields again
                     */
                    showContactList();
                }
            }
        }

    }

    /**
     * Finishes the new contact form from the keyboard with the same steps as
     * submitNewContactFields. It returns true even when a name is missing, so focus stays on the
     * empty field.
     */
    public class LastNameEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_NEXT == actionId) {
                if (R.id.Edt_Lastname == view.getId()) {
                    /*
                     * build a new local contact from the first and last name fields, once both
                     * are filled in
                     */
                    P2PContactEntry entry = new P2PContactEntry();

                    EditText firstName = (EditText) findView(R.id.Edt_Firstname);
                    String firstStr = firstName.getText().toString().trim();
                    if (firstStr.length() <= 0) {
                        /*
                         * no first name, no contact
                         */
                        firstName.requestFocus();
                        return true;
                    }
                    entry.setFirstName(firstStr);

                    EditText lastName = (EditText) findView(R.id.Edt_Lastname);
                    String lastStr = lastName.getText().toString().trim();
                    if (lastStr.length() <= 0) {
                        /*
                         * no last name, no contact
                         */
                        lastName.requestFocus();
                        return true;
                    }

                    // Runs only after both names pass; it sets activeEditId to 0 and shows the
                    // header again.
                    resetEditState();
                    view.clearFocus();

                    entry.setLastName(lastStr);
                    entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
                    // The id "-1" is the value onConflictEditRequested also sets to keep the
                    // editor in its create state.
                    entry.setId("-1");

                    /*
                     * apply the value entered into the 'Who' field to the new contact
                     */
                    entry = applySearchToken(entry, ((EditText) findView(R.id.Edt_Who)).getText()
                            .toString().trim());

                    // Validation and the choice of editor or add request happen in
                    // handleContactEntry.
                    handleContactEntry(entry);
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Clears the field when a touch lands on its right compound drawable, with slop pixels of
     * tolerance on every side. For example, with a width of 300, a drawable width of 40, slop 10
     * and right padding 8, x must lie in 250..302.
     */
    public class ClearDrawableTouchListener implements View.OnTouchListener {

        public Drawable clearDrawable;

        public TextView textView;

        public int slop = 10;

        public ClearDrawableTouchListener(TextView theForInput) {
            // Compound drawables come as left, top, right, bottom, so index 2 is the right one.
            // Without a right drawable, clearDrawable stays null and onTouch never clears.
            Drawable[] drawables = theForInput.getCompoundDrawables();
            if (null != drawables && drawables.length == 4) {
                clearDrawable = drawables[2];
                textView = theForInput;
            }
        }

        /**
         * Returns false so the touch is not consumed and still reaches the text view.
         */
        public final boolean clearText(MotionEvent motion) {
            if (textView != null) {
                /*
                 * triggers the text watcher, which schedules a new search
                 */
                textView.setText("");
                textView.requestFocus();
            }
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN && clearDrawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                Rect bounds = clearDrawable.getBounds();

                int width = v.getWidth();
                int cancelledX = width - bounds.width() - slop;
                int allowedX = width - v.getPaddingRight() + slop;
                if (x >= cancelledX && x <= allowedX) {
                    // The vertical band spans the padded content area, widened by slop above and
                    // below.
                    int cancelledY = v.getPaddingTop() - slop;
                    int allowedY = v.getHeight() - v.getPaddingBottom() + slop;
                    if (y >= cancelledY && y <= allowedY) {
                        return clearText(event);
                    }
                }
            }
            return false;
        }

    }

    /**
     * Shared by both name fields; showMismatchFields attaches it only when a field has no focus
     * listener yet.
     */
    public class FirstLastFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (R.id.Edt_Firstname == view.getId() || R.id.Edt_Lastname == view.getId()) {
                if (hasFocus) {
                    activeEditId = view.getId();
                }
            }
        }

    }

    /**
     * Delays the contact search until typing pauses; only the message for the latest query runs.
     */
    public static class SearchDebounceHandler extends Handler {

        /**
         * Incremented by every setQuery; queued messages carry it in what, so any later setQuery
         * makes them stale.
         */
        public int searchId = 0;

        /**
         * Read back by bindWhoField to refill the field and by saveContactArguments to keep it
         * across view rebuilds.
         */
        public String query = "";

        /**
         * Once set to null by onDestroyView, handleMessage still logs the page but starts no
         * search.
         */
        public P2PContactListFragment fragment;

        /**
         * Also called when a contact is selected or submitted, so those calls drop any search that
         * is still queued.
         */
        public void setQuery(String query) {
            this.searchId += 1;
            this.query = query;
        }

        public String getQuery() {
            return query;
        }

        public int getSearchId() {
            return searchId;
        }

        /**
         * Leaves searchId unchanged, so a message queued earlier can still match and then run with
         * the empty query.
         */
        public void clearQuery() {
            query = "";
        }

        public void setFragment(P2PContactListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // bindWhoField also calls this directly with the current id, so a restored query runs
            // at once without the 1000 ms delay. An empty query refreshes the full contact list
            // instead of searching.
            if (msg.what == searchId) {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_ENTRY);
                if (query.length() > 0 && fragment != null) {
                    fragment.startSearch(query);
                } else if (fragment != null) {
                    fragment.refreshContactAdapter();
                }
            }
        }

    }

    /**
     * Besides the inherited reset, clears the focused-field marker so no field takes focus on the
     * next bind.
     */
    @Override
    public void resetEditState() {
        super.resetEditState();

        activeEditId = 0;
        showAddContactHeader();
    }

    /**
     * Writes into the fragment's own argument bundle, which onCreateView reads back. When the
     * fragment has no arguments, nothing is kept.
     */
    private void saveContactArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            bundle.putString("p2p_key_contact_search", searchHandler.getQuery());
            bundle.putInt("p2p_key_active_edit_id", activeEditId);
            bundle.putParcelable("p2p_key_merge_error_data", mergeErrorData);
        }
    }

    public static SearchDebounceHandler getSearchHandler() {
        return searchHandler;
    }

    /**
     * Forgetting the focused field when the fragment becomes visible again keeps the keyboard from
     * reopening on a field by itself.
     */
    @Override
    public void onVisibilityChanged(boolean isResumed) {
        if (isResumed) {
            activeEditId = 0;
        }
    }

    /**
     * Request 1039 is the add-contact request that handleContactEntry sends through
     * updateFragmentItem. Name and token errors reopen the editor with the submitted entry. Other
     * codes, or a missing session or error container, show the error dialog; the error passed can
     * be null in those last two cases.
     */
    @Override
    public void onActivityResultError(int requestCode, Bundle outState, int type) {
        super.onActivityResultError(requestCode, outState, type);
        if (1039 == requestCode) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_ERROR);
            p2pActivity.removeItem(1039);
            boolean preventDefault = false;

            ErrorDataContainer error = null;
            SessionState state = SessionState.getInstance();
            if (null != state) {
                error = state.getErrorContainer(requestCode);
                if (null != error) {
                    P2PServiceErrorCodeEnum ppsece = P2PServiceErrorCodeEnum.fromErrorCode(error
                            .getErrorCode());

                    // Codes without a case leave preventDefault false, so the generic error shows.
                    switch (ppsece) {

                    case INVALID_FIRSTNAME:
                        preventDefault = openInvalidContactEditor(outState,
                                P2PInvalidContactErrorEnum.FIRST_NAME);
                        break;

                    case INVALID_LASTNAME:
                        preventDefault = openInvalidContactEditor(outState,
                                P2PInvalidContactErrorEnum.LAST_NAME);
                        break;

                    case INVALID_EMAIL:
                    case INVALID_PHONE:
                        preventDefault = openInvalidContactEditor(outState,
                                P2PInvalidContactErrorEnum.INVALID_TOKEN);
                        break;
                    }
                }
            }

            if (!preventDefault) {
                p2pActivity.showError(error);
            }
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
    }

    /**
     * For request 1035 with a true status, the 'Who' field is bound again, but only once a
     * contacts cache exists. For request 1039, the added contact is read from the session.
     */
    @Override
    public void onActivityResultStatus(int requestCode, Bundle outState, boolean type) {
        super.onActivityResultStatus(requestCode, outState, type);
        if (1035 == requestCode && type) {
            if (null != getContactsDataContainer()) {
                bindWhoField();
            }
        }
        else if (1039 == requestCode) {
            p2pActivity.removeItem(1039);
            P2PContactDataContainer pcdc = (P2PContactDataContainer) SessionState
                    .getInstance().getDataContainer(P2PContactDataContainer.class.getName());
            // A missing or invalid container gets the same no-response error in both branches.
            if (null == pcdc) {
                ErrorDataContainer error = new ErrorDataContainer();
                error.setErrorType("SYSTEM_ERROR");
                error.setErrorMessage(Utils.getResourceString(R.string.p2p_error_no_response));
                p2pActivity.showError(error);
            }
            else if (pcdc.hasValidData()) {
                P2PContactsDataContainer contactCache = getContactsDataContainer();
                if (null != contactCache) {
                    // Adding the new contact to the cache makes later searches and conflict checks
                    // see it.
                    contactCache.addContact(pcdc);
                }

                AnalyticsTracker
                        .logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_CONTACT_ADDED_SUCCESS);
                P2PContactEntry entry = ContactEntryMapper.fromDataContainer(pcdc);
                /*
                 * the mapped entry lacks the local lookup and image uri of the requested entry
                 */
                Bundle addBundle = outState.getBundle("p2p_key_request_bundle");
                if (null != addBundle) {
                    P2PContactEntry originEntry = addBundle
                            .getParcelable("p2p_key_contact_entry");
                    if (null != originEntry) {
                        /*
                         * adopt certain data from current entry
                         */
                        entry.setLocalLookup(originEntry.getLocalLookup());
                        entry.setImageUri(originEntry.getImageUri());
                    }
                }
                /*
                 * continue to the pay flow with the added contact
                 */
                Bundle bundle = new Bundle();
                bundle.putParcelable("p2p_key_send_contact_entry", entry);
                // Clears the fragment state before moving to the send-money screen, as onItemClick
                // does.
                p2pActivity.setFragmentState(null);
                p2pActivity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                        P2PSendMoneyFragment.class, bundle);
            }
            else {
                ErrorDataContainer error = new ErrorDataContainer();
                error.setErrorType("SYSTEM_ERROR");
                error.setErrorMessage(Utils.getResourceString(R.string.p2p_error_no_response));
                p2pActivity.showError(error);
            }
        }
    }

    @Override
    public void onConflictError(ConflictError conflict) {
        super.onConflictError(conflict);
    }

    /**
     * Causes that P2PInvalidContactErrorEnum treats as editable open the editor in editable mode
     * with id "-1". Other causes look up the saved container by conflict.contactId and open it
     * read-only with the conflict entry's token reference. When no container matches, nothing
     * happens.
     */
    @Override
    public void onConflictEditRequested(ConflictError conflict) {
        super.onConflictError(conflict);
        if (null != conflict) {
            P2PInvalidContactErrorEnum invalidCause = conflict.validationError;
            if (P2PInvalidContactErrorEnum.isEditable(invalidCause)) {
                P2PContactEntry entry = conflict.contactEntry;
                if (null != entry) {
                    /*
                     * assure 'create' state of contact add
                     */
                    entry.setId("-1");
                }
                // The entry may be null here; the bundle then carries no contact id.
                Bundle bundle = new Bundle();
                bundle.putParcelable("p2p_key_contact_entry", entry);
                if (null != entry) {
                    bundle.putString("p2p_key_contact_id", entry.getId());
                }
                bundle.putString("p2p_key_contact_validation",
                        invalidCause.name());
                bundle.putBoolean("p2p_key_editable_mode", true);

                p2pActivity
                        .navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                                P2PContactEditFragment.class,
                                bundle);
            }
            else {
                P2PContactEntry entry = conflict.contactEntry;
                P2PContactDataContainer container = ContactEntryMapper.findContainerById(
                        conflict.contactId);
                if (container != null) {
                    P2PContactEntry tokenEntry = ContactEntryMapper
                            .withTokenReference(container, entry.getTokenReference());
                    P2PContactEntry edited = ContactEntryMapper.attachModel(tokenEntry, p2pActivity
                            .getFragmentModel());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("p2p_key_contact_entry", edited);
                    bundle.putString("p2p_key_contact_id", edited.getId());
                    bundle.putBoolean("p2p_key_editable_mode", false);
                    p2pActivity.navigateFragment(Utils
                                    .getResourceString(R.string.p2p_pay_tab_tag),
                            P2PContactEditFragment.class, bundle);
                }
            }
        }
    }

    /**
     * Opens the editor in editable mode for the conflicting entry, keyed by the conflict's contact
     * id and validation cause.
     */
    @Override
    public void onMergeConflict(ConflictError conflict) {
        super.onConflictError(conflict);
        if (null != conflict) {
            P2PContactEntry entry = ContactEntryMapper.attachModel(conflict.contactEntry,
                    p2pActivity.getFragmentModel());
            Bundle bundle = new Bundle();
            bundle.putParcelable("p2p_key_contact_entry", entry);
            bundle.putString("p2p_key_contact_id", conflict.contactId);
            bundle.putString("p2p_key_contact_validation",
                    conflict.validationError.name());
            bundle.putBoolean("p2p_key_editable_mode", true);
            p2pActivity
                    .navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                            P2PContactEditFragment.class,
                            bundle);
        }
    }

    /**
     * Returns true only when the original request bundle held an entry and the editor was opened.
     * Otherwise the caller falls back to showing the error.
     */
    public final boolean openInvalidContactEditor(Bundle outState, P2PInvalidContactErrorEnum type) {
        boolean preventDefault = false;

        P2PContactEntry entry = null;
        Bundle addBundle = null != outState ? outState
                .getBundle("p2p_key_request_bundle") : null;
        if (null != addBundle) {
            entry = (P2PContactEntry) addBundle
                    .getParcelable("p2p_key_contact_entry");
        }

        if (null != entry) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("p2p_key_contact_entry", entry);
            bundle.putString("p2p_key_contact_id", entry.getId());
            bundle.putString("p2p_key_contact_validation",
                    type.name());
            bundle.putBoolean("p2p_key_editable_mode", true);

            p2pActivity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                    P2PContactEditFragment.class,
                    bundle);
            preventDefault = true;
        }
        return preventDefault;
    }

    /**
     * Edit path reached through the adapter listener, as opposed to a row click. Each category
     * logs its own page.
     */
    @Override
    public void onContactSelected(P2PContactEntry entry) {
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_EDIT_CONTACT_ENTRY);
        Bundle bundle = new Bundle();
        bundle.putParcelable("p2p_key_contact_entry", entry);
        bundle.putString("p2p_key_contact_id", entry.getId());
        switch (entry.getCategory()) {
        case POPMONEY_CONTACT:
            AnalyticsTracker.logPageTitle(
                    IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_EDITED);
            break;
        case RECENT_CONTACT:
            AnalyticsTracker
                    .logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_EDITED);
            break;
        case LOCAL_CONTACT:
            AnalyticsTracker
                    .logPageTitle(IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_EDITED);
            break;
        }

        // For non-recent entries, the token becomes the stored query, so the 'Who' field shows it
        // when rebound. This also invalidates any queued search.
        if (P2PContactCategoryEnum.RECENT_CONTACT != entry.getCategory()) {
            /*
             * let token value flow into editor
             */
            getSearchHandler().setQuery(entry.getContactTokenInfo());
        }

        p2pActivity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                P2PContactEditFragment.class,
                bundle);
    }

    /**
     * Shown for an empty query. The full list is built once from the activity, the contacts cache
     * and the fragment model, then reused. The container hides when the list is empty.
     */
    public void refreshContactAdapter() {
        if (null != contactAdapter && null != contactListContainer) {
            contactAdapter.clear();
            if (null == cachedContacts) {
                cachedContacts = ContactListBuilder.build(getActivity(),
                        getContactsDataContainer(), p2pActivity.getFragmentModel());
            }
            contactAdapter.addAll(cachedContacts);
            if (contactAdapter.getCount() > 0) {
                contactListContainer.setVisibility(View.VISIBLE);
            }
            else {
                contactListContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The result of validateContact decides the path. When hasConflict is false, the entry opens
     * in the editable contact editor with the reported cause. Otherwise findConflict compares it
     * with the account contacts: when that finds no conflict, the result goes to showConflict;
     * else the names, the default token and the entry are sent as request 1039.
     */
    public final void handleContactEntry(P2PContactEntry entry) {
        ConflictError conflict = validateContact(entry);
        if (!conflict.hasConflict()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("p2p_key_contact_entry", entry);
            bundle.putString("p2p_key_contact_id", entry.getId());
            bundle.putString("p2p_key_contact_validation",
                    conflict.validationError.name());
            bundle.putBoolean("p2p_key_editable_mode", true);

            p2pActivity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                    P2PContactEditFragment.class,
                    bundle);
        }
        else {
            /*
             * check the entry against the account contacts
             */
            ConflictError merge = findConflict(entry, getContactsDataContainer());
            if (!merge.hasConflict()) {
                showConflict(merge);
            }
            else {
                /*
                 * request adding the contact
                 */
                Bundle bundle = new Bundle();
                bundle.putString("p2p_key_contact_firstname",
                        entry.getFirstName());
                bundle.putString("p2p_key_contact_lastname",
                        entry.getLastName());
                bundle.putString("p2p_key_contact_default_token",
                        entry.getContactTokenInfo());
                bundle.putParcelable("p2p_key_contact_entry", entry);
                bundle.putParcelableArray("p2p_key_contact_tokens",
                        new P2PContactEntry[] { entry });
                // Keeps the token as the query, so the 'Who' field shows it when the view is
                // rebound after the request.
                getSearchHandler().setQuery(entry.getContactTokenInfo());
                // The outcome comes back through onActivityResultStatus or onActivityResultError
                // under the same request code.
                p2pActivity.updateFragmentItem(1039,
                        bundle, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        P2PContactEntry entry = contactAdapter.getItem(position);

        switch (entry.getCategory()) {
        case POPMONEY_CONTACT:
            AnalyticsTracker.logPageTitle(
                    IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_POPMONEY_CONTACT_SELECTED);
            break;

        case RECENT_CONTACT:
            AnalyticsTracker.logPageTitle(
                    IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_RECENT_CONTACT_SELECTED);
            break;
        case LOCAL_CONTACT:
            AnalyticsTracker.logPageTitle(
                    IfsAppState.TRACK_POPMONEY_PAY_TO_WHO_LOCAL_CONTACT_SELECTED);
            break;
        }

        // Popmoney and recent contacts go straight to the send-money screen. Local contacts must
        // first pass handleContactEntry.
        if (P2PContactCategoryEnum.POPMONEY_CONTACT == entry.getCategory() ||
                P2PContactCategoryEnum.RECENT_CONTACT == entry.getCategory()) {
            /*
             * they can send without needing to load/save contact.
             */
            Bundle bundle = new Bundle();
            bundle.putParcelable("p2p_key_send_contact_entry", entry);
            p2pActivity.setFragmentState(null);

            if (P2PContactCategoryEnum.POPMONEY_CONTACT == entry.getCategory()) {
                /*
                 * selected contact flows through to token field.
                 */
                getSearchHandler().setQuery(entry.getContactTokenInfo());
            }

            p2pActivity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag),
                    P2PSendMoneyFragment.class, bundle);
        }
        else {
            handleContactEntry(entry);
        }

    }

    /**
     * Each source calls this once per search. Results are added to the holder, and the outcome is
     * decided only when all three have answered. Before that, a P2P answer is shown at once. Calls
     * arriving after the holder has been set to null are dropped.
     */
    @Override
    public synchronized void onSearchResults(List<P2PContactEntry> contacts,
            P2PContactSearchTypeEnum source) {
        /*
         * collect results until every source has answered
         */
        if (null != pendingResults) {
            pendingResults.addResults(source, contacts);
            if (pendingResults.isSearchComplete()) {
                // Shows the first and last name form so the user can enter the payee as a new
                // contact.
                if (pendingResults.hasNoResults()) {
                    /*
                     * no matches found, let the user enter a new contact
                     */
                    showMismatchFields();
                    pendingResults = null;
                }
                else if (pendingResults.hasNoLocalResults()) {
                    // Without local hits, the merge step is skipped. onContactsLoaded receives the
                    // empty local list and adds the P2P results if they are not shown yet.
                    onContactsLoaded(pendingResults.getLocalResults());
                    pendingResults = null;
                }
                else {
                    /*
                     * merge the local results with the P2P results
                     */
                    contactLookupTask = new ContactLookupTask();
                    contactLookupTask.setListener(this);
                    contactLookupTask.setCandidates(pendingResults.getP2PResults());
                    contactLookupTask.setContainer(getContactsDataContainer());
                    Collection<P2PContactEntry> localResults = pendingResults.getLocalResults();
                    P2PContactEntry[] list = localResults.toArray(new P2PContactEntry[localResults
                            .size()]);
                    contactLookupTask.execute(list);
                }

            }
            else if (P2PContactSearchTypeEnum.P2P == source && null != contactAdapter) {
                /*
                 * show P2P results right away
                 */
                List<P2PContactEntry> results = pendingResults.getP2PResults();
                // Setting moreAvailable after showing these results keeps onContactsLoaded from
                // adding them a second time.
                if (null != results && results.size() > 0) {
                    contactAdapter.addAll(results);
                    contactListContainer.setVisibility(View.VISIBLE);
                    pendingResults.setMoreAvailable(true);
                }
            }
        }
    }

    /**
     * Resets the activity's fragment and shows the add-contact header and its divider.
     */
    public final void showAddContactHeader() {
        p2pActivity.resetFragment();
        findView(R.id.Edt_Header).setVisibility(View.VISIBLE);
        findView(R.id.Edt_Divider).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list with the new contact form. Focus listeners are attached only when a field
     * has none yet, while the last-name editor action listener is replaced on every call. Focus
     * goes back to whichever name field was active before a rebuild.
     */
    public final void showMismatchFields() {
        findView(R.id.p2pContactList).setVisibility(View.GONE);
        findView(R.id.loadingPanel).setVisibility(View.GONE);
        contactListContainer.setVisibility(View.GONE);

        View divider = findView(R.id.contact_divider);
        divider.setVisibility(View.VISIBLE);
        divider.setBackgroundColor(ThemeColors.getDividerColor());

        // Same font lookup as bindWhoField, so the form matches the 'Who' field.
        Typeface typeface = FontLoader.getTypeface(getHostContext(), 13);

        TextView mismatchMessage = (TextView) findView(R.id.mismatch_text);
        mismatchMessage.setVisibility(View.VISIBLE);
        mismatchMessage.setTypeface(typeface);

        TextView firstName = (TextView) findView(R.id.Edt_Firstname);
        firstName.setVisibility(View.VISIBLE);
        firstName.setTypeface(typeface);
        if (null == firstName.getOnFocusChangeListener()) {
            firstName.setOnFocusChangeListener(new FirstLastFocusListener());
        }
        if (firstName.getId() == activeEditId) {
            firstName.requestFocus();
        }

        TextView lastName = (TextView) findView(R.id.Edt_Lastname);
        lastName.setVisibility(View.VISIBLE);
        lastName.setTypeface(typeface);
        if (null == lastName.getOnFocusChangeListener()) {
            lastName.setOnFocusChangeListener(new FirstLastFocusListener());
        }
        lastName.setOnEditorActionListener(new LastNameEditorActionListener());
        if (lastName.getId() == activeEditId) {
            lastName.requestFocus();
        }

        // mergeErrorData comes from the arguments in onCreateView, so a conflict shown before a
        // rebuild appears again.
        if (null != mergeErrorData) {
            /*
             * restore the merge error data
             */
            showConflict(mergeErrorData);
        }

        final Button addButton = (Button) findView(R.id.p2p_add_contact_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitNewContactFields();
            }
        });

        final Button cancelButton = (Button) findView(R.id.p2p_cancel_contact_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher, which queues a search; an empty query then
                // only refreshes the full list.
                showContactList();
                EditText edtWho = (EditText) findView(R.id.Edt_Who);
                edtWho.setText("");
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached here and used for every navigation and error display.
        p2pActivity = (P2PActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = createInflater(inflater).inflate(com.banking.bankinglibrary.R.layout.p2p_contact_list_layout,
                null);

        /*
         * Declare our search handler
         */
        if (null == searchHandler) {
            // Created only when no instance exists, then pointed at this fragment so queued
            // searches reach the current view.
            searchHandler = new SearchDebounceHandler();
        }
        searchHandler.setFragment(this);

        // Starts at -1, but Bundle.getInt yields 0 when the key is missing, so with arguments
        // present the value is either the saved id or 0.
        activeEditId = -1;
        Bundle arguments = getArguments();
        if (null != arguments) {
            String query = arguments.getString("p2p_key_contact_search");
            if (null != query) {
                searchHandler.setQuery(query);
            }
            activeEditId = arguments.getInt("p2p_key_active_edit_id");
            mergeErrorData = arguments
                    .getParcelable("p2p_key_merge_error_data");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drops every task, watcher and list so nothing refers to the old views. The query is cleared
     * for every instance, but messages are removed and the fragment detached only when this
     * instance is still attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchTask = null;
        contactLoader = null;
        contactLookupTask = null;
        pendingResults = null;
        if (null != searchTextWatcher || null != phoneNumberWatcher) {
            EditText edtWho = (EditText) findView(R.id.Edt_Who);
            edtWho.removeTextChangedListener(searchTextWatcher);
            edtWho.removeTextChangedListener(phoneNumberWatcher);
            searchTextWatcher = null;
            phoneNumberWatcher = null;
        }
        if (null != contactAdapter) {
            contactAdapter.clear();
            contactAdapter = null;
        }
        searchHandler.clearQuery();
        if (searchHandler.fragment == this) {
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler.setFragment(null);
        }
        contactListView = null;
        cachedContacts = null;
    }

    /**
     * Cancels running searches before saving. The saved query comes from the handler, which
     * releaseSearch leaves untouched.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseSearch();
        saveContactArguments();
    }

    /**
     * The list must be bound before bindWhoField, because the direct search it runs uses the
     * adapter and contactLoader. The field is bound only once a contacts cache exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindContactList();
        if (null != getContactsDataContainer()) {
            bindWhoField();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveContactArguments();
    }

    /**
     * Does nothing until bindContactList has created the adapter. Every call starts a new holder
     * and cancels the previous task, loader and lookup. An empty or null query stops there,
     * leaving the adapter untouched.
     */
    public void startSearch(String query) {
        if (null != contactAdapter) {
            /*
             * start a new result set and stop the previous search
             */
            pendingResults = new SearchResultsHolder();

            if (null != searchTask) {
                if (AsyncTask.Status.FINISHED != searchTask.getStatus()) {
                    searchTask.cancel(true);
                }
                searchTask = null;
            }
            if (null != contactLoader && contactLoader.isRunning()) {
                contactLoader.cancel();
            }
            if (null != contactLookupTask) {
                if (AsyncTask.Status.FINISHED != contactLookupTask.getStatus()) {
                    contactLookupTask.cancel(true);
                }
                contactLookupTask = null;
            }
            if (null != query && query.length() > 0) {
                contactAdapter.clear();
                contactListContainer.setVisibility(View.GONE);

                findView(R.id.loadingPanel).setVisibility(View.VISIBLE);
                searchTask = new ContactSearchTask();
                searchTask.setListener(this);
                searchTask.setQuery(query);
                P2PContactsDataContainer cache = getContactsDataContainer();
                // Without a cache, the task searches an empty array, so only the loader and the
                // later lookup can supply hits.
                Collection<P2PContactDataContainer> containerList = null != cache ? cache
                        .getContacts() : new ArrayList<P2PContactDataContainer>();
                P2PContactDataContainer[] list = containerList
                        .toArray(new P2PContactDataContainer[containerList.size()]);
                searchTask.execute(list);

                contactLoader.search(query);
            }
        }
    }

    /**
     * Reverse of showMismatchFields: shows the list, hides the loading panel, the divider and the
     * whole new contact form, and clears focus from the name fields.
     */
    public final void showContactList() {
        findView(R.id.p2pContactList).setVisibility(View.VISIBLE);
        findView(R.id.loadingPanel).setVisibility(View.GONE);

        View divider = findView(R.id.contact_divider);
        divider.setVisibility(View.GONE);
        divider.setBackgroundColor(ThemeColors.getDividerColor());

        findView(R.id.mismatch_text).setVisibility(View.GONE);
        View firstName = findView(R.id.Edt_Firstname);
        firstName.setVisibility(View.GONE);
        firstName.clearFocus();
        View lastName = findView(R.id.Edt_Lastname);
        lastName.clearFocus();
        lastName.setVisibility(View.GONE);
        ((Button) findView(R.id.p2p_add_contact_button)).setVisibility(View.GONE);
        ((Button) findView(R.id.p2p_cancel_contact_button)).setVisibility(View.GONE);
    }

    /**
     * Refills the field from the stored query while the watchers are detached, so setting the text
     * does not queue a delayed search. The handler is then invoked directly with the current id to
     * search at once, and the watchers and listeners are attached afterwards. Focus returns to the
     * field if it was active.
     */
    public final void bindWhoField() {
        /*
         * manually update who field with search item
         */
        showContactList();
        String query = searchHandler.getQuery();
        Typeface typeface = FontLoader.getTypeface(getHostContext(), 13);
        EditText who = (EditText) findView(R.id.Edt_Who);

        who.setTypeface(typeface);
        who.setText(query);
        /*
         * run the pending search right away
         */
        Message msg = new Message();
        msg.what = searchHandler.getSearchId();
        searchHandler.handleMessage(msg);

        // A NameInputFilter is added only when the field has no filters, so repeated binds do not
        // stack filters.
        InputFilter[] filters = who.getFilters();
        if (null == filters || filters.length == 0) {
            who.setFilters(new InputFilter[] {
                    new NameInputFilter()
            });
        }
        if (null == who.getOnFocusChangeListener()) {
            who.setOnFocusChangeListener(new WhoFocusListener());
        }
        if (null == searchTextWatcher) {
            searchTextWatcher = new SearchTextWatcher();
        }
        // Watchers are added after setText, so the restored text triggers neither a queued search
        // nor reformatting.
        who.addTextChangedListener(searchTextWatcher);
        if (null == phoneNumberWatcher) {
            phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();
        }
        who.addTextChangedListener(phoneNumberWatcher);
        who.setOnTouchListener(new ClearDrawableTouchListener(who));
        who.setOnEditorActionListener(new FirstNameEditorActionListener());
        if (who.getId() == activeEditId) {
            who.requestFocus();
        }

    }

    /**
     * Add button path of the new contact form. A missing first or last name moves focus to that
     * field and stops. Otherwise the entry becomes a local contact with id "-1", takes its token
     * from the 'Who' field, and goes to handleContactEntry.
     */
    public final void submitNewContactFields() {
        P2PContactEntry entry = new P2PContactEntry();

        EditText firstName = (EditText) findView(R.id.Edt_Firstname);
        String firstStr = firstName.getText().toString().trim();
        if (firstStr.length() <= 0) {
            /*
             * no first name, no contact
             */
            firstName.requestFocus();
            return;
        }
        entry.setFirstName(firstStr);

        EditText lastName = (EditText) findView(R.id.Edt_Lastname);
        String lastStr = lastName.getText().toString().trim();
        if (lastStr.length() <= 0) {
            /*
             * no last name, no contact
             */
            lastName.requestFocus();
            return;
        }
        resetEditState();

        entry.setLastName(lastStr);

        entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
        entry.setId("-1");

        /*
         * apply the value entered into the 'Who' field to the new contact
         */
        entry = applySearchToken(entry, ((EditText) findView(R.id.Edt_Who)).getText()
                .toString().trim());

        handleContactEntry(entry);
    }

    /**
     * Stops all search work and detaches the watchers, the adapter listener and the click
     * listener, while keeping the watcher instances for bindWhoField. The loader's listener is
     * cleared only when it was running.
     */
    public final void releaseSearch() {

        if (null != searchTask) {
            if (AsyncTask.Status.FINISHED != searchTask.getStatus()) {
                searchTask.cancel(true);
            }
            searchTask = null;
        }
        if (null != contactLoader && contactLoader.isRunning()) {
            contactLoader.cancel();
            contactLoader.setListener(null);
        }
        if (null != contactLookupTask) {
            if (AsyncTask.Status.FINISHED != contactLookupTask.getStatus()) {
                contactLookupTask.cancel(true);
            }
            contactLookupTask = null;
        }
        if (null != searchTextWatcher || null != phoneNumberWatcher) {
            EditText edtWho = (EditText) findView(R.id.Edt_Who);
            edtWho.removeTextChangedListener(searchTextWatcher);
            edtWho.removeTextChangedListener(phoneNumberWatcher);
        }

        if (null != pendingResults) {
            pendingResults = null;
        }
        if (null != contactAdapter) {
            contactAdapter.setListener(null);
            contactAdapter.clear();
            contactListContainer.setVisibility(View.GONE);
        }
        if (null != contactListView) {
            contactListView.setOnItemClickListener(null);
        }

    }

    /**
     * Called from onResume. It reuses the adapter and loader across pauses and rebinds them to
     * this fragment, including the loader manager, and sets the adapter only when the list has
     * none.
     */
    public void bindContactList() {
        contactListView = (ListView) findView(R.id.p2pContactList);
        contactListView.setOnItemClickListener(this);

        if (null == contactAdapter) {
            contactAdapter = new ContactListAdapter(rootView.getContext(), 0);
        }
        if (null == contactListView.getAdapter()) {
            contactListView.setAdapter(contactAdapter);
        }
        contactAdapter.setListener(this);
        if (null == contactLoader) {
            contactLoader = new ContactLoader();
        }
        contactLoader.setContext(getActivity());
        contactLoader.setListener(this);
        contactLoader.setLoaderManager(getLoaderManager());

        contactListContainer = findView(R.id.p2plist);
    }

    /**
     * Final step of a search, reached from the merge task or from onSearchResults. P2P results are
     * added first unless onSearchResults already showed them, then these entries are added. Once
     * the holder is set to null, later calls only restore the list view.
     */
    @Override
    public void onContactsLoaded(List<P2PContactEntry> entries) {
        showContactList();
        findView(R.id.loadingPanel).setVisibility(View.GONE);
        if (null != pendingResults) {
            if (null != contactAdapter) {
                if (!pendingResults.isMoreAvailable()) {
                    contactAdapter.addAll(pendingResults.getP2PResults());
                    pendingResults.setMoreAvailable(true);
                }

                contactAdapter.addAll(entries);
                contactListContainer.setVisibility(View.VISIBLE);
            }
            pendingResults = null;
        }
    }

}
