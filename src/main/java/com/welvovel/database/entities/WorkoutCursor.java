/*
 * Writes Workout objects into an ObjectBox store through a native cursor handle created by the
 * nested Factory. put first stores any unsaved owner User or Account targets. It then streams the
 * property values in three collect calls: one for the four string values, one middle call for
 * timestamps and numbers, and one that completes the record and yields its id. After the id is
 * written back on the entity, the participants and workoutItems lists are applied. Property ids
 * come from Workout_, and each converted property has its own converter instance.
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

/**
 * ObjectBox cursor implementation for {@link Workout} entity.
 */
public final class WorkoutCursor extends Cursor<Workout> {
  /**
   * Builds one WorkoutCursor for each transaction and cursor handle.
   */
  static final class Factory implements CursorFactory<Workout> {
    @Override
    public Cursor<Workout> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new WorkoutCursor(tx, cursor, boxStoreForEntities);
    }
  }

  private static final Workout_.WorkoutIdGetter ID_GETTER = Workout_.__ID_GETTER;

  /**
   * Slot keys for the collect calls, read from Workout_ once when the class loads.
   */
  private static final int __ID_createdAt = Workout_.createdAt.id;
  private static final int __ID_updatedAt = Workout_.updatedAt.id;
  private static final int __ID_deleted = Workout_.deleted.id;
  private static final int __ID_serverId = Workout_.serverId.id;
  private static final int __ID_uncommitted = Workout_.uncommitted.id;
  private static final int __ID_availableDays = Workout_.availableDays.id;
  private static final int __ID_name = Workout_.name.id;
  private static final int __ID_note = Workout_.note.id;
  private static final int __ID_derivedFrom = Workout_.derivedFrom.id;
  private static final int __ID_scheduledDate = Workout_.scheduledDate.id;
  private static final int __ID_state = Workout_.state.id;
  private static final int __ID_created = Workout_.created.id;
  private static final int __ID_ownerId = Workout_.ownerId.id;
  private static final int __ID_accountId = Workout_.accountId.id;

  /**
   * There is one converter per converted field: four Instant fields stored as longs and two UUID
   * fields stored as strings.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();
  private final InstantConverter updatedAtConverter = new InstantConverter();
  private final UUIDConverter serverIdConverter = new UUIDConverter();
  private final UUIDConverter derivedFromConverter = new UUIDConverter();
  private final InstantConverter scheduledDateConverter = new InstantConverter();
  private final InstantConverter createdConverter = new InstantConverter();


  public WorkoutCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Workout_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Workout entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given Workout in the database and sets the assigned ID on it (using the id property setter).
   * <p>
   * The resulting ID is also returned for convenience.
   */
  @Override
  public long put(Workout entity) {
    { final ToOne<User> __toOne = entity.getOwner(); if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<User> targetCursor = getRelationTargetCursor(User.class)) { __toOne.internalPutTarget(targetCursor); }}}
    { final ToOne<Account> __toOne = entity.account; if (__toOne!= null && __toOne.internalRequiresPutTarget()) { try (Cursor<Account> targetCursor = getRelationTargetCursor(Account.class)) { __toOne.internalPutTarget(targetCursor); }}}
    // Each null value is paired with id 0 so collect skips its slot. For example, a Workout with
    // serverId, name and derivedFrom set but no note sends the note slot with id 0, and no note is
    // stored.
    UUID serverId = entity.getServerId();
    int __id6 = serverId != null ? __ID_serverId : 0;
    String name = entity.getName();
    int __id3 = name != null ? __ID_name : 0;
    String note = entity.getNote();
    int __id4 = note != null ? __ID_note : 0;
    UUID derivedFrom = entity.getDerivedFrom();
    int __id5 = derivedFrom != null ? __ID_derivedFrom : 0;

    // collect400000 takes four id and string pairs and opens the record with PUT_FLAG_FIRST.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id6, __id6 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
            __id3, name, __id4, note, __id5, __id5 != 0 ? derivedFromConverter.convertToDatabaseValue(derivedFrom) : null);
    Instant createdAt = entity.getCreatedAt();
    int __id1 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id2 = updatedAt != null ? __ID_updatedAt : 0;
    Instant scheduledDate = entity.getScheduledDate();
    int __id9 = scheduledDate != null ? __ID_scheduledDate : 0;
    // availableDays is an Integer and may be null. When it is null it gets id 0 and is left out of
    // the record instead of being stored as 0.
    Integer availableDays = entity.getAvailableDays();
    int __id7 = availableDays != null ? __ID_availableDays : 0;

    // This middle chunk uses flags 0, so it is neither first nor complete. createdAt, updatedAt
    // and scheduledDate fill the three long slots as converted longs, and availableDays, state and
    // deleted fill the three int slots, with deleted sent as 1 or 0.
    collect313311(cursor, 0, 0, 0, null, 0, null,
            0, null, 0, null, __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
            __id9, __id9 != 0 ? scheduledDateConverter.convertToDatabaseValue(scheduledDate) : 0, __id7, __id7 != 0 ? availableDays : 0, __ID_state, entity.getState(),
            __ID_deleted, entity.getDeleted() ? 1 : 0, 0, 0, 0, 0);

    // created goes into the next call because the previous call's three long slots are already
    // full.
    Instant created = entity.getCreated();
    int __id8 = created != null ? __ID_created : 0;

    // The completing call puts created, ownerId and accountId in the long slots and uncommitted as
    // 1 or 0. It passes the entity's id, with 0 asking for a new one, and returns the id actually
    // used.
    long __assignedId2 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
            0, null, 0, null, 0, null,
            0, null, __id8, __id8 != 0 ? createdConverter.convertToDatabaseValue(created) : 0, __ID_ownerId, entity.getOwner().getTargetId(),
            __ID_accountId, entity.account.getTargetId(), __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0,
            0, 0, 0, 0, 0, 0);
    // The id is set before the to-many lists are applied, so their entries can link to this
    // workout's id.
    entity.setId(__assignedId2);

    attachEntity(entity);
    // Each list is applied by its own call with the class of its elements: User for participants
    // and WorkoutItem for workoutItems.
    checkApplyToManyToDb(entity.participants, User.class);
    checkApplyToManyToDb(entity.workoutItems, WorkoutItem.class);
    return __assignedId2;
  }

  private void attachEntity(Workout entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
