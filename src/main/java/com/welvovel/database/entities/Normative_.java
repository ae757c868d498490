/*
 * Describes the Normative entity to the ObjectBox store: its names, entity id 10, fourteen
 * properties, and two to-one relations, one to a WorkoutBlock through blockId and one to an
 * Account through accountId. The store reads this only through the EntityInfo getters, which
 * return static constants. NormativeCursor takes its property ids from the Property fields here,
 * so changing an id here changes where the cursor writes that field.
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

public final class Normative_ implements EntityInfo<Normative> {

  public Normative_() {
  }

  public static final Class<Normative> __ENTITY_CLASS = Normative.class;

  public static final String __DB_NAME = "Normative";

  public static final int __ENTITY_ID = 10;

  public static final String __ENTITY_NAME = "Normative";

  public static final CursorFactory<Normative> __CURSOR_FACTORY = new NormativeCursor.Factory();

  static final NormativeIdGetter __ID_GETTER = new NormativeIdGetter();

  /**
   * Must stay above the Property and RelationInfo fields, which pass it to their constructors;
   * static fields initialise in textual order.
   */
  public final static Normative_ __INSTANCE = new Normative_();

  public final static Property<Normative> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<Normative> createdAt =
      new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

  public final static Property<Normative> updatedAt =
      new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

  public final static Property<Normative> deleted =
      new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  public final static Property<Normative> serverId =
      new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

  /**
   * Ordinal and id differ here: uncommitted is at ordinal 5 but has property id 14, while the
   * properties after it keep id = ordinal (automatic 6 through accountId 13). Code that needs the
   * id must read .id rather than derive it from the position.
   */
  public final static Property<Normative> uncommitted =
      new Property<>(__INSTANCE, 5, 14, boolean.class, "uncommitted");

  /**
   * A boxed Boolean, so the value can be absent; NormativeCursor writes it only when it is
   * non-null.
   */
  public final static Property<Normative> automatic =
      new Property<>(__INSTANCE, 6, 6, Boolean.class, "automatic");

  public final static Property<Normative> key =
      new Property<>(__INSTANCE, 7, 7, String.class, "key");

  public final static Property<Normative> order =
      new Property<>(__INSTANCE, 8, 8, int.class, "order");

  public final static Property<Normative> type =
      new Property<>(__INSTANCE, 9, 9, String.class, "type");

  public final static Property<Normative> unit =
      new Property<>(__INSTANCE, 10, 10, String.class, "unit");

  public final static Property<Normative> value =
      new Property<>(__INSTANCE, 11, 11, double.class, "value");

  /**
   * Holds the WorkoutBlock target id used by the block relation below; accountId plays the same
   * part for the account relation.
   */
  public final static Property<Normative> blockId =
      new Property<>(__INSTANCE, 12, 12, long.class, "blockId", true);

  public final static Property<Normative> accountId =
      new Property<>(__INSTANCE, 13, 13, long.class, "accountId", true);

  /**
   * Ordered by ordinal, so uncommitted appears before automatic even though its property id, 14,
   * is the highest.
   */
  @SuppressWarnings("unchecked")
  public final static Property<Normative>[] __ALL_PROPERTIES = new Property[]{
      id,
      createdAt,
      updatedAt,
      deleted,
      serverId,
      uncommitted,
      automatic,
      key,
      order,
      type,
      unit,
      value,
      blockId,
      accountId
  };

  public final static Property<Normative> __ID_PROPERTY = id;

  /**
   * Links Normative to WorkoutBlock through the blockId property; the getter hands the store the
   * entity's ToOne so it can load or set the target.
   */
  public final static RelationInfo<Normative, WorkoutBlock> block = new RelationInfo<>(__INSTANCE, WorkoutBlock_.__INSTANCE,
      blockId, new ToOneGetter<Normative, WorkoutBlock>() {
    @Override
    public ToOne<WorkoutBlock> getToOne(Normative entity) {
      return entity.getBlock();
    }
  });

  /**
   * The same link to Account through accountId, except that it reads the account field directly
   * instead of going through a getter.
   */
  public final static RelationInfo<Normative, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
      accountId, new ToOneGetter<Normative, Account>() {
    @Override
    public ToOne<Account> getToOne(Normative entity) {
      return entity.account;
    }
  });

  @Override
  public Property<Normative>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Normative> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Normative> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Normative> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Normative> getEntityClass() {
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
   * Returns the entity's own id; NormativeCursor.getId delegates here.
   */
  static final class NormativeIdGetter implements IdGetter<Normative> {
    @Override
    public long getId(Normative object) {
      return object.getId();
    }
  }
}
