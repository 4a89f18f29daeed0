package app.collections2

/**
 * Convert a Collection type to type ArrayList
 */
fun <T> Collection<T>.toArrayList(): java.util.ArrayList<T> =
    if (this is java.util.ArrayList<T>) {
        // Already an ArrayList: the same instance is returned, so changes reach the receiver;
        // otherwise a new copy is made.
        this
    } else {
        ArrayList(this)
    }
