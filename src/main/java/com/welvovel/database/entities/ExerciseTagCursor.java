/*
 * Writes ExerciseTag objects into an ObjectBox store. put first saves an Account target that still
 * needs storing. It then packs the tag's fields into four collect calls, keyed by property ids
 * read from ExerciseTag_. The last call returns the stored id, which is written back to the entity
 * before the store is attached and pending category and exercise links are applied. Cursors come
 * from the nested Factory, which ExerciseTag_ hands out as its cursor factory.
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

public final class ExerciseTagCursor extends Cursor<ExerciseTag> {
    /**
     * Shares ExerciseTag_'s id getter, so getId and the metadata class read the id the same way.
     */
    private static final ExerciseTag_.ExerciseTagIdGetter ID_GETTER = ExerciseTag_.__ID_GETTER;

    /**
     * Each cursor owns its own converters, and createdAt and updatedAt each get a separate
     * InstantConverter instance.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();

    /**
     * Property ids cached from ExerciseTag_. put passes one of these beside a value it writes, or
     * 0 beside an empty slot.
     */
    private static final int __ID_createdAt = ExerciseTag_.createdAt.id;
    private static final int __ID_updatedAt = ExerciseTag_.updatedAt.id;
    private static final int __ID_deleted = ExerciseTag_.deleted.id;
    private static final int __ID_serverId = ExerciseTag_.serverId.id;
    private static final int __ID_uncommitted = ExerciseTag_.uncommitted.id;
    private static final int __ID_order = ExerciseTag_.order.id;
    private static final int __ID_name = ExerciseTag_.name.id;
    private static final int __ID_key = ExerciseTag_.key.id;
    private static final int __ID_groupKey = ExerciseTag_.groupKey.id;
    private static final int __ID_groupName = ExerciseTag_.groupName.id;
    private static final int __ID_groupDescription = ExerciseTag_.groupDescription.id;
    private static final int __ID_adjustable = ExerciseTag_.adjustable.id;
    private static final int __ID_filterable = ExerciseTag_.filterable.id;
    private static final int __ID_visible = ExerciseTag_.visible.id;
    private static final int __ID_deprecated = ExerciseTag_.deprecated.id;
    private static final int __ID_minAppVersionIos = ExerciseTag_.minAppVersionIos.id;
    private static final int __ID_minAppVersionAndroid = ExerciseTag_.minAppVersionAndroid.id;
    private static final int __ID_minFirmwareApiVersion = ExerciseTag_.minFirmwareApiVersion.id;
    private static final int __ID_accountId = ExerciseTag_.accountId.id;

    public ExerciseTagCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExerciseTag_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ExerciseTag entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database and assigns the resulting ID to the object.
     *
     * @return The ID of the object within its database.
     */
    @Override
    public long put(ExerciseTag entity) {
        ToOne<Account> account = entity.account;
        // The Account is stored first only when the relation reports a target that still needs a
        // put. That way the target id written as accountId further down is a real stored id.
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> accountCursor = (Cursor<Account>) getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(accountCursor);
            } finally {
                accountCursor.close();
            }
        }
        UUID serverId = entity.getServerId();
        // A null field gets id 0, and the converter below runs only for a non-zero id, so it never
        // receives null.
        int __id5 = serverId != null ? __ID_serverId : 0;
        String name = entity.getName();
        int __id7 = name != null ? __ID_name : 0;
        String key = entity.getKey();
        int __id8 = key != null ? __ID_key : 0;
        String groupKey = entity.getGroupKey();
        int __id9 = groupKey != null ? __ID_groupKey : 0;
        // Opens the batch sequence (flags 1) with serverId, converted from UUID, and the first
        // three strings.
        collect400000(cursor, 0, 1, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id7, name, __id8, key, __id9, groupKey);
        String groupName = entity.getGroupName();
        int __id10 = groupName != null ? __ID_groupName : 0;
        String groupDescription = entity.getGroupDescription();
        int __id11 = groupDescription != null ? __ID_groupDescription : 0;
        String minAppVersionIos = entity.getMinAppVersionIos();
        int __id15 = minAppVersionIos != null ? __ID_minAppVersionIos : 0;
        String minAppVersionAndroid = entity.getMinAppVersionAndroid();
        int __id16 = minAppVersionAndroid != null ? __ID_minAppVersionAndroid : 0;
        // A middle batch (flags 0) for the four remaining nullable strings, each with id 0 when
        // null.
        collect400000(cursor, 0, 0, __id10, groupName, __id11, groupDescription, __id15, minAppVersionIos, __id16, minAppVersionAndroid);
        String minFirmwareApiVersion = entity.getMinFirmwareApiVersion();
        int __id17 = minFirmwareApiVersion != null ? __ID_minFirmwareApiVersion : 0;
        Instant createdAt = entity.getCreatedAt();
        int __id2 = createdAt != null ? __ID_createdAt : 0;
        Instant updatedAt = entity.getUpdatedAt();
        int __id3 = updatedAt != null ? __ID_updatedAt : 0;
        // Unused string slots are passed as 0/null. A null timestamp goes with id 0 and value 0,
        // so the converter is skipped. accountId is always written from the relation's target id.
        // order is written as a number, and deleted and uncommitted as 1 or 0.
        collect313311(cursor, 0, 0, __id17, minFirmwareApiVersion, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_accountId, entity.account.getTargetId(), __ID_order, entity.getOrder(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, 0, 0, 0, 0);
        // Closing batch (flags 2), carrying the entity's current id and the four flags as 1/0. The
        // id it returns is the one the store keeps, and per put's contract it is assigned to the
        // object.
        long id = collect004000(cursor, entity.getId(), 2, __ID_adjustable, entity.getAdjustable() ? 1 : 0, __ID_filterable, entity.getFilterable() ? 1 : 0, __ID_visible, entity.getVisible() ? 1 : 0, __ID_deprecated, entity.getDeprecated() ? 1 : 0);
        // The id must be on the entity before the to-many links below are applied, since those
        // links are made from this object.
        entity.setId(id);
        // Gives the entity the cursor's store, so its relation fields can reach the database after
        // the put.
        attachEntity(entity);
        // Categories are applied first, then exercises, only after the tag has its id.
        checkApplyToManyToDb(entity.getCategories(), ExerciseCategory.class);
        checkApplyToManyToDb(entity.getExercises(), Exercise.class);
        return id;
    }

    private void attachEntity(ExerciseTag entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Stateless factory; each call wraps the given transaction and native cursor handle in a new
     * ExerciseTagCursor.
     */
    static final class Factory implements CursorFactory<ExerciseTag> {
        @Override
        public Cursor<ExerciseTag> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExerciseTagCursor(tx, cursor, boxStore);
        }
    }
}
