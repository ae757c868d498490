/*
 * Describes the User entity to the ObjectBox store: table name, entity id 13, twenty-two
 * properties with ordinals 0 to 21 and ids 1 to 22, and eleven relations. UserCursor reads the
 * property ids from here when it writes a User, and queries use the same static fields to name
 * columns. The relations come in three forms: a to-one to Account stored in accountId,
 * many-to-many links named by a relation id, and to-many lists found through a to-one on Device or
 * Workout.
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
 * Properties for entity "User". Can be used for QueryBuilder and for referencing DB names.
 */
public final class User_ implements EntityInfo<User> {

    public final static String __DB_NAME = "User";

    /**
     * Must match getEntityId, which returns the literal 13.
     */
    public final static int __ENTITY_ID = 13;

    public final static String __ENTITY_NAME = "User";

    public final static Class<User> __ENTITY_CLASS = User.class;

    public final static CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    /**
     * Created before the Property fields because each passes __INSTANCE to its constructor;
     * declared later, they would hold null after class initialisation.
     */
    public final static User_ __INSTANCE = new User_();

    /**
     * The true flag and the "id" db name mark this as the ID property; __ID_PROPERTY points here.
     */
    public static final Property<User> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stored as a long and turned into the entity's Instant by InstantConverter; UserCursor.put
     * runs the same converter on write.
     */
    public static final Property<User> createdAt = new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

    public static final Property<User> updatedAt = new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

    public static final Property<User> deleted = new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

    /**
     * Stored as a String and exposed as a UUID through UUIDConverter; UserCursor.put leaves it out
     * when the UUID is null.
     */
    public static final Property<User> serverId = new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

    public static final Property<User> pin = new Property<>(__INSTANCE, 5, 6, String.class, "pin");

    public static final Property<User> hasLocalLogin = new Property<>(__INSTANCE, 6, 7, boolean.class, "hasLocalLogin");

    public static final Property<User> name = new Property<>(__INSTANCE, 7, 8, String.class, "name");

    public static final Property<User> email = new Property<>(__INSTANCE, 8, 9, String.class, "email");

    public static final Property<User> userPassword = new Property<>(__INSTANCE, 9, 10, String.class, "userPassword");

    public static final Property<User> image = new Property<>(__INSTANCE, 10, 11, String.class, "image");

    /**
     * Typed Double rather than double, so a User may have no height; put writes it only when
     * non-null, and bodyWeight follows the same rule.
     */
    public static final Property<User> bodyHeight = new Property<>(__INSTANCE, 11, 12, Double.class, "bodyHeight");

    public static final Property<User> bodyWeight = new Property<>(__INSTANCE, 12, 13, Double.class, "bodyWeight");

    public static final Property<User> enabled = new Property<>(__INSTANCE, 13, 14, boolean.class, "enabled");

    public static final Property<User> contactEmail = new Property<>(__INSTANCE, 14, 15, String.class, "contactEmail");

    public static final Property<User> gender = new Property<>(__INSTANCE, 15, 16, String.class, "gender");

    public static final Property<User> passwordChangeRequired = new Property<>(__INSTANCE, 16, 17, boolean.class, "passwordChangeRequired");

    public static final Property<User> color = new Property<>(__INSTANCE, 17, 18, String.class, "color");

    public static final Property<User> addedWithLicense = new Property<>(__INSTANCE, 18, 19, String.class, "addedWithLicense");

    public static final Property<User> sessionMax = new Property<>(__INSTANCE, 19, 20, int.class, "sessionMax");

    public static final Property<User> owner = new Property<>(__INSTANCE, 20, 21, boolean.class, "owner");

    /**
     * No User getter is read for this property: UserCursor.put fills it from the account ToOne's
     * target id, and the account relation below uses it as the link to Account.
     */
    public static final Property<User> accountId = new Property<>(__INSTANCE, 21, 22, long.class, "accountId", true);

    /**
     * Must follow the ordinals, so index 0 is id and index 21 is accountId.
     */
    public static final Property<User>[] __ALL_PROPERTIES = new Property[]{
        id,
        createdAt,
        updatedAt,
        deleted,
        serverId,
        pin,
        hasLocalLogin,
        name,
        email,
        userPassword,
        image,
        bodyHeight,
        bodyWeight,
        enabled,
        contactEmail,
        gender,
        passwordChangeRequired,
        color,
        addedWithLicense,
        sessionMax,
        owner,
        accountId
    };

    public static final Property<User> __ID_PROPERTY = id;

    /**
     * To-one link from User to Account: entity.account holds the target, and its id is kept in
     * accountId.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Account> account = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Account_.__INSTANCE,
    accountId, new ToOneGetter<User, Account>() {
        @Override
        public ToOne<Account> getToOne(User entity) {
            return entity.account;
        }
    });

    /**
     * Relation id 12 names the links to the groups a user belongs to; adminIn uses 13 in the same
     * way, and UserCursor.put applies both after the User has an id.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Group> memberIn = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Group_.__INSTANCE, new ToManyGetter<User, Group>() {
            @Override
            public List<Group> getToMany(User entity) {
                return entity.getMemberIn();
        }
    }, 12);

    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Group> adminIn = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Group_.__INSTANCE, new ToManyGetter<User, Group>() {
            @Override
            public List<Group> getToMany(User entity) {
                return entity.getAdminIn();
        }
    }, 13);

    /**
     * Relation 14 is shared with Role_.roleMembers, which reads the same links from the Role side
     * and reaches back here through User.getPermissions.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Role> permissions = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Role_.__INSTANCE, new ToManyGetter<User, Role>() {
            @Override
            public List<Role> getToMany(User entity) {
                return entity.getPermissions();
        }
    }, 14);

    /**
     * User-to-User list; assignedUsers, userAdmins and localAccessUsers each use their own
     * relation id (15, 16 and 17), so their links stay apart.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, User> assignedUsers = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.User_.__INSTANCE, new ToManyGetter<User, User>() {
            @Override
            public List<User> getToMany(User entity) {
                return entity.getAssignedUsers();
        }
    }, 15);

    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, User> userAdmins = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.User_.__INSTANCE, new ToManyGetter<User, User>() {
            @Override
            public List<User> getToMany(User entity) {
                return entity.getUserAdmins();
        }
    }, 16);

    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, User> localAccessUsers = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.User_.__INSTANCE, new ToManyGetter<User, User>() {
            @Override
            public List<User> getToMany(User entity) {
                return entity.getLocalAccessUsers();
        }
    }, 17);

    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Group> localAccessGroups = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Group_.__INSTANCE, new ToManyGetter<User, Group>() {
            @Override
            public List<Group> getToMany(User entity) {
                return entity.getLocalAccessGroups();
        }
    }, 18);

    /**
     * No relation id here: a user's devices are the Device objects whose userId points to this
     * User, reached through Device_.userId and Device.user.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Device> devices = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Device_.__INSTANCE, new ToManyGetter<User, Device>() {
            @Override
        public List<Device> getToMany(User entity) {
            return entity.getDevices();
        }
    }, Device_.userId, new ToOneGetter<Device, User>() {
    @Override
    public ToOne<User> getToOne(Device entity) {
        return entity.user;
    }
});

    /**
     * Same form as devices, resolved through Workout_.ownerId and the ToOne returned by
     * Workout.getOwner.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Workout> workouts = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Workout_.__INSTANCE, new ToManyGetter<User, Workout>() {
            @Override
        public List<Workout> getToMany(User entity) {
            return entity.getWorkouts();
        }
    }, Workout_.ownerId, new ToOneGetter<Workout, User>() {
    @Override
    public ToOne<User> getToOne(Workout entity) {
        return entity.getOwner();
    }
});

    /**
     * Uses relation id 19 with Workout.participants as the opposite list, so participantIn mirrors
     * the workouts whose participants include this user.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<User, Workout> participantIn = new RelationInfo<>(__INSTANCE,
    com.welvovel.database.entities.Workout_.__INSTANCE, new ToManyGetter<User, Workout>() {
            @Override
            public List<Workout> getToMany(User entity) {
                return entity.getParticipantIn();
        }
    }, new ToManyGetter<Workout, User>() {
        @Override
        public List<User> getToMany(Workout entity) {
            return entity.participants;
        }
    }, 19);

    @SuppressWarnings("unchecked")
    @Override
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Same text as __DB_NAME and __ENTITY_NAME; a rename must change all three.
     */
    @Override
    public String getDbName() {
        return "User";
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public String getEntityName() {
        return "User";
    }

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * UserCursor caches this through User_.__ID_GETTER; it returns the User's id field, which put
     * sets from the stored record.
     */
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User entity) {
            return entity.getId();
        }
    }

}
