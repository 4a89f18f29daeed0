package model;

/**
 * Told when a web view's page fails to load.
 */
public interface WebErrorListener {

    void onError();
}
