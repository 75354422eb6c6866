/*
 * Writes PhoneEvent objects to the ObjectBox store. put checks only number for null; sentAt and
 * type are primitives and are always written. It sends all three in one collect313311 call and
 * writes the assigned ID back into the entity. The Factory creates these cursors for PhoneEvent_.
 */
package get.dop.core.entities.tracking;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link PhoneEvent}. Implementation is used by ObjectBox internally.
 *
 * @see Cursor
 */
@SuppressWarnings("unused")
public final class PhoneEventCursor extends Cursor<PhoneEvent> {
    private final static PhoneEvent_.PhoneEventIdGetter ID_GETTER = PhoneEvent_.__ID_GETTER;

    private final static int __ID_number = PhoneEvent_.number.id;
    private final static int __ID_sentAt = PhoneEvent_.sentAt.id;
    private final static int __ID_type = PhoneEvent_.type.id;

    public PhoneEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhoneEvent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PhoneEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(PhoneEvent entity) {
        String number = entity.getNumber();
        // Only null is skipped: a null number goes out as property ID 0 and is not stored.
        int __id1 = number != null ? __ID_number : 0;

        // sentAt and type always go out with their real IDs, so a sentAt or type of 0 is stored as
        // 0 rather than left out.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, number, 0, null, 0, null,
                0, null, __ID_sentAt, entity.getSentAt(),
                __ID_type, entity.getType(), 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // The entity takes on the ID the store used.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<PhoneEvent> {
        @Override
        public Cursor<PhoneEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PhoneEventCursor(tx, cursor, boxStore);
        }
    }
}
