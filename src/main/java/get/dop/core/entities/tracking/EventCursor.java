/*
 * Writes Event objects to the ObjectBox store. Every one of its four fields can be null, so put
 * gives a property ID of 0 to each null value. It passes the strings event and extra in the
 * leading slots and doppyId and happenedAt in numeric slots of one collect313311 call, then writes
 * the assigned ID back. Event has no relations, so unlike the driving cursors this put attaches no
 * store. The Factory creates these cursors for Event_.
 */
package get.dop.core.entities.tracking;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link Event}. Implementation is used by ObjectBox internally.
 *
 * @see Cursor
 */
@SuppressWarnings("unused")
public final class EventCursor extends Cursor<Event> {
    private final static Event_.EventIdGetter ID_GETTER = Event_.__ID_GETTER;

    private final static int __ID_event = Event_.event.id;
    private final static int __ID_happenedAt = Event_.happenedAt.id;
    private final static int __ID_doppyId = Event_.doppyId.id;
    private final static int __ID_extra = Event_.extra.id;

    public EventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Event_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Event entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(Event entity) {
        String event = entity.getEvent();
        int __id1 = event != null ? __ID_event : 0;
        String extra = entity.getExtra();
        int __id5 = extra != null ? __ID_extra : 0;
        // doppyId is a Long, so it may be null and is checked before being unboxed below.
        Long doppyId = entity.getDoppyId();
        int __id4 = doppyId != null ? __ID_doppyId : 0;
        Date happenedAt = entity.getHappenedAt();
        int __id3 = happenedAt != null ? __ID_happenedAt : 0;

        // The ?: guards keep nulls from being unboxed or dereferenced; for example, a null
        // happenedAt sends ID 0 and value 0 instead of calling getTime(), and a set one is stored
        // as its milliseconds.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, event, __id5, extra, 0, null, 0, null,
                __id4, __id4 != 0 ? doppyId : 0,
                __id3, __id3 != 0 ? happenedAt.getTime() : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The entity takes on the ID the store used.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Event> {
        @Override
        public Cursor<Event> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EventCursor(tx, cursor, boxStore);
        }
    }
}
