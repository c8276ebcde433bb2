package io.tim.fastdata.business.object.bulk.load.config.aggregator;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.tim.fastdata.business.object.model.EntityEvent;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.core.convert.converter.Converter;
import org.springframework.integration.config.IntegrationConverter;
import org.springframework.stereotype.Component;

/**
 * A binder delivers the JSON as byte[]; this converts each payload to the EntityEvent that the
 * aggregator's List<EntityEvent> parameter takes.
 */
@Component
@IntegrationConverter
public class EntityEventJsonConverter implements Converter<byte[], EntityEvent> {
    /**
     * One mapper serves every conversion. ObjectMapper is thread-safe once configured, and this
     * one is never reconfigured.
     */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public EntityEvent convert(byte[] json) {
        try {
            return mapper.readValue(json, EntityEvent.class);
        } catch (IOException e) {
            // Converter.convert cannot throw checked exceptions, so a parse failure is rethrown
            // unchecked and conversion of that message fails.
            throw new UncheckedIOException(e);
        }
    }
}
