/*
 * Spring Boot test of the merge sink: a JSON line sent as bytes to the sink input is expected to
 * reach the mocked cache service as a BillingFattureNonSaldate.
 */
package io.tim.fastdata.business.object.merge.sink;

import io.tim.fastdata.business.object.cache.EntityEventCacheService;
import io.tim.fastdata.business.object.model.BillingFattureNonSaldate;
import io.tim.fastdata.business.object.model.EntityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.cloud.stream.messaging.Sink;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.MessageHeaders;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.verify;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = "entity.event.merge.sink.send-batch-size=0")
public class EntityEventMergeSinkApplicationTest {
    /**
     * Replaces the real cache service in the context, so no Geode connection is needed.
     */
    @MockBean
    private EntityEventCacheService cacheService;

    @Autowired
    private Sink sink;

    @Test
    public void jsonMessageReachesTheCacheServiceAsEntityEvent() {
        String json = "{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"C1\",\"EventType\":\"Insert\",\"TIIDCliente\":\"T1\"}";
        sink.input().send(MessageBuilder.withPayload(json.getBytes())
                .setHeader(MessageHeaders.CONTENT_TYPE, "application/json").build());
        ArgumentCaptor<EntityEvent> captor = ArgumentCaptor.forClass(EntityEvent.class);
        // verify runs straight after send with no wait, so the test relies on the message being
        // handled on the sending thread.
        verify(cacheService).addOrUpdateEntityEvent(captor.capture());
        // The cast confirms that EntityType chose the subtype and that TIIDCliente survived
        // conversion.
        assertEquals("T1", ((BillingFattureNonSaldate) captor.getValue()).gettIIDCliente());
    }
}
