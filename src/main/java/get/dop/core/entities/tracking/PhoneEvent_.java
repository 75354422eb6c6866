/*
 * Describes the PhoneEvent entity to ObjectBox: its names, entity ID, four properties, and the
 * cursor factory and ID getter the store uses. PhoneEventCursor reads the ids of number, sentAt
 * and type from here to tag values on put. Static fields run in textual order, so __INSTANCE comes
 * before the properties and the static block after them.
 */
package get.dop.core.entities.tracking;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PhoneEvent". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PhoneEvent_ implements EntityInfo<PhoneEvent> {

    public static final String __DB_NAME = "PhoneEvent";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "PhoneEvent";
    public static final Class<PhoneEvent> __ENTITY_CLASS = PhoneEvent.class;

    // Must be initialized before the properties, which reference it
    public final static PhoneEvent_ __INSTANCE = new PhoneEvent_();

    public static final Property<PhoneEvent>[] __ALL_PROPERTIES;
    public static final Property<PhoneEvent> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<PhoneEvent> number = new Property<>(__INSTANCE, 1, 2, String.class, "number");

    /**
     * Declared as long, so it always has a value and the cursor always writes it.
     */
    public static final Property<PhoneEvent> sentAt = new Property<>(__INSTANCE, 2, 3, long.class, "sentAt");

    public static final Property<PhoneEvent> type = new Property<>(__INSTANCE, 3, 4, int.class, "type");

    static {
        // Runs after all property fields are assigned; placed above them, the array would hold
        // nulls.
        __ALL_PROPERTIES = new Property[]{
                id,
                number,
                sentAt,
                type
        };
    }

    @SuppressWarnings("unchecked")
    public static final Property<PhoneEvent> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the same text as __ENTITY_NAME and __DB_NAME, but as a separate literal; keep
        // them in step.
        return "PhoneEvent";
    }

    @Override
    public String getDbName() {
        return "PhoneEvent";
    }

    @Override
    public Class<PhoneEvent> getEntityClass() {
        return PhoneEvent.class;
    }

    @Override
    public int getEntityId() {
        // Same number as __ENTITY_ID, written separately, so a change to one must be made to the
        // other.
        return 2;
    }

    public final static CursorFactory<PhoneEvent> __CURSOR_FACTORY = new PhoneEventCursor.Factory();
    /**
     * Shared with PhoneEventCursor, which copies it into its ID_GETTER.
     */
    static final PhoneEventIdGetter __ID_GETTER = new PhoneEventIdGetter();

    @Override
    public CursorFactory<PhoneEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<PhoneEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<PhoneEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PhoneEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    static final class PhoneEventIdGetter implements IdGetter<PhoneEvent> {
        @Override
        public long getId(PhoneEvent object) {
            // Reads the ID straight from the entity; PhoneEventCursor.getId goes through this.
            return object.getId();
        }
    }

}
