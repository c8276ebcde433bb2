/*
 * Holds the sink's batching settings, bound from properties under the entity.event.merge.sink
 * prefix: the flush size threshold and the flush timeout.
 */
package io.tim.fastdata.business.object.merge.sink;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties("entity.event.merge.sink")
@Validated
public class EntityEventMergeSinkProperties {
    /**
     * Counts distinct entity IDs, since the batch is keyed by ID.
     */
    private long sendBatchSize = 50000;
    /**
     * A flush happens if none has happened for this long since the last one.
     */
    private long sendTimeout   = 20 * 1000; // in milliseconds

    public long getSendBatchSize() {
        return sendBatchSize;
    }

    public void setSendBatchSize(long sendBatchSize) {
        this.sendBatchSize = sendBatchSize;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public boolean isBatchEnabled() {
        // Batching is on whenever a positive batch size is configured.
        return sendBatchSize > 0;
    }
}
