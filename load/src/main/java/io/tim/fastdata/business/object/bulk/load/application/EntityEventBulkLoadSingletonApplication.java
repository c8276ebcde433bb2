/*
 * Runs a file source and the entity-event merge sink as one aggregated Spring Cloud Stream
 * application in a single process. Each file line becomes a message that passes straight into the
 * sink, which is given its batch size, send timeout and entitycache locator host and port.
 */
package io.tim.fastdata.business.object.bulk.load.application;

import io.tim.fastdata.business.object.merge.sink.EntityEventMergeSinkApplication;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.stream.aggregate.AggregateApplicationBuilder;
import org.springframework.cloud.stream.app.file.source.FileSourceConfiguration;

@SpringBootApplication
public class EntityEventBulkLoadSingletonApplication {

    public static void main(String[] args) {
        // Each application gets its own namespace, so the source and sink properties are set
        // separately, and file.consumer.mode=lines makes the file source emit one message per
        // line.
        new AggregateApplicationBuilder(EntityEventBulkLoadSingletonApplication.class)
                .from(FileSourceConfiguration.class).namespace("source")
                .args("--file.consumer.mode=lines")
                .to(EntityEventMergeSinkApplication.class).namespace("sink")
                .args("--entity.event.merge.sink.send-batch-size=60000",
                        "--entity.event.merge.sink.send-timeout=20000",
                        "--entitycache.locator-host=localhost",
                        "--entitycache.locator-port=10334")
                .run(args);
    }
}
