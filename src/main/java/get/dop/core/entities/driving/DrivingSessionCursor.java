/*
 * Writes DrivingSession objects to the ObjectBox store. put sends badgeId, startedAt and the
 * nullable endedAt in one collect004000 call, writes the assigned ID back into the entity and
 * attaches the store. Only then does it apply pending changes in the events list, which depends on
 * the session's ID. The Factory creates these cursors for DrivingSession_.
 */
package get.dop.core.entities.driving;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link DrivingSession}. Implementation is used by ObjectBox internally.
 *
 * @see Cursor
 */
@SuppressWarnings("unused")
public final class DrivingSessionCursor extends Cursor<DrivingSession> {
    private final static DrivingSession_.DrivingSessionIdGetter ID_GETTER = DrivingSession_.__ID_GETTER;

    private final static int __ID_badgeId = DrivingSession_.badgeId.id;
    private final static int __ID_startedAt = DrivingSession_.startedAt.id;
    private final static int __ID_endedAt = DrivingSession_.endedAt.id;

    public DrivingSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DrivingSession_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DrivingSession entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DrivingSession entity) {
        Long endedAt = entity.getEndedAt();
        // Only null is skipped: a null endedAt goes out as ID 0 with value 0 and is not stored,
        // while endedAt = 0L goes out with its real ID and is stored as 0.
        int __id3 = endedAt != null ? __ID_endedAt : 0;

        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_badgeId, entity.getBadgeId(),
                __ID_startedAt, entity.getStartedAt(),
                __id3, __id3 != 0 ? endedAt : 0,
                0, 0);
        entity.setId(__assignedId);
        attachEntity(entity);
        // Must follow setId: each listed event stores this session's ID as its sessionId, so for a
        // new session the assigned ID has to be in place first.
        checkApplyToManyToDb(entity.events, DrivingEvent.class);
        return __assignedId;
    }

    private void attachEntity(DrivingSession entity) {
        // Gives the entity the store so its events list can be reached after the put.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<DrivingSession> {
        @Override
        public Cursor<DrivingSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DrivingSessionCursor(tx, cursor, boxStore);
        }
    }
}
