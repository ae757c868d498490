/*
 * Writes Group objects into the ObjectBox store through the native cursor handed in by its
 * Factory. A put first stores a new Account target if the ToOne asks for it. It then sends the
 * four string-valued properties in a first collect call, and the timestamps, account id and flags
 * in a completing call that returns the object's id. Only after that id is written back does it
 * attach the store to the entity and flush pending member and admin list changes, because those
 * relation entries need the id. Property ids and the id getter come from Group_.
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
 * Cursor for Group entities in ObjectBox
 */
public final class GroupCursor extends Cursor<Group> {
    /**
     * Shared id getter that reads the id straight from the entity.
     */
    private static final Group_.GroupIdGetter ID_GETTER = Group_.__ID_GETTER;

    /**
     * One converter per field, held for the cursor's lifetime. InstantConverter yields a long and
     * UUIDConverter a String, matching the column types declared in Group_.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    /**
     * Property ids cached from Group_ when the class initializes. Passing 0 instead of one of
     * these to a collect call leaves that slot unwritten, which is how null values are skipped.
     */
    private final static int __ID_createdAt = Group_.createdAt.id;
    private final static int __ID_updatedAt = Group_.updatedAt.id;
    private final static int __ID_deleted = Group_.deleted.id;
    private final static int __ID_serverId = Group_.serverId.id;
    private final static int __ID_pin = Group_.pin.id;
    private final static int __ID_hasLocalLogin = Group_.hasLocalLogin.id;
    private final static int __ID_name = Group_.name.id;
    private final static int __ID_color = Group_.color.id;
    private final static int __ID_accountId = Group_.accountId.id;

    public GroupCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Group_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Group entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Group entity) {
        ToOne<Account> accountRef = entity.account;
        // The target is stored first so that getTargetId below returns a real id rather than 0 for
        // a newly created Account.
        if (accountRef != null && accountRef.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                accountRef.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the extra relation cursor is released even if storing the
                // target throws.
                targetCursor.close();
            }
        }

        UUID serverIdValue = entity.getServerId();
        // A null serverId becomes offset 0, so the converter is never called with null and the
        // column stays unset.
        int serverIdOffset = serverIdValue != null ? __ID_serverId : 0;
        String pinValue = entity.getPin();
        int pinOffset = pinValue != null ? __ID_pin : 0;
        final String nameValue = entity.getName();
        final int nameOffset = nameValue != null ? __ID_name : 0;
        final String colorValue = entity.getColor();
        final int colorOffset = colorValue != null ? __ID_color : 0;

        // Collect String properties
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                serverIdOffset, serverIdOffset != 0 ? serverIdConverter.convertToDatabaseValue(serverIdValue) : null,
                pinOffset, pinValue,
                nameOffset, nameValue,
                colorOffset, colorValue);

        Instant createdAtValue = entity.getCreatedAt();
        int createdAtOffset = createdAtValue != null ? __ID_createdAt : 0;
        Instant updatedAtValue = entity.getUpdatedAt();
        int updatedAtOffset = updatedAtValue != null ? __ID_updatedAt : 0;

        // The string call above passes key 0 with PUT_FLAG_FIRST; this call carries entity.getId()
        // with PUT_FLAG_COMPLETE and finishes the same put. The four leading 0/null pairs fill the
        // unused string and byte-array slots. Booleans go in as 1 or 0, so deleted=true writes 1.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0,  null,
                0, null,
                0, null,
                0, null,
                createdAtOffset, createdAtOffset != 0 ? createdAtConverter.convertToDatabaseValue(createdAtValue) : 0,
                updatedAtOffset, updatedAtOffset != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAtValue) : 0,
                __ID_accountId, entity.account.getTargetId(),
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_hasLocalLogin, entity.getHasLocalLogin() ? 1 : 0,
                0, 0,
                0, 0.0F,
                0, 0.0
        );
        // Written back so a later put of the same object updates its row instead of inserting a
        // new one.
        entity.setId(id);

        // Attach entity for relation management
        attachEntity(entity);

        // Apply ToMany relations
        checkApplyToManyToDb(entity.getMembers(), User.class);
        // Both ToMany lists are applied after setId because their relation entries reference this
        // object's id.
        checkApplyToManyToDb(entity.getAdmins(), User.class);

        return id;
    }

    private void attachEntity(Group entity) {
        // Gives the entity the store so its relations can resolve after the put.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates a cursor for each transaction; Group_ holds one shared instance of this factory.
     */
    @SuppressWarnings("unchecked")
    static final class Factory implements CursorFactory<Group> {
        @Override
        public Cursor<Group> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GroupCursor(tx, cursor, boxStore);
        }
    }
}
