/*
 * Starts the merge sink as a Spring Boot application, binding both the sink's and the cache
 * service's property classes and importing the cache service configuration so its service can be
 * injected into the stream sink.
 */
package io.tim.fastdata.business.object.merge.sink;

import io.tim.fastdata.business.object.cache.EntityEventCacheServiceConfiguration;
import io.tim.fastdata.business.object.cache.EntityEventCacheServiceProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@EnableConfigurationProperties({ EntityEventMergeSinkProperties.class, EntityEventCacheServiceProperties.class })
@Import({ EntityEventCacheServiceConfiguration.class })
public class EntityEventMergeSinkApplication {
    public static void main(String[] args) {
        SpringApplication.run(EntityEventMergeSinkApplication.class, args);
    }
}
