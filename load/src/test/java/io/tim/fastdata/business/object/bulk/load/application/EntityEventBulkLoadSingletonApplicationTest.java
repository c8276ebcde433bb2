/*
 * End-to-end test of the bulk load application. It starts a GeodeMember with the
 * BillingFattureNonSaldate region in a child JVM and writes a file of four JSON lines. It then
 * runs the application's main in this JVM and reads the region through the client cache the
 * application opened. The expected end state is C1 holding its Update and C2 absent, because C2's
 * Delete follows its Insert.
 */
package io.tim.fastdata.business.object.bulk.load.application;

import io.tim.fastdata.business.object.model.BillingFattureNonSaldate;
import io.tim.fastdata.business.object.model.EntityEvent;
import io.tim.fastdata.business.object.stubs.GeodeMember;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EntityEventBulkLoadSingletonApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The three minutes cover Geode start-up, the 30 s wait below and the teardown.
     */
    @Test(timeout = 180000)
    public void loadsTheLinesOfADirectoryIntoTheirRegion() throws Exception {
        File geodeLog = folder.newFile("geode.log");
        // The child reuses this JVM's java binary and classpath so GeodeMember and geode-core
        // resolve there too; its working directory is the temporary folder, and stdout and stderr
        // both go to geode.log.
        Process geode = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), GeodeMember.class.getName(), "BillingFattureNonSaldate")
                .directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(geodeLog).start();
        try {
            // Polls the log every 500 ms for the ready line; if the child dies first, isAlive
            // fails the test instead of letting it loop until the timeout.
            while (!new String(Files.readAllBytes(geodeLog.toPath())).contains("Geode member ready")) {
                assertTrue(geode.isAlive());
                Thread.sleep(500);
            }
            File directory = folder.newFolder("events");
            String line = "{\"EntityType\":\"Billing/FattureNon Saldate\",\"EntityID\":\"%s\",\"EventType\":\"%s\",\"TIIDCliente\":\"%s\"}";
            // The Delete flushes C1 and C2 first; the Update of C1 waits for the 20 s timeout
            Files.write(directory.toPath().resolve("events.json"), Arrays.asList(
                    String.format(line, "C1", "Insert", "T1"),
                    String.format(line, "C2", "Insert", "T2"),
                    String.format(line, "C2", "Delete", "T2"),
                    String.format(line, "C1", "Update", "T1-updated")));
            // The file source resolves ${file.directory} when the context starts, so this must be
            // set before main runs.
            System.setProperty("file.directory", directory.getPath());

            EntityEventBulkLoadSingletonApplication.main(new String[0]);
            // 30 s is longer than the 20 s timeout, so the held Update of C1 has been written
            // before the region is read.
            Thread.sleep(30000);

            Region<String, EntityEvent> region = ClientCacheFactory.getAnyInstance().getRegion("BillingFattureNonSaldate");
            assertEquals("T1-updated", ((BillingFattureNonSaldate) region.get("C1")).gettIIDCliente());
            assertNull(region.get("C2"));
        } finally {
            // Stops the child Geode member even when an assertion fails, so it does not outlive
            // the test.
            geode.destroy();
        }
    }
}
