/*
 * Writes License objects to the store in one native collect call that carries the key and name
 * strings and both limit values, then records the returned id on the entity. With the id set, it
 * attaches the store to the entity and flushes pending changes to its Role permissions list, which
 * needs the id. Property ids come from License_.
 */
package com.welvovel.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for License entities in ObjectBox
 */
public final class LicenseCursor extends Cursor<License> {
    private static final License_.LicenseIdGetter ID_GETTER = License_.__ID_GETTER;

    private final static int __ID_key = License_.key.id;
    private final static int __ID_name = License_.name.id;
    private final static int __ID_maxAthletes = License_.maxAthletes.id;
    private final static int __ID_maxDevices = License_.maxDevices.id;

    public LicenseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, License_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(License entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(License entity) {
        String keyValue = entity.getKey();
        int keyOffset = keyValue != null ? __ID_key : 0;
        String nameValue = entity.getName();
        // A null key or name gets offset 0 and is left unwritten. The collect call below passes
        // FIRST and COMPLETE together, so it is the whole put, and the trailing zero pairs fill
        // the unused int, float and double slots.
        int nameOffset = nameValue != null ? __ID_name : 0;

        // All properties fit into a single call
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                keyOffset, keyValue,
                nameOffset, nameValue,
                0, null,
                0, null,
                __ID_maxAthletes, entity.getMaxAthletes(),
                __ID_maxDevices, entity.getMaxDevices(),
                0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);
        // Kept on the entity so the next put updates this row.
        entity.setId(id);

        attachEntity(entity);
        // Runs after setId because the stored relation entries reference this license's id.
        checkApplyToManyToDb(entity.getPermissions(), Role.class);

        return id;
    }

    /**
     * Gives the entity the store so its permissions list can be resolved after the put.
     */
    private void attachEntity(License entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @SuppressWarnings("unchecked")
    static final class Factory implements CursorFactory<License> {
        @Override
        public Cursor<License> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LicenseCursor(tx, cursor, boxStore);
        }
    }
}
