// Stand-in for androidx.room:room-rxjava3's RxRoom (no version of that artifact is served here).
package androidx.room.rxjava3;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {
    }

    /** A Single that runs the query when subscribed; a null result fails it. */
    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.defer(() -> {
            T value = callable.call();
            return value == null ? Single.error(new EmptyResultSetException("Query returned empty result set")) : Single.just(value);
        });
    }
}
