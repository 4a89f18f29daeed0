/*
 * Holds the inbox screen state that the activity's fragments share. That state is the current user
 * data and settings, loaded once at construction, the inbox item being shown, and two outgoing
 * channels for alert text and navigation action ids. loadFragment reads a launch Bundle and drops
 * incomplete or expired requests. It then fetches the item by guid and publishes it as the
 * selected item, followed by the navigation action that matches the requested screen. Fragments
 * observe the LiveData getters and can also call setSelectedInboxItem and setNavigationDestination
 * directly. Every request's disposable goes into one composite, which onCleared hands to g.
 */
package com.obvora.internal.messaging.inbox;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.util.PulsateLiveEvent;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class PulsateInboxViewModel extends ViewModel {

    private final MutableLiveData<PulsateUserDataDBO> mPulsateUserDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<PulsateSettingsDBO> mPulsateSettingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<PulsateInboxItem> mSelectedInboxItemLiveData = new MutableLiveData<>();

    /**
     * The alert and navigation values are kept as PulsateLiveEvent instances. The MutableLiveData
     * fields below are the same objects under a wider type, and the getters expose them only as
     * LiveData.
     */
    private final PulsateLiveEvent<String> mAlertMessageLiveEvent = new PulsateLiveEvent<>();
    private final MutableLiveData<String> mAlertMessageLiveData = mAlertMessageLiveEvent;

    private final PulsateLiveEvent<Integer> mDestinationLiveEvent = new PulsateLiveEvent<>();
    private final MutableLiveData<Integer> mNavigationDestinationLiveData = mDestinationLiveEvent;

    /**
     * Collects the disposable from every request this view model starts, so all of them are passed
     * to g together in onCleared.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final PulsateDataManager mPulsateDataManager;

    /**
     * Both loads start as soon as the view model is built, so observers that attach later receive
     * the user data and settings once each request succeeds. A failed load only prints its stack
     * trace and leaves its LiveData without a value.
     */
    public PulsateInboxViewModel() {
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        getPulsateUserData();
        getPulsateSettings();
    }

    private void getPulsateSettings() {
        mPulsateDataManager.getPulsateSettings().a(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeDisposable.d(d);
            }

            @Override
            public void onSuccess(@NonNull PulsateSettingsDBO settingsDBO) {
                mPulsateSettingsLiveData.setValue(settingsDBO);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void getPulsateUserData() {
        mPulsateDataManager.getPulsateCurrentUserData().a(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeDisposable.d(d);
            }

            @Override
            public void onSuccess(@NonNull PulsateUserDataDBO pulsateUserDataDBO) {
                mPulsateUserDataLiveData.setValue(pulsateUserDataDBO);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public LiveData<String> getAlertMessageLiveData() {
        return mAlertMessageLiveData;
    }

    public LiveData<Integer> getNavigationDestinationLiveData() {
        return mNavigationDestinationLiveData;
    }

    public LiveData<PulsateSettingsDBO> getPulsateSettingsLiveData() {
        return mPulsateSettingsLiveData;
    }

    public LiveData<PulsateUserDataDBO> getPulsateUserDataLiveData() {
        return mPulsateUserDataLiveData;
    }

    public LiveData<PulsateInboxItem> getSelectedInboxItemLiveData() {
        return mSelectedInboxItemLiveData;
    }

    /**
     * Turns a launch Bundle into a fetched item plus a navigation action. It returns without any
     * effect when the bundle is null or when the activity name or the guid is missing or empty.
     */
    public void loadFragment(Bundle extras) {
        if (extras == null) {
            return;
        }

        String fragmentToLoad = extras.getString("PULSATE_ACTIVITY_NAME", "");
        String guid = extras.getString("PULSATE_GUID", "");
        String expiration = extras.getString("PULSATE_EXPIRY", "");
        PulsateConstants.CTAOrigin ctaOrigin = (PulsateConstants.CTAOrigin) extras.get("PULSATE_CTA_ORIGIN");

        if (fragmentToLoad.isEmpty() || guid.isEmpty()) {
            return;
        }

        // Expiry is compared in whole seconds, and an expiry of 0 means the item never expires.
        // Example: an expiry of 1000 with the clock at 1500000 ms (1500 s) is in the past, so the
        // alert is raised and nothing is fetched.
        Long timeNow = System.currentTimeMillis() / 1000;
        if (Long.parseLong(expiration) != 0 && (Long.parseLong(expiration) < timeNow)) {
            setAlertMessageLiveData("This notification has expired.");
            return;
        }

        // Only ThreadActivity requests are fetched as talk items. Every other activity name,
        // including the three card screens, is fetched as a campaign.
        String inboxType = "campaign";
        if (fragmentToLoad.equals("ThreadActivity")) {
            inboxType = "talk";
        }

        Pulsate.mPulsateDaggerComponent.dataManager()
                .getInboxItem(guid, inboxType)
                .a(new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.d(d);
            }

            @Override
            public void onNext(@NonNull PulsateInboxItem pulsateInboxItem) {
                super.onNext(pulsateInboxItem);

                // The item is published before the navigation id, so the destination fragment
                // finds it already in the shared LiveData when it starts observing.
                setSelectedInboxItem(pulsateInboxItem);

                // Maps the requested activity name to an action that starts from the feed
                // fragment. An unrecognised name still sets the selected item but triggers no
                // navigation.
                switch (fragmentToLoad) {
                    case "CardBackActivity":
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment);
                        break;
                    case "CardFrontActivity":
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment);
                        break;
                    case "CardThreadActivity":
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment);
                        break;
                    case "ThreadActivity":
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
                        break;
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed fetch shows a fixed alert and sets neither the selected item nor a
                // destination.
                super.onError(e);
                setAlertMessageLiveData("Downloading the notification failed.");
            }
        });
    }

    @Override
    public void onCleared() {
        // Runs when the activity scope that owns this view model ends. It calls g on the composite
        // that holds every request disposable from this class.
        super.onCleared();
        mCompositeDisposable.g();
    }

    public void setAlertMessageLiveData(String message) {
        mAlertMessageLiveEvent.setValue(message);
    }

    public void setNavigationDestination(int id) {
        mDestinationLiveEvent.setValue(id);
    }

    public void setSelectedInboxItem(PulsateInboxItem pulsateInboxItem) {
        mSelectedInboxItemLiveData.setValue(pulsateInboxItem);
    }
}
