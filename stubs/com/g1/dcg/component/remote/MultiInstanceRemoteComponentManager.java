// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component.remote;

import com.g1.dcg.component.resource.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps, in registration order, each resource name with the component registered for it, under
 * the name of the component's RemoteComponent annotation.
 */
public class MultiInstanceRemoteComponentManager implements ResourceManager {
    private final Map<String, Map<String, Object>> resources = new LinkedHashMap<>();

    public void register(String resourceName, Object component) {
        String componentName = component.getClass().getAnnotation(RemoteComponent.class).name();
        resources.put(resourceName, Map.of(componentName, component));
    }

    /** The component of that name registered for the resource, or null when there is none. */
    public Object borrowComponent(String componentName, String resourceName) {
        Map<String, Object> components = resources.get(resourceName);
        return components == null ? null : components.get(componentName);
    }

    /** Components stay registered while borrowed, so there is nothing to take back. */
    public void returnComponent(String resourceName, Object component) {
    }

    public Collection<String> getRegisteredNames() {
        return new ArrayList<>(resources.keySet());
    }

    @Override
    public Collection<String> listNames() {
        return getRegisteredNames();
    }

    @Override
    public Map<String, Object> get(String resourceName) {
        return resources.get(resourceName);
    }

    /** Holds nothing open. */
    @Override
    public void close() {
    }
}
