/*
 * Stores, reads and deletes entity events in Apache Geode client regions, with one region per
 * entity type. The constructor creates a region for each entry of the type-to-region-name map, and
 * every later operation finds its region through findRegionByEntityType, which rejects types that
 * were not configured. The static getClientRegionFactory must run first, because the constructor
 * needs the factory it returns. That factory comes from a client cache connected to a locator,
 * with PDX reflection serialization and PROXY regions.
 */
package io.tim.fastdata.business.object.cache;

import io.tim.fastdata.business.object.model.EntityEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.geode.cache.client.ClientRegionFactory;
import org.apache.geode.cache.client.ClientRegionShortcut;
import org.apache.geode.pdx.ReflectionBasedAutoSerializer;

public class EntityEventCacheService {
    //A map of entity types to Geode regions
    private Map<String, Region<String, EntityEvent>> entityTypeToRegionMapping = new ConcurrentHashMap<>();

    public EntityEventCacheService(ClientRegionFactory<String, EntityEvent> clientRegionFactory,
                                   Map<String, String> entityTypeToRegionNameMapping) {
        // A null mapping throws NullPointerException here; an empty one yields a service whose
        // every call fails as an unknown type.
        for (String entityType : entityTypeToRegionNameMapping.keySet()) {
            String regionName = entityTypeToRegionNameMapping.get(entityType);
            Region<String, EntityEvent> region = clientRegionFactory.create(regionName);
            entityTypeToRegionMapping.put(entityType, region);
        }
    }

    public EntityEvent findEntityEventByTypeAndId(String entityType, String entityId) {
        Region<String, EntityEvent> region = findRegionByEntityType(entityType);
        // Returns null when no event is stored under the id.
        return region.get(entityId);
    }

    private Region<String, EntityEvent> findRegionByEntityType(String entityType) {
        // ConcurrentHashMap rejects null keys, so a null entity type throws NullPointerException
        // rather than the IllegalArgumentException below.
        Region<String, EntityEvent> region = entityTypeToRegionMapping.get(entityType);
        if (region == null) {
            throw new IllegalArgumentException("Unknown entity type: " + entityType);
        }
        return region;
    }



    public EntityEvent addOrUpdateEntityEvent(EntityEvent entityEvent) {
        String entityType   = entityEvent.getHeader().getEntityType();
        String entityId     = entityEvent.getHeader().getEntityID();
        Region<String, EntityEvent> region = findRegionByEntityType(entityType);
        EntityEvent.EventType eventType = entityEvent.getHeader().getEventType();
        // The return value is the previously cached event, not the new one: Delete returns what
        // was removed, while Insert and Update return the replaced value, or null on first insert.
        // A null event type throws NullPointerException from the switch.
        switch (eventType) {
            case Delete:
                return region.remove(entityId);
            case Insert:
            case Update:
                return region.put(entityId, entityEvent);
            default:
                throw new IllegalArgumentException("Unsupported EventType:" + eventType);
        }
    }

    public void addEntityEventBatch(String entityType , Map<String, EntityEvent> entityEventBatch) {
        Region<String, EntityEvent> region = findRegionByEntityType(entityType);
        // Map keys are used directly as entity ids, and event types are not checked, so every
        // entry is written with put semantics.
        region.putAll(entityEventBatch);
    }


    public static ClientRegionFactory<String, EntityEvent> getClientRegionFactory(String locatorHost
            , int locatorPort
            , String pdxPatterns
            , boolean pdxPersistent) {


        // Subscription is enabled on the pool so the client can receive server-side updates.
        ClientCache clientCache = new ClientCacheFactory().addPoolLocator(locatorHost, locatorPort)
                .setPoolSubscriptionEnabled(true)
                .set("name", "RegionGemfireClient")
                .setPdxPersistent(pdxPersistent)
                .setPdxSerializer(new ReflectionBasedAutoSerializer(pdxPatterns))
                .create();
        // PROXY regions keep no local data; every get, put and remove goes to the servers.
        return clientCache.<String, EntityEvent>createClientRegionFactory(ClientRegionShortcut.PROXY);
    }



    public void delete(EntityEvent entityEvent ) {
        Region<String, EntityEvent> region = findRegionByEntityType(entityEvent.getHeader().getEntityType());
        // Same effect as the Delete branch above, but the removed value is discarded.
        region.remove(entityEvent.getHeader().getEntityID());
    }


}
