/*
 * Writes ExerciseCategory entities into an ObjectBox store through a native cursor handle. put
 * first stores a not-yet-saved Account target of the to-one relation. It then passes the entity's
 * properties to the native layer in three collect calls, converting Instant and UUID values with
 * per-cursor converters. Finally it writes back the assigned id, attaches the store and applies
 * the pending to-many changes. Property ids are read once from the ExerciseCategory_ metadata, and
 * that metadata creates cursors through the nested Factory.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ExerciseCategoryCursor extends Cursor<ExerciseCategory> {
    /**
     * Shared id accessor from the metadata class; getId defers to it, so the cursor and the
     * metadata read ids the same way.
     */
    private static final ExerciseCategory_.ExerciseCategoryIdGetter ID_GETTER = ExerciseCategory_.__ID_GETTER;

    /**
     * Converters are instance fields, so each cursor owns its own; createdAt and updatedAt become
     * long values and serverId a String, matching the property types declared in
     * ExerciseCategory_.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();

    /**
     * Property ids are cached from the metadata constants when the class loads; later a null value
     * swaps its id for 0 so that slot carries nothing.
     */
    private static final int __ID_createdAt = ExerciseCategory_.createdAt.id;
    private static final int __ID_updatedAt = ExerciseCategory_.updatedAt.id;
    private static final int __ID_deleted = ExerciseCategory_.deleted.id;
    private static final int __ID_serverId = ExerciseCategory_.serverId.id;
    private static final int __ID_uncommitted = ExerciseCategory_.uncommitted.id;
    private static final int __ID_key = ExerciseCategory_.key.id;
    private static final int __ID_name = ExerciseCategory_.name.id;
    private static final int __ID_detail = ExerciseCategory_.detail.id;
    private static final int __ID_type = ExerciseCategory_.type.id;
    private static final int __ID_rm1Coefficient = ExerciseCategory_.rm1Coefficient.id;
    private static final int __ID_deprecated = ExerciseCategory_.deprecated.id;
    private static final int __ID_minAppVersionIos = ExerciseCategory_.minAppVersionIos.id;
    private static final int __ID_minAppVersionAndroid = ExerciseCategory_.minAppVersionAndroid.id;
    private static final int __ID_minFirmwareApiVersion = ExerciseCategory_.minFirmwareApiVersion.id;
    private static final int __ID_accountId = ExerciseCategory_.accountId.id;

    /**
     * The long is the native cursor handle; the metadata instance tells the base class which
     * entity and properties this cursor serves.
     */
    public ExerciseCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExerciseCategory_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ExerciseCategory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ExerciseCategory entity) {
        // A related Account that still needs storing is put first through its own cursor, so its
        // id is known before accountId is written below; the target cursor is closed in finally
        // even if that put throws.
        ToOne<Account> account = entity.getAccount();
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Properties are written in batches; only the last call passes the entity id and yields the stored id.
        int __id2;
        java.util.UUID serverId = entity.getServerId();
        // Example: with serverId null, __id2 is 0, the converter is never called and no serverId
        // value is passed for this put.
        __id2 = serverId != null ? __ID_serverId : 0;
        java.lang.String key = entity.getKey();
        int __id5 = key != null ? __ID_key : 0;
        java.lang.String name = entity.getName();
        int __id6 = name != null ? __ID_name : 0;
        java.lang.String detail = entity.getDetail();
        int __id7 = detail != null ? __ID_detail : 0;
        // First batch (flag 1) carries the four nullable strings serverId, key, name and detail;
        // entity id 0 is passed here because only the final call supplies it.
        collect400000(cursor, 0, 1, __id2, __id2 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id5, key, __id6, name, __id7, detail);
        java.lang.String type = entity.getType();
        int __id8 = type != null ? __ID_type : 0;
        java.lang.String minAppVersionIos = entity.getMinAppVersionIos();
        int __id12 = minAppVersionIos != null ? __ID_minAppVersionIos : 0;
        java.lang.String minAppVersionAndroid = entity.getMinAppVersionAndroid();
        int __id13 = minAppVersionAndroid != null ? __ID_minAppVersionAndroid : 0;
        java.lang.String minFirmwareApiVersion = entity.getMinFirmwareApiVersion();
        int __id14 = minFirmwareApiVersion != null ? __ID_minFirmwareApiVersion : 0;
        // Middle batch (flag 0) carries the remaining four strings: type and the three
        // minimum-version fields.
        collect400000(cursor, 0, 0, __id8, type, __id12, minAppVersionIos, __id13, minAppVersionAndroid, __id14, minFirmwareApiVersion);
        java.time.Instant createdAt = entity.getCreatedAt();
        int __id = createdAt != null ? __ID_createdAt : 0;
        java.time.Instant updatedAt = entity.getUpdatedAt();
        int __id3 = updatedAt != null ? __ID_updatedAt : 0;
        // Final batch (flag 2) passes the entity id and writes the timestamps, the account target
        // id, the three booleans as 1 or 0, and rm1Coefficient; slots with id 0 stay empty. An
        // entity id of 0 asks the store to assign a new one.
        long __assignedId = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __id, __id != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_accountId, entity.getAccount().getTargetId(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, __ID_deprecated, entity.getDeprecated() ? 1 : 0, 0, 0, __ID_rm1Coefficient, entity.getRm1Coefficient());
        // The id is written back before the to-many lists are applied, since their links need this
        // entity's id.
        entity.setId(__assignedId);
        attachEntity(entity);
        // Pending changes on exercises and allowedTags are written only now that the entity has an
        // id.
        checkApplyToManyToDb(entity.exercises, Exercise.class);
        checkApplyToManyToDb(entity.allowedTags, ExerciseTag.class);
        return __assignedId;
    }

    /**
     * Gives the entity the cursor's store reference so its relation fields can reach the store
     * after put returns.
     */
    private void attachEntity(ExerciseCategory entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Reached through ExerciseCategory_.__CURSOR_FACTORY to build a cursor for a transaction and
     * native cursor handle.
     */
    static final class Factory implements CursorFactory<ExerciseCategory> {
        @Override
        public Cursor<ExerciseCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExerciseCategoryCursor(tx, cursor, boxStore);
        }
    }
}
