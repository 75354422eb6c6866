/*
 * Describes the ObjectBox data model in code and hands it to a store builder. The builder method
 * serialises the model from getModel and registers the generated metadata class for each of the
 * four entities. getModel records the highest entity, index and relation ids with their unique
 * ids, then adds each entity with its properties, each given an id, a unique id, a type code and
 * optional flags. DrivingEvent links to DrivingSession through an indexed sessionId property, and
 * DrivingSession declares an events relation whose target entity id is 4.
 */
package get.dop.core.entities;

import get.dop.core.entities.driving.DrivingEvent_;
import get.dop.core.entities.driving.DrivingSession_;
import get.dop.core.entities.tracking.Event_;
import get.dop.core.entities.tracking.PhoneEvent_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns the builder for the caller to configure and build. The entity classes registered
     * here pair with the model entries of the same names in getModel.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DrivingEvent_.__INSTANCE);
        builder.entity(DrivingSession_.__INSTANCE);
        builder.entity(Event_.__INSTANCE);
        builder.entity(PhoneEvent_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These last ids match the highest ids used below: entity 4, index 1 and relation 1.
        modelBuilder.lastEntityId(4, 3597540134454207295L);
        modelBuilder.lastIndexId(1, 8268195667167923633L);
        modelBuilder.lastRelationId(1, 3990134441150274844L);
        buildEntityDrivingEvent(modelBuilder);
        buildEntityDrivingSession(modelBuilder);
        buildEntityEvent(modelBuilder);
        buildEntityPhoneEvent(modelBuilder);
        // The model is returned as bytes, which is the form the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }

    private static void buildEntityDrivingEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DrivingEvent");
        // The last property id 6 equals the id of sessionId, the final property declared for this
        // entity.
        entityBuilder.id(4, 3597540134454207295L).lastPropertyId(6, 6014587361665120210L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder =  entityBuilder.property("id", 6);
        propertyBuilder.id(1, 435912240829143904L).flags(1);
        propertyBuilder = entityBuilder.property("type", 5);
        propertyBuilder.id(2, 7294638053176025379L);
        propertyBuilder = entityBuilder.property("action", 5);
        propertyBuilder.id(3, 6559329861400906288L);
        propertyBuilder = entityBuilder.property("happenedAt", 6);
        propertyBuilder.id(4, 6473172836422037484L);
        propertyBuilder = entityBuilder.property("extra", 9);
        propertyBuilder.id(5, 1105549780613812451L);
        // The four-argument form names the target entity DrivingSession and the relation name
        // session. This makes sessionId a to-one link with index id 1, the index counted by
        // lastIndexId.
        propertyBuilder = entityBuilder.property("sessionId", "DrivingSession", "session", 11);
        propertyBuilder.id(6, 6014587361665120210L).flags(1544).indexId(1, 8268195667167923633L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDrivingSession(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DrivingSession");
        entityBuilder.id(3, 5810962234779395866L).lastPropertyId(4, 645150601975087786L);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5380067781624960033L).flags(1);
        propertyBuilder = entityBuilder.property("badgeId", 6);
        propertyBuilder.id(2, 3185811115889585284L);
        propertyBuilder = entityBuilder.property("startedAt", 6);
        propertyBuilder.id(3, 8553583988658102152L);
        propertyBuilder = entityBuilder.property("endedAt", 6);
        propertyBuilder.id(4, 645150601975087786L).flags(2);
        // Relation id 1 targets entity id 4 with its unique id, which is DrivingEvent as declared
        // in buildEntityDrivingEvent.
        entityBuilder.relation("events", 1, 3990134441150274844L, 4, 3597540134454207295L);
        entityBuilder.entityDone();
    }

    private static void buildEntityEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Event");
        // Event has entity id 1 and five properties; its last property id 5 is that of extra, the
        // final one added.
        entityBuilder.id(1, 1088766560938079311L).lastPropertyId(5, 8525109778113796527L);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 5191211746414866867L).flags(1);
        propertyBuilder = entityBuilder.property("event", 9);
        propertyBuilder.id(2, 8449408722072256628L);
        propertyBuilder = entityBuilder.property("happenedAt", 10);
        propertyBuilder.id(3, 3611068244268450999L);
        propertyBuilder = entityBuilder.property("doppyId", 6);
        propertyBuilder.id(4, 971223131892945571L).flags(2);
        propertyBuilder = entityBuilder.property("extra", 9);
        propertyBuilder.id(5, 8525109778113796527L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPhoneEvent(ModelBuilder modelBuilder){
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PhoneEvent");
        // PhoneEvent has entity id 2 and uses property ids 1 to 4, which lastPropertyId tracks as
        // 4.
        entityBuilder.id(2, 7284497758019360251L).lastPropertyId(4, 4322966732901462218L);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 4414018301809300299L).flags(1);
        propertyBuilder = entityBuilder.property("number", 9);
        propertyBuilder.id(2, 6451249739432503938L);
        propertyBuilder = entityBuilder.property("sentAt", 6);
        propertyBuilder.id(3, 4819827068822660618L);
        propertyBuilder = entityBuilder.property("type", 5);
        propertyBuilder.id(4, 4322966732901462218L);
        entityBuilder.entityDone();
    }



}
