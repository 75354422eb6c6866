/*
 * Describes the DrivingEvent entity to ObjectBox: its names, entity ID, six properties, its to-one
 * session relation, and the cursor factory and ID getter the store uses. DrivingEventCursor reads
 * each property's id field to tag values on put, and the same Property constants can be used in
 * queries. Static fields initialize in textual order, so __INSTANCE, the properties, the relation
 * and the static block that fills __ALL_PROPERTIES rely on keeping their current order.
 */
package get.dop.core.entities.driving;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "DrivingEvent". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DrivingEvent_ implements EntityInfo<DrivingEvent> {

    public static final String __DB_NAME = "DrivingEvent";
    /**
     * getEntityId returns the same number as a separate literal, so a change here must be made
     * there too.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "DrivingEvent";
    public static final Class<DrivingEvent> __ENTITY_CLASS = DrivingEvent.class;

    // Must be initialized before the properties, which reference it
    public final static DrivingEvent_ __INSTANCE = new DrivingEvent_();

    public static final Property<DrivingEvent>[] __ALL_PROPERTIES;

    public static final Property<DrivingEvent> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<DrivingEvent> type = new Property<>(__INSTANCE, 1, 2, int.class, "type");

    public static final Property<DrivingEvent> action = new Property<>(__INSTANCE, 2, 3, int.class, "action");

    public static final Property<DrivingEvent> happenedAt = new Property<>(__INSTANCE, 3, 4, long.class, "happenedAt");

    public static final Property<DrivingEvent> extra = new Property<>(__INSTANCE, 4, 5, String.class, "extra");

    /**
     * Holds the session relation's target ID; DrivingEventCursor.put fills it from
     * session.getTargetId(), and DrivingSession_.events uses it as the link property of its
     * backlink.
     */
    public static final Property<DrivingEvent> sessionId = new Property<>(__INSTANCE, 5, 6, long.class, "sessionId", true);

    /**
     * Reading DrivingSession_.__INSTANCE here can start DrivingSession_'s initialization, whose
     * events relation reads this class's __INSTANCE and sessionId, so both must already be
     * assigned above this line or it would see null.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<DrivingEvent, DrivingSession> session = new RelationInfo<>(__INSTANCE, DrivingSession_.__INSTANCE,
            sessionId, new ToOneGetter<DrivingEvent>() {
        @Override
        public ToOne<DrivingSession> getToOne(DrivingEvent entity) {
            // Returns the entity's own ToOne, so the store works on the same relation object the
            // entity holds.
            return entity.session;
        }
    });

    static {
        // Runs after all property fields are assigned; placed above them, the array would hold
        // nulls.
        __ALL_PROPERTIES = new Property[]{
                id,
                type,
                action,
                happenedAt,
                extra,
                sessionId
        };
    }

    @SuppressWarnings("unchecked")
    public static final Property<DrivingEvent> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the same text as __ENTITY_NAME and __DB_NAME, but as a separate literal; keep
        // them in step.
        return "DrivingEvent";
    }

    @Override
    public String getDbName() {
        return "DrivingEvent";
    }

    @Override
    public Class<DrivingEvent> getEntityClass() {
        return DrivingEvent.class;
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    public final static CursorFactory<DrivingEvent> __CURSOR_FACTORY = new DrivingEventCursor.Factory();
    /**
     * Shared with DrivingEventCursor, which copies it into its ID_GETTER.
     */
    static final DrivingEventIdGetter __ID_GETTER = new DrivingEventIdGetter();

    @Override
    public CursorFactory<DrivingEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DrivingEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<DrivingEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<DrivingEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    static final class DrivingEventIdGetter implements IdGetter<DrivingEvent> {
        @Override
        public long getId(DrivingEvent object) {
            // Reads the ID straight from the entity; a cursor's getId goes through this.
            return object.getId();
        }
    }

}
