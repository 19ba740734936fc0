/*
 * JMX attribute DebugEnabled that forwards reads and writes to an ILogging component obtained from
 * the remote resource manager through Utilities.getLoggingComponent. The component is looked up
 * eagerly in setRemoteComponentManager and, while still absent, lazily by init on each attribute
 * access, so a lookup that failed earlier is retried later.
 */
package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.resource.ResourceManager;
import com.pb.spectrum.globalgeocode.component.GemException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * MBean (Management Beans) for Logging
 */
@ManagedResource(
        objectName = "dcg.manager:type=component,name=Logging",
        description = "The Managed Bean of a service for Logging"
)
public class LoggingMBean {
    private static Log LOG = LogFactory.getLog(LoggingMBean.class);
    private ILogging m_loggingComponent = null;

    protected ResourceManager remoteComponentManager = null;

    @ManagedAttribute(
            description = "The debug logging status."
    )
    public boolean getDebugEnabled() {
        try {
            init();
        } catch (GemException e) {
            LOG.error(e.getMessage());
        }
        // With no component available, reads report false and writes are dropped.
        if (m_loggingComponent != null) {
            return m_loggingComponent.getDebugEnabled();
        }
        return false;
    }

    @ManagedAttribute(
            description = "The debug logging status."
    )
    public void setDebugEnabled(boolean enabled) {
        try {
            init();
        } catch (GemException e) {
            LOG.error(e.getMessage());
        }
        if (m_loggingComponent != null) {
            m_loggingComponent.setDebugEnabled(enabled);
        }

    }

    /**
     * Stores the manager before the lookup, so if the lookup throws GemException the manager is
     * kept and init can retry with it.
     */
    public void setRemoteComponentManager(ResourceManager remoteComponentManager) throws GemException {
        this.remoteComponentManager = remoteComponentManager;
        m_loggingComponent = Utilities.getLoggingComponent(remoteComponentManager);
    }

    /**
     * Catches every lookup failure itself and logs it, leaving the field null so the next call
     * tries again. Without a manager the lookup simply fails and is logged.
     */
    private ILogging init() throws GemException {
        if (m_loggingComponent == null) {
            try {
                m_loggingComponent = Utilities.getLoggingComponent(remoteComponentManager);
            } catch (Exception ex) {
                LOG.error("No Dataset configured");
            }
        }
        return m_loggingComponent;
    }
}
