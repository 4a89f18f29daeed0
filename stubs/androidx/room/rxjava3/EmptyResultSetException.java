// Stand-in for androidx.room:room-rxjava3's EmptyResultSetException (no version of that artifact is served here).
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
