/*
 * Writes DrivingEvent objects to the ObjectBox store. put first stores a session target that still
 * needs storing, through a separate DrivingSession cursor that it then closes. It then passes
 * every field to collect313311 in one call, tagging each value with a property ID read once from
 * DrivingEvent_, writes the returned ID back into the entity and attaches the store to it. The
 * nested Factory is what DrivingEvent_ hands out to create these cursors for a transaction.
 */
package get.dop.core.entities.driving;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link DrivingEvent}. Implementation is used by ObjectBox internally.
 *
 * @see Cursor
 */
@SuppressWarnings("unused")
public final class DrivingEventCursor extends Cursor<DrivingEvent> {
    private final static DrivingEvent_.DrivingEventIdGetter ID_GETTER = DrivingEvent_.__ID_GETTER;

    /**
     * Property IDs copied from DrivingEvent_ when the class loads; put passes them beside each
     * value so the store knows which field the value fills.
     */
    private final static int __ID_type = DrivingEvent_.type.id;
    private final static int __ID_action = DrivingEvent_.action.id;
    private final static int __ID_happenedAt = DrivingEvent_.happenedAt.id;
    private final static int __ID_extra = DrivingEvent_.extra.id;
    private final static int __ID_sessionId = DrivingEvent_.sessionId.id;

    public DrivingEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DrivingEvent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DrivingEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DrivingEvent entity) {
        ToOne<DrivingSession> session = entity.session;
        // The session must be stored before this event, because the sessionId slot below reads
        // session.getTargetId(), which has to hold the session's stored ID by then.
        if (session != null && session.internalRequiresPutTarget()) {
            Cursor<DrivingSession> targetCursor = getRelationTargetCursor(DrivingSession.class);
            try {
                session.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the extra cursor is released even when storing the session
                // throws.
                targetCursor.close();
            }
        }


        String extra = entity.getExtra();
        // A property ID of 0 marks a slot as empty, as the unused trailing pairs show, so a null
        // extra is left out rather than written.
        int __id5 = extra != null ? __ID_extra : 0;

        // Every field goes in this single call, hence both the first and the complete flag; the
        // returned value is the ID the store used for this object.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id5, extra, 0, null, 0, null, 0, null,
                __ID_happenedAt, entity.getHappenedAt(),
                __ID_sessionId, entity.session.getTargetId(),
                __ID_type, entity.getType(), __ID_action, entity.getAction(), 0, 0, 0, 0,
                0, 0, 0, 0);
        entity.setId(__assignedId);
        // Gives the entity the store so its session relation can be reached after the put.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(DrivingEvent entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<DrivingEvent> {
        @Override
        public Cursor<DrivingEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DrivingEventCursor(tx, cursor, boxStore);
        }
    }

}
