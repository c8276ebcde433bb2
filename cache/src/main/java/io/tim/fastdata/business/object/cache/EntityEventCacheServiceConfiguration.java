/*
 * Spring configuration that exposes the EntityEventCacheService bean, built from the properties
 * bound under "entitycache".
 */
package io.tim.fastdata.business.object.cache;

import io.tim.fastdata.business.object.model.EntityEvent;

import org.apache.geode.cache.client.ClientRegionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(EntityEventCacheServiceProperties.class)
public class EntityEventCacheServiceConfiguration {
    @Autowired
    private EntityEventCacheServiceProperties entityEventCacheServiceProperties;

    @Bean
    public EntityEventCacheService entityEventCacheService(EntityEventCacheServiceProperties cacheProperties ) {
        // The factory has to be built before the service, because the service constructor creates
        // all of its regions immediately; any connection or region failure therefore stops the
        // context from starting.
        ClientRegionFactory<String, EntityEvent> crf = EntityEventCacheService
                .getClientRegionFactory(cacheProperties.getLocatorHost(),
                        cacheProperties.getLocatorPort(),
                        cacheProperties.getPdxPatterns(),
                        cacheProperties.isPdxPersistent());
        return new EntityEventCacheService(crf, cacheProperties.getEntityTypeToRegionNameMap());
    }


}
