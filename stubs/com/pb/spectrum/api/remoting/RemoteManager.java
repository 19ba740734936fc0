// Stand-in for the host platform's remoting API, which no registry serves: a plain replacement that lets the component run.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the bean that serves a manager interface to the host's nodes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {
    String beanName();
    NodeFilter nodeType();
    MessageType destinationType();
    boolean async();
}
