/*
 * Writes Device entities into the ObjectBox store. put first saves any unsaved User or Account
 * target of the two to-one links. It then passes the non-null strings, the timestamps, the weight,
 * the deleted flag and both target ids to the native cursor in three collect calls. The first call
 * carries PUT_FLAG_FIRST, and the last carries PUT_FLAG_COMPLETE and returns the stored id.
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
 * Cursor class for {@link Device}.
 */
public final class DeviceCursor extends Cursor<Device> {
  /**
   * There is one converter per Instant or UUID property, and each is called only for a non-null
   * value.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();

  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  /**
   * Device_.getCursorFactory returns this factory, so ObjectBox can build this cursor for a
   * transaction.
   */
  static final class Factory implements CursorFactory<Device> {
    @Override
    public Cursor<Device> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DeviceCursor(tx, cursor, boxStore);
    }
  }

  private static final Device_.DeviceIdGetter ID_GETTER = Device_.__ID_GETTER;

  /**
   * These are property ids taken from Device_. A slot with id 0 in a collect call carries no
   * value.
   */
  private static final int __ID_createdAt = Device_.createdAt.id;

  private static final int __ID_updatedAt = Device_.updatedAt.id;

  private static final int __ID_deleted = Device_.deleted.id;

  private static final int __ID_serverId = Device_.serverId.id;

  private static final int __ID_deviceName = Device_.deviceName.id;

  private static final int __ID_deviceType = Device_.deviceType.id;

  private static final int __ID_deviceId = Device_.deviceId.id;

  private static final int __ID_weight = Device_.weight.id;

  private static final int __ID_userId = Device_.userId.id;

  private static final int __ID_accountId = Device_.accountId.id;

  @Override
  public long getId(Device entity) {
    return ID_GETTER.getId(entity);
  }

  public DeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Device_.__INSTANCE, boxStore);
  }

  @Override
  public long put(Device entity) {
    // Both targets are saved before the collect calls because their ids are written below as
    // userId and accountId. Each temporary cursor is closed in finally, even if the put throws.
    ToOne<User> toOneUser = entity.user;
    if (toOneUser != null && toOneUser.internalRequiresPutTarget()) {
      Cursor<User> targetCursor = getRelationTargetCursor(User.class);
      try {
        toOneUser.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    ToOne<Account> toOneAccount = entity.account;
    if (toOneAccount != null && toOneAccount.internalRequiresPutTarget()) {
      Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
      try {
        toOneAccount.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    // A null field keeps id 0, so the first call skips it rather than writing null.
    UUID serverId = entity.getServerId();
    int __id5 = serverId != null ? __ID_serverId : 0;
    String deviceName = entity.getDeviceName();
    int __id6 = deviceName != null ? __ID_deviceName : 0;
    String deviceType = entity.getDeviceType();
    int __id7 = deviceType != null ? __ID_deviceType : 0;
    String deviceId = entity.getDeviceId();
    int __id8 = deviceId != null ? __ID_deviceId : 0;

    collect400000(cursor, 0, PUT_FLAG_FIRST, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id6, __id6 != 0 ? deviceName : null, __id7, __id7 != 0 ? deviceType : null, __id8, __id8 != 0 ? deviceId : null);

    Instant createdAt = entity.getCreatedAt();
    int __id1 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id2 = updatedAt != null ? __ID_updatedAt : 0;

    // This middle call uses key 0 and no flag. It carries the timestamps as converted longs,
    // userId, weight, and deleted as 1 or 0.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_userId, entity.user.getTargetId(), __ID_weight, entity.getWeight(), __ID_deleted, entity.getDeleted() ? 1 : 0, 0, 0, 0, 0, 0, 0);
    // This final call carries the entity's id, accountId and PUT_FLAG_COMPLETE. Its result is the
    // id the object is stored under, which is then written back to the entity.
    long id4 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_accountId, entity.account.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(id4);
    // Links the entity to the store so its relation objects can resolve their targets later.
    attachEntity(entity);
    return id4;
  }

  private void attachEntity(Device entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
