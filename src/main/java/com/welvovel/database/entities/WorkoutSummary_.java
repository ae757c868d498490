/*
 * Describes the WorkoutSummary entity to ObjectBox: 12 properties, three to-one relations held in
 * userId, exerciseId and accountId, and two to-many relations whose ids live on the other side.
 * workoutSessions and regressions have no property here. Each is tied to the to-one id property of
 * its target entity, WorkoutSession_.workoutSummaryId and
 * WorkoutSummaryRegressionModel_.summaryId, which points back at a summary. Writing goes through
 * the cursor built by __CURSOR_FACTORY.
 */
package com.welvovel.database.entities;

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

public final class WorkoutSummary_ implements EntityInfo<WorkoutSummary> {
  public static final String __DB_NAME = "WorkoutSummary";

  /**
   * getEntityId below returns the literal 21 instead of this field, so the two have to be changed
   * together; the regression model uses 22.
   */
  public static final int __ENTITY_ID = 21;

  public static final String __ENTITY_NAME = "WorkoutSummary";

  public static final WorkoutSummary_ __INSTANCE = new WorkoutSummary_();

  // @formatter:off
  public static final Property<WorkoutSummary> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The timestamp is kept as a long and converted to Instant by InstantConverter. serverId below
   * does the same with a String and UUIDConverter.
   */
  public static final Property<WorkoutSummary> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", com.welvovel.database.converter.InstantConverter.class, Instant.class);

  public static final Property<WorkoutSummary> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", com.welvovel.database.converter.InstantConverter.class, Instant.class);

  public static final Property<WorkoutSummary> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  public static final Property<WorkoutSummary> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", com.welvovel.database.converter.UUIDConverter.class, java.util.UUID.class);

  public static final Property<WorkoutSummary> uncommitted = new Property<>(__INSTANCE, 5, 12, boolean.class, "uncommitted");

  public static final Property<WorkoutSummary> value = new Property<>(__INSTANCE, 6, 6, double.class, "value");

  public static final Property<WorkoutSummary> trend = new Property<>(__INSTANCE, 7, 7, double.class, "trend");

  /**
   * This is a boxed Double, so a summary can hold no threshold. value and trend are primitive
   * doubles and always hold a number.
   */
  public static final Property<WorkoutSummary> distanceThreshold = new Property<>(__INSTANCE, 8, 8, Double.class, "distanceThreshold");

  /**
   * These three long properties carry the target ids of the user, exercise and account relations
   * declared below.
   */
  public static final Property<WorkoutSummary> userId = new Property<>(__INSTANCE, 9, 9, long.class, "userId", true);

  public static final Property<WorkoutSummary> exerciseId = new Property<>(__INSTANCE, 10, 10, long.class, "exerciseId", true);

  public static final Property<WorkoutSummary> accountId = new Property<>(__INSTANCE, 11, 11, long.class, "accountId", true);
  // @formatter:on

  @SuppressWarnings("unchecked")
  public static final Property<WorkoutSummary>[] __ALL_PROPERTIES = new Property[]{
      id,
      createdAt,
      updatedAt,
      deleted,
      serverId,
      uncommitted,
      value,
      trend,
      distanceThreshold,
      userId,
      exerciseId,
      accountId
  };

  public static final Property<WorkoutSummary> __ID_PROPERTY = id;

  /**
   * Each to-one RelationInfo pairs a property on this entity with the target's EntityInfo and a
   * getter for the entity's ToOne. user and exercise go through getters, while account reads the
   * public field.
   */
  public static final RelationInfo<WorkoutSummary, User> user =
      new RelationInfo<>(__INSTANCE, User_.__INSTANCE,
      userId, new ToOneGetter<WorkoutSummary, User>() {
          @Override
          public ToOne<User> getToOne(WorkoutSummary entity) {
              return entity.getUser();
          }
      });

  public static final RelationInfo<WorkoutSummary, Exercise> exercise =
      new RelationInfo<>(__INSTANCE, Exercise_.__INSTANCE,
      exerciseId, new ToOneGetter<WorkoutSummary, Exercise>() {
          @Override
          public ToOne<Exercise> getToOne(WorkoutSummary entity) {
              return entity.getExercise();
          }
      });

  public static final RelationInfo<WorkoutSummary, Account> account =
      new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
      accountId, new ToOneGetter<WorkoutSummary, Account>() {
          @Override
          public ToOne<Account> getToOne(WorkoutSummary entity) {
              return entity.account;
          }
      });

  /**
   * This to-many has no property of its own. A WorkoutSession belongs to a summary when its
   * workoutSummaryId holds that summary's id, and the ToOneGetter on WorkoutSession gives the
   * other side of that link. The ToManyGetter returns the list held on the summary.
   */
  public static final RelationInfo<WorkoutSummary, WorkoutSession> workoutSessions =
      new RelationInfo<>(__INSTANCE, WorkoutSession_.__INSTANCE,
      new ToManyGetter<WorkoutSummary, WorkoutSession>() {
          @Override
          public List<WorkoutSession> getToMany(WorkoutSummary entity) {
              return entity.getWorkoutSessions();
          }
      },
      WorkoutSession_.workoutSummaryId,
      new ToOneGetter<WorkoutSession, WorkoutSummary>() {
          @Override
          public ToOne<WorkoutSummary> getToOne(WorkoutSession entity) {
              return entity.getWorkoutSummary();
          }
      });

  /**
   * Backlink of WorkoutSummaryRegressionModel_.summary, using the same summaryId property and
   * getSummary getter that the regression model cursor writes from. Changing either of them
   * therefore affects both sides of the link.
   */
  public static final RelationInfo<WorkoutSummary, WorkoutSummaryRegressionModel> regressions =
      new RelationInfo<>(__INSTANCE, WorkoutSummaryRegressionModel_.__INSTANCE,
      new ToManyGetter<WorkoutSummary, WorkoutSummaryRegressionModel>() {
          @Override
          public List<WorkoutSummaryRegressionModel> getToMany(WorkoutSummary entity) {
              return entity.getRegressions();
          }
      },
      WorkoutSummaryRegressionModel_.summaryId,
      new ToOneGetter<WorkoutSummaryRegressionModel, WorkoutSummary>() {
          @Override
          public ToOne<WorkoutSummary> getToOne(WorkoutSummaryRegressionModel entity) {
              return entity.getSummary();
          }
      });

  @Override
  public Property<WorkoutSummary>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<WorkoutSummary> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<WorkoutSummary> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<WorkoutSummary> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns a literal rather than __DB_NAME, so a rename has to touch both.
   */
  @Override
  public String getDbName() {
    return "WorkoutSummary";
  }

  @Override
  public Class<WorkoutSummary> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 21;
  }

  @Override
  public String getEntityName() {
    return "WorkoutSummary";
  }

  /**
   * Reads the id through getId; __ID_GETTER below is the one shared instance.
   */
  static final class WorkoutSummaryIdGetter implements IdGetter<WorkoutSummary> {
    @Override
    public long getId(WorkoutSummary object) {
      return object.getId();
    }
  }

  /**
   * WorkoutSummaryCursor.Factory supplies the cursor for this entity, as
   * WorkoutSummaryRegressionModelCursor.Factory does for the regression model. This field and the
   * two after it are initialized in textual order, after the properties and relations.
   */
  public static final CursorFactory<WorkoutSummary> __CURSOR_FACTORY = new WorkoutSummaryCursor.Factory();

  static final WorkoutSummaryIdGetter __ID_GETTER = new WorkoutSummaryIdGetter();

  public static final Class<WorkoutSummary> __ENTITY_CLASS = WorkoutSummary.class;
}
