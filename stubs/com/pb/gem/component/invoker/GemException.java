// Stand-in for the engine library com.pb.gem, which no registry serves: a small working replacement that reads dataset folders (see README).
package com.pb.gem.component.invoker;

/** A failure of a call made through the engine's invoker, such as a lookup in an unknown resource. */
public class GemException extends Exception {

    public GemException(String message, Throwable cause) {
        super(message, cause);
    }
}
