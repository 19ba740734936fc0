// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component;

/** The version a component reports to the host. */
public class VersionInfo {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
