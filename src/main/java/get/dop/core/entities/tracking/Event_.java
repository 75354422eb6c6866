/*
 * Describes the Event entity to ObjectBox: its names, entity ID, five properties, and the cursor
 * factory and ID getter the store uses. EventCursor reads the ids of event, happenedAt, doppyId
 * and extra from here to tag values on put. Static fields run in textual order, so __INSTANCE
 * comes before the properties and the static block after them.
 */
package get.dop.core.entities.tracking;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Event". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Event_ implements EntityInfo<Event> {

    public static final String __DB_NAME = "Event";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Event";
    public static final Class<Event> __ENTITY_CLASS = Event.class;

    // Must be initialized before the properties, which reference it
    public final static Event_ __INSTANCE = new Event_();

    public static final Property<Event>[] __ALL_PROPERTIES;
    public static final Property<Event> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Event> event = new Property<>(__INSTANCE, 1, 2, String.class, "event");

    /**
     * Typed Date; EventCursor stores it as getTime() milliseconds and leaves it out when null.
     */
    public static final Property<Event> happenedAt = new Property<>(__INSTANCE, 2, 3, Date.class, "happenedAt");

    /**
     * Typed Long so it may be null; the cursor then leaves it out.
     */
    public static final Property<Event> doppyId = new Property<>(__INSTANCE, 3, 4, Long.class, "doppyId");

    public static final Property<Event> extra = new Property<>(__INSTANCE, 4, 5, String.class, "extra");

    static {
        // Runs after all property fields are assigned; placed above them, the array would hold
        // nulls.
        __ALL_PROPERTIES = new Property[]{
                id,
                event,
                happenedAt,
                doppyId,
                extra
        };
    }

    @SuppressWarnings("unchecked")
    public static final Property<Event> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the same text as __ENTITY_NAME and __DB_NAME, but as a separate literal; keep
        // them in step.
        return "Event";
    }

    @Override
    public String getDbName() {
        return "Event";
    }

    public final static CursorFactory<Event> __CURSOR_FACTORY = new EventCursor.Factory();
    /**
     * Shared with EventCursor, which copies it into its ID_GETTER.
     */
    static final EventIdGetter __ID_GETTER = new EventIdGetter();

    @Override
    public IdGetter<Event> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Event> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Event> getEntityClass() {
        return Event.class;
    }

    @Override
    public int getEntityId() {
        // Same number as __ENTITY_ID, written separately, so a change to one must be made to the
        // other.
        return 1;
    }

    @Override
    public Property<Event>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Event> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class EventIdGetter implements IdGetter<Event> {
        @Override
        public long getId(Event object) {
            // Reads the ID straight from the entity; EventCursor.getId goes through this.
            return object.getId();
        }
    }

}
