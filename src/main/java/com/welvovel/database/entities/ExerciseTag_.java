/*
 * Describes the ExerciseTag entity to ObjectBox: its names and entity id, one Property per stored
 * field, the id property, the cursor factory and the id getter. It also declares an account to-one
 * relation and to-many relations to categories and exercises. The EntityInfo methods only return
 * these static constants. ExerciseTagCursor reads each Property's id from here when it writes, so
 * the ids here and the values the cursor writes must stay in step.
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
 * Properties for entity "ExerciseTag". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ExerciseTag_ implements EntityInfo<ExerciseTag> {

    /**
     * Database name and entity name hold the same text, returned by getDbName and getEntityName.
     */
    public static final String __DB_NAME = "ExerciseTag";

    /**
     * Entity id returned by getEntityId; it identifies this entity among the others in the store's
     * model.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "ExerciseTag";

    public static final Class<ExerciseTag> __ENTITY_CLASS = ExerciseTag.class;

    /**
     * Factory whose cursors carry the write path for ExerciseTag, returned by getCursorFactory.
     */
    public static final CursorFactory<ExerciseTag> __CURSOR_FACTORY = new ExerciseTagCursor.Factory();

    static final ExerciseTagIdGetter __ID_GETTER = new ExerciseTagIdGetter();

    /**
     * Must stay above the Property fields. Static fields initialize in text order, so moving it
     * lower would pass null as the owning entity to every Property below.
     */
    public static final ExerciseTag_ __INSTANCE = new ExerciseTag_();

    /**
     * Arguments are owner, ordinal, property id, stored type and name. Ordinal and id differ
     * freely: uncommitted has ordinal 5 but id 17, and name has ordinal 7 but id 18.
     */
    public static final Property<ExerciseTag> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as a long and converted to and from Instant by InstantConverter; updatedAt works the
     * same way.
     */
    public static final Property<ExerciseTag> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public static final Property<ExerciseTag> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public static final Property<ExerciseTag> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Stored as a String and mapped to UUID through UUIDConverter.
     */
    public static final Property<ExerciseTag> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    public static final Property<ExerciseTag> uncommitted = new Property<>(__INSTANCE, 5, 17, boolean.class, "uncommitted");

    public static final Property<ExerciseTag> order = new Property<>(__INSTANCE, 6, 6, int.class, "order");

    public static final Property<ExerciseTag> name = new Property<>(__INSTANCE, 7, 18, String.class, "name");

    public static final Property<ExerciseTag> key = new Property<>(__INSTANCE, 8, 7, String.class, "key");

    public static final Property<ExerciseTag> groupKey = new Property<>(__INSTANCE, 9, 8, String.class, "groupKey");

    public static final Property<ExerciseTag> groupName = new Property<>(__INSTANCE, 10, 19, String.class, "groupName");

    public static final Property<ExerciseTag> groupDescription = new Property<>(__INSTANCE, 11, 20, String.class, "groupDescription");

    public static final Property<ExerciseTag> adjustable = new Property<>(__INSTANCE, 12, 9, boolean.class, "adjustable");

    public static final Property<ExerciseTag> filterable = new Property<>(__INSTANCE, 13, 10, boolean.class, "filterable");

    public static final Property<ExerciseTag> visible = new Property<>(__INSTANCE, 14, 11, boolean.class, "visible");

    public static final Property<ExerciseTag> deprecated = new Property<>(__INSTANCE, 15, 12, boolean.class, "deprecated");

    public static final Property<ExerciseTag> minAppVersionIos = new Property<>(__INSTANCE, 16, 13, String.class, "minAppVersionIos");

    public static final Property<ExerciseTag> minAppVersionAndroid = new Property<>(__INSTANCE, 17, 14, String.class, "minAppVersionAndroid");

    public static final Property<ExerciseTag> minFirmwareApiVersion = new Property<>(__INSTANCE, 18, 15, String.class, "minFirmwareApiVersion");

    /**
     * Holds the target id of the account relation declared below; the cursor writes it from
     * entity.account.
     */
    public static final Property<ExerciseTag> accountId = new Property<>(__INSTANCE, 19, 16, long.class, "accountId", true);

    /**
     * Listed in ordinal order 0 through 19, so position in the array matches each Property's
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExerciseTag>[] __ALL_PROPERTIES = new Property[]{
            id,
            createdAt,
            updatedAt,
            deleted,
            serverId,
            uncommitted,
            order,
            name,
            key,
            groupKey,
            groupName,
            groupDescription,
            adjustable,
            filterable,
            visible,
            deprecated,
            minAppVersionIos,
            minAppVersionAndroid,
            minFirmwareApiVersion,
            accountId
        };

    public static final Property<ExerciseTag> __ID_PROPERTY = id;

    /**
     * To-one relation to Account, stored in accountId and read through the entity's account field.
     */
    public static final RelationInfo<ExerciseTag, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE, accountId,
        new ToOneGetter<ExerciseTag, Account>() {
            @Override
            public ToOne<Account> getToOne(ExerciseTag entity) {
                return entity.account;
            }
        });;

    /**
     * To-many relation to ExerciseCategory with no backing property. Its list comes from
     * getCategories, which the cursor applies after each put.
     */
    public static final RelationInfo<ExerciseTag, ExerciseCategory> categories = new RelationInfo<>(__INSTANCE, ExerciseCategory_.__INSTANCE,
        new ToManyGetter<ExerciseTag, ExerciseCategory>() {
            @Override
            public List<ExerciseCategory> getToMany(ExerciseTag entity) {
                return entity.getCategories();
            }
        }, 28);;

    /**
     * Carries the same trailing value 9 as Exercise_.tags, whose reverse getter is getExercises,
     * so the two declarations describe one link seen from each side.
     */
    public static final RelationInfo<ExerciseTag, Exercise> exercises = new RelationInfo<>(__INSTANCE, Exercise_.__INSTANCE,
        new ToManyGetter<ExerciseTag, Exercise>() {
            @Override
            public List<Exercise> getToMany(ExerciseTag entity) {
                return entity.getExercises();
            }
        }, 9);

    @SuppressWarnings("unchecked")
    @Override
    public Property<ExerciseTag>[] getAllProperties() {
        // Returns the shared static array itself, so changes made by a caller would be seen by
        // every other caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExerciseTag> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ExerciseTag> getEntityClass() {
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
    public IdGetter<ExerciseTag> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ExerciseTag> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * 엔터티 클래스에서 ID 를 얻는다.
     */
    static final class ExerciseTagIdGetter implements IdGetter<ExerciseTag> {
        @Override
        public long getId(ExerciseTag object) {
            return object.getId();
        }
    }
}
