package io.tim.fastdata.business.object.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

/**
 * An entity event: the header fields stand flat beside the entity's own, and the "EntityType"
 * value picks the subtype; any other type stays a plain EntityEvent.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "EntityType", visible = true, defaultImpl = EntityEvent.class)
@JsonSubTypes({
        // Only this type has its own subclass, and a new subtype must be listed here under its
        // EntityType name. visible = true keeps EntityType in the header after it selects the
        // type.
        @JsonSubTypes.Type(value = BillingFattureNonSaldate.class, name = EntityType.BILLING_FATTURE_NON_SALDATE) })
public class EntityEvent {
    public enum EventType {
        Insert, Update, Delete
    }

    private EntityEventHeader header;

    // Because of the unwrap, EntityType, EntityID and EventType are read and written at the top
    // level of the JSON, not under a header object.
    @JsonUnwrapped
    public EntityEventHeader getHeader() {
        return header;
    }

    public void setHeader(EntityEventHeader header) {
        this.header = header;
    }
}
