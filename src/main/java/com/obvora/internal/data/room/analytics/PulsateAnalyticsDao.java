/*
 * Declares reading every stored screen record, inserting one and deleting them all, which the
 * implementation runs and the repository calls.
 */
package com.obvora.internal.data.room.analytics;

import cf.n_2;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import java.util.List;

public interface PulsateAnalyticsDao {

    n_2<List<PulsateScreenRecordDBO>> getAllScreenRecords();

    void insertScreenRecord(PulsateScreenRecordDBO model);

    void deleteAllScreenRecords();
}
