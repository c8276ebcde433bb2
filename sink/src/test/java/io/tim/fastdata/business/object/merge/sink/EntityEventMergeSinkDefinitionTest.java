/*
 * Unit-tests EntityEventMergeSinkDefinition against a mocked cache service. Events are held in a
 * pending map keyed by entity ID, where a later event replaces an earlier one. The map goes out as
 * one addEntityEventBatch once it holds sendBatchSize keys. A Delete first sends whatever is
 * pending and then goes to delete. A batch size of 0 bypasses the map, so every event goes to
 * addOrUpdateEntityEvent, and handleBulk sends a whole map at once.
 */
package io.tim.fastdata.business.object.merge.sink;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.tim.fastdata.business.object.cache.EntityEventCacheService;
import io.tim.fastdata.business.object.model.EntityEvent;
import io.tim.fastdata.business.object.model.EntityType;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.mockito.InOrder;

import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

public class EntityEventMergeSinkDefinitionTest {
    private EntityEventCacheService cacheService = mock(EntityEventCacheService.class);

    /**
     * The 60 s send timeout is far longer than any test here, so no timed flush happens while a
     * test runs.
     */
    private EntityEventMergeSinkDefinition sink(long sendBatchSize) {
        EntityEventMergeSinkProperties properties = new EntityEventMergeSinkProperties();
        properties.setSendBatchSize(sendBatchSize);
        properties.setSendTimeout(60000);
        return new EntityEventMergeSinkDefinition(cacheService, properties);
    }

    /**
     * A plain ObjectMapper is enough, because the annotations on EntityEvent pick
     * BillingFattureNonSaldate from the EntityType value.
     */
    private static EntityEvent event(String entityId, String eventType) throws IOException {
        return new ObjectMapper().readValue("{\"EntityType\":\"" + EntityType.BILLING_FATTURE_NON_SALDATE
                + "\",\"EntityID\":\"" + entityId + "\",\"EventType\":\"" + eventType + "\"}", EntityEvent.class);
    }

    @Test
    public void eventsMergeByIdAndAreSentAtBatchSize() throws IOException {
        EntityEventMergeSinkDefinition sink = sink(2);
        EntityEvent update = event("C1", "Update");
        EntityEvent other = event("C2", "Insert");
        sink.cacheEntityEvent(event("C1", "Insert"));
        sink.cacheEntityEvent(update);
        // The Insert and Update of C1 merged into one key, below the batch size of 2, so nothing
        // has been sent yet.
        verifyZeroInteractions(cacheService);
        // C2 is the second key and reaches the batch size, so the map is sent, holding the Update
        // rather than the Insert under C1.
        sink.cacheEntityEvent(other);
        Map<String, EntityEvent> expected = new HashMap<>();
        expected.put("C1", update);
        expected.put("C2", other);
        verify(cacheService).addEntityEventBatch(EntityType.BILLING_FATTURE_NON_SALDATE, expected);
    }

    @Test
    public void deleteSendsThePendingBatchFirst() throws IOException {
        EntityEventMergeSinkDefinition sink = sink(10);
        EntityEvent insert = event("C1", "Insert");
        EntityEvent delete = event("C1", "Delete");
        // With a batch size of 10 the Insert would stay pending; the Delete forces it out first.
        sink.cacheEntityEvent(insert);
        sink.cacheEntityEvent(delete);
        // InOrder checks that the pending batch was written before the delete, so the removal
        // lands last in the cache.
        InOrder inOrder = inOrder(cacheService);
        inOrder.verify(cacheService).addEntityEventBatch(EntityType.BILLING_FATTURE_NON_SALDATE,
                Collections.singletonMap("C1", insert));
        inOrder.verify(cacheService).delete(delete);
    }

    @Test
    public void anInterruptedListenerThreadLogsAndGoesOn() throws IOException {
        EntityEventMergeSinkDefinition sink = sink(10);
        EntityEvent delete = event("C1", "Delete");
        // Sets the interrupt flag before each call, so an interruptible wait inside the sink
        // throws InterruptedException at once; the test expects neither call to throw and the
        // Delete still to reach delete.
        Thread.currentThread().interrupt();
        sink.cacheEntityEvent(event("C1", "Insert"));
        Thread.currentThread().interrupt();
        sink.cacheEntityEvent(delete);
        verify(cacheService).delete(delete);
    }

    @Test
    public void batchSizeZeroWritesEachEventAlone() throws IOException {
        EntityEventMergeSinkDefinition sink = sink(0);
        EntityEvent insert = event("C1", "Insert");
        EntityEvent delete = event("C1", "Delete");
        sink.cacheEntityEvent(insert);
        sink.cacheEntityEvent(delete);
        // Even the Delete goes through addOrUpdateEntityEvent here, which the cache service turns
        // into a remove.
        verify(cacheService).addOrUpdateEntityEvent(insert);
        verify(cacheService).addOrUpdateEntityEvent(delete);
        verify(cacheService, never()).addEntityEventBatch(anyString(), anyMap());
    }

    @Test
    public void handleBulkIgnoresNullOrEmptyAndSendsAMapAsOneBatch() throws IOException {
        EntityEventMergeSinkDefinition sink = sink(10);
        // Both null and an empty map are ignored, with no call to the cache service.
        sink.handleBulk(null);
        sink.handleBulk(Collections.emptyMap());
        verifyZeroInteractions(cacheService);
        Map<String, EntityEvent> bulk = Collections.singletonMap("C1", event("C1", "Insert"));
        sink.handleBulk(bulk);
        // The batch is sent under the events' type, BILLING_FATTURE_NON_SALDATE, with the map
        // passed on as given.
        verify(cacheService).addEntityEventBatch(EntityType.BILLING_FATTURE_NON_SALDATE, bulk);
    }
}
