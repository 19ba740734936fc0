package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.remote.RemoteComponent;
import com.g1.dcg.component.resource.ResourceManager;
import com.pb.spectrum.globalgeocode.component.GemException;

import java.lang.annotation.Annotation;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static utility methods for the remote component and its bean manager.
 */
public final class Utilities {
    private static Logger LOG = LoggerFactory.getLogger(Utilities.class);
    public static final String REMOTE_BEAN_NAME = "GeoEnrichmentLookup";

    /**
     * Extract the remote component name information from java class and expose it as system property.
     * Falls back to REMOTE_BEAN_NAME when the class has no RemoteComponent annotation.
     *
     * @param remoteComponentClass class expected to carry the RemoteComponent annotation with the name attribute.
     */
    public static void exposeRemoteComponentName(Class remoteComponentClass) {
        Annotation annotation = remoteComponentClass.getAnnotation(RemoteComponent.class);
        if (annotation instanceof RemoteComponent) {
            String name = ((RemoteComponent) annotation).name();
            // A JVM-wide property: the last class exposed wins for every component in the process.
            System.setProperty("component.name", name);
        } else
            System.setProperty("component.name", REMOTE_BEAN_NAME);
    }

    /**
     * Get the ILogging interface to configure logging.
     *
     * @param remoteBeanManager Bean manager of the remote component.
     * @return the ILogging interface used for logging.
     * @throws GemException if no data is configured or the lookup fails.
     */
    public static ILogging getLoggingComponent(final ResourceManager remoteBeanManager) throws GemException {
        ILogging loggingComponent = null;
        try {
            // An empty or null name list closes the manager before throwing, so it must not be
            // reused after this failure.
            Collection<String> registeredNames = remoteBeanManager.listNames();
            if (registeredNames == null || registeredNames.isEmpty()) {
                remoteBeanManager.close();
                throw new GemException("No GEM Data configured.");
            }
            // Only the first registered name is used. Which one is first depends on the
            // collection's iteration order.
            final String registeredName = registeredNames.toArray(new String[registeredNames.size()])[0];
            loggingComponent = (ILogging) remoteBeanManager.get(registeredName).get("GeoEnrichmentLookup");
            if (loggingComponent == null)
                loggingComponent = (ILogging) remoteBeanManager.get(registeredName).get(REMOTE_BEAN_NAME);
        } catch (Exception e) {
            throw new GemException(e.getLocalizedMessage(), e);
        }
        return loggingComponent;
    }

}
