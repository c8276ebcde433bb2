/*
 * Settings bound from the "entitycache" prefix that tell the service which locator to connect to,
 * how PDX serializes the model classes, and which region holds each entity type. Every field
 * except the type-to-region map has a default. The map must be configured, because the service
 * constructor iterates it.
 */
package io.tim.fastdata.business.object.cache;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties("entitycache")
@Validated
public class EntityEventCacheServiceProperties {
    private String locatorHost = "localhost";
    /**
     * 10334 is Geode's standard locator port.
     */
    private int locatorPort = 10334;
    /**
     * Passed to ReflectionBasedAutoSerializer; matching classes are PDX-serialized by reflection,
     * covering the whole model package by default.
     */
    private String pdxPatterns = "io.tim.fastdata.business.object.model.*";
    /**
     * When true, the PDX type registry is persisted rather than kept only in memory.
     */
    private boolean pdxPersistent = true;
    /**
     * Keys are entity types as found in event headers, values are region names; each entry becomes
     * one region.
     */
    private Map<String, String> entityTypeToRegionNameMap;

    public EntityEventCacheServiceProperties() {
    }

    public String getLocatorHost() {
        return locatorHost;
    }

    public void setLocatorHost(String locatorHost) {
        this.locatorHost = locatorHost;
    }

    public int getLocatorPort() {
        return locatorPort;
    }

    public void setLocatorPort(int locatorPort) {
        this.locatorPort = locatorPort;
    }

    public String getPdxPatterns() {
        return pdxPatterns;
    }

    public void setPdxPatterns(String pdxPatterns) {
        this.pdxPatterns = pdxPatterns;
    }

    public boolean isPdxPersistent() {
        return pdxPersistent;
    }

    public void setPdxPersistent(boolean pdxPersistent) {
        this.pdxPersistent = pdxPersistent;
    }

    public Map<String, String> getEntityTypeToRegionNameMap() {
        return entityTypeToRegionNameMap;
    }

    public void setEntityTypeToRegionNameMap(Map<String, String> entityTypeToRegionNameMap) {
        this.entityTypeToRegionNameMap = entityTypeToRegionNameMap;
    }

    @Override
    public String toString() {
        return "EntityEventCacheServiceProperties{" +
                "locatorHost='" + locatorHost + '\'' +
                ", locatorPort=" + locatorPort +
                ", pdxPatterns='" + pdxPatterns + '\'' +
                ", pdxPersistent=" + pdxPersistent +
                ", entityTypeToRegionNameMap=" + entityTypeToRegionNameMap +
                '}';
    }
}
