package com.obvora.internal.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room auto-migration from version 13 to 14. The schema diff of this step is not in the tree, so
 * no statement runs; Room's schema validation after the migration rejects a database it leaves
 * out of shape.
 */
final class PulsateAppDatabase_AutoMigration_13_14_Impl extends Migration {
  public PulsateAppDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
  }
}
