/*
 * Writes Privilege objects into the store with one native collect call that carries both
 * PUT_FLAG_FIRST and PUT_FLAG_COMPLETE, and then applies pending changes to its roles to-many list
 * once the object has an id. Property ids come from Privilege_, and Factory creates the instances
 * that Privilege_ exposes as its cursor factory.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.time.Instant;
import java.util.UUID;

/**
 * Cursor of Privilege
 */
@SuppressWarnings("unused")
public final class PrivilegeCursor extends Cursor<Privilege> {

  private static final Privilege_.PrivilegeIdGetter ID_GETTER = Privilege_.__ID_GETTER;

  private final static int __ID_createdAt = Privilege_.createdAt.id;

  private final static int __ID_updatedAt = Privilege_.updatedAt.id;

  private final static int __ID_deleted = Privilege_.deleted.id;

  private final static int __ID_serverId = Privilege_.serverId.id;

  private final static int __ID_key = Privilege_.key.id;


  private final InstantConverter createdAtConverter = new InstantConverter();


  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  public PrivilegeCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Privilege_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Privilege entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * @return the ID the entity was stored under
   */
  @Override
  public long put(Privilege entity) {
    java.util.UUID serverId = entity.getServerId();
    // A null field gets property id 0 and is left out of the write; the UUID is converted only
    // when it is present.
    int __id5 = serverId != null ? __ID_serverId : 0;
    String key = entity.getKey();
    int __id6 = key != null ? __ID_key : 0;
    java.time.Instant createdAt = entity.getCreatedAt();
    int __id2 = createdAt != null ? __ID_createdAt : 0;
    java.time.Instant updatedAt = entity.getUpdatedAt();
    int __id3 = updatedAt != null ? __ID_updatedAt : 0;
    // A single call carries both flags and the entity's own id, so it opens and completes the put
    // and returns the assigned id; deleted is written as 1 or 0.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE | PUT_FLAG_FIRST, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id6, key, 0, null, 0, null, __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_deleted, entity.getDeleted() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    attachEntity(entity);
    // Runs after setId and attachEntity, because the role links are stored against the privilege's
    // id, and a new object has that id only from this point on.
    checkApplyToManyToDb(entity.getRoles(), Role.class);
    return __assignedId;
  }

  private void attachEntity(Privilege entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<Privilege> {
    @Override
    public Cursor<Privilege> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new PrivilegeCursor(tx, cursor, boxStore);
    }
  }
}
