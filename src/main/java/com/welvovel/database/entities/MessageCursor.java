/*
 * Writes Message objects in two native collect calls on the same cursor. The first call, flagged
 * PUT_FLAG_FIRST, carries the four string properties serverId, locale, key and content. The
 * second, flagged PUT_FLAG_COMPLETE, adds the timestamps and the deleted flag and returns the
 * object's id, which is then set on the entity. The calls must run in that order, since only the
 * completing one carries the key and returns the id. No relation step follows the put.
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
 * Cursor for Message entities in ObjectBox
 */
public final class MessageCursor extends Cursor<Message> {
    private static final Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    /**
     * UUIDConverter maps serverId to the stored String, and the Instant converters map the
     * timestamps to longs.
     */
    private final InstantConverter createdAtConverter = new InstantConverter();
    private final InstantConverter updatedAtConverter = new InstantConverter();
    private final UUIDConverter serverIdConverter = new UUIDConverter();
    private final static int __ID_createdAt = Message_.createdAt.id;
    private final static int __ID_updatedAt = Message_.updatedAt.id;
    private final static int __ID_deleted = Message_.deleted.id;
    private final static int __ID_serverId = Message_.serverId.id;
    private final static int __ID_locale = Message_.locale.id;
    private final static int __ID_key = Message_.key.id;
    private final static int __ID_content = Message_.content.id;

    public MessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Message_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Message entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Message entity) {
        UUID serverIdValue = entity.getServerId();
        // Each null value gets offset 0, so the string call leaves it out and the converter never
        // sees null.
        int serverIdOffset = serverIdValue != null ? __ID_serverId : 0;
        String localeValue = entity.getLocale();
        int localeOffset = localeValue != null ? __ID_locale : 0;
        String keyValue = entity.getKey();
        int keyOffset = keyValue != null ? __ID_key : 0;
        String contentValue = entity.getContent();
        // The string call that follows passes key 0, because the entity's id is only given with
        // the completing call.
        int contentOffset = contentValue != null ? __ID_content : 0;

        // Collect String properties
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                serverIdOffset, serverIdOffset != 0 ? serverIdConverter.convertToDatabaseValue(serverIdValue) : null,
                localeOffset, localeValue,
                keyOffset, keyValue,
                contentOffset, contentValue);

        Instant createdAtValue = entity.getCreatedAt();
        int createdAtOffset = createdAtValue != null ? __ID_createdAt : 0;
        Instant updatedAtValue = entity.getUpdatedAt();
        int updatedAtOffset = updatedAtValue != null ? __ID_updatedAt : 0;

        // Uses the entity's current id as the key and finishes the put. The deleted flag goes in
        // as 1 or 0, so deleted=true writes 1.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                createdAtOffset, createdAtOffset != 0 ? createdAtConverter.convertToDatabaseValue(createdAtValue) : 0,
                updatedAtOffset, updatedAtOffset != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAtValue) : 0,
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                0, 0);
        // Written back so a later put updates this row rather than inserting a new one.
        entity.setId(id);

        return id;
    }

    /**
     * Builds a MessageCursor for a transaction when the store requests one.
     */
    @SuppressWarnings("unchecked")
    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageCursor(tx, cursor, boxStore);
        }
    }
}
