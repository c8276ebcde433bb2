/*
 * Stand-in for a Geode cluster started with gfsh, whose distribution no registry here serves: one
 * member of the real geode-core with a locator on 127.0.0.1[10334], a cache server, and a
 * REPLICATE region for each region name given on the command line. Run it in its own process,
 * since a JVM holds one cache.
 */
package io.tim.fastdata.business.object.stubs;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.server.CacheServer;
import org.slf4j.LoggerFactory;

public class GeodeMember {
    public static void main(String[] regionNames) throws Exception {
        // Outside Spring Boot, logback logs everything at DEBUG
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        Cache cache = new CacheFactory()
                .set("start-locator", "127.0.0.1[10334]")
                .set("bind-address", "127.0.0.1")
                .set("jmx-manager", "false")
                .create();
        CacheServer cacheServer = cache.addCacheServer();
        cacheServer.setBindAddress("127.0.0.1");
        cacheServer.start();
        for (String regionName : regionNames) {
            cache.createRegionFactory(RegionShortcut.REPLICATE).create(regionName);
        }
        System.out.println("Geode member ready");
        Thread.currentThread().join();
    }
}
