/*
 * Keeps one process-wide instance of itself and a cache of handler objects keyed by class, each
 * built through its class's no-argument constructor the first time a lookup asks for it. get,
 * forClass, forHandler, getFactory and getHandler all route to create, so they share one cache.
 * handleError passes an error to the cached ErrorHandler.
 */
package com.banking.bankinglibrary.components.errorhandler;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the shared error handlers (one instance per handler class, made on first use) and the
 * generic error message.
 */
public class ErrorStatusFactory {

    private static final ErrorStatusFactory INSTANCE = new ErrorStatusFactory();
    private static final Map<Class<?>, Object> HANDLERS = new HashMap<>();

    public static ErrorStatusFactory getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized guards the HashMap, so two threads asking for a new class get the same object;
     * a type that INSTANCE is an instance of returns INSTANCE instead of a new object.
     */
    public static synchronized <T> T create(Class<T> type) {
        if (type.isInstance(INSTANCE)) {
            return type.cast(INSTANCE);
        }
        Object handler = HANDLERS.get(type);
        if (handler == null) {
            try {
                handler = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No error handler " + type.getName(), e);
            }
            HANDLERS.put(type, handler);
        }
        return type.cast(handler);
    }

    public static <T> T get(Class<T> type) {
        return create(type);
    }

    public static <T> T forClass(Class<T> type) {
        return create(type);
    }

    public static <T> T forHandler(Class<T> type) {
        return create(type);
    }

    public static <T> T getFactory(Class<T> type) {
        return create(type);
    }

    public static <T> T getHandler(Class<T> type) {
        return create(type);
    }

    /** The generic "we could not complete your request" message. */
    public ErrorStatusContainer getMessage() {
        // A new container on each call, so a caller can change it without affecting other callers.
        ErrorStatusContainer container = new ErrorStatusContainer(R.string.AlertTitle_Sorry, null);
        container.setMessageId(R.string.AlertMessage_BackendServerError);
        return container;
    }

    public ErrorStatus handleError(ErrorDataContainer error) {
        return create(ErrorHandler.class).handleError(error);
    }
}
