/*
 * Describes the Privilege entity: its names, entity id 11, six properties and a to-many relation
 * to Role. The store reads it through the EntityInfo getters, which return static constants.
 * PrivilegeCursor takes its property ids from the fields here, and the roles relation reads the
 * same getRoles() list that PrivilegeCursor.put writes back through checkApplyToManyToDb.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

public final class Privilege_ implements EntityInfo<Privilege> {

  public Privilege_() {
  }

  public static final Class<Privilege> __ENTITY_CLASS = Privilege.class;

  public static final String __DB_NAME = "Privilege";

  public static final int __ENTITY_ID = 11;

  public static final String __ENTITY_NAME = "Privilege";

  public static final CursorFactory<Privilege> __CURSOR_FACTORY = new PrivilegeCursor.Factory();

  static final PrivilegeIdGetter __ID_GETTER = new PrivilegeIdGetter();

  /**
   * Declared before the properties and the relation, since their constructors receive it and
   * static fields initialise in textual order.
   */
  public final static Privilege_ __INSTANCE = new Privilege_();

  /**
   * Property ids here are ordinal + 1 throughout, from id at ordinal 0 with id 1 to key at ordinal
   * 5 with id 6.
   */
  public final static Property<Privilege> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<Privilege> createdAt =
      new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

  public final static Property<Privilege> updatedAt =
      new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

  public final static Property<Privilege> deleted =
      new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  public final static Property<Privilege> serverId =
      new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

  public final static Property<Privilege> key =
      new Property<>(__INSTANCE, 5, 6, String.class, "key");

  /**
   * Contains only the six columns; the roles relation below has no Property behind it and is not
   * part of this array.
   */
  @SuppressWarnings("unchecked")
  public final static Property<Privilege>[] __ALL_PROPERTIES = new Property[]{
      id,
      createdAt,
      updatedAt,
      deleted,
      serverId,
      key
  };

  public final static Property<Privilege> __ID_PROPERTY = id;

  /**
   * A to-many relation to Role, read through getRoles(); unlike the to-one relations of
   * Normative_, it names no property of Privilege that holds a target id.
   */
  public final static RelationInfo<Privilege, Role> roles = new RelationInfo<>(__INSTANCE, Role_.__INSTANCE,
      new ToManyGetter<Privilege, Role>() {
    @Override
    public List<Role> getToMany(Privilege entity) {
      return entity.getRoles();
    }
  }, 11);

  @Override
  public Property<Privilege>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Privilege> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Privilege> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Privilege> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Privilege> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Returns the entity's own id; PrivilegeCursor.getId delegates here.
   */
  static final class PrivilegeIdGetter implements IdGetter<Privilege> {
    @Override
    public long getId(Privilege object) {
      return object.getId();
    }
  }
}
