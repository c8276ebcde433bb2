/*
 * Spring Boot test of the aggregator as a stream processor. GROUP_SIZE JSON events with distinct
 * IDs are sent to the input binding as bytes. Exactly one message is expected on the output: a
 * JSON object keyed by entity ID, with each event as its value.
 */
package io.tim.fastdata.business.object.bulk.load.config.aggregator;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.stream.messaging.Processor;
import org.springframework.cloud.stream.test.binder.MessageCollector;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(SpringRunner.class)
@SpringBootTest
public class EntityEventAggregatorApplicationTest {
    @Autowired
    private Processor processor;

    @Autowired
    private MessageCollector collector;

    @Test
    public void groupSizeEventsComeOutAsOneMapByEntityId() throws Exception {
        // IDs run from C0 to C(GROUP_SIZE-1), so the C42 check below needs GROUP_SIZE above 42.
        for (int i = 0; i < EntityEventAggregatorDefinition.GROUP_SIZE; i++) {
            String json = "{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"C" + i + "\",\"EventType\":\"Insert\"}";
            processor.input().send(MessageBuilder.withPayload(json.getBytes())
                    .setHeader(MessageHeaders.CONTENT_TYPE, "application/json").build());
        }
        // If nothing is released within 10 s, out is null and the getPayload call below throws a
        // NullPointerException.
        Message<?> out = collector.forChannel(processor.output()).poll(10, TimeUnit.SECONDS);
        Map<?, ?> entityEvents = new ObjectMapper().readValue((String) out.getPayload(), Map.class);
        assertEquals(EntityEventAggregatorDefinition.GROUP_SIZE, entityEvents.size());
        assertEquals("C42", ((Map<?, ?>) entityEvents.get("C42")).get("EntityID"));
        // The non-blocking poll finding nothing shows the group was released once and no partial
        // group followed it.
        assertNull(collector.forChannel(processor.output()).poll());
    }
}
