/*
 * Describes the WorkoutSummaryRegressionModel entity to ObjectBox: its 14 properties with their
 * ordinals and property ids, the id property, and two to-one relations held in summaryId and
 * accountId. The cursor class reads the property ids and __ID_GETTER from here when it writes an
 * entity, and the store obtains that cursor through __CURSOR_FACTORY. WorkoutSummary_.regressions
 * points back at this entity through the same summaryId property, so both sides of that link
 * depend on it.
 */
package com.welvovel.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.time.Instant;

public final class WorkoutSummaryRegressionModel_ implements EntityInfo<WorkoutSummaryRegressionModel> {
  public static final String __DB_NAME = "WorkoutSummaryRegressionModel";

  /**
   * getEntityId below returns the literal 22 instead of this field, so the two have to be changed
   * together.
   */
  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "WorkoutSummaryRegressionModel";

  /**
   * This is created before the Property fields because each of them is constructed with it.
   */
  public static final WorkoutSummaryRegressionModel_ __INSTANCE = new WorkoutSummaryRegressionModel_();

  // @formatter:off
  public static final Property<WorkoutSummaryRegressionModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The value is stored as a long and mapped to Instant by InstantConverter. The cursor converts
   * it with its own converter instance before writing.
   */
  public static final Property<WorkoutSummaryRegressionModel> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", com.welvovel.database.converter.InstantConverter.class, Instant.class);

  public static final Property<WorkoutSummaryRegressionModel> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", com.welvovel.database.converter.InstantConverter.class, Instant.class);

  public static final Property<WorkoutSummaryRegressionModel> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  /**
   * The value is stored as a String and mapped to UUID through UUIDConverter.
   */
  public static final Property<WorkoutSummaryRegressionModel> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", com.welvovel.database.converter.UUIDConverter.class, java.util.UUID.class);

  public static final Property<WorkoutSummaryRegressionModel> uncommitted = new Property<>(__INSTANCE, 5, 14, boolean.class, "uncommitted");

  public static final Property<WorkoutSummaryRegressionModel> a0 = new Property<>(__INSTANCE, 6, 6, double.class, "a0");

  public static final Property<WorkoutSummaryRegressionModel> a1 = new Property<>(__INSTANCE, 7, 7, double.class, "a1");

  public static final Property<WorkoutSummaryRegressionModel> a2 = new Property<>(__INSTANCE, 8, 8, double.class, "a2");

  public static final Property<WorkoutSummaryRegressionModel> key = new Property<>(__INSTANCE, 9, 9, String.class, "key");

  public static final Property<WorkoutSummaryRegressionModel> r2 = new Property<>(__INSTANCE, 10, 10, double.class, "r2");

  /**
   * Unlike the primitive doubles above, this is a boxed Double, which is why the cursor's put
   * checks it for null before writing.
   */
  public static final Property<WorkoutSummaryRegressionModel> ymin = new Property<>(__INSTANCE, 11, 11, Double.class, "ymin");

  /**
   * Holds the target id of the summary relation. The cursor fills it from
   * getSummary().getTargetId(), and WorkoutSummary_.regressions also uses it to link back.
   */
  public static final Property<WorkoutSummaryRegressionModel> summaryId = new Property<>(__INSTANCE, 12, 12, long.class, "summaryId", true);

  public static final Property<WorkoutSummaryRegressionModel> accountId = new Property<>(__INSTANCE, 13, 13, long.class, "accountId", true);
  // @formatter:on

  @SuppressWarnings("unchecked")
  public static final Property<WorkoutSummaryRegressionModel>[] __ALL_PROPERTIES = new Property[]{
      id,
      createdAt,
      updatedAt,
      deleted,
      serverId,
      uncommitted,
      a0,
      a1,
      a2,
      key,
      r2,
      ymin,
      summaryId,
      accountId
  };

  public static final Property<WorkoutSummaryRegressionModel> __ID_PROPERTY = id;

  /**
   * Binds summaryId to WorkoutSummary_ and reads the ToOne through getSummary, the same getter the
   * cursor uses.
   */
  public static final RelationInfo<WorkoutSummaryRegressionModel, WorkoutSummary> summary =
      new RelationInfo<>(__INSTANCE, WorkoutSummary_.__INSTANCE,
      summaryId, new ToOneGetter<WorkoutSummaryRegressionModel, WorkoutSummary>() {
          @Override
          public ToOne<WorkoutSummary> getToOne(WorkoutSummaryRegressionModel entity) {
              return entity.getSummary();
          }
      });

  /**
   * The account relation reads the public field directly, as the cursor's put does.
   */
  public static final RelationInfo<WorkoutSummaryRegressionModel, Account> account =
      new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
      accountId, new ToOneGetter<WorkoutSummaryRegressionModel, Account>() {
          @Override
          public ToOne<Account> getToOne(WorkoutSummaryRegressionModel entity) {
              return entity.account;
          }
      });

  @Override
  public Property<WorkoutSummaryRegressionModel>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<WorkoutSummaryRegressionModel> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<WorkoutSummaryRegressionModel> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<WorkoutSummaryRegressionModel> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns a literal that repeats __DB_NAME, so a rename has to touch both.
   */
  @Override
  public String getDbName() {
    return "WorkoutSummaryRegressionModel";
  }

  @Override
  public Class<WorkoutSummaryRegressionModel> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 22;
  }

  @Override
  public String getEntityName() {
    return "WorkoutSummaryRegressionModel";
  }

  /**
   * Reads the id through getId. The cursor's getId delegates here through the shared __ID_GETTER.
   */
  static final class WorkoutSummaryRegressionModelIdGetter implements IdGetter<WorkoutSummaryRegressionModel> {
    @Override
    public long getId(WorkoutSummaryRegressionModel object) {
      return object.getId();
    }
  }

  /**
   * These last three fields are initialized after __INSTANCE, the properties and the relations, in
   * textual order. The getters above return them, and they are all set once class initialization
   * finishes.
   */
  public static final CursorFactory<WorkoutSummaryRegressionModel> __CURSOR_FACTORY = new WorkoutSummaryRegressionModelCursor.Factory();

  static final WorkoutSummaryRegressionModelIdGetter __ID_GETTER = new WorkoutSummaryRegressionModelIdGetter();

  public static final Class<WorkoutSummaryRegressionModel> __ENTITY_CLASS = WorkoutSummaryRegressionModel.class;
}
