// Stand-in for the host platform's component API, which no registry serves: a plain replacement that lets the component run.
package com.g1.dcg.component.remote;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a remote component class; the host borrows its instances by this name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteComponent {
    String name();
    String module();
    boolean threadsafe();
}
