/*
 * Holds the state of one inbox conversation screen and runs its three network actions: creating a
 * thread, loading its messages and sending a message. Each action sets a busy flag in LiveData,
 * calls a PulsateThreadUtils helper with an anonymous PulsateRequestObserver, and on completion
 * clears the flag and publishes a result; every subscription Disposable is passed through d to one
 * CompositeDisposable, on which g is called in onCleared. Loading stores its result in
 * mPulsateThreadState and sending appends to that same object, so a load must finish before a send
 * result arrives. setValue is only legal on the main thread, so the callbacks must be delivered
 * there.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cf.SingleObserver;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.dto.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;
import com.obvora.internal.util.PulsateLiveEvent;
import com.obvora.internal.util.PulsateUtils;

import df.CompositeDisposable;

import io.reactivex.rxjava3.disposables.Disposable;

import n0.Pair;

import uc.Gson;

public class PulsateThreadViewModel extends ViewModel {
    private final MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsSendingLiveData = new MutableLiveData<>();
    private final PulsateLiveEvent<Pair<Boolean, String>> mWasSendSuccessLiveEvent = new PulsateLiveEvent<>();
    /**
     * Same object as mWasSendSuccessLiveEvent, exposed read-only through
     * getWasSendSuccessLiveData; the first element of each Pair is the success flag.
     */
    private final MutableLiveData<Pair<Boolean, String>> mWasSendSuccessLiveData
            = mWasSendSuccessLiveEvent;

    private final PulsateLiveEvent<Boolean> mWasCreateThreadSuccessLiveEvent = new PulsateLiveEvent<>();
    private final MutableLiveData<Boolean> mWasCreateThreadSuccessLiveData = mWasCreateThreadSuccessLiveEvent;

    /**
     * Set by the screen or by a successful createThread; the load success callback reads
     * userMessagesUnread from it, so it must be non-null before a load completes.
     */
    public PulsateInboxItem mInboxItem;
    /**
     * Raised after a thread is created, a message is sent, or a load finds unread messages;
     * nothing here sets it back to false.
     */
    public boolean mShouldUpdateFeedItem = false;
    private final MutableLiveData<PulsateThreadState> mThreadStateLiveData = new MutableLiveData<>();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final PulsateDataManager mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

    private PulsateThreadState mPulsateThreadState;

    public void createThread(String message, String sender, String receiver) {
        // Blank input fails fast without a request: for example "   " has length 3 but trims to
        // length 0, so false is posted. Each argument must be non-null, and unlike the other
        // actions there is no busy check, so repeated calls each start a request.
        if (message.length() == 0 || message.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }
        if (sender.length() == 0 || sender.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }
        if (receiver.length() == 0 || receiver.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }
        mIsSendingLiveData.setValue(true);
        // Passed in this order, sender becomes userGuid and receiver becomes creatorGuid in
        // PulsateThreadUtils.
        PulsateThreadUtils.createNewThread(message, sender, receiver, new PulsateRequestObserver<PulsateCreateThreadResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(false);
            }

            @Override
            public void onNext(PulsateCreateThreadResponse pulsateCreateThreadResponse) {
                super.onNext(pulsateCreateThreadResponse);
                mShouldUpdateFeedItem = true;
                // A new talk item that carries only the returned guid replaces mInboxItem.
                mInboxItem = new PulsateInboxItemTalk();
                mInboxItem.guid = pulsateCreateThreadResponse.guid;
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(true);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.d(d);
            }
        });

    }

    public LiveData<Boolean> getIsRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    public LiveData<Boolean> getIsSendingLiveData() {
        return mIsSendingLiveData;
    }

    public void getMessages(String talkId, boolean doFetchDataFromRemote) {
        // A load is skipped while another load or a send is in flight, and a null, empty or "-1"
        // id is ignored; none of these cases posts anything, so the screen keeps its current
        // state.
        if (mIsRefreshingLiveData.getValue() != null
                && mIsRefreshingLiveData.getValue()) {

            return;
        }

        if (mIsSendingLiveData.getValue() != null
                && mIsSendingLiveData.getValue()) {

            return;
        }

        if (talkId == null || talkId.isEmpty() || talkId.equals("-1")) {

            return;
        }
        mIsRefreshingLiveData.setValue(true);

        PulsateRequestObserver<PulsateGetMessageResponse> pulsateRequestObserver = new PulsateRequestObserver<PulsateGetMessageResponse>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsRefreshingLiveData.setValue(false);

                // Fall back to the messages stored locally for this thread
                mPulsateDataManager.getMessages(talkId)
                        .a(new SingleObserver<PulsateMessagesDBO>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCompositeDisposable.d(d);
                            }

                            @Override
                            public void onSuccess(PulsateMessagesDBO pulsateMessagesDBO) {

                                Gson gson = PulsateUtils.getGson();
                                PulsateGetMessageResponse pulsateGetMessageResponse = (PulsateGetMessageResponse) gson
                                        .c(PulsateGetMessageResponse.class, pulsateMessagesDBO.messagesJSON);
                                // If gson.c yields null for the stored JSON, an empty response
                                // carrying talkId is published instead, so the screen still
                                // receives a state after a network failure.
                                if (pulsateGetMessageResponse == null) {
                                    pulsateGetMessageResponse = new PulsateGetMessageResponse();
                                    pulsateGetMessageResponse.talkGuid = talkId;
                                }
                                mPulsateThreadState = new PulsateThreadState(pulsateGetMessageResponse, null);
                                mThreadStateLiveData.setValue(mPulsateThreadState);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure of the local read is only printed; the refresh flag is
                                // already false and no thread state is posted.
                                e.printStackTrace();
                            }
                        });


            }

            @Override
            public void onNext(PulsateGetMessageResponse pulsateGetMessageResponse) {
                super.onNext(pulsateGetMessageResponse);
                mIsRefreshingLiveData.setValue(false);

                Gson gson = PulsateUtils.getGson();

                // Cache the downloaded messages as JSON
                mPulsateDataManager.insertMessages(talkId, gson.i(pulsateGetMessageResponse));
                // Kept in a field as well as posted so sendMessage can later append to the same
                // response.
                mPulsateThreadState = new PulsateThreadState(pulsateGetMessageResponse, null);
                mThreadStateLiveData.setValue(mPulsateThreadState);

                // Any non-zero unread count, not only a positive one, marks the feed item for
                // update.
                if (mInboxItem.userMessagesUnread != 0) {
                    mShouldUpdateFeedItem = true;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.d(d);
            }
        };

        // Both branches are remote requests: true asks getThreadMessages for a thread, false for a
        // card.
        if (doFetchDataFromRemote) {
            PulsateThreadUtils.downloadAllMessage(talkId, pulsateRequestObserver);
        } else {
            PulsateThreadUtils.downloadAllMessageCard(talkId, pulsateRequestObserver);
        }
    }

    public LiveData<PulsateThreadState> getThreadStateLiveData() {
        return mThreadStateLiveData;
    }

    public LiveData<Boolean> getWasCreateThreadSuccessLiveData() {
        return mWasCreateThreadSuccessLiveData;
    }

    public LiveData<Pair<Boolean, String>> getWasSendSuccessLiveData() {
        return mWasSendSuccessLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        mCompositeDisposable.g();
    }

    public void sendMessage(String threadGuid, String messageBody, boolean shouldSendThreadMessage) {
        // Busy checks return silently, but an invalid id or blank body posts a failed Pair with an
        // empty string, so the screen can tell a rejected send from one that never started.
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }
        if (mIsSendingLiveData.getValue() != null && mIsSendingLiveData.getValue()) {
            return;
        }

        if (threadGuid == null || threadGuid.isEmpty() || threadGuid.equals("-1")) {

            mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
            return;
        }

        // messageBody must be non-null; a body of only spaces trims to length 0 and is rejected
        // here.
        if (messageBody.length() == 0 || messageBody.trim().length() == 0) {
            mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
            return;
        }

        mIsSendingLiveData.setValue(true);

        PulsateRequestObserver<PulsateMessageResponse> pulsateRequestObserver = new PulsateRequestObserver<PulsateMessageResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsSendingLiveData.setValue(false);
                // Hand the unsent text back so it can be restored
                mWasSendSuccessLiveEvent.setValue(new Pair<>(false, messageBody));
            }

            @Override
            public void onNext(PulsateMessageResponse pulsateMessageResponse) {
                super.onNext(pulsateMessageResponse);
                mShouldUpdateFeedItem = true;
                mIsSendingLiveData.setValue(false);

                mWasSendSuccessLiveEvent.setValue(new Pair<>(true, ""));

                // The response is changed in place and the same object is posted again, so
                // mGetMessageResponse and its messages list must exist, and observers comparing by
                // reference see no new object.
                mPulsateThreadState.mGetMessageResponse.messages.add(pulsateMessageResponse);
                mThreadStateLiveData.setValue(mPulsateThreadState);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.d(d);
            }
        };
        // True sends into a thread, while false attaches the message to the card whose id is
        // passed as threadGuid.
        if (shouldSendThreadMessage) {
            PulsateThreadUtils.sendMessage(threadGuid, messageBody, pulsateRequestObserver);
        } else {
            PulsateThreadUtils.sendMessageForCard(threadGuid, messageBody, pulsateRequestObserver);
        }
    }

}
