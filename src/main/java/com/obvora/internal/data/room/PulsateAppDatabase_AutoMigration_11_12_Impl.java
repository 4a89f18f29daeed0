package com.obvora.internal.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Room auto-migration from version 11 to 12. The schema diff of this step is not in the tree, so
 * no statement runs; Room's schema validation after the migration rejects a database it leaves
 * out of shape.
 */
final class PulsateAppDatabase_AutoMigration_11_12_Impl extends Migration {
  public PulsateAppDatabase_AutoMigration_11_12_Impl() {
    super(11, 12);
  }

  @Override
  public void migrate(SupportSQLiteDatabase db) {
  }
}
