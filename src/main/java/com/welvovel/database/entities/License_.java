/*
 * Describes the License entity to ObjectBox: its name, entity id, cursor factory, id getter, five
 * properties and a permissions relation to Role. LicenseCursor reads property ids from these
 * fields, and the EntityInfo methods hand the same static values to the store. __INSTANCE is
 * declared before the properties because static fields initialize in textual order and each
 * Property takes it as its owner.
 */
package com.welvovel.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Generated Property metadata for License entity
 */
public final class License_ implements EntityInfo<License> {
    public static final String __DB_NAME = "License";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "License";
    public static final Class<License> __ENTITY_CLASS = License.class;
    /**
     * Shared factory that builds a LicenseCursor for each transaction.
     */
    public static final CursorFactory<License> __CURSOR_FACTORY = new LicenseCursor.Factory();

    static final LicenseIdGetter __ID_GETTER = new LicenseIdGetter();

    /**
     * Must stay above the Property fields so they receive a non-null owner.
     */
    public static final License_ __INSTANCE = new License_();

    public static final Property<License> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<License> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");
    public static final Property<License> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    /**
     * Both limits are plain long columns without converters, so LicenseCursor passes them in long
     * slots.
     */
    public static final Property<License> maxAthletes = new Property<>(__INSTANCE, 3, 4, long.class, "maxAthletes");
    public static final Property<License> maxDevices = new Property<>(__INSTANCE, 4, 5, long.class, "maxDevices");

    /**
     * Ordered by the ordinals 0 to 4 given to each Property.
     */
    public static final Property<License>[] __ALL_PROPERTIES = new Property[]{
        id, key, name, maxAthletes, maxDevices
    };
    public static final Property<License> __ID_PROPERTY = id;

    /**
     * Only a License-side getter is registered, so the link is followed from a license to its
     * roles; no list on Role is tied to it here.
     */
    public static final RelationInfo<License, Role> permissions = new RelationInfo<>(
        __INSTANCE,
        Role_.__INSTANCE,
        new ToManyGetter<License, Role>() {
            @Override
            public List<Role> getToMany(License entity) {
                return entity.getPermissions();
            }
        },
        10
    );

    /**
     * Returns the shared static array, not a copy.
     */
    @Override
    public Property<License>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<License> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<License> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<License> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<License> getIdGetter() {
        return __ID_GETTER;
    }

    static final class LicenseIdGetter implements IdGetter<License> {
        @Override
        public long getId(License entity) {
            return entity.getId();
        }
    }
}
