// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A named expiration date with child entries, as a component reports it to the host. */
public class ExpirationInfo {
    private final String name;
    private final Date expirationDate;
    private final List<ExpirationInfo> children = new ArrayList<>();

    public ExpirationInfo(String name) {
        this(name, null);
    }

    public ExpirationInfo(String name, Date expirationDate) {
        this.name = name;
        this.expirationDate = expirationDate;
    }

    public void add(ExpirationInfo child) {
        children.add(child);
    }

    public String getName() {
        return name;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public List<ExpirationInfo> getChildren() {
        return children;
    }
}
