/*
 * Writes User objects into the store. put first saves a pending Account target, then sends the
 * User's fields to the native cursor in four collect calls that build one record: the first
 * carries PUT_FLAG_FIRST, the last carries the entity id and PUT_FLAG_COMPLETE and returns the
 * stored id. That id is copied back onto the entity and the store is attached before the to-many
 * lists are applied, since their links need the User's id. Every property id used here comes from
 * User_.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.time.Instant;
import java.util.UUID;

/**
 * Cursor for entity "User".
 */
public final class UserCursor extends Cursor<User> {
    /**
     * One converter per field and per cursor; the two InstantConverters turn createdAt and
     * updatedAt into the longs that are written.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();

    private final InstantConverter updatedAtConverter = new InstantConverter();

    private final UUIDConverter serverIdConverter = new UUIDConverter();

    /**
     * User_.__CURSOR_FACTORY holds an instance of this, which is how the store gets a UserCursor
     * for a transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Cached from User_ so getId needs no lookup; reading these User_ fields also makes User_
     * initialise first.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * Each __ID_ constant is a property id from User_, the number a collect call uses to say which
     * column a value fills.
     */
    private static final int __ID_createdAt = User_.createdAt.id;

    private static final int __ID_updatedAt = User_.updatedAt.id;

    private static final int __ID_deleted = User_.deleted.id;

    private static final int __ID_serverId = User_.serverId.id;

    private static final int __ID_pin = User_.pin.id;

    private static final int __ID_hasLocalLogin = User_.hasLocalLogin.id;

    private static final int __ID_name = User_.name.id;

    private static final int __ID_email = User_.email.id;

    private static final int __ID_userPassword = User_.userPassword.id;

    private static final int __ID_image = User_.image.id;

    private static final int __ID_bodyHeight = User_.bodyHeight.id;

    private static final int __ID_bodyWeight = User_.bodyWeight.id;

    private static final int __ID_enabled = User_.enabled.id;

    private static final int __ID_contactEmail = User_.contactEmail.id;

    private static final int __ID_gender = User_.gender.id;

    private static final int __ID_passwordChangeRequired = User_.passwordChangeRequired.id;

    private static final int __ID_color = User_.color.id;

    private static final int __ID_addedWithLicense = User_.addedWithLicense.id;

    private static final int __ID_sessionMax = User_.sessionMax.id;

    private static final int __ID_owner = User_.owner.id;

    private static final int __ID_accountId = User_.accountId.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and manages its ID and relations.
     *
     * @return The ID of the object within its database table.
     */
    @Override
    public long put(User entity) {
        // Store a pending account target first so its ID can be written below
        ToOne<Account> toOneAccount = entity.account;
        // True when the ToOne holds an Account that still needs saving; storing it now gives it
        // the id that accountId is written from further down.
        if (toOneAccount != null && toOneAccount.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                toOneAccount.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the Account cursor is released even when putting the target
                // throws.
                targetCursor.close();
            }
        }
        UUID serverId = entity.getServerId();
        // A property id of 0 tells the collect call to skip that slot, so a null serverId is left
        // out of the record; the converter runs only when a UUID is present. pin, name, email and
        // the later strings follow the same rule.
        int __id = serverId != null ? __ID_serverId : 0;

        String pin = entity.getPin();
        int __id15 = pin != null ? __ID_pin : 0;

        String name = entity.getName();
        int __id16 = name != null ? __ID_name : 0;

        String email = entity.getEmail();
        int __id19 = email != null ? __ID_email : 0;

        // Opens the record with PUT_FLAG_FIRST; object id 0 is passed because the real id is given
        // only in the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id, __id != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id15, pin,
                __id16, name,
                __id19, email);

        String userPassword = entity.getUserPassword();
        int __id21 = userPassword != null ? __ID_userPassword : 0;

        String image = entity.getImage();
        int __id22 = image != null ? __ID_image : 0;

        String contactEmail = entity.getContactEmail();
        int __id26 = contactEmail != null ? __ID_contactEmail : 0;

        String gender = entity.getGender();
        int __id28 = gender != null ? __ID_gender : 0;

        // Flag 0 marks a middle chunk that adds four more strings to the same record.
        collect400000(cursor, 0, 0,
                __id21, userPassword,
                __id22, image,
                __id26, contactEmail,
                __id28, gender);

        String color = entity.getColor();
        int __id30 = color != null ? __ID_color : 0;

        String addedWithLicense = entity.getAddedWithLicense();
        int __id31 = addedWithLicense != null ? __ID_addedWithLicense : 0;

        Instant createdAt = entity.getCreatedAt();
        int __id3 = createdAt != null ? __ID_createdAt : 0;

        Instant updatedAt = entity.getUpdatedAt();
        int __id4 = updatedAt != null ? __ID_updatedAt : 0;

        Double bodyHeight = entity.getBodyHeight();
        int __id12 = bodyHeight != null ? __ID_bodyHeight : 0;

        // Unused slots carry id 0 with a null or zero value. Booleans go in as ints, so deleted
        // true becomes 1. accountId takes the ToOne's target id, which is why a new Account had to
        // be put first. bodyHeight is unboxed only when non-null; a null height passes id 0 and 0,
        // which is not written.
        collect313311(cursor, 0, 0,
                __id30, color,
                __id31, addedWithLicense,
                0, null,
                0, null,
                __id3, __id3 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0,
                __id4, __id4 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0,
                __ID_accountId, entity.account.getTargetId(),
                __ID_sessionMax, entity.getSessionMax(),
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_hasLocalLogin, entity.getHasLocalLogin() ? 1 : 0,
                0, 0f,
                __id12, __id12 != 0 ? bodyHeight.doubleValue() : 0);

        Double bodyWeight = entity.getBodyWeight();
        int __id13 = bodyWeight != null ? __ID_bodyWeight : 0;

        // The closing chunk passes the entity's current id with PUT_FLAG_COMPLETE; for a new User
        // with id 0 the store assigns one, and insertId is the id the record was stored under.
        long insertId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_enabled, entity.getEnabled() ? 1 : 0,
                __ID_passwordChangeRequired, entity.getPasswordChangeRequired() ? 1 : 0,
                __ID_owner, entity.getOwner() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0f,
                __id13, __id13 != 0 ? bodyWeight.doubleValue() : 0);
        // Written back before the relation steps below, which need the User's id to create link
        // rows.
        entity.setId(insertId);

        // Giving the entity the BoxStore lets its relation lists load and save through the store
        // later.
        attachEntity(entity);
        // Each list is written when it holds pending changes; the class argument names the
        // relation's target type, here Group.
        checkApplyToManyToDb(entity.getMemberIn(), Group.class);
        checkApplyToManyToDb(entity.getAdminIn(), Group.class);
        checkApplyToManyToDb(entity.getPermissions(), Role.class);
        checkApplyToManyToDb(entity.getAssignedUsers(), User.class);
        checkApplyToManyToDb(entity.getUserAdmins(), User.class);
        checkApplyToManyToDb(entity.getLocalAccessUsers(), User.class);
        checkApplyToManyToDb(entity.getLocalAccessGroups(), Group.class);
        checkApplyToManyToDb(entity.getDevices(), Device.class);
        checkApplyToManyToDb(entity.getWorkouts(), Workout.class);
        checkApplyToManyToDb(entity.getParticipantIn(), Workout.class);
        return insertId;
    }

    /**
     * Copies this cursor's boxStoreForEntities into the entity's __boxStore field.
     */
    private void attachEntity(User entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
