/*
 * Writes Exercise entities into an ObjectBox store through a native cursor handle. put first
 * stores any not-yet-saved target of the three to-one relations: the exercise it derives from, its
 * category and its account. It then sends the properties in four collect calls, converting Instant
 * and UUID values with per-cursor converters. Finally it writes back the assigned id, attaches the
 * store and applies three to-many lists. Property ids are cached from the Exercise_ metadata, and
 * the nested Factory creates a cursor per transaction and native handle.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ExerciseCursor extends Cursor<Exercise> {
    /**
     * Shared with Exercise_, so getId reads ids the same way the metadata does.
     */
    private static final Exercise_.ExerciseIdGetter ID_GETTER = Exercise_.__ID_GETTER;

    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    /**
     * derivedFrom has its own UUIDConverter instance alongside serverIdConverter; like the Instant
     * converters, both belong to this cursor instance.
     */
    private final UUIDConverter derivedFromConverter = new UUIDConverter();

    /**
     * Ids are cached once when the class loads from the Exercise_ property constants; a null value
     * later swaps its id for 0 so that slot carries nothing.
     */
    private static final int __ID_createdAt = Exercise_.createdAt.id;
    private static final int __ID_updatedAt = Exercise_.updatedAt.id;
    private static final int __ID_deleted = Exercise_.deleted.id;
    private static final int __ID_serverId = Exercise_.serverId.id;
    private static final int __ID_uncommitted = Exercise_.uncommitted.id;
    private static final int __ID_key = Exercise_.key.id;
    private static final int __ID_name = Exercise_.name.id;
    private static final int __ID_derivedFrom = Exercise_.derivedFrom.id;
    private static final int __ID_info = Exercise_.info.id;
    private static final int __ID_alias = Exercise_.alias.id;
    private static final int __ID_videoLink = Exercise_.videoLink.id;
    private static final int __ID_variation = Exercise_.variation.id;
    private static final int __ID_favorite = Exercise_.favorite.id;
    private static final int __ID_inclinationRejection = Exercise_.inclinationRejection.id;
    private static final int __ID_impactOptimised = Exercise_.impactOptimised.id;
    private static final int __ID_showTrajectory = Exercise_.showTrajectory.id;
    private static final int __ID_distanceThreshold = Exercise_.distanceThreshold.id;
    private static final int __ID_rm1Coefficient = Exercise_.rm1Coefficient.id;
    private static final int __ID_deprecated = Exercise_.deprecated.id;
    private static final int __ID_derivedFromExerciseId = Exercise_.derivedFromExerciseId.id;
    private static final int __ID_categoryId = Exercise_.categoryId.id;
    private static final int __ID_accountId = Exercise_.accountId.id;

    public ExerciseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Exercise_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Exercise entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Exercise entity) {
        // derivedFromExercise points at another Exercise, so a target that still needs storing is
        // put through a second Exercise cursor before this entity's values are written.
        ToOne<com.welvovel.database.entities.Exercise> derivedFromExercise = entity.getDerivedFromExercise();
        if (derivedFromExercise != null && derivedFromExercise.internalRequiresPutTarget()) {
            Cursor<com.welvovel.database.entities.Exercise> targetCursor = getRelationTargetCursor(Exercise.class);
            try {
                derivedFromExercise.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Same step for the category: a new ExerciseCategory is put through its own cursor, whose
        // put may in turn store its Account first.
        ToOne<com.welvovel.database.entities.ExerciseCategory> category = entity.getCategory();
        if (category != null && category.internalRequiresPutTarget()) {
            Cursor<com.welvovel.database.entities.ExerciseCategory> targetCursor = getRelationTargetCursor(ExerciseCategory.class);
            try {
                category.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // account is read as a field here, not through a getter, and gets the same put-target
        // step; each target cursor is closed in finally even if the put throws.
        ToOne<com.welvovel.database.entities.Account> account = entity.account;
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<com.welvovel.database.entities.Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Properties are written in batches; only the last call passes the entity id and yields the stored id.
        int __id2;
        java.util.UUID serverId = entity.getServerId();
        __id2 = serverId != null ? __ID_serverId : 0;
        java.lang.String key = entity.getKey();
        int __id5 = key != null ? __ID_key : 0;
        java.lang.String name = entity.getName();
        int __id6 = name != null ? __ID_name : 0;
        java.util.UUID derivedFrom = entity.getDerivedFrom();
        // Example: derivedFrom null gives __id26 0, so the UUID converter is skipped and no
        // derivedFrom value is passed.
        int __id26 = derivedFrom != null ? __ID_derivedFrom : 0;
        // First batch (flag 1) with the four nullable string values serverId, key, name and
        // derivedFrom; entity id 0 because only the final call supplies it.
        collect400000(cursor, 0, 1, __id2, __id2 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id5, key, __id6, name, __id26, __id26 != 0 ? derivedFromConverter.convertToDatabaseValue(derivedFrom) : null);
        java.lang.String info = entity.getInfo();
        int __id10 = info != null ? __ID_info : 0;
        java.lang.String alias = entity.getAlias();
        int __id11 = alias != null ? __ID_alias : 0;
        java.lang.String videoLink = entity.getVideoLink();
        int __id12 = videoLink != null ? __ID_videoLink : 0;
        java.lang.String variation = entity.getVariation();
        int __id13 = variation != null ? __ID_variation : 0;
        // Second batch (flag 0) with the text fields info, alias, videoLink and variation.
        collect400000(cursor, 0, 0, __id10, info, __id11, alias, __id12, videoLink, __id13, variation);
        java.time.Instant createdAt = entity.getCreatedAt();
        int __id = createdAt != null ? __ID_createdAt : 0;
        java.time.Instant updatedAt = entity.getUpdatedAt();
        int __id3 = updatedAt != null ? __ID_updatedAt : 0;
        // Third batch, still flag 0 and entity id 0: timestamps, the derived-from target id,
        // deleted, uncommitted and favorite as 1 or 0, and distanceThreshold. Its return value is
        // ignored because only the last call yields the id.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id, __id != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id3, __id3 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __ID_derivedFromExerciseId, entity.getDerivedFromExercise().getTargetId(), __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_uncommitted, entity.getUncommitted() ? 1 : 0, __ID_favorite, entity.getFavorite() ? 1 : 0, 0, 0, __ID_distanceThreshold, entity.getDistanceThreshold());
        // Final batch (flag 2) with the entity id: category and account target ids, four more
        // booleans as 1 or 0, and rm1Coefficient. Each call has fixed slots per kind of value, and
        // this entity has more values than one call takes.
        long assignedId10 = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __ID_categoryId, entity.getCategory().getTargetId(), __ID_accountId, entity.account.getTargetId(), __ID_inclinationRejection, entity.getInclinationRejection() ? 1 : 0, __ID_impactOptimised, entity.getImpactOptimised() ? 1 : 0, __ID_showTrajectory, entity.getShowTrajectory() ? 1 : 0, __ID_deprecated, entity.getDeprecated() ? 1 : 0, 0, 0, __ID_rm1Coefficient, entity.getRm1Coefficient());
        // Written back before the to-many lists are applied, since their links need this id.
        entity.setId(assignedId10);
        attachEntity(entity);
        // Pending changes on workoutSummaries, workoutItems and tags are applied only after the
        // entity has an id.
        checkApplyToManyToDb(entity.getWorkoutSummaries(), WorkoutSummary.class);
        checkApplyToManyToDb(entity.getWorkoutItems(), WorkoutItem.class);
        checkApplyToManyToDb(entity.tags, ExerciseTag.class);
        return assignedId10;
    }

    /**
     * Gives the entity the store reference so its relations can load from the store after put
     * returns.
     */
    private void attachEntity(Exercise entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Builds an ExerciseCursor for a given transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<Exercise> {
        @Override
        public Cursor<Exercise> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExerciseCursor(tx, cursor, boxStore);
        }
    }
}
