/*
 * Unit-tests EntityEventAggregatorDefinition without Spring. Its release check fires when a group
 * reaches GROUP_SIZE messages and then bumps the correlation key, so later messages open a new
 * group. Its aggregation merges events by entity ID, and the later event wins.
 */
package io.tim.fastdata.business.object.bulk.load.config.aggregator;

import io.tim.fastdata.business.object.bulk.load.config.transformer.EntityEventJsonTransformerDefinition;
import io.tim.fastdata.business.object.model.EntityEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntityEventAggregatorDefinitionTest {
    private EntityEventAggregatorDefinition aggregator = new EntityEventAggregatorDefinition();

    @Test
    public void releaseSwitchesTheCorrelationKeyAtGroupSize() {
        // The release check here is driven by list size; the empty payload is only filler.
        Message<?> message = MessageBuilder.withPayload("").build();
        List<Message<?>> almost = Collections.nCopies(EntityEventAggregatorDefinition.GROUP_SIZE - 1, message);
        assertFalse(aggregator.readyToReleaseBatch(almost));
        // A group short by one leaves the key at 0, so incoming messages keep joining the same
        // group.
        assertEquals(0, aggregator.entityEventCorrelationKey());
        List<Message<?>> full = Collections.nCopies(EntityEventAggregatorDefinition.GROUP_SIZE, message);
        assertTrue(aggregator.readyToReleaseBatch(full));
        // Releasing moves the key from 0 to 1, so the next event starts a fresh group instead of
        // joining the released one.
        assertEquals(1, aggregator.entityEventCorrelationKey());
    }

    @Test
    public void theLaterOfTwoEventsWithOneEntityIdIsKept() throws IOException {
        EntityEventJsonTransformerDefinition transformer = new EntityEventJsonTransformerDefinition();
        String json = "{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"C1\",\"EventType\":\"%s\"}";
        EntityEvent update = transformer.transform(String.format(json, "Update"));
        List<EntityEvent> entityEvents = Arrays.asList(transformer.transform(String.format(json, "Insert")), update);
        // List order decides the winner: an Insert followed by an Update for C1 leaves only the
        // Update under C1.
        assertEquals(Collections.singletonMap("C1", update), aggregator.aggregator(entityEvents));
    }
}
