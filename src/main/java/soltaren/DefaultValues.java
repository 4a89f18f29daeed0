package soltaren;

/**
 * What a SoltaRen keeps in its defaults field, which #reset() leaves as it is. No file reads a
 * value from it, so it holds none.
 */
public class DefaultValues {

    /** A new, empty DefaultValues, as each SoltaRen gets when it is made. */
    public static DefaultValues create() {
        return new DefaultValues();
    }
}
