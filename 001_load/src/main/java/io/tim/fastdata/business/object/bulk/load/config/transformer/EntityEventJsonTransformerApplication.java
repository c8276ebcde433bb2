package io.tim.fastdata.business.object.bulk.load.config.transformer;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Boot entry point for the JSON to EntityEvent transformer processor.
 */
@SpringBootApplication
public class EntityEventJsonTransformerApplication {
}
