/*
 * Holds one screen record: a name, start and end values that getReadableTime treats as epoch
 * milliseconds, and a time-spent figure.
 */
package com.obvora.internal.data.room.analytics.models;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

import vc.a_2;
import vc.c_2;

public class PulsateScreenRecordDBO {
    /**
     * Stays null until the DAO sets it from column 0 when a row is read back; the constructor
     * never sets it.
     */
    public Long uid = null;

    @a_2
    @c_2("name")
    public final String name;

    @a_2
    @c_2("start_at")
    public Long startAt;

    @a_2
    @c_2("end_at")
    public Long endAt;

    @a_2
    @c_2("time_spent")
    public Double timeSpent;

    public PulsateScreenRecordDBO(String name, Long startAt, Long endAt, Double timeSpent) {
        this.name = name;
        this.startAt = startAt;
        this.endAt = endAt;
        this.timeSpent = timeSpent;

    }

    /**
     * startAt and endAt must both be non-null, because DateFormat.format throws
     * IllegalArgumentException for null. The output uses the default locale and time zone, and a
     * new formatter per call keeps any instance from being shared between threads.
     */
    public String getReadableTime() {
        final Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return formatter.format(startAt) + " - "+formatter.format(endAt);

    }
}
