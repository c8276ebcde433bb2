/*
 * Turns each JSON string arriving on the processor input into an EntityEvent and sends it to the
 * output, one message in and one out.
 */
package io.tim.fastdata.business.object.bulk.load.config.transformer;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.tim.fastdata.business.object.model.EntityEvent;

import java.io.IOException;

import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.cloud.stream.messaging.Processor;
import org.springframework.integration.annotation.Transformer;

@EnableBinding(Processor.class)
public class EntityEventJsonTransformerDefinition {

    private ObjectMapper mapper = new ObjectMapper();

    /**
     * JSON 文字列を EntityEvent に変換する
     */
    @Transformer(inputChannel = Processor.INPUT, outputChannel = Processor.OUTPUT)
    public EntityEvent transform(String payloadJsonString) throws IOException {

        // Malformed JSON makes readValue throw IOException, which transform passes on, so no
        // message is sent for that payload.
        return mapper.readValue(payloadJsonString, EntityEvent.class);
    }


}
