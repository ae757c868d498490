/*
 * Describes the LocalAccessEntity type to ObjectBox: its name, entity id, cursor factory, id
 * getter and seven properties, with no relations. LocalAccessEntityCursor reads each property's id
 * from these fields when writing, and the EntityInfo methods return the same static values to the
 * store. Because static fields initialize in textual order, __INSTANCE is declared before the
 * properties that take it as their owner.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.time.Instant;
import java.util.UUID;

/**
 * Generated Property metadata for LocalAccessEntity entity
 */
public final class LocalAccessEntity_ implements EntityInfo<LocalAccessEntity> {
    public static final String __DB_NAME = "LocalAccessEntity";
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "LocalAccessEntity";
    public static final Class<LocalAccessEntity> __ENTITY_CLASS = LocalAccessEntity.class;
    /**
     * Shared factory that creates a LocalAccessEntityCursor when the store opens one.
     */
    public static final CursorFactory<LocalAccessEntity> __CURSOR_FACTORY = new LocalAccessEntityCursor.Factory();

    static final LocalAccessEntityIdGetter __ID_GETTER = new LocalAccessEntityIdGetter();

    /**
     * Kept above the Property fields so none of them is built with a null owner.
     */
    public static final LocalAccessEntity_ __INSTANCE = new LocalAccessEntity_();

    /**
     * The true flag with the db name "id" marks the id property that getIdProperty returns.
     */
    public static final Property<LocalAccessEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The column type is long; InstantConverter maps it to and from the Instant the entity
     * exposes.
     */
    public static final Property<LocalAccessEntity> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);
    public static final Property<LocalAccessEntity> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);
    public static final Property<LocalAccessEntity> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");
    /**
     * The column type is String; UUIDConverter maps it to and from the entity's UUID.
     */
    public static final Property<LocalAccessEntity> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);
    public static final Property<LocalAccessEntity> pin = new Property<>(__INSTANCE, 5, 6, String.class, "pin");
    public static final Property<LocalAccessEntity> hasLocalLogin = new Property<>(__INSTANCE, 6, 7, boolean.class, "hasLocalLogin");

    /**
     * Same order as the ordinals 0 to 6 in the Property constructors.
     */
    public static final Property<LocalAccessEntity>[] __ALL_PROPERTIES = new Property[]{
        id, createdAt, updatedAt, deleted, serverId, pin, hasLocalLogin
    };
    public static final Property<LocalAccessEntity> __ID_PROPERTY = id;

    /**
     * Returns the shared static array rather than a copy.
     */
    @Override
    public Property<LocalAccessEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<LocalAccessEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<LocalAccessEntity> getEntityClass() {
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
    public Property<LocalAccessEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LocalAccessEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id through the entity's getter; the cursor's getId delegates here.
     */
    static final class LocalAccessEntityIdGetter implements IdGetter<LocalAccessEntity> {
        @Override
        public long getId(LocalAccessEntity entity) {
            return entity.getId();
        }
    }
}
