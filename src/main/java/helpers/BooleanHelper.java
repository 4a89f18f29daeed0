package helpers;

/**
 * Reads a Boolean that may be null (a flag the server left out) as false.
 */
public final class BooleanHelper {

    private BooleanHelper() {
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
