/*
 * Stand-in for the file source of Spring Cloud Stream App Starters, which no registry here serves.
 * It polls the directory named by file.directory and sends each new file to the Source output as
 * file.consumer.mode says: one message per line, the contents as bytes, or the File itself. Unlike
 * the starters it puts no contentType header on the lines, so the binding's default applies.
 */
package org.springframework.cloud.stream.app.file.source;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.cloud.stream.app.file.FileConsumerProperties;
import org.springframework.cloud.stream.app.file.FileReadingMode;
import org.springframework.cloud.stream.messaging.Source;
import org.springframework.context.annotation.Bean;
import org.springframework.integration.dsl.IntegrationFlow;
import org.springframework.integration.dsl.IntegrationFlowBuilder;
import org.springframework.integration.dsl.IntegrationFlows;
import org.springframework.integration.dsl.Pollers;
import org.springframework.integration.file.dsl.Files;
import org.springframework.integration.file.splitter.FileSplitter;

@EnableBinding(Source.class)
@EnableConfigurationProperties(FileConsumerProperties.class)
public class FileSourceConfiguration {

    @Bean
    public IntegrationFlow fileSourceFlow(@Value("${file.directory}") String directory,
                                          FileConsumerProperties properties, Source source) {
        // The poll interval is fixed at one second, and no trigger, filename pattern or regex
        // properties are read, unlike the starters.
        IntegrationFlowBuilder flow = IntegrationFlows.from(Files.inboundAdapter(new File(directory)),
                adapter -> adapter.poller(Pollers.fixedDelay(1000)));
        if (properties.getMode() == FileReadingMode.lines) {
            flow = flow.split(new FileSplitter());
        } else if (properties.getMode() == FileReadingMode.contents) {
            flow = flow.transform(Files.toByteArrayTransformer());
        }
        return flow.channel(source.output()).get();
    }
}
