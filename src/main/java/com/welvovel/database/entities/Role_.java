/*
 * Describes the Role entity to the ObjectBox store, using the same name, Role, for table and
 * entity, and entity id 12. It declares ten stored properties and three many-to-many relations to
 * Privilege, User and License. The single Role_ instance is the EntityInfo the store reads, and
 * queries use the static Property fields to name columns. Cursors for Role come from
 * RoleCursor.Factory, and ids are read through RoleIdGetter.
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

/**
 * Properties for entity "Role". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Role_ implements EntityInfo<Role> {

    public final static String __DB_NAME = "Role";

    /**
     * Must equal the literal returned by getEntityId; both give Role the number 12 in the store
     * model.
     */
    public final static int __ENTITY_ID = 12;

    public final static String __ENTITY_NAME = "Role";

    public final static Class<Role> __ENTITY_CLASS = Role.class;

    public final static CursorFactory<Role> __CURSOR_FACTORY = new RoleCursor.Factory();

    static final RoleIdGetter __ID_GETTER = new RoleIdGetter();

    /**
     * Declared before every Property and RelationInfo below because each passes __INSTANCE to its
     * constructor; static fields initialise top to bottom, so placed lower they would capture
     * null.
     */
    public final static Role_ __INSTANCE = new Role_();

    /**
     * Arguments are the owning info, the ordinal (0, its index in __ALL_PROPERTIES), the property
     * id (1) and the Java type; the true flag with the db name marks this as the ID property.
     */
    public static final Property<Role> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as a long and mapped to the entity's Instant by InstantConverter; updatedAt repeats
     * this with ordinal 2 and id 3, and serverId does the same with a String column and
     * UUIDConverter.
     */
    public static final Property<Role> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public static final Property<Role> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public static final Property<Role> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    public static final Property<Role> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    public static final Property<Role> key = new Property<>(__INSTANCE, 5, 6, String.class, "key");

    public static final Property<Role> name = new Property<>(__INSTANCE, 6, 7, String.class, "name");

    public static final Property<Role> order = new Property<>(__INSTANCE, 7, 8, int.class, "order");

    public static final Property<Role> minAppVersionIos = new Property<>(__INSTANCE, 8, 9, String.class, "minAppVersionIos");

    public static final Property<Role> minAppVersionAndroid = new Property<>(__INSTANCE, 9, 10, String.class, "minAppVersionAndroid");

    /**
     * Kept in ordinal order, so index n holds the property built with ordinal n, from id at 0 to
     * minAppVersionAndroid at 9.
     */
    public static final Property<Role>[] __ALL_PROPERTIES = new Property[]{
        id,
        createdAt,
        updatedAt,
        deleted,
        serverId,
        key,
        name,
        order,
        minAppVersionIos,
        minAppVersionAndroid
    };

    /**
     * Must follow id, since it copies that field's value when the class initialises.
     */
    public static final Property<Role> __ID_PROPERTY = id;

    /**
     * Role to Privilege seen from both sides: the first getter reads Role.getPrivileges, the
     * second Privilege.getRoles; 11 is the relation id.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<Role, Privilege> privileges = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Privilege_.__INSTANCE, new ToManyGetter<Role, Privilege>() {
            @Override
            public List<Privilege> getToMany(Role entity) {
                return entity.getPrivileges();
        }
    }, new ToManyGetter<Privilege, Role>() {
            @Override
            public List<Role> getToMany(Privilege entity) {
                return entity.getRoles();
        }
    }, 11);

    /**
     * Relation id 14 is the one User_.permissions uses, so this is that same User-to-Role link
     * read from the Role side, with User.getPermissions as the opposite list.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<Role, User> roleMembers = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.User_.__INSTANCE, new ToManyGetter<Role, User>() {
            @Override
            public List<User> getToMany(Role entity) {
                return entity.getRoleMembers();
        }
    }, new ToManyGetter<User, Role>() {
            @Override
            public List<Role> getToMany(User entity) {
                return entity.getPermissions();
        }
    }, 14);

    @SuppressWarnings("unchecked")
    public static final RelationInfo<Role, License> licenses = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.License_.__INSTANCE, new ToManyGetter<Role, License>() {
            @Override
            public List<License> getToMany(Role entity) {
                return entity.getLicenses();
        }
    }, new ToManyGetter<License, Role>() {
            @Override
            public List<Role> getToMany(License entity) {
                return entity.getPermissions();
        }
    }, 10);

    @SuppressWarnings("unchecked")
    @Override
    public Property<Role>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Role> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Same text as __DB_NAME and __ENTITY_NAME; a rename must change all three.
     */
    @Override
    public String getDbName() {
        return "Role";
    }

    @Override
    public CursorFactory<Role> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 12;
    }

    @Override
    public String getEntityName() {
        return "Role";
    }

    @Override
    public Class<Role> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<Role> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the Role's id field, which the store uses to tell a new Role (id 0) from a saved one.
     */
    static final class RoleIdGetter implements IdGetter<Role> {
        @Override
        public long getId(Role entity) {
            return entity.getId();
        }
    }

}
