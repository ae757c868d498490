/*
 * Writes Role objects into the store with two native collect calls and then applies pending
 * changes to its privileges, members and licenses to-many lists. The first call carries four of
 * its strings; the second carries the remaining string, the timestamps, order, the deleted flag
 * and the entity id, and returns the stored id. Property ids come from Role_, and Factory creates
 * the instances that Role_ exposes as its cursor factory.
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
 * Cursor of Role
 */
@SuppressWarnings("unused")
public final class RoleCursor extends Cursor<Role> {

  private static final Role_.RoleIdGetter ID_GETTER = Role_.__ID_GETTER;

  private final static int __ID_createdAt = Role_.createdAt.id;

  private final static int __ID_updatedAt = Role_.updatedAt.id;

  private final static int __ID_deleted = Role_.deleted.id;

  private final static int __ID_serverId = Role_.serverId.id;

  private final static int __ID_key = Role_.key.id;

  private final static int __ID_name = Role_.name.id;

  private final static int __ID_order = Role_.order.id;

  private final static int __ID_minAppVersionIos = Role_.minAppVersionIos.id;

  private final static int __ID_minAppVersionAndroid = Role_.minAppVersionAndroid.id;


  private final InstantConverter createdAtConverter = new InstantConverter();


  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  public RoleCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Role_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Role entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * @return the ID the entity was stored under
   */
  @Override
  public long put(Role entity) {
    java.util.UUID serverId = entity.getServerId();
    // Null fields get property id 0 and are skipped; the UUID is converted only when it is
    // present.
    int __id5 = serverId != null ? __ID_serverId : 0;
    String key = entity.getKey();
    int __id6 = key != null ? __ID_key : 0;
    String name = entity.getName();
    int __id7 = name != null ? __ID_name : 0;
    String minAppVersionIos = entity.getMinAppVersionIos();
    int __id9 = minAppVersionIos != null ? __ID_minAppVersionIos : 0;

    // Opens the put with key 0 and up to four strings; a Role with a null name, for example, sends
    // __id7 = 0, so that slot is not written.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
            __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null,
            __id6, key,
            __id7, name,
            __id9, minAppVersionIos);

    String minAppVersionAndroid = entity.getMinAppVersionAndroid();
    int __id10 = minAppVersionAndroid != null ? __ID_minAppVersionAndroid : 0;
    java.time.Instant createdAt = entity.getCreatedAt();
    int __id2 = createdAt != null ? __ID_createdAt : 0;
    java.time.Instant updatedAt = entity.getUpdatedAt();
    int __id3 = updatedAt != null ? __ID_updatedAt : 0;
    // The fifth string, minAppVersionAndroid, goes into the first string slot of this call;
    // PUT_FLAG_COMPLETE together with entity.getId() finishes the put and yields the id the object
    // is stored under.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id10, minAppVersionAndroid, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    attachEntity(entity);
    // The to-many lists, targeting Privilege, User and License, are applied only after setId,
    // because their links are stored against this role's id.
    checkApplyToManyToDb(entity.getPrivileges(), Privilege.class);
    checkApplyToManyToDb(entity.getRoleMembers(), User.class);
    checkApplyToManyToDb(entity.getLicenses(), License.class);
    return __assignedId;
  }

  private void attachEntity(Role entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * Supplies new RoleCursor instances to the store on request.
   */
  static final class Factory implements CursorFactory<Role> {
    @Override
    public Cursor<Role> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new RoleCursor(tx, cursor, boxStore);
    }
  }
}
