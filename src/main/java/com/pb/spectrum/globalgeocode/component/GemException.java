/*
 * A checked exception with a message and an optional cause; it is a different class from the
 * GemException classes in the com.pb.gem packages.
 */
package com.pb.spectrum.globalgeocode.component;

/**
 * A failure to find or borrow a database resource or its logging component.
 */
public class GemException extends Exception {

	public GemException(String message) {
		super(message);
	}

	public GemException(String message, Throwable cause) {
		super(message, cause);
	}

}
