/*
 * Publishes the inherited DebugEnabled JMX attribute under the GeoEnrichmentLookup object name and
 * exposes the stored resource manager.
 */
package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.resource.ResourceManager;

import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * MBean (Management Beans) for Logging
 */
@ManagedResource(
        objectName = "GeoEnrichmentLookup:type=Remote GeoEnrichmentLookup Component,name=Logging",
        description = "The Managed Bean of GeoEnrichmentLookup Remote Component for logging"
)
public final class GEMLoggingMBean extends LoggingMBean {

    public ResourceManager getRemoteComponentManager() {
        return remoteComponentManager;
    }

    /**
     * Only stores the manager, without the lookup or GemException of the base setter, so the
     * logging component is resolved lazily on the first attribute access.
     */
    @Override
    public void setRemoteComponentManager(ResourceManager remoteComponentManager) {
        this.remoteComponentManager = remoteComponentManager;
    }
}
