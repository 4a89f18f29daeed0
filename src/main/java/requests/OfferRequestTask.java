package requests;

/** A rewards request the list screen waits on (none is kept while the list shows). */
public class OfferRequestTask {
}
