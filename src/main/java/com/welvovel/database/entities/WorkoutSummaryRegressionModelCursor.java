/*
 * Writes WorkoutSummaryRegressionModel objects into an ObjectBox store. put first saves any
 * related WorkoutSummary or Account that still needs saving. It then streams the entity's values
 * to the native cursor in three collect calls and copies the returned id back onto the entity.
 * Property ids come from WorkoutSummaryRegressionModel_, whose __CURSOR_FACTORY builds this cursor
 * through the nested Factory. The ToOne fields read here are the same ones exposed by that class's
 * RelationInfo getters.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

public final class WorkoutSummaryRegressionModelCursor extends Cursor<WorkoutSummaryRegressionModel> {
  /**
   * Each Instant and UUID property has its own converter instance per cursor. put calls a
   * converter only for a non-null value, so a null never reaches convertToDatabaseValue.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();

  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  private static final WorkoutSummaryRegressionModel_.WorkoutSummaryRegressionModelIdGetter ID_GETTER = WorkoutSummaryRegressionModel_.__ID_GETTER;

  /**
   * These cache the model property ids, the .id values from WorkoutSummaryRegressionModel_ and not
   * the ordinals. So uncommitted maps to 14 even though it is the sixth property.
   */
  private static final int __ID_createdAt = WorkoutSummaryRegressionModel_.createdAt.id;

  private static final int __ID_updatedAt = WorkoutSummaryRegressionModel_.updatedAt.id;

  private static final int __ID_deleted = WorkoutSummaryRegressionModel_.deleted.id;

  private static final int __ID_serverId = WorkoutSummaryRegressionModel_.serverId.id;

  private static final int __ID_uncommitted = WorkoutSummaryRegressionModel_.uncommitted.id;

  private static final int __ID_a0 = WorkoutSummaryRegressionModel_.a0.id;

  private static final int __ID_a1 = WorkoutSummaryRegressionModel_.a1.id;

  private static final int __ID_a2 = WorkoutSummaryRegressionModel_.a2.id;

  private static final int __ID_key = WorkoutSummaryRegressionModel_.key.id;

  private static final int __ID_r2 = WorkoutSummaryRegressionModel_.r2.id;

  private static final int __ID_ymin = WorkoutSummaryRegressionModel_.ymin.id;

  private static final int __ID_summaryId = WorkoutSummaryRegressionModel_.summaryId.id;

  private static final int __ID_accountId = WorkoutSummaryRegressionModel_.accountId.id;

  public WorkoutSummaryRegressionModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WorkoutSummaryRegressionModel_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(WorkoutSummaryRegressionModel entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(WorkoutSummaryRegressionModel entity) {
    // A related WorkoutSummary that still needs writing is put first through its own cursor, so it
    // has an id before summaryId is read below. The finally closes the borrowed cursor even if
    // that put throws.
    ToOne<WorkoutSummary> summary = entity.getSummary();
    if (summary != null && summary.internalRequiresPutTarget()) {
      Cursor<WorkoutSummary> targetCursor = getRelationTargetCursor(WorkoutSummary.class);
      try {
        summary.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    // The account relation gets the same step, but it is read from the public field rather than
    // through a getter.
    ToOne<Account> account = entity.account;
    if (account != null && account.internalRequiresPutTarget()) {
      Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
      try {
        account.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    UUID serverId = entity.getServerId();
    // A property id of 0 tells the collect call to skip that slot. So a null serverId or key is
    // not written at all rather than stored as some value, and the same pattern covers createdAt
    // and updatedAt below.
    int __id5 = serverId != null ? __ID_serverId : 0;
    String key = entity.getKey();
    int __id10 = key != null ? __ID_key : 0;
    Instant createdAt = entity.getCreatedAt();
    int __id2 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id3 = updatedAt != null ? __ID_updatedAt : 0;
    // This is the first call of the put (flag 1), with id 0. It carries serverId, key, both
    // timestamps, summaryId, deleted and uncommitted as 1 or 0, and a0; unused slots are passed as
    // 0/null pairs.
    collect313311(cursor, 0, 1, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id10, key, 0, null, 0, null, __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_summaryId, entity.getSummary().getTargetId(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0, 0, 0, __ID_a0, entity.getA0());
    // The middle call (flag 0) adds accountId and the double values a1, a2 and r2.
    collect002033(cursor, 0, 0, __ID_accountId, entity.account.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, __ID_a1, entity.getA1(), __ID_a2, entity.getA2(), __ID_r2, entity.getR2());
    Double ymin = entity.getYmin();
    int __id12 = ymin != null ? __ID_ymin : 0;
    // The final call (flag 2) adds ymin, which is boxed and may be null, and passes the entity's
    // own id. In ObjectBox an id of 0 makes the store assign a new one, which is returned and set
    // on the entity; a non-zero id writes to that existing id.
    long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id12, __id12 != 0 ? ymin.doubleValue() : 0);
    entity.setId(__assignedId);
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(WorkoutSummaryRegressionModel entity) {
    // Links the written entity to the store this cursor belongs to.
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * Handed out as WorkoutSummaryRegressionModel_.__CURSOR_FACTORY, it only wraps the transaction
   * and native cursor handle in a new cursor.
   */
  static final class Factory implements CursorFactory<WorkoutSummaryRegressionModel> {
    @Override
    public Cursor<WorkoutSummaryRegressionModel> createCursor(Transaction tx, long cursor,
        BoxStore boxStore) {
      return new WorkoutSummaryRegressionModelCursor(tx, cursor, boxStore);
    }
  }
}
