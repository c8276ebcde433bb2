/*
 * Groups incoming EntityEvents into batches of GROUP_SIZE and sends each batch as one map keyed by
 * EntityID. Every message takes the current counter value as its correlation key. Once a group
 * holds GROUP_SIZE messages, the release strategy increments the counter, so later messages start
 * a new group. Groups still short of the size are sent as partial results when they expire.
 */
package io.tim.fastdata.business.object.bulk.load.config.aggregator;

import io.tim.fastdata.business.object.model.EntityEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.cloud.stream.messaging.Processor;
import org.springframework.integration.annotation.Aggregator;
import org.springframework.integration.annotation.CorrelationStrategy;
import org.springframework.integration.annotation.ReleaseStrategy;
import org.springframework.messaging.Message;

/**
 *
 * processor における aggregator 定義。
 * カウンタを相関キーとし、Message 数が GROUP_SIZE に達したら
 * リリースして次のキーに切り替える。
 * カウンタはインスタンス内のみで保持するため、分散処理は出来ない。
 *
 */
@EnableBinding(Processor.class)
public class EntityEventAggregatorDefinition {

    public static final int GROUP_SIZE = 10000;

    /**
     * 受信した EntityEvent を EntityID をキーとする Map にまとめる
     */
    @Aggregator(inputChannel = Processor.INPUT, outputChannel = Processor.OUTPUT, sendTimeout = "50000", sendPartialResultsOnExpiry = "true")
    public Map<String, EntityEvent> aggregator(List<EntityEvent> entityEvents) {
        // When two events share an EntityID, the later one replaces the earlier, as in the merge sink.
        return entityEvents.stream().collect(Collectors.toMap(EntityEventAggregatorDefinition::getKey,
                Function.identity(), (earlier, later) -> later));
    }

    private static String getKey(EntityEvent evt) {
        return evt.getHeader().getEntityID();
    }

    /**
     *
     * completionCounter はアトミックを利用する
     */
    public AtomicLong completionCounter = new AtomicLong(0);

    /**
     * Ignores the message itself, so every message arriving between two releases shares one group
     * key.
     */
    @CorrelationStrategy
    public long entityEventCorrelationKey() {
        return completionCounter.get();
    }

    @ReleaseStrategy
    public boolean readyToReleaseBatch(List<Message<?>> messages) {
        // The counter moves on only here, at release, so messages 1 to 10000 go to key 0 and
        // message 10001 opens key 1.
        if (messages.size() >= GROUP_SIZE) {
            //一度判定されたら次のCounterキーに切り替え
            completionCounter.incrementAndGet();
            return true;
        } else {
            return false;
        }
    }
}
