/*
 * Describes the Device entity to ObjectBox: its name, entity id 2, eleven stored properties and
 * the to-one relations to User and Account. ObjectBox works through __INSTANCE, whose getters
 * return these static fields. DeviceCursor reads the property ids from here to label its collect
 * slots, so the two classes must agree.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

/**
 * Properties and relations for entity "Device".
 */
public final class Device_ implements EntityInfo<Device> {

  public static final Class<Device> __ENTITY_CLASS = Device.class;
  public static final String __ENTITY_NAME = "Device";
  public static final String __DB_NAME = "Device";
  /**
   * Must equal the value getEntityId returns.
   */
  public static final int __ENTITY_ID = 2;

  /**
   * Declared before the Property fields because each of them passes it as its owner, and static
   * fields initialize in order.
   */
  public static final Device_ __INSTANCE = new Device_();

  /**
   * The arguments are the owner, the ordinal (its index in __ALL_PROPERTIES), the property id
   * (ordinal plus one here), the Java type and the name, followed by the id flag and the database
   * name.
   */
  public static final Property<Device> id =
          new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Instants are stored as long and the UUID as String. The named converter class and entity type
   * map between the two.
   */
  public static final Property<Device> createdAt =
          new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

  public static final Property<Device> updatedAt =
          new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

  public static final Property<Device> deleted =
          new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  public static final Property<Device> serverId =
          new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

  public static final Property<Device> deviceName =
          new Property<>(__INSTANCE, 5, 6, String.class, "deviceName");

  public static final Property<Device> deviceType =
          new Property<>(__INSTANCE, 6, 7, String.class, "deviceType");

  public static final Property<Device> deviceId =
          new Property<>(__INSTANCE, 7, 8, String.class, "deviceId");

  /**
   * Stored as an int, which DeviceCursor writes without conversion.
   */
  public static final Property<Device> weight =
          new Property<>(__INSTANCE, 8, 9, int.class, "weight");

  /**
   * Neither target-id property is read from a Device field. DeviceCursor fills them from the
   * target ids of entity.user and entity.account.
   */
  public static final Property<Device> userId =
          new Property<>(__INSTANCE, 9, 10, long.class, "userId", true);

  public static final Property<Device> accountId =
          new Property<>(__INSTANCE, 10, 11, long.class, "accountId", true);

  /**
   * The order follows the ordinals, from 0 for id through 10 for accountId.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Device>[] __ALL_PROPERTIES = new Property[]{
          id,
          createdAt,
          updatedAt,
          deleted,
          serverId,
          deviceName,
          deviceType,
          deviceId,
          weight,
          userId,
          accountId
  };

  public static final Property<Device> __ID_PROPERTY = id;

  /**
   * Each to-one relation names its target-id property and a getter that ObjectBox uses to reach
   * the entity's ToOne.
   */
  public static final RelationInfo<Device, User> user = new RelationInfo<>(__INSTANCE, User_.__INSTANCE,
          userId, new ToOneGetter<Device, User>() {
    @Override
    public ToOne<User> getToOne(Device entity) {
      return entity.user;
    }
  });

  public static final RelationInfo<Device, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
          accountId, new ToOneGetter<Device, Account>() {
    @Override
    public ToOne<Account> getToOne(Device entity) {
      return entity.account;
    }
  });

  @Override
  public Property<Device>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Device> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Class<Device> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return 2;
  }

  @Override
  public CursorFactory<Device> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Declared after __INSTANCE. It builds a new DeviceCursor on each call.
   */
  public static final CursorFactory<Device> __CURSOR_FACTORY = new DeviceCursor.Factory();

  static final DeviceIdGetter __ID_GETTER = new DeviceIdGetter();

  @Override
  public IdGetter<Device> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * Reads a Device's id through getId, both for ObjectBox and for DeviceCursor.getId.
   */
  static final class DeviceIdGetter implements IdGetter<Device> {
    @Override
    public long getId(Device object) {
      return object.getId();
    }
  }
}
