/*
 * Writes Normative objects into the store through ObjectBox's native collect calls. put first
 * stores any unsaved block or account targets so that their ids exist, then sends the non-null
 * strings, then the timestamps, numbers and flags, and finally the account link and the optional
 * automatic flag together with the entity id, which yields the id the object is stored under. The
 * static __ID_ constants map each field to its property id taken from Normative_, and instances
 * come from Factory, which Normative_ exposes as its cursor factory.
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
 * Cursor of Normative
 */
@SuppressWarnings("unused")
public final class NormativeCursor extends Cursor<Normative> {

  private static final Normative_.NormativeIdGetter ID_GETTER = Normative_.__ID_GETTER;

  /**
   * These are property ids, not ordinals: __ID_uncommitted, for example, is 14 even though
   * uncommitted sits at ordinal 5 in Normative_.
   */
  private final static int __ID_createdAt = Normative_.createdAt.id;

  private final static int __ID_updatedAt = Normative_.updatedAt.id;

  private final static int __ID_deleted = Normative_.deleted.id;

  private final static int __ID_serverId = Normative_.serverId.id;

  private final static int __ID_uncommitted = Normative_.uncommitted.id;

  private final static int __ID_automatic = Normative_.automatic.id;

  private final static int __ID_key = Normative_.key.id;

  private final static int __ID_order = Normative_.order.id;

  private final static int __ID_type = Normative_.type.id;

  private final static int __ID_unit = Normative_.unit.id;

  private final static int __ID_value = Normative_.value.id;

  private final static int __ID_blockId = Normative_.blockId.id;

  private final static int __ID_accountId = Normative_.accountId.id;


  private final InstantConverter createdAtConverter = new InstantConverter();


  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  public NormativeCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Normative_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Normative entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * @return the ID the entity was stored under
   */
  @Override
  public long put(Normative entity) {
    ToOne<WorkoutBlock> block = entity.getBlock();
    // A target that still needs saving is put first through a cursor on WorkoutBlock, so that
    // getTargetId() further down returns its assigned id rather than 0; the finally block closes
    // that cursor even when the put throws.
    if (block != null && block.internalRequiresPutTarget()) {
      Cursor<WorkoutBlock> targetCursor = this.getRelationTargetCursor(WorkoutBlock.class);
      try {
        block.internalPutTarget(targetCursor);
      } finally {
          targetCursor.close();
      }
    }
    ToOne<Account> account = entity.account;
    // The same pre-save is applied to the account target, using a cursor on Account.
    if (account != null && account.internalRequiresPutTarget()) {
      Cursor<Account> targetCursor = this.getRelationTargetCursor(Account.class);
      try {
        account.internalPutTarget(targetCursor);
      } finally {
          targetCursor.close();
      }
    }
    java.util.UUID serverId = entity.getServerId();
    // A property id of 0 marks an empty slot that collect skips, so a null field is not written at
    // all; the converter runs only when the id is non-zero, which keeps null away from it.
    int __id5 = serverId != null ? __ID_serverId : 0;
    String key = entity.getKey();
    int __id7 = key != null ? __ID_key : 0;
    String type = entity.getType();
    int __id10 = type != null ? __ID_type : 0;
    String unit = entity.getUnit();
    int __id11 = unit != null ? __ID_unit : 0;

    // PUT_FLAG_FIRST with key 0 opens a put that spans several collect calls; only the last call
    // carries the real key and PUT_FLAG_COMPLETE, so the calls must stay in this order.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
            __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
            __id7, key,
            __id10, type,
            __id11, unit);

    java.time.Instant createdAt = entity.getCreatedAt();
    int __id2 = createdAt != null ? __ID_createdAt : 0;
    java.time.Instant updatedAt = entity.getUpdatedAt();
    int __id3 = updatedAt != null ? __ID_updatedAt : 0;
    // Booleans are written as 1 or 0, timestamps as the long values produced by InstantConverter,
    // and the block link as its target id under the blockId property.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_blockId, entity.getBlock().getTargetId(), __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0, __ID_value, entity.getValue());
    Boolean automatic = entity.getAutomatic();
    int __id8 = automatic != null ? __ID_automatic : 0;
    // The check on __id8 short-circuits before automatic is unboxed, because unboxing a null
    // Boolean would throw; automatic = null gives id 0 and value 0, while Boolean.TRUE gives
    // __ID_automatic and 1. Passing entity.getId() lets the store overwrite an existing object or,
    // when the id is 0, assign a new one.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_accountId, entity.account.getTargetId(), __id8, __id8 != 0 && automatic ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    // Binds the entity to this cursor's store, so that its relations can be resolved later.
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(Normative entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<Normative> {
    @Override
    public Cursor<Normative> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new NormativeCursor(tx, cursor, boxStore);
    }
  }
}
