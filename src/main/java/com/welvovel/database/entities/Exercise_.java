/*
 * Describes the Exercise entity to ObjectBox: 23 properties, the id property, the cursor factory
 * and the id getter. It declares three to-one relations: one to another Exercise, one to a
 * category and one to an account. It also declares three to-many relations, to workout summaries,
 * workout items and tags. Each EntityInfo method returns one of the static constants. The tags
 * relation pairs with ExerciseTag_.exercises: both name the other side's getter and share one
 * relation value.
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
 * Properties for entity "Exercise". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Exercise_ implements EntityInfo<Exercise> {

    public static final String __DB_NAME = "Exercise";

    /**
     * Entity id returned by getEntityId; it differs from ExerciseTag_'s 5.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Exercise";

    public static final Class<Exercise> __ENTITY_CLASS = Exercise.class;

    /**
     * Cursor factory returned by getCursorFactory. Its cursors do the writes for Exercise, the way
     * ExerciseTagCursor does for tags.
     */
    public static final CursorFactory<Exercise> __CURSOR_FACTORY = new ExerciseCursor.Factory();

    /**
     * Single id getter shared through getIdGetter.
     */
    static final ExerciseIdGetter __ID_GETTER = new ExerciseIdGetter();

    /**
     * Must be initialized before the Property and RelationInfo fields that pass it as their owner.
     * Java runs static initializers top to bottom, so moving it lower would hand them null.
     */
    public static final Exercise_ __INSTANCE = new Exercise_();

    /**
     * Ordinal 0 and property id 1, and marked as the id property; __ID_PROPERTY points at it.
     */
    public static final Property<Exercise> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Kept as a long and exposed as Instant through InstantConverter, like updatedAt below.
     */
    public static final Property<Exercise> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public static final Property<Exercise> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public static final Property<Exercise> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    public static final Property<Exercise> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    /**
     * Ordinals keep counting while ids jump: uncommitted is ordinal 5 with id 21, and name is
     * ordinal 7 with id 22.
     */
    public static final Property<Exercise> uncommitted = new Property<>(__INSTANCE, 5, 21, boolean.class, "uncommitted");

    public static final Property<Exercise> key = new Property<>(__INSTANCE, 6, 6, String.class, "key");

    public static final Property<Exercise> name = new Property<>(__INSTANCE, 7, 22, String.class, "name");

    /**
     * A UUID stored as a String, kept apart from derivedFromExerciseId, which holds the stored id
     * of the derived-from Exercise.
     */
    public static final Property<Exercise> derivedFrom = new Property<>(__INSTANCE, 8, 7, String.class, "derivedFrom", false, "derivedFrom", UUIDConverter.class, UUID.class);

    public static final Property<Exercise> info = new Property<>(__INSTANCE, 9, 8, String.class, "info");

    public static final Property<Exercise> alias = new Property<>(__INSTANCE, 10, 9, String.class, "alias");

    public static final Property<Exercise> videoLink = new Property<>(__INSTANCE, 11, 10, String.class, "videoLink");

    public static final Property<Exercise> variation = new Property<>(__INSTANCE, 12, 11, String.class, "variation");

    public static final Property<Exercise> favorite = new Property<>(__INSTANCE, 13, 12, boolean.class, "favorite");

    public static final Property<Exercise> inclinationRejection = new Property<>(__INSTANCE, 14, 13, boolean.class, "inclinationRejection");

    public static final Property<Exercise> impactOptimised = new Property<>(__INSTANCE, 15, 14, boolean.class, "impactOptimised");

    public static final Property<Exercise> showTrajectory = new Property<>(__INSTANCE, 16, 15, boolean.class, "showTrajectory");

    /**
     * distanceThreshold and rm1Coefficient are the only double-typed properties.
     */
    public static final Property<Exercise> distanceThreshold = new Property<>(__INSTANCE, 17, 16, double.class, "distanceThreshold");

    public static final Property<Exercise> rm1Coefficient = new Property<>(__INSTANCE, 18, 17, double.class, "rm1Coefficient");

    public static final Property<Exercise> deprecated = new Property<>(__INSTANCE, 19, 18, boolean.class, "deprecated");

    /**
     * Backs the derivedFromExercise relation; at 23 it is the highest property id here, although
     * its ordinal is 20.
     */
    public static final Property<Exercise> derivedFromExerciseId = new Property<>(__INSTANCE, 20, 23, long.class, "derivedFromExerciseId", true);

    /**
     * Target id of the category relation.
     */
    public static final Property<Exercise> categoryId = new Property<>(__INSTANCE, 21, 19, long.class, "categoryId", true);

    /**
     * Target id of the account relation.
     */
    public static final Property<Exercise> accountId = new Property<>(__INSTANCE, 22, 20, long.class, "accountId", true);

    /**
     * Order matches the ordinals 0 through 22, giving 23 entries.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Exercise>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            key,
            name,
            derivedFrom,
            info,
            alias,
            videoLink,
            variation,
            favorite,
            inclinationRejection,
            impactOptimised,
            showTrajectory,
            distanceThreshold,
            rm1Coefficient,
            deprecated,
            derivedFromExerciseId,
            categoryId,
            accountId
        };

    public static final Property<Exercise> __ID_PROPERTY = id;

    /**
     * Self-referencing to-one: source and target are both this entity, linked through
     * derivedFromExerciseId and read via getDerivedFromExercise.
     */
    public static final RelationInfo<Exercise, Exercise> derivedFromExercise = new RelationInfo<>(__INSTANCE, __INSTANCE, derivedFromExerciseId,
        new ToOneGetter<Exercise, Exercise>() {
            @Override
            public ToOne<Exercise> getToOne(Exercise entity) {
                return entity.getDerivedFromExercise();
            }
        });;

    /**
     * To-one relation to ExerciseCategory through categoryId.
     */
    public static final RelationInfo<Exercise, ExerciseCategory> category = new RelationInfo<>(__INSTANCE, ExerciseCategory_.__INSTANCE, categoryId,
        new ToOneGetter<Exercise, ExerciseCategory>() {
            @Override
            public ToOne<ExerciseCategory> getToOne(Exercise entity) {
                return entity.getCategory();
            }
        });;

    /**
     * To-one relation to Account through accountId, read from the entity's account field.
     */
    public static final RelationInfo<Exercise, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE, accountId,
        new ToOneGetter<Exercise, Account>() {
            @Override
            public ToOne<Account> getToOne(Exercise entity) {
                return entity.account;
            }
        });;

    /**
     * To-many relation to WorkoutSummary with no backing property, read through
     * getWorkoutSummaries.
     */
    public static final RelationInfo<Exercise, WorkoutSummary> workoutSummaries = new RelationInfo<>(__INSTANCE, WorkoutSummary_.__INSTANCE,
        new ToManyGetter<Exercise, WorkoutSummary>() {
            @Override
            public List<WorkoutSummary> getToMany(Exercise entity) {
                return entity.getWorkoutSummaries();
            }
        }, 6);;

    /**
     * To-many relation to WorkoutItem, read through getWorkoutItems.
     */
    public static final RelationInfo<Exercise, WorkoutItem> workoutItems = new RelationInfo<>(__INSTANCE, WorkoutItem_.__INSTANCE,
        new ToManyGetter<Exercise, WorkoutItem>() {
            @Override
            public List<WorkoutItem> getToMany(Exercise entity) {
                return entity.getWorkoutItems();
            }
        }, 7);;

    /**
     * Declares both directions of the Exercise–ExerciseTag link. This side reads the entity's tags
     * field, the other side reads ExerciseTag.getExercises, and the closing 9 matches
     * ExerciseTag_.exercises.
     */
    public static final RelationInfo<Exercise, ExerciseTag> tags = new RelationInfo<>(__INSTANCE, ExerciseTag_.__INSTANCE,
        new ToManyGetter<Exercise, ExerciseTag>() {
            @Override
            public List<ExerciseTag> getToMany(Exercise entity) {
                return entity.tags;
            }
        },
        new ToManyGetter<ExerciseTag, Exercise>() {
            @Override
            public List<Exercise> getToMany(ExerciseTag entity) {
                return entity.getExercises();
            }
        }, 9);

    @SuppressWarnings("unchecked")
    @Override
    public Property<Exercise>[] getAllProperties() {
        // Returns the shared static array itself rather than a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Exercise> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Exercise> getEntityClass() {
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

    @Override
    public IdGetter<Exercise> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Exercise> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * 엔터티 클래스에서 ID 를 얻는다.
     */
    static final class ExerciseIdGetter implements IdGetter<Exercise> {
        /**
         * Reads the id through getId; getIdGetter returns this single instance.
         */
        @Override
        public long getId(Exercise object) {
            return object.getId();
        }
    }
}
