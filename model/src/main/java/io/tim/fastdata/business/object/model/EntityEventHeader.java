/*
 * Holds the three header fields of an event: entity type, entity ID and event type. The
 * @JsonProperty names on the getters give the capitalised JSON keys, and Jackson uses the same
 * names for the matching setters. EntityEvent unwraps this object, so the keys sit flat beside the
 * entity's own fields.
 */
package io.tim.fastdata.business.object.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EntityEventHeader {
    private String entityType;
    private String entityID;
    private EntityEvent.EventType eventType;

    @JsonProperty("EntityType")
    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @JsonProperty("EntityID")
    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    @JsonProperty("EventType")
    public EntityEvent.EventType getEventType() {
        return eventType;
    }

    public void setEventType(EntityEvent.EventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "EntityEventHeader{" +
                "entityType='" + entityType + '\'' +
                ", entityID='" + entityID + '\'' +
                ", eventType=" + eventType +
                '}';
    }
}
