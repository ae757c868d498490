/*
 * Describes the Message entity to the ObjectBox store: its database and entity names, entity id 9,
 * eight persisted properties with their ordinals, property ids and converters, and how to read an
 * object's id and open cursors on it. The store reaches all of this through the EntityInfo
 * getters, and each of them returns a static constant, so the single shared __INSTANCE serves
 * every caller.
 */
package com.welvovel.database.entities;

import com.welvovel.database.converter.InstantConverter;
import com.welvovel.database.converter.UUIDConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.time.Instant;
import java.util.UUID;

public final class Message_ implements EntityInfo<Message> {

  public Message_() {
  }

  public static final Class<Message> __ENTITY_CLASS = Message.class;

  public static final String __DB_NAME = "Message";

  public static final int __ENTITY_ID = 9;

  public static final String __ENTITY_NAME = "Message";

  public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

  static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

  /**
   * __INSTANCE has to be initialised before the Property fields below, because each one passes it
   * to its constructor and static fields initialise in textual order; if it were moved further
   * down, the properties would capture null.
   */
  public final static Message_ __INSTANCE = new Message_();

  /**
   * The two numbers are the ordinal and the property id, here 0 and 1; every later property keeps
   * id = ordinal + 1, up to content at ordinal 7 and id 8.
   */
  public final static Property<Message> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Stored as a long column and converted to and from Instant by InstantConverter; updatedAt is
   * mapped the same way.
   */
  public final static Property<Message> createdAt =
      new Property<>(__INSTANCE, 1, 2, long.class, "createdAt", false, "createdAt", InstantConverter.class, Instant.class);

  public final static Property<Message> updatedAt =
      new Property<>(__INSTANCE, 2, 3, long.class, "updatedAt", false, "updatedAt", InstantConverter.class, Instant.class);

  public final static Property<Message> deleted =
      new Property<>(__INSTANCE, 3, 4, boolean.class, "deleted");

  /**
   * Stored as a String column through UUIDConverter, so queries on serverId compare the stored
   * string values, not UUID objects.
   */
  public final static Property<Message> serverId =
      new Property<>(__INSTANCE, 4, 5, String.class, "serverId", false, "serverId", UUIDConverter.class, UUID.class);

  public final static Property<Message> locale =
      new Property<>(__INSTANCE, 5, 6, String.class, "locale");

  public final static Property<Message> key =
      new Property<>(__INSTANCE, 6, 7, String.class, "key");

  public final static Property<Message> content =
      new Property<>(__INSTANCE, 7, 8, String.class, "content");

  /**
   * Listed in ordinal order, 0 to 7, matching the first number given to each property above.
   */
  @SuppressWarnings("unchecked")
  public final static Property<Message>[] __ALL_PROPERTIES = new Property[]{
      id,
      createdAt,
      updatedAt,
      deleted,
      serverId,
      locale,
      key,
      content
  };

  public final static Property<Message> __ID_PROPERTY = id;

  @Override
  public Property<Message>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Message> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Message> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Message> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Message> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the id directly from the entity; the store uses it to tell an object that has never been
   * put (id 0) from one it already holds.
   */
  static final class MessageIdGetter implements IdGetter<Message> {
    @Override
    public long getId(Message object) {
      return object.getId();
    }
  }
}
