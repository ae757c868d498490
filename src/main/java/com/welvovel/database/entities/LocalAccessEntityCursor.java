/*
 * Writes LocalAccessEntity objects in a single native collect call. It sends serverId and pin as
 * strings, the two timestamps as longs, and the deleted and hasLocalLogin flags as 1 or 0. The
 * returned id is then set on the entity. Unlike the Group and License cursors, it has no
 * relations, so it neither attaches the store nor applies ToMany lists. Property ids and the id
 * getter come from LocalAccessEntity_.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.time.Instant;
import java.util.UUID;

/**
 * Cursor for LocalAccessEntity entities in ObjectBox
 */
public final class LocalAccessEntityCursor extends Cursor<LocalAccessEntity> {
    private static final LocalAccessEntity_.LocalAccessEntityIdGetter ID_GETTER = LocalAccessEntity_.__ID_GETTER;

    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    /**
     * UUIDConverter turns the UUID into the String that the serverId column stores.
     */
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    /**
     * Cached property ids. Passing 0 instead of one of these makes the collect call skip that
     * slot.
     */
    private final static int __ID_createdAt = LocalAccessEntity_.createdAt.id;
    private final static int __ID_updatedAt = LocalAccessEntity_.updatedAt.id;
    private final static int __ID_deleted = LocalAccessEntity_.deleted.id;
    private final static int __ID_serverId = LocalAccessEntity_.serverId.id;
    private final static int __ID_pin = LocalAccessEntity_.pin.id;
    private final static int __ID_hasLocalLogin = LocalAccessEntity_.hasLocalLogin.id;

    public LocalAccessEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalAccessEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(LocalAccessEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(LocalAccessEntity entity) {
        UUID serverIdValue = entity.getServerId();
        // A null serverId or pin maps to offset 0, so no value is written and the converter never
        // sees null.
        int serverIdOffset = serverIdValue != null ? __ID_serverId : 0;
        String pinValue = entity.getPin();
        int pinOffset = pinValue != null ? __ID_pin : 0;

        Instant createdAtValue = entity.getCreatedAt();
        // The timestamps work the same way: a null Instant writes nothing, and otherwise
        // InstantConverter turns it into a long.
        int createdAtOffset = createdAtValue != null ? __ID_createdAt : 0;
        Instant updatedAtValue = entity.getUpdatedAt();
        // The collect call below passes FIRST and COMPLETE together, so it makes the whole put,
        // with entity.getId() as the key and the stored id as the result. For example,
        // deleted=false and hasLocalLogin=true send 0 and 1.
        int updatedAtOffset = updatedAtValue != null ? __ID_updatedAt : 0;

        // All properties fit into a single call
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                serverIdOffset, serverIdOffset != 0 ? serverIdConverter.convertToDatabaseValue(serverIdValue) : null,
                pinOffset, pinValue,
                0, null,
                0, null,
                createdAtOffset, createdAtOffset != 0 ? createdAtConverter.convertToDatabaseValue(createdAtValue) : 0,
                updatedAtOffset, updatedAtOffset != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAtValue) : 0,
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                __ID_hasLocalLogin, entity.getHasLocalLogin() ? 1 : 0,
                0, 0,
                0, 0, 0, 0,
                0, 0);
        // Kept on the entity so the next put updates this row.
        entity.setId(id);

        return id;
    }

    /**
     * Built once in LocalAccessEntity_ and asked for a cursor for each transaction.
     */
    static final class Factory implements CursorFactory<LocalAccessEntity> {
        @Override
        public Cursor<LocalAccessEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalAccessEntityCursor(tx, cursor, boxStore);
        }
    }
}
