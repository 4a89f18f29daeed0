package com.banking.bankinglibrary.model.request.beans;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every request bean. It carries the request type (one of BaseRequestCreator's REQUEST_*
 * codes), the id under which the bean and its listener are stored in SessionState, and the
 * string resource shown while the request runs. None of these fields is written into a body.
 */
public class BaseInfoObj {

    private static final AtomicLong sNextRequestId = new AtomicLong(System.currentTimeMillis());

    private transient int mRequestType;

    private transient long mRequestId = sNextRequestId.incrementAndGet();

    private transient int mLoadingStatusMessageId;

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public int getLoadingStatusMessageId() {
        return mLoadingStatusMessageId;
    }

    public void setLoadingStatusMessageId(int loadingStatusMessageId) {
        mLoadingStatusMessageId = loadingStatusMessageId;
    }
}
