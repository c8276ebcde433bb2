/*
 * Starts the JSON transformer as a standalone Spring Boot application, and scanning from this
 * package picks up its transformer definition.
 */
package io.tim.fastdata.business.object.bulk.load.config.transformer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class EntityEventJsonTransformerApplication {
    public static void main(String[] args) {
        SpringApplication.run(EntityEventJsonTransformerApplication.class, args);
    }
}
