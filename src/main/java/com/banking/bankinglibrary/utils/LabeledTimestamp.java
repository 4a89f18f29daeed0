package com.banking.bankinglibrary.utils;

/**
 * Simple container to pair timestamp with a label.
 */
public class LabeledTimestamp {

    /**
     * Both fields are public and final, so their values are fixed at construction and the getters
     * return them unchanged.
     */
    public final long timestamp;
    public final String label;

    public LabeledTimestamp(String label, long timestamp) {
        this.label = label;
        this.timestamp = timestamp;
    }

    /**
     * @return the timestamp for this labeled time point
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the label for this time point
     */
    public String getLabel() {
        return label;
    }

}
