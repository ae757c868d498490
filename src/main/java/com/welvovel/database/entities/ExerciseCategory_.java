/*
 * Describes the ExerciseCategory entity to ObjectBox: its names and entity id, its sixteen
 * properties with their ordinals, ids, stored types and converters, and its relations to Account,
 * Exercise and ExerciseTag. ExerciseCategoryCursor reads its property ids and id getter from these
 * constants, and the interface methods hand the same objects to the store. Static fields
 * initialise in textual order, so the singleton instance is created before every Property and
 * RelationInfo that takes it.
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

import java.util.List;

public final class ExerciseCategory_ implements EntityInfo<ExerciseCategory> {

    /**
     * Database name and entity name are both the class name; getDbName and getEntityName return
     * the same literals, so a rename must change all of them together.
     */
    public static final String __DB_NAME = "ExerciseCategory";

    /**
     * Entity id in the store model; getEntityId repeats the literal 4, so the two must stay equal.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "ExerciseCategory";

    public static final Class<ExerciseCategory> __ENTITY_CLASS = ExerciseCategory.class;

    /**
     * Cursor factory handed to the store through getCursorFactory.
     */
    public static final CursorFactory<ExerciseCategory> __CURSOR_FACTORY = new ExerciseCategoryCursor.Factory();

    /**
     * Shared with ExerciseCategoryCursor, which reads entity ids through this same getter.
     */
    static final ExerciseCategoryIdGetter __ID_GETTER = new ExerciseCategoryIdGetter();

    // Must be initialised before the properties and relations below, which reference it.
    public static final ExerciseCategory_ __INSTANCE = new ExerciseCategory_();

    /**
     * Ordinal 0 and id 1; the true flag marks this as the id property, the same one exposed as
     * __ID_PROPERTY.
     */
    public static final Property<ExerciseCategory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as long and converted from Instant by InstantConverter; the cursor uses its own
     * converter instances when writing.
     */
    public static final Property<ExerciseCategory> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, java.time.Instant.class);

    public static final Property<ExerciseCategory> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, java.time.Instant.class);

    public static final Property<ExerciseCategory> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Stored as String and converted from UUID by UUIDConverter.
     */
    public static final Property<ExerciseCategory> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, java.util.UUID.class);

    /**
     * Property id 16 differs from ordinal 5: ordinals follow the field order here while ids name
     * the property in the model, so the two need not match.
     */
    public static final Property<ExerciseCategory> uncommitted = new Property<>(__INSTANCE, 5, 16, boolean.class, "uncommitted");

    public static final Property<ExerciseCategory> key = new Property<>(__INSTANCE, 6, 6, String.class, "key");

    public static final Property<ExerciseCategory> name = new Property<>(__INSTANCE, 7, 7, String.class, "name");

    public static final Property<ExerciseCategory> detail = new Property<>(__INSTANCE, 8, 8, String.class, "detail");

    public static final Property<ExerciseCategory> type = new Property<>(__INSTANCE, 9, 9, String.class, "type");

    public static final Property<ExerciseCategory> rm1Coefficient = new Property<>(__INSTANCE, 10, 10, double.class, "rm1Coefficient");

    public static final Property<ExerciseCategory> deprecated = new Property<>(__INSTANCE, 11, 11, boolean.class, "deprecated");

    public static final Property<ExerciseCategory> minAppVersionIos = new Property<>(__INSTANCE, 12, 12, String.class, "minAppVersionIos");

    public static final Property<ExerciseCategory> minAppVersionAndroid = new Property<>(__INSTANCE, 13, 13, String.class, "minAppVersionAndroid");

    public static final Property<ExerciseCategory> minFirmwareApiVersion = new Property<>(__INSTANCE, 14, 14, String.class, "minFirmwareApiVersion");

    /**
     * Backing value for the account to-one relation; the account RelationInfo below names it as
     * the target id property, and the cursor writes the Account target id into it.
     */
    public static final Property<ExerciseCategory> accountId = new Property<>(__INSTANCE, 15, 15, long.class, "accountId", true );

    /**
     * Array order follows the ordinals 0 to 15, so the element at index n is the property with
     * ordinal n; a new property must be added in both places.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExerciseCategory>[] __ALL_PROPERTIES = new Property[]{
        id,
        createdAt,
        updatedAt,
        deleted,
        serverId,
        uncommitted,
        key,
        name,
        detail,
        type,
        rm1Coefficient,
        deprecated,
        minAppVersionIos,
        minAppVersionAndroid,
        minFirmwareApiVersion,
        accountId
    };

    public static final Property<ExerciseCategory> __ID_PROPERTY = id;

    /**
     * To-one relation to Account: accountId holds the stored link and the getter returns the
     * entity's ToOne holder.
     */
    public static final RelationInfo<ExerciseCategory, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE,
    accountId,
            new ToOneGetter<ExerciseCategory, Account>() {
                @Override
                public ToOne<Account> getToOne(ExerciseCategory entity) {
                    return entity.getAccount();
                }
            });

    /**
     * To-many relation to Exercise read from the entity's exercises list; the cursor applies that
     * list's changes after each put.
     */
    public static final RelationInfo<ExerciseCategory, Exercise> exercises = new RelationInfo<>(__INSTANCE, Exercise_.__INSTANCE,
    new ToManyGetter<ExerciseCategory, Exercise>() {
        @Override
        public List<Exercise> getToMany(ExerciseCategory entity) {
            return entity.exercises;
        }
    }, 8);

    /**
     * Relation with ExerciseTag readable from both sides: the first getter reads allowedTags from
     * a category, the second reads the categories list from a tag.
     */
    public static final RelationInfo<ExerciseCategory, ExerciseTag> allowedTags = new RelationInfo<>(__INSTANCE, ExerciseTag_.__INSTANCE,
    new ToManyGetter<ExerciseCategory, ExerciseTag>() {
        @Override
        public List<ExerciseTag> getToMany(ExerciseCategory entity) {
            return entity.allowedTags;
        }
    }, new ToManyGetter<ExerciseTag, ExerciseCategory>() {
        @Override
        public List<ExerciseCategory> getToMany(ExerciseTag entity) {
            return entity.getCategories();
        }
    }, 28);

    /**
     * The accessors below return the same values as the static constants above, so a change to one
     * must be made to the other.
     */
    @Override
    public Class<ExerciseCategory> getEntityClass() {
        return ExerciseCategory.class;
    }

    @Override
    public String getEntityName() {
        return "ExerciseCategory";
    }

    @Override
    public String getDbName() {
        return "ExerciseCategory";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public Property<ExerciseCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExerciseCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ExerciseCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ExerciseCategory> getCursorFactory() {
        return ExerciseCategory_.__CURSOR_FACTORY;
    }

    /**
     * Reads the id straight from the entity's getter.
     */
    static final class ExerciseCategoryIdGetter implements IdGetter<ExerciseCategory> {
        @Override
        public long getId(ExerciseCategory o) {
            return o.getId();
        }
    }
}
