/*
 * Writes Account entities into the ObjectBox store through a native cursor built by the nested
 * Factory. put saves an unsaved License target first and then passes the non-null fields to the
 * cursor in three collect calls. The first call carries PUT_FLAG_FIRST and the last carries
 * PUT_FLAG_COMPLETE. put then writes the returned id back to the entity and applies the five
 * to-many lists. Property ids are read once from Account_, so each collect slot names the stored
 * property it fills.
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
 * Cursor class for {@link Account}.
 */
public final class AccountCursor extends Cursor<Account> {
  /**
   * There is one converter per Instant or UUID property. Each turns the entity value into the
   * stored long or String, and each is called only for a non-null value.
   */
  private final InstantConverter createdAtConverter = new InstantConverter();

  private final InstantConverter updatedAtConverter = new InstantConverter();

  private final UUIDConverter serverIdConverter = new UUIDConverter();

  private final InstantConverter nextPaymentConverter = new InstantConverter();

  private final InstantConverter licenseEndConverter = new InstantConverter();

  private final InstantConverter trialEndConverter = new InstantConverter();

  /**
   * Account_.getCursorFactory returns this factory, so ObjectBox can open an AccountCursor on a
   * transaction's native cursor handle.
   */
  static final class Factory implements CursorFactory<Account> {
    @Override
    public Cursor<Account> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new AccountCursor(tx, cursor, boxStore);
    }
  }

  private static final Account_.AccountIdGetter ID_GETTER = Account_.__ID_GETTER;

  /**
   * These are stored property ids copied from Account_. A collect call uses them to say which
   * column each value belongs to, and an id of 0 in a slot means that slot carries no value.
   */
  private static final int __ID_createdAt = Account_.createdAt.id;

  private static final int __ID_updatedAt = Account_.updatedAt.id;

  private static final int __ID_deleted = Account_.deleted.id;

  private static final int __ID_serverId = Account_.serverId.id;

  private static final int __ID_name = Account_.name.id;

  private static final int __ID_ciPrimaryColor = Account_.ciPrimaryColor.id;

  private static final int __ID_ciSecondaryColor = Account_.ciSecondaryColor.id;

  private static final int __ID_importDone = Account_.importDone.id;

  private static final int __ID_betaTester = Account_.betaTester.id;

  private static final int __ID_nextPayment = Account_.nextPayment.id;

  private static final int __ID_licenseEnd = Account_.licenseEnd.id;

  private static final int __ID_trialEnd = Account_.trialEnd.id;

  private static final int __ID_email = Account_.email.id;

  private static final int __ID_licenseId = Account_.licenseId.id;

  @Override
  public long getId(Account entity) {
    return ID_GETTER.getId(entity);
  }

  public AccountCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Account_.__INSTANCE, boxStore);
  }

  @Override
  public long put(Account entity) {
    // If the license target is an object that still needs saving, it is put through a License
    // cursor first, so licenseId below gets a real target id. The cursor is closed even if that
    // put throws.
    ToOne<License> toOneLicense = entity.license;
    if (toOneLicense != null && toOneLicense.internalRequiresPutTarget()) {
      Cursor<License> targetCursor = getRelationTargetCursor(License.class);
      try {
        toOneLicense.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    // A null field keeps id 0 for its slot, so the first collect call leaves that property
    // unwritten instead of storing null.
    UUID serverId = entity.getServerId();
    int __id5 = serverId != null ? __ID_serverId : 0;
    String name = entity.getName();
    int __id6 = name != null ? __ID_name : 0;
    String ciPrimaryColor = entity.getCiPrimaryColor();
    int __id7 = ciPrimaryColor != null ? __ID_ciPrimaryColor : 0;
    String ciSecondaryColor = entity.getCiSecondaryColor();
    int __id8 = ciSecondaryColor != null ? __ID_ciSecondaryColor : 0;

    collect400000(cursor, 0, PUT_FLAG_FIRST, __id5, __id5 != 0 ? serverIdConverter.convertToDatabaseValue(serverId) : null, __id6, __id6 != 0 ? name : null, __id7, __id7 != 0 ? ciPrimaryColor : null, __id8, __id8 != 0 ? ciSecondaryColor : null);

    String email = entity.getEmail();
    int __id14 = email != null ? __ID_email : 0;
    Instant createdAt = entity.getCreatedAt();
    int __id1 = createdAt != null ? __ID_createdAt : 0;
    Instant updatedAt = entity.getUpdatedAt();
    int __id2 = updatedAt != null ? __ID_updatedAt : 0;
    Instant nextPayment = entity.getNextPayment();
    int __id11 = nextPayment != null ? __ID_nextPayment : 0;

    // This middle call uses key 0 and no flag. It carries email, the three timestamps as converted
    // longs and the three booleans as 1 or 0, and every slot it does not use passes id 0.
    collect313311(cursor, 0, 0, __id14, __id14 != 0 ? email : null, 0, null, 0, null, 0, null, __id1, __id1 != 0 ? createdAtConverter.convertToDatabaseValue(createdAt) : 0, __id2, __id2 != 0 ? updatedAtConverter.convertToDatabaseValue(updatedAt) : 0, __id11, __id11 != 0 ? nextPaymentConverter.convertToDatabaseValue(nextPayment) : 0, __ID_deleted, entity.getDeleted() ? 1 : 0, __ID_importDone, entity.getImportDone() ? 1 : 0, __ID_betaTester, entity.getBetaTester() ? 1 : 0, 0, 0, 0, 0);
    Instant licenseEnd = entity.getLicenseEnd();
    int __id12 = licenseEnd != null ? __ID_licenseEnd : 0;
    Instant trialEnd = entity.getTrialEnd();
    int __id13 = trialEnd != null ? __ID_trialEnd : 0;

    // Only this last call passes the entity's own id and PUT_FLAG_COMPLETE. It finishes the object
    // and returns the id under which the object is stored.
    long id4 = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __id12, __id12 != 0 ? licenseEndConverter.convertToDatabaseValue(licenseEnd) : 0, __id13, __id13 != 0 ? trialEndConverter.convertToDatabaseValue(trialEnd) : 0, __ID_licenseId, entity.license.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(id4);
    // Links the entity to the store so its relation objects can resolve their targets later.
    attachEntity(entity);

    // Runs only after setId, because each to-many list is stored against this Account's id.
    checkApplyToManyToDb(entity.users, User.class);
    checkApplyToManyToDb(entity.groups, Group.class);
    checkApplyToManyToDb(entity.workouts, Workout.class);
    checkApplyToManyToDb(entity.devices, Device.class);
    checkApplyToManyToDb(entity.exercises, Exercise.class);
    return id4;
  }

  private void attachEntity(Account entity) {
    entity.__boxStore = boxStoreForEntities;
  }
}
