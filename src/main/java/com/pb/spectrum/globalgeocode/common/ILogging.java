/*
 * Four accessors over two settings; only setLogFile declares IOException, so callers that change
 * the file must handle it.
 */
package com.pb.spectrum.globalgeocode.common;

import java.io.IOException;

/**
 * Logging control of a component: the debug flag and the log file.
 */
public interface ILogging {
    boolean getDebugEnabled();
    void setDebugEnabled(boolean enabled);
    String getLogFile();
    void setLogFile(String file) throws IOException;
}
