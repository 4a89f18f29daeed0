package com.obvora.internal.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room auto-migration from version 10 to 11. The schema diff of this step is not in the tree, so
 * no statement runs; Room's schema validation after the migration rejects a database it leaves
 * out of shape.
 */
final class PulsateAppDatabase_AutoMigration_10_11_Impl extends Migration {
  public PulsateAppDatabase_AutoMigration_10_11_Impl() {
    super(10, 11);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
  }
}
