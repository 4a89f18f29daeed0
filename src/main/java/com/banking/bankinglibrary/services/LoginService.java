/*
 * Runs the login request sequence as an unbound service. Each start command picks one first
 * request from the intent extras: account details, FI customer, secure config or access token.
 * Each request is stored in SessionState with this service as its listener and sent by
 * NetworkService. Replies arrive in onNetworkEvent, which chains the next request by request type.
 * For TIN logins the chain runs token, business customer, FI customer, secure config, RegDD,
 * approval count, TIN accounts, entitlements and account details. The login controller and main
 * presenter are looked up in SessionState by fixed ids.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import app.branding.theme.BrandingRequestCallback;
import glia.GliaInitKt;
import app.model.HandlerCallback;
import app.model.MessageReceiver;
import app.navigation.NavigationManager;
import app.push.PushRegistrar;
import app.session.SessionState;
import app.login.TraditionalVault2;
import app.login.VaultManager;
import app.login.VaultUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.GliaController;
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.ChannelInfo;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AccessTokenInfoObj;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.model.request.beans.RegDDTextInfoObj;
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj;
import com.banking.bankinglibrary.model.request.beans.TINAccountEntitlementsInfoObj;
import com.banking.bankinglibrary.model.request.beans.TINAccountsInfoObj;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.RDCWrapper;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.UserProfileSync;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contacts.ContactListBuilder;

public class LoginService extends Service implements NetworkEventListener {

    /**
     * Set by a successful account details reply, unless the login is TIN without mobile access.
     * Together with dataLoaded it gates finishIfReady.
     */
    public boolean loginPending;
    /**
     * Set after the FI customer reply, whether it succeeds or fails, and after a failed business
     * customer reply.
     */
    public boolean dataLoaded;
    /**
     * True only while a refresh started by KEY_REQUEST_SECURE_CONFIG is outstanding. Its success
     * reply then only calls onBegin on the login controller. The secure config request sent after
     * the FI customer reply leaves this false.
     */
    public boolean secureConfigRequested = false;
    
    public LoginService() {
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
    public int onStartCommand (Intent intent, int flags, int startId) {

        // A null intent, as on a sticky restart, sends no request.
        if (intent != null) {

            if (intent.hasExtra("KEY_GET_ACCOUNT")) {

            	// Unregisters the listener stored under LoginFlowFragment.launchTimeMillis, the
            	// same id getLoginController looks up.
            	SessionState.getInstance().removeNetworkListenerById(LoginFlowFragment.launchTimeMillis);

            	// Non-TIN logins request the RegDD text, plus account details unless
            	// AccountsLauncher.isAccountsHome() is true. TIN logins send nothing here.
            	if (SessionState.getInstance().isTinEnabled() == false) {
	            	requestRegDDText();
	                if(!AccountsLauncher.isAccountsHome()) {
	                   requestAccountDetails();
	                }
            	}
            } else if (intent.hasExtra("KEY_GET_FI_CUSTOMER")) {
            	if (SessionState.getInstance().isTinEnabled() == false) {
            		requestFiCustomer();
            	}
            } else if(intent.hasExtra("KEY_REQUEST_SECURE_CONFIG")){
                secureConfigRequested = true;
                requestSecureConfig();
            }
            else {
                // Any other intent, including one without extras, starts the access token request.
                requestAccessToken(intent);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All network status messages are handled here.
     */
    @Override
    public void onNetworkEvent(Message message){

        // Any arg1 other than 2002 goes to handleLoginMessage, keyed by the request type in arg2.
        if (message.arg1 != 2002) {
            handleLoginMessage(message);
            return;
        }

        SessionState session = SessionState.getInstance();
        // Written on every 2002 reply, before the request type is dispatched.
        Prefs.putBoolean("lastLoginTypeWasBma", session.isTinEnabled());

        switch(message.arg2) {

            case BaseRequestCreator.REQUEST_ACCOUNT_DETAILS:
                // A TIN login without mobile access clears loginPending, so this reply cannot
                // complete finishIfReady.
                if (session.isTinEnabled() == true && !Utils.isMobileAccessEnabled()) {
                    loginPending = false;
                } else {
                    loginPending = true;
                    if (getMainPresenter() != null) {
                        getMainPresenter().onAccountsReceived(); // the accounts arrived: the summary shows them
                    }
                }
                finishIfReady();
                break;

            case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN:

                // A new token clears the pending selection and the navigation stack before the
                // next step.
                session.setPendingSelection(null);
                NavigationManager.INSTANCE.clear();

                // TIN logins continue with the business customer. Other logins reset the session
                // data and suspend the login controller; their later steps come from new start
                // commands.
                if (session.isTinEnabled() == true) {
                	requestBusinessCustomer();
                } else {
                    resetSession();
                }
                
                // Runs only when the hashed device id has no stored entries yet. The default
                // contact keys plus KEY_SELECTED_ACCOUNT_ID are copied from TraditionalVault2 via
                // copyToGuidFile, and the remembered device is migrated.
                if (KeyValueParser.hasStoredEntries(VaultUtils.getHashedDeviceId()) == false) {
                    KeyValueParser keyValueParser = new KeyValueParser(VaultUtils.getHashedDeviceId());

                    ArrayList<String> value = new ArrayList<String>(Arrays.asList(ContactListBuilder.DEFAULT_KEYS));
                    if (RemoteDepositUtils.isRdcSupported()) {
                        value.add("KEY_SELECTED_ACCOUNT_ID");
                    } else {
                        value.add("KEY_SELECTED_ACCOUNT_ID");
                    }

                    TraditionalVault2 vault = VaultManager.getVault(TraditionalVault2.class);
                    vault.copyToGuidFile(keyValueParser, value);

                    VaultUtils.migrateRememberDevice();
                }
                break;

            case BaseRequestCreator.REQUEST_REGDD:

                if (session.isTinEnabled() == true) {
                	requestApprovalCount();
                } else if (!AccountsLauncher.isAccountsHome()) {
                    requestAccountDetails();
                }

                break;

            case BaseRequestCreator.REQUEST_SECURE_CONFIG:

                // Secure config success clears the override flag and pending data, then loads the
                // user profile configuration.
                UserProfileConfiguration configuration = ConfigProvider.load(UserProfileConfiguration.class);
                Utils.setOverrideFlag(false);
                Utils.setPendingData(null);
                if (configuration != null) {
                    // The unified summary home is reset to false. It takes the mobile selection
                    // only when auto-enroll or TIN is on and the profile is linked, linking is
                    // enabled and the unified summary is enabled.
                    session.setUnifiedSummaryHomeSelected(false);
                    session.setUnifiedSummaryHomeFlag(Boolean.FALSE);
                    if ((Utils.isAutoEnrollEnabled() || SessionState.getInstance().isTinEnabled()) && configuration.isProfileLinked()
                            && configuration.isProfileLinkingEnabled()
                            && configuration.isUnifiedAccountSummaryEnabled()) {
                        session.setUnifiedSummaryHomeSelected(configuration.isUnifiedAccountSummaryHomeMobileSelected());
                        session.setUnifiedSummaryHomeFlag(configuration.isUnifiedAccountSummaryHomeMobileSelected());
                    }
                }

                // a secure config refresh only reports back to the login controller
                if (secureConfigRequested) {
                    secureConfigRequested = false;
                    getLoginController().onBegin();
                    return;
                }

                // Setup that runs only after a login-sequence secure config reply, never after a
                // standalone refresh.
                GliaInitKt.initialize(getApplication());
                FICustomerDataContainer container = (FICustomerDataContainer) SessionState.getInstance()
                        .getDataContainer(FICustomerDataContainer.class.getName());
                // With auto-enroll and FI customer data, the profile sync runs first, and both of
                // its outcomes continue the same way. The steps after this block run without
                // waiting for the sync.
                if (Utils.isAutoEnrollEnabled() && container != null) {
                    container.getName();
                    UserProfileSync.INSTANCE.sync(container.getInstitutionUserId(), new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            proceedAfterLogin();
                            showStartupDialog();
                        }

                        @Override
                        public void onFailure() {
                            proceedAfterLogin();
                            showStartupDialog();
                        }
                    });
                } else {
                    proceedAfterLogin();
                    showStartupDialog();
                }

                // Non-TIN logins request the push token here; TIN logins request it after the
                // entitlements reply.
                if (session.isTinEnabled() == false) {
                	PushRegistrar.requestToken(Utils.getAppContext());
                }
                AccessTokenHandler.startTimer();
                if (Utils.shouldShowNewAlvetecUi()) {
                    RDCWrapper.INSTANCE.startSession(Utils.getAppContext());
                }
                break;

            case BaseRequestCreator.REQUEST_MESSAGES:
                getLoginController().onEnd();
                break;

            case BaseRequestCreator.REQUEST_FICUSTOMER:

                // Marks the data loaded and saves the login ids. The service then stops only if
                // the account details reply has already set loginPending.
                dataLoaded = true;
                saveLoginData();
                
                requestSecureConfig();
                
                finishIfReady();
                
                PushRegistrar.registerIfAvailable(this);
                
                break;

            case BaseRequestCreator.REQUEST_BIZ_APPROVAL_COUNT:
            	// TIN accounts and messages are both requested here, so their replies may arrive
            	// in either order.
            	requestTinAccounts();
            	getLoginController().onSuspend();
            	session.setAutoLoggedOut(true);
            	requestMessages();
            	break;

            case BaseRequestCreator.REQUEST_BIZCUSTOMER:
                requestFiCustomer();
                break;
                
            case BaseRequestCreator.REQUEST_TIN_ACCOUNTS:
            	requestTinEntitlements();
            	break;

            case BaseRequestCreator.REQUEST_TIN_ACCOUNT_ENTITLEMENTS:
                requestAccountDetails();
                if (session.isTinEnabled() == true) {
                	PushRegistrar.requestToken(Utils.getAppContext());
                }
                break;
			// Other request types, such as the replayed P2P user reply, only get the preference
			// write above.
			default:
        }
    }
    
    /**
     * Handles replies whose arg1 is not 2002, by request type. It always returns false, and
     * onNetworkEvent ignores the result.
     */
    public boolean handleLoginMessage(Message message) {
        int messageCode = message.arg2;

    	SessionState sessionState = SessionState.getInstance();
    	boolean tinEnabled = sessionState.isTinEnabled(); 
    	
        // A secure config failure is passed to the controller for TIN logins. Non-TIN logins carry
        // on to messages as if it had succeeded.
        if (messageCode == BaseRequestCreator.REQUEST_SECURE_CONFIG) {
            if (tinEnabled == true) {
                finishIfReady();
                getLoginController().onMessage(message);
            } else {
                requestMessages();
            }
        } else if (messageCode == BaseRequestCreator.REQUEST_MESSAGES) {

            if (tinEnabled == true) {
                finishService();
            } else {
                getLoginController().onEnd();
            }
        	
        } else if (messageCode == BaseRequestCreator.REQUEST_REGDD) {
            // handled as a completed request
            Message reply = new Message();
            reply.arg1 = 2002;
            reply.arg2 = BaseRequestCreator.REQUEST_REGDD;
            // The replay re-enters onNetworkEvent, so a RegDD failure still leads to approval
            // count or account details.
            onNetworkEvent(reply);
        }
        else if (messageCode == BaseRequestCreator.REQUEST_P2P_USER) {
            // handled as a completed request
            Message reply = new Message();
            reply.arg1 = 2002;
            reply.arg2 = BaseRequestCreator.REQUEST_P2P_USER;
            // The switch in onNetworkEvent has no P2P case, so this replay only stores the TIN
            // flag.
            onNetworkEvent(reply);
        }
        else if (messageCode == BaseRequestCreator.REQUEST_FICUSTOMER) {
            // An FI customer failure still requests secure config and marks the data loaded, but
            // it saves no login data and registers no push.
            requestSecureConfig();
            dataLoaded = true;
            finishIfReady();
        }
        else if (messageCode == BaseRequestCreator.REQUEST_BIZCUSTOMER) {
            dataLoaded = true;
            finishIfReady();
        }
        else if(messageCode == BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN) {

            // A token failure goes to the login controller, and the service stops.
            getLoginController().onMessage(message);
            finishService();
        }else {
            // Any other failure goes to the main presenter when one is registered, then the
            // service stops.
            if(getMainPresenter() != null)
                getMainPresenter().onMessageReceived(message);
            finishService();
        }

        return false;
    }
    
    public final MessageReceiver getMainPresenter() {
    	
    	SessionState state = SessionState.getInstance();
    	// The main presenter is registered under the fixed id 3000L, and the cast assumes that
    	// listener implements MessageReceiver. Returns null when nothing is registered.
    	return (MessageReceiver) state.getNetworkListenerById(3000L);
    }

    public final HandlerCallback getLoginController() {

        SessionState state = SessionState.getInstance();
        // Returns null once the KEY_GET_ACCOUNT start command has removed this listener.
        return (HandlerCallback) state.getNetworkListenerById(LoginFlowFragment.launchTimeMillis);
    }
    
    public final void requestSecureConfig(){
    	SecureConfigObj configInfo = new SecureConfigObj();
    	sendRequest(configInfo);
    }

    public final void showStartupDialog() {

    	if (Utils.isAutoEnrollEnabled() == true) {
			BrandingRequestCallback brandingRequestCallback = new BrandingRequestCallback(this);
			brandingRequestCallback.requestDefaultBranding();
    	}
    }

    /**
     * Same queuing as LocationService.sendRequest, minus the session timer restart.
     */
    private void sendRequest(BaseInfoObj info) {

        SessionState state = SessionState.getInstance();

        state.setAccountIndex(info.getRequestType());
        state.putRequestInfo(info, info.getRequestId());
        state.addNetworkListener(info.getRequestId(), this);

        Intent intent = new Intent(getApplicationContext(), NetworkService.class);
        intent.putExtra("requestId", info.getRequestId());
        startService(intent);
    }

    private void finishService() {
        stopSelf();
    }

    public final void requestApprovalCount() {

        SessionState state = SessionState.getInstance();
        
        // Approval count and business customer both use the last loaded id as the auth id, with
        // the normalized fiid.
        String customerId = state.getLastLoadedId();
        
        AccountDetailsInfoObj info = new ApprovalCountInfoObj();

        info.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        info.setAuthId(customerId);
        sendRequest(info);
	}
    
    public final void requestFiCustomer() {

        SessionState state = SessionState.getInstance();
        String customerId = state.getSelectedAccountGuid();

        // Without a selected account guid no request is sent, so no FI customer reply arrives and
        // dataLoaded stays unset.
        if (customerId != null) {
        	AccountDetailsInfoObj fiCustomerInfoObj = new FiCustomerInfoObj();
        	
        	fiCustomerInfoObj.setFIID(Utils.getResourceString(R.string.fiid));
            fiCustomerInfoObj.setFICustomerId(customerId);
            sendRequest(fiCustomerInfoObj);
        }
    }
    
    public final void requestBusinessCustomer() {

    	SessionState state = SessionState.getInstance();        
        String customerId = state.getLastLoadedId();
        
        AccountDetailsInfoObj info = new BusinessCustomerInfoObj();
        info.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        info.setAuthId(customerId);
        sendRequest(info);
	}


    public final void resetSession() {

        SessionState.getInstance().clearData();
        SessionState.getInstance().setLoggedIn(false);
        getLoginController().onSuspend();
    }

    /**
     * Sends the access token request, using the credentials from the intent when present.
     * 
     * @param intent The calling intent, or null.
     */
    public final void requestAccessToken(Intent intent) {
    
    	AccessTokenInfoObj info = new AccessTokenInfoObj();

        if (intent != null) {
        	
        	// Credentials are set only when both extras exist. Profile switching needs both the
        	// name extra and a true flag. Otherwise a bare token request is sent.
        	if (intent.hasExtra("username") && intent.hasExtra("password")) {
        		info.setUserName(intent.getStringExtra("username"));
        		info.setPassword(intent.getStringExtra("password"));
        	}
        	
        	if (intent.hasExtra("currentlyLoggedInUserName") && intent.getBooleanExtra("isProfileSwitching", false) == true) {
        		info.setProfileSwitching(true);
        		info.setCurrentlyLoggedInUserName(intent.getStringExtra("currentlyLoggedInUserName"));        	}
        }

        sendRequest(info);
    }

    /**
     * Requests the account details for the selected product.
     */
    public final void requestAccountDetails() {

    	SessionState state = SessionState.getInstance();
        // Account details are keyed by the selected product guid, while FI customer and the TIN
        // requests use the selected account guid.
        String accountGuid = state.getSelectedProductGuid();
        AccountDetailsInfoObj accountsDetailsInfo = new AccountDetailsInfoObj();
        accountsDetailsInfo.setFIID(Utils.getResourceString(R.string.fiid));
        accountsDetailsInfo.setFICustomerId(accountGuid);
        sendRequest(accountsDetailsInfo);
    }

    /**
     * Requests the RegDD text.
     */
    public final void requestRegDDText() {
        RegDDTextInfoObj regDDTextInfoObj = new RegDDTextInfoObj();
        sendRequest(regDDTextInfoObj);
    }

    public final void requestTinEntitlements() {
    	TINAccountEntitlementsInfoObj info = new TINAccountEntitlementsInfoObj();
        info.setFIID(Utils.getResourceString(R.string.fiid));
        info.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid()); // selected account guid
        sendRequest(info);
    }

    public final void requestTinAccounts() {
    	TINAccountsInfoObj info = new TINAccountsInfoObj();
        info.setFIID(Utils.getResourceString(R.string.fiid));
        info.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid()); // selected account guid
        sendRequest(info);
    }
    
    public final void requestMessages() {
        // With cross-sell off nothing is sent and no reply follows. proceedAfterLogin checks this
        // itself, but the approval count step does not.
        if (Utils.isCrossSellEnabled() == true) {
            MessagesInfoObj messageInfoObj = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGES);
            messageInfoObj.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
            messageInfoObj.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
            messageInfoObj.setMessageLocation(MessageLocation.MOBILE_ACCOUNT_CARD);
            sendRequest(messageInfoObj);
        }
    }
    
    public final String getLoginId3() {
    	
    	SessionState state = SessionState.getInstance();
    	FICustomerDataContainer ficustomer = (FICustomerDataContainer)state.getDataContainer(FICustomerDataContainer.class.getName());
    	
    	if (ficustomer != null) {
	    	// Uses the first channel's login id, and returns an empty string when no FI customer
	    	// data is stored.
	    	ChannelInfo channel =ficustomer.getChannelInfos().get(0);
			return channel.getLoginId();
    	}
		return "";
    }
    
    public final String getCustomerType() {
    	
    	SessionState state = SessionState.getInstance();
    	FICustomerDataContainer ficustomer = (FICustomerDataContainer)state.getDataContainer(FICustomerDataContainer.class.getName());

    	if (ficustomer != null)
    		return ficustomer.getDICustomerType();
    	
    	return "";
    }
    
    public final void persistLoginInfo() {
    	
    	getLoginId3();
        // Remembered logins store the login id and customer type in the data request and biller
        // fields.
        SessionState.getInstance().setDataRequestId(getLoginId3());
        SessionState.getInstance().setSelectedBillerId(getCustomerType());
    }


    public final void persistLoginInfoSecondary() {
    	
    	getLoginId3();
        // Logins that are not remembered store the same two values in the payee and recipient
        // fields.
        SessionState.getInstance().setSelectedPayeeId(getLoginId3());
        SessionState.getInstance().setSelectedRecipientId(getCustomerType());
    }
    
    public final void saveLoginData() {
    	
    	SessionState state = SessionState.getInstance();
    	
    	if(state.getRememberedFlag() == true)
    		persistLoginInfo();
    	else
    		persistLoginInfoSecondary();
    }
    
    public final void finishIfReady() {
    	
    	// Both flags must be set, in either order. For example, account details sets loginPending,
    	// and the later FI customer reply sets dataLoaded, so that call notifies the presenter and
    	// stops the service.
    	if (loginPending && dataLoaded) {
	        if(getMainPresenter() != null) {
                getMainPresenter().onLoginFinished();
            }
            SessionState.getInstance().resetCheckImageSupported();
	        finishService();
    	}
    }
    public final void proceedAfterLogin(){
        SessionState state = SessionState.getInstance();

        // TIN logins with mobile access continue to RegDD. Without it, a 2017 secure config
        // message is built for the controller and the service stops. Non-TIN logins go to messages
        // when cross-sell is on, otherwise straight to onEnd.
        if (state.isTinEnabled() == true) {

            if (Utils.isMobileAccessEnabled()) {
                requestRegDDText();
            } else {
            	Message message = new Message();			// synthesize login message
            	message.arg1 = 2017;
            	message.arg2 = BaseRequestCreator.REQUEST_SECURE_CONFIG;
            	getLoginController().onMessage(message);
                finishService();
            }
        } else {


            state.setAutoLoggedOut(true);

            if (Utils.isCrossSellEnabled() == true) {
                requestMessages();
            } else {
                getLoginController().onEnd();
            }
        }

    }
    /**
     * Passed to UserProfileSync.sync. Both callbacks in onNetworkEvent run the same follow-up
     * steps.
     */
    public interface LoginCallback {
        void onSuccess();
        void onFailure();
    }
}
