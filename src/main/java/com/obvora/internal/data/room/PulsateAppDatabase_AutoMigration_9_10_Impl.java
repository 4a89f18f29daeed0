package com.obvora.internal.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room auto-migration from version 9 to 10. The schema diff of this step is not in the tree, so
 * no statement runs; Room's schema validation after the migration rejects a database it leaves
 * out of shape.
 */
final class PulsateAppDatabase_AutoMigration_9_10_Impl extends Migration {
  public PulsateAppDatabase_AutoMigration_9_10_Impl() {
    super(9, 10);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
  }
}
