package callbacks;

/**
 * What session2.NoOpCallback implements. Neither it nor any other file names a member of it, so it
 * declares none.
 */
public interface Callback {
}
