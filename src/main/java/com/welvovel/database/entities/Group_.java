/*
 * Describes the Group entity to ObjectBox: its name, numeric entity id, cursor factory, id getter,
 * ten stored properties and three relations. GroupCursor reads the property ids from these fields
 * when writing. Fields are built in static-init order, so __INSTANCE must exist before the
 * properties and relations that take it as their owner. The account relation ties the accountId
 * column to the entity's ToOne. Members and admins are links to User whose other side is read from
 * User's memberIn and adminIn lists.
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
 * Generated Property metadata for Group entity
 */
public final class Group_ implements EntityInfo<Group> {
    public static final String __DB_NAME = "Group";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "Group";
    public static final Class<Group> __ENTITY_CLASS = Group.class;
    /**
     * Created before __INSTANCE; it only builds GroupCursor objects when the store asks for one.
     */
    public static final CursorFactory<Group> __CURSOR_FACTORY = new GroupCursor.Factory();

    static final GroupIdGetter __ID_GETTER = new GroupIdGetter();

    /**
     * Must stay above the Property fields. Java runs static initializers in textual order, so a
     * Property declared earlier would receive null as its entity.
     */
    public static final Group_ __INSTANCE = new Group_();

    /**
     * The true flag and the "id" db name mark this as the id property that __ID_PROPERTY and
     * getIdProperty return.
     */
    public static final Property<Group> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Stored as a long while the entity exposes an Instant; InstantConverter maps between the two
     * both ways.
     */
    public static final Property<Group> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);
    public static final Property<Group> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);
    public static final Property<Group> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");
    /**
     * Stored as a String and converted from UUID by UUIDConverter, which matches the string slot
     * GroupCursor uses for it.
     */
    public static final Property<Group> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);
    public static final Property<Group> pin = new Property<>(__INSTANCE, 5, 6, String.class, "pin");
    public static final Property<Group> hasLocalLogin = new Property<>(__INSTANCE, 6, 7, boolean.class, "hasLocalLogin");
    public static final Property<Group> name = new Property<>(__INSTANCE, 7, 8, String.class, "name");
    public static final Property<Group> color = new Property<>(__INSTANCE, 8, 9, String.class, "color");
    public static final Property<Group> accountId = new Property<>(__INSTANCE, 9, 10, long.class, "accountId", true);

    /**
     * Listed in the same order as the ordinals 0 to 9 passed to each Property.
     */
    public static final Property<Group>[] __ALL_PROPERTIES = new Property[]{
        id, createdAt, updatedAt, deleted, serverId, pin, hasLocalLogin, name, color, accountId
    };
    public static final Property<Group> __ID_PROPERTY = id;

    /**
     * Links the accountId column to the entity's ToOne, so the target id is read and written
     * through that property.
     */
    public static final RelationInfo<Group, Account> account = new RelationInfo<>(
        __INSTANCE,
        Account_.__INSTANCE,
        accountId,
        new ToOneGetter<Group, Account>() {
            @Override
            public ToOne<Account> getToOne(Group entity) {
                return entity.account;
            }
        }
    );

    /**
     * The two getters give each side of the link, so a change seen from a Group or from a User
     * maps to the same relation.
     */
    public static final RelationInfo<Group, User> members = new RelationInfo<>(
        __INSTANCE,
        User_.__INSTANCE,
        new ToManyGetter<Group, User>() {
            @Override
            public List<User> getToMany(Group entity) {
                return entity.getMembers();
            }
        },
        new ToManyGetter<User, Group>() {
            @Override
            public List<Group> getToMany(User entity) {
                return entity.getMemberIn();
            }
        },
        12
    );

    public static final RelationInfo<Group, User> admins = new RelationInfo<>(
        __INSTANCE,
        User_.__INSTANCE,
        new ToManyGetter<Group, User>() {
            @Override
            public List<User> getToMany(Group entity) {
                return entity.getAdmins();
            }
        },
        new ToManyGetter<User, Group>() {
            @Override
            public List<Group> getToMany(User entity) {
                return entity.getAdminIn();
            }
        },
        13
    );

    /**
     * Returns the shared static array itself, not a copy, so callers must not modify it.
     */
    @Override
    public Property<Group>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Group> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Group> getEntityClass() {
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
    public Property<Group> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Group> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id through the entity's getter; GroupCursor.getId delegates here.
     */
    static final class GroupIdGetter implements IdGetter<Group> {
        @Override
        public long getId(Group entity) {
            return entity.getId();
        }
    }
}
