/*
 * Unit-tests EntityEventCacheService against a mocked Geode region. The service is built from a
 * region factory and a map from entity type to region name, and it routes each event to the region
 * of its header's entity type. Insert and Update become a put keyed by entity ID. A Delete becomes
 * a remove, whether it comes through addOrUpdateEntityEvent or through delete. A batch goes in
 * with one putAll, and a type missing from the map raises IllegalArgumentException.
 */
package io.tim.fastdata.business.object.cache;

import io.tim.fastdata.business.object.model.EntityEvent;
import io.tim.fastdata.business.object.model.EntityEventHeader;
import io.tim.fastdata.business.object.model.EntityType;

import java.util.Collections;
import java.util.Map;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientRegionFactory;
import org.junit.Before;
import org.junit.Test;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class EntityEventCacheServiceTest {
    private Region<String, EntityEvent> region;
    private EntityEventCacheService service;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        ClientRegionFactory<String, EntityEvent> clientRegionFactory = mock(ClientRegionFactory.class);
        region = mock(Region.class);
        // Only the name "Fatture" is stubbed, so the service must ask the factory for exactly the
        // region name given in the map; every verification below then checks this one mock region.
        when(clientRegionFactory.create("Fatture")).thenReturn(region);
        service = new EntityEventCacheService(clientRegionFactory,
                Collections.singletonMap(EntityType.BILLING_FATTURE_NON_SALDATE, "Fatture"));
    }

    /**
     * Builds an event with only its header set; these tests need nothing beyond entity type,
     * entity ID and event type.
     */
    static EntityEvent event(String entityType, String entityId, EntityEvent.EventType eventType) {
        EntityEventHeader header = new EntityEventHeader();
        header.setEntityType(entityType);
        header.setEntityID(entityId);
        header.setEventType(eventType);
        EntityEvent entityEvent = new EntityEvent();
        entityEvent.setHeader(header);
        return entityEvent;
    }

    @Test
    public void insertAndUpdatePutAndDeleteRemoves() {
        EntityEvent insert = event(EntityType.BILLING_FATTURE_NON_SALDATE, "C1", EntityEvent.EventType.Insert);
        EntityEvent update = event(EntityType.BILLING_FATTURE_NON_SALDATE, "C2", EntityEvent.EventType.Update);
        service.addOrUpdateEntityEvent(insert);
        service.addOrUpdateEntityEvent(update);
        // A Delete passed to addOrUpdateEntityEvent is expected to remove the key, not to put the
        // event.
        service.addOrUpdateEntityEvent(event(EntityType.BILLING_FATTURE_NON_SALDATE, "C3", EntityEvent.EventType.Delete));
        service.delete(event(EntityType.BILLING_FATTURE_NON_SALDATE, "C4", EntityEvent.EventType.Delete));
        verify(region).put("C1", insert);
        verify(region).put("C2", update);
        verify(region).remove("C3");
        verify(region).remove("C4");
    }

    @Test
    public void batchGoesInWithPutAll() {
        Map<String, EntityEvent> batch = Collections.singletonMap("C1",
                event(EntityType.BILLING_FATTURE_NON_SALDATE, "C1", EntityEvent.EventType.Insert));
        service.addEntityEventBatch(EntityType.BILLING_FATTURE_NON_SALDATE, batch);
        verify(region).putAll(batch);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownEntityTypeIsRejected() {
        // BILLING_PROFILO_CREDITIZIO_TYPE is absent from the singleton map given in setUp, so no
        // region is known for it.
        service.addOrUpdateEntityEvent(event(EntityType.BILLING_PROFILO_CREDITIZIO_TYPE, "C1", EntityEvent.EventType.Insert));
    }
}
