/*
 * Describes the Account entity to ObjectBox: its name, its entity id, the fifteen stored
 * properties with their converters, one to-one relation to License and five to-many relations.
 * ObjectBox reaches all of it through the single __INSTANCE, whose getters return the static
 * fields below. AccountCursor reads its property ids from here, so the ids in this class and the
 * slots the cursor fills must stay in step. getCursorFactory and getIdGetter tie this metadata to
 * AccountCursor and to AccountIdGetter.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * Properties and relations for entity "Account".
 */
public final class Account_ implements EntityInfo<Account> {

  public static final Class<Account> __ENTITY_CLASS = Account.class;
  public static final String __ENTITY_NAME = "Account";
  public static final String __DB_NAME = "Account";
  /**
   * Must equal the value getEntityId returns below.
   */
  public static final int __ENTITY_ID = 1;

  /**
   * Declared ahead of the Property fields because each of them passes it as its owner. Static
   * fields initialize in order, so a later declaration would hand them null.
   */
  public static final Account_ __INSTANCE = new Account_();

  /**
   * The arguments are the owner, the ordinal (its index in __ALL_PROPERTIES), the property id the
   * cursor writes against (ordinal plus one here), the Java type and the name. For this property
   * they are followed by the id flag and the database name.
   */
  public static final Property<Account> id =
          new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Instant values are stored as long and UUIDs as String. The trailing converter class and entity
   * type tell ObjectBox how to map between the two, matching the converters AccountCursor holds.
   */
  public static final Property<Account> createdAt =
          new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

  public static final Property<Account> updatedAt =
          new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

  public static final Property<Account> deleted =
          new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  public static final Property<Account> serverId =
          new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

  public static final Property<Account> name =
          new Property<>(__INSTANCE, 5, 6, String.class, "name");

  public static final Property<Account> ciPrimaryColor =
          new Property<>(__INSTANCE, 6, 7, String.class, "ciPrimaryColor");

  public static final Property<Account> ciSecondaryColor =
          new Property<>(__INSTANCE, 7, 8, String.class, "ciSecondaryColor");

  public static final Property<Account> importDone =
          new Property<>(__INSTANCE, 8, 9, boolean.class, "importDone");

  public static final Property<Account> betaTester =
          new Property<>(__INSTANCE, 9, 10, boolean.class, "betaTester");

  public static final Property<Account> nextPayment =
          new Property<>(__INSTANCE, 10, 11, long.class, "nextPayment", false, "nextPayment", InstantConverter.class, Instant.class);

  public static final Property<Account> licenseEnd =
          new Property<>(__INSTANCE, 11, 12, long.class, "licenseEnd", false, "licenseEnd", InstantConverter.class, Instant.class);

  public static final Property<Account> trialEnd =
          new Property<>(__INSTANCE, 12, 13, long.class, "trialEnd", false, "trialEnd", InstantConverter.class, Instant.class);

  public static final Property<Account> email =
          new Property<>(__INSTANCE, 13, 14, String.class, "email");

  /**
   * This property is not filled from a field of Account. AccountCursor writes it from
   * entity.license.getTargetId(), and the license relation below names it as its target-id
   * property.
   */
  public static final Property<Account> licenseId =
          new Property<>(__INSTANCE, 14, 15, long.class, "licenseId", true);

  /**
   * The order must follow the ordinals, from 0 for id to 14 for licenseId.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Account>[] __ALL_PROPERTIES = new Property[]{
          id,
          createdAt,
          updatedAt,
          deleted,
          serverId,
          name,
          ciPrimaryColor,
          ciSecondaryColor,
          importDone,
          betaTester,
          nextPayment,
          licenseEnd,
          trialEnd,
          email,
          licenseId
  };

  public static final Property<Account> __ID_PROPERTY = id;

  /**
   * To-one link to License, stored in licenseId. The getter lets ObjectBox reach the entity's
   * ToOne.
   */
  public static final RelationInfo<Account, License> license = new RelationInfo<>(__INSTANCE, License_.__INSTANCE,
          licenseId, new ToOneGetter<Account, License>() {
    @Override
    public ToOne<License> getToOne(Account entity) {
      return entity.license;
    }
  });

  /**
   * The to-many links have no id property here. The trailing number is the relation's own id,
   * running from 1 to 5 across users, groups, workouts, devices and exercises.
   */
  public static final RelationInfo<Account, User> users = new RelationInfo<>(__INSTANCE, User_.__INSTANCE,
          new ToManyGetter<Account, User>() {
            @Override
            public List<User> getToMany(Account entity) {
              return entity.users;
            }
          }, 1);

  public static final RelationInfo<Account, Group> groups = new RelationInfo<>(__INSTANCE, Group_.__INSTANCE,
          new ToManyGetter<Account, Group>() {
            @Override
            public List<Group> getToMany(Account entity) {
              return entity.groups;
            }
          }, 2);

  public static final RelationInfo<Account, Workout> workouts = new RelationInfo<>(__INSTANCE, Workout_.__INSTANCE,
          new ToManyGetter<Account, Workout>() {
            @Override
            public List<Workout> getToMany(Account entity) {
              return entity.workouts;
            }
          }, 3);

  public static final RelationInfo<Account, Device> devices = new RelationInfo<>(__INSTANCE, Device_.__INSTANCE,
          new ToManyGetter<Account, Device>() {
            @Override
            public List<Device> getToMany(Account entity) {
              return entity.devices;
            }
          }, 4);

  public static final RelationInfo<Account, Exercise> exercises = new RelationInfo<>(__INSTANCE, Exercise_.__INSTANCE,
          new ToManyGetter<Account, Exercise>() {
            @Override
            public List<Exercise> getToMany(Account entity) {
              return entity.exercises;
            }
          }, 5);

  @Override
  public Property<Account>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Account> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Class<Account> getEntityClass() {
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
    return 1;
  }

  @Override
  public CursorFactory<Account> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Declared after __INSTANCE. AccountCursor.Factory builds a new AccountCursor on each call.
   */
  public static final CursorFactory<Account> __CURSOR_FACTORY = new AccountCursor.Factory();

  /**
   * AccountCursor also reads this as its ID_GETTER for getId.
   */
  static final AccountIdGetter __ID_GETTER = new AccountIdGetter();

  @Override
  public IdGetter<Account> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * Reads an Account's id through getId, both for ObjectBox and for AccountCursor.
   */
  static final class AccountIdGetter implements IdGetter<Account> {
    @Override
    public long getId(Account object) {
      return object.getId();
    }
  }
}
