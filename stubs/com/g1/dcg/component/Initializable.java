// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component;

public interface Initializable {
    void initialize();
}
