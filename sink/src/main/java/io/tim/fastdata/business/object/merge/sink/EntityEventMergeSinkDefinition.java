/*
 * Consumes entity events from the stream input and writes them to the entity event cache. Events
 * are written either one by one or, when batching is enabled, merged into a map keyed by entity ID
 * so only the latest event per entity is sent. A batch is flushed when it reaches the configured
 * size, when a Delete arrives, or when a single-thread scheduler's timeout fires, and each flush
 * restarts that timeout. A ReentrantLock guards both adding to the batch and the flush that sends
 * and replaces the map. Meter counts processed events and builds the throughput line logged after
 * each flush.
 */
package io.tim.fastdata.business.object.merge.sink;

import io.tim.fastdata.business.object.cache.EntityEventCacheService;
import io.tim.fastdata.business.object.model.EntityEvent;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.cloud.stream.messaging.Sink;

@EnableBinding(Sink.class)
public class EntityEventMergeSinkDefinition {
    private static Logger               logger         = LoggerFactory.getLogger(EntityEventMergeSinkDefinition.class);

    private EntityEventCacheService     entityEventCacheService;
    private EntityEventMergeSinkProperties properties;

    /**
     * Not final because each flush replaces it with a fresh map; a later event for the same entity
     * ID overwrites the earlier one.
     */
    private Map<String, EntityEvent>    batch;
    private final ReentrantLock         lock;
    private final ScheduledExecutorService sendTimeoutScheduler;
    /**
     * The pending timeout task, replaced on every reschedule.
     */
    private ScheduledFuture<?>          scheduledFuture;

    private Meter                       meter;

    public EntityEventMergeSinkDefinition(EntityEventCacheService entityEventCacheService,
                                          EntityEventMergeSinkProperties properties) {

        this.entityEventCacheService = entityEventCacheService;
        this.properties = properties;

        this.batch = new ConcurrentHashMap<>();
        this.lock = new ReentrantLock();
        // One thread, so timeout flushes never run concurrently with each other.
        this.sendTimeoutScheduler = Executors.newScheduledThreadPool(1);

        this.meter = new Meter();
    }

    @PostConstruct
    public void init() {
        // Starts the first countdown, which fires sendTimeout ms after startup even if no event
        // has arrived, flushing an empty batch.
        if (properties.isBatchEnabled()) {
            reschedule();
        }
    }

    /**
     * Lets a scheduled timeout run once more, then stops the scheduler thread.
     */
    @PreDestroy
    public void destroy() {
        sendTimeoutScheduler.shutdown();
    }

    @StreamListener(Sink.INPUT)
    public void cacheEntityEvent(EntityEvent entityEvent) {

        if (properties.isBatchEnabled()) {

            if (entityEvent.getHeader().getEventType()==EntityEvent.EventType.Delete) {
                logger.info("Send Batch on Delete-entity received");
                // Flushing first keeps ordering: a pending update for this entity sent after the
                // delete would put the entity back into the cache.
                sendEntityEventBatch();
                entityEventCacheService.delete(entityEvent);
                meter.increment();
            } else {
                try {
                    // Waits for a running flush, so the put cannot race the map swap.
                    lock.lockInterruptibly();
                    batch.put(entityEvent.getHeader().getEntityID(), entityEvent);
                } catch (InterruptedException e) {
                    logger.error("Failed to add new entity to the batch", e);
                } finally {
                    // lockInterruptibly may throw before acquiring, so only a lock this thread
                    // holds is released; on interrupt the event is logged and not added.
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                    }
                }

                // Example: with sendBatchSize 50000, the put that brings the map to 50,000
                // distinct IDs triggers the flush.
                if (batch.size() >= properties.getSendBatchSize()) {
                    logger.info("Send on Batch-Size");
                    sendEntityEventBatch();
                }
            }
        } else {
            logger.debug("Send singe event");
            entityEventCacheService.addOrUpdateEntityEvent(entityEvent);
            meter.increment();
        }
    }

    private void sendEntityEventBatch() {
        try {
            // A timeout task cancelled by another flush's reschedule stops here, interrupted.
            lock.lockInterruptibly();

            // Counts even an empty batch, so a timeout with nothing pending reports last size 0.
            meter.increment(batch.size());

            if (batch.size() > 0) {
                // The whole batch is written under the entity type of whichever entry the iterator
                // returns first.
                String entityType = batch.values().iterator().next().getHeader().getEntityType();
                entityEventCacheService.addEntityEventBatch(entityType, batch);
                // A new map instead of clearing, so the map passed to the cache service is not
                // changed afterwards by this class.
                batch = new ConcurrentHashMap<>();
            }

            // Runs on every flush, so flushes triggered by size or delete also restart the timeout
            // countdown.
            reschedule();

            logger.info(meter.status());
        } catch (InterruptedException e) {
            logger.error("Failed to send batch", e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    private void reschedule() {
        // Cancels a pending or running timeout, then schedules a new one sendTimeout ms from now;
        // with 20,000 ms and a flush at 10 s, the next timeout fires at 30 s.
        if (scheduledFuture!=null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(true);
        }
        scheduledFuture = sendTimeoutScheduler.schedule(
                () -> {
                    logger.info("Batch-timeout Trigger");
                    sendEntityEventBatch();
                },
                properties.getSendTimeout(),
                TimeUnit.MILLISECONDS);
    }

    /**
     * Writes a caller-supplied map straight to the cache as one batch without touching the pending
     * batch, lock or timer; null or empty input does nothing.
     */
    public void handleBulk(Map<String, EntityEvent> entityEvents) {
        if (entityEvents!=null && entityEvents.size()>0) {
            meter.increment(entityEvents.size());

            String entityType = entityEvents.values().iterator().next().getHeader().getEntityType();
            entityEventCacheService.addEntityEventBatch(entityType, entityEvents);

            logger.info(meter.status());
        }
    }

    /**
     * Atomic counters used to log throughput since construction.
     */
    public static class Meter {
        private AtomicLong initialTime         = new AtomicLong(new Date().getTime());
        private AtomicLong totalEntriesCount   = new AtomicLong(0);
        private AtomicLong lastUpdateTime      = new AtomicLong(1);
        private AtomicLong lastBatchSize       = new AtomicLong(0);

        private void increment() {
            totalEntriesCount.incrementAndGet();
            lastUpdateTime.set(new Date().getTime());
        }

        private void increment(long addCount) {
            totalEntriesCount.addAndGet(addCount);
            lastBatchSize.set(addCount);
            lastUpdateTime.set(new Date().getTime());
        }

        public String status() {
            // Whole seconds between construction and the last update. For example, 50,000 entries
            // with the last update 10,500 ms after start give 10 s and 5,000 entities/sec; under
            // one second the rate prints 0 instead of dividing by zero.
            long elapseTimeSec = (lastUpdateTime.get() - initialTime.get()) / 1000;
            return "" + new Date(lastUpdateTime.get()) +
                    ", last size [" + lastBatchSize.get() +
                    "], total size: [" + totalEntriesCount +
                    "], entities/sec: [" + (elapseTimeSec > 0 ? totalEntriesCount.get()/elapseTimeSec : 0) +
                    "], time: [" + elapseTimeSec +
                    "]";
        }
    }

}
