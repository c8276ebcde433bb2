/*
 * Starts the aggregator as a standalone Spring Boot application, and component scanning from this
 * package picks up EntityEventAggregatorDefinition and its channel bindings.
 */
package io.tim.fastdata.business.object.bulk.load.config.aggregator;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 *
 * EntityEvent をまとめる Aggregator Application
 *
 * Entity_Event => Message<EntityEvent>Batch => Message<Map<String, EntityEvent>>Batch
 *
 */
@SpringBootApplication
public class EntityEventAggregatorApplication {
    public static void main(String[] args) {
        SpringApplication.run(EntityEventAggregatorApplication.class, args);
    }
}
