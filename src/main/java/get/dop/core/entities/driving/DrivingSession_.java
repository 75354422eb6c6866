/*
 * Describes the DrivingSession entity to ObjectBox: its names, entity ID, four properties, the
 * events backlink, and the cursor factory and ID getter the store uses. endedAt is declared with
 * Long, matching DrivingSessionCursor.put, which skips it when null. The events relation reads
 * DrivingEvent_.__INSTANCE and DrivingEvent_.sessionId, while DrivingEvent_ reads this class's
 * __INSTANCE, so the two classes' static initialization depends on each other and on field order.
 * Static fields run in textual order, so the static block must stay after the properties it
 * gathers.
 */
package get.dop.core.entities.driving;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "DrivingSession". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DrivingSession_ implements EntityInfo<DrivingSession> {

    public static final String __DB_NAME = "DrivingSession";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "DrivingSession";
    public static final Class<DrivingSession> __ENTITY_CLASS = DrivingSession.class;

    // Must be initialized before the properties, which reference it
    public final static DrivingSession_ __INSTANCE = new DrivingSession_();

    public static final Property<DrivingSession>[] __ALL_PROPERTIES;
    public static final Property<DrivingSession> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<DrivingSession> badgeId = new Property<>(__INSTANCE, 1, 2, long.class, "badgeId");

    public static final Property<DrivingSession> startedAt = new Property<>(__INSTANCE, 2, 3, long.class, "startedAt");

    /**
     * Declared with Long rather than long so it can be absent; the cursor writes it only when it
     * is non-null.
     */
    public static final Property<DrivingSession> endedAt = new Property<>(__INSTANCE, 3, 4, Long.class, "endedAt");

    /**
     * The backlink of DrivingEvent_.session: the events whose sessionId is this session's id; the
     * getter returns the entity's own events list.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<DrivingSession, DrivingEvent> events = new RelationInfo<>(__INSTANCE, DrivingEvent_.__INSTANCE,
            new ToManyGetter<DrivingSession>() {
                @Override
                public List<DrivingEvent> getToMany(DrivingSession entity) {
                    // Returns the entity's own list, the same one DrivingSessionCursor.put passes
                    // to checkApplyToManyToDb.
                    return entity.events;
                }
            }, DrivingEvent_.sessionId, new ToOneGetter<DrivingEvent>() {
                @Override
                public ToOne<DrivingSession> getToOne(DrivingEvent entity) {
                    // Gives the store each event's session ToOne, the other side of this backlink.
                    return entity.session;
                }
            });

    static {
        // Runs after all property fields are assigned; placed above them, the array would hold
        // nulls.
        __ALL_PROPERTIES = new Property[]{
                id,
                badgeId,
                startedAt,
                endedAt
        };
    }

    @SuppressWarnings("unchecked")
    public static final Property<DrivingSession> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the same text as __ENTITY_NAME and __DB_NAME, but as a separate literal; keep
        // them in step.
        return "DrivingSession";
    }

    @Override
    public String getDbName() {
        return "DrivingSession";
    }

    public final static CursorFactory<DrivingSession> __CURSOR_FACTORY = new DrivingSessionCursor.Factory();
    static final DrivingSessionIdGetter __ID_GETTER = new DrivingSessionIdGetter();

    @Override
    public IdGetter<DrivingSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DrivingSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<DrivingSession> getEntityClass() {
        return DrivingSession.class;
    }

    @Override
    public int getEntityId() {
        // Same number as __ENTITY_ID, written separately, so a change to one must be made to the
        // other.
        return 3;
    }

    @Override
    public Property<DrivingSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DrivingSession> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class DrivingSessionIdGetter implements IdGetter<DrivingSession> {
        @Override
        public long getId(DrivingSession object) {
            // Reads the ID straight from the entity; DrivingSessionCursor.getId goes through this.
            return object.getId();
        }
    }

}
