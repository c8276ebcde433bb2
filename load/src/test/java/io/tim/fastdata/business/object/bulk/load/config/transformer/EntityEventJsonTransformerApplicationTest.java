/*
 * Spring Boot test of the JSON transformer as a stream processor. A JSON line sent as bytes on the
 * input is expected back on the output as the JSON of the EntityEvent it was parsed into. The
 * round trip through the subtype must keep the header and TIIDCliente.
 */
package io.tim.fastdata.business.object.bulk.load.config.transformer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.skyscreamer.jsonassert.JSONAssert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.stream.messaging.Processor;
import org.springframework.cloud.stream.test.binder.MessageCollector;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest
public class EntityEventJsonTransformerApplicationTest {
    @Autowired
    private Processor processor;

    @Autowired
    private MessageCollector collector;

    @Test
    public void jsonMessageComesOutAsEntityEvent() throws Exception {
        String json = "{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"C1\",\"EventType\":\"Insert\",\"TIIDCliente\":\"T1\"}";
        processor.input().send(MessageBuilder.withPayload(json.getBytes())
                .setHeader(MessageHeaders.CONTENT_TYPE, "application/json").build());
        // The output is the EntityEvent as JSON: header flat, TIIDCliente only set on BillingFattureNonSaldate
        Message<?> out = collector.forChannel(processor.output()).poll(5, TimeUnit.SECONDS);
        // false makes the comparison lenient: the output must contain every field of the input but
        // may carry extra ones.
        JSONAssert.assertEquals(json, (String) out.getPayload(), false);
    }
}
