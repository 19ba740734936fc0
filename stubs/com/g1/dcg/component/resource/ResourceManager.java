// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component.resource;

import java.util.Collection;
import java.util.Map;

/** The host's configured resources, each with its components by component name. */
public interface ResourceManager {
    Collection<String> listNames();
    Map<String, Object> get(String name);
    void close();
}
