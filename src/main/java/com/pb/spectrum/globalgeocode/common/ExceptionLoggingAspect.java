/*
 * Logs every exception thrown from a method running in a type annotated with LogExceptions, at
 * error level with the stack trace and a GeoEnrichmentLookup prefix. The advice runs after the
 * throw and does not stop the exception propagating.
 */
package com.pb.spectrum.globalgeocode.common;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class ExceptionLoggingAspect {
    private static Logger LOG = LoggerFactory.getLogger(ExceptionLoggingAspect.class);

    @AfterThrowing(pointcut = "@within(com.pb.spectrum.globalgeocode.common.LogExceptions) && execution(* *.*(..))", throwing = "exception")
    public void logException(Throwable exception) {
        LOG.error(String.format("GeoEnrichmentLookup %s", exception.getMessage()), exception);
    }
}
