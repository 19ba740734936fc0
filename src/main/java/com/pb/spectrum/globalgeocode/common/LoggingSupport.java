/*
 * Controls debug logging for the com.mapinfo.geocode logger tree through Logback. The constructor
 * sets the level to INFO, applies an optional logback.xml, and then ensures console output with no
 * file appender. getDebugEnabled and setDebugEnabled switch between DEBUG and INFO, while
 * setLogFile adds or retargets a named file appender, or with no file detaches it and returns to
 * console-only output. Every method acts on the same logger looked up by the root name, so the
 * appender names are what carry state between calls.
 */
package com.pb.spectrum.globalgeocode.common;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingSupport {
    private static final String COMPONENT_NAME = "GeoEnrichmentLookup";
    public static final String PROP_MODULE_DIR = "g1.server.modules.dir";

    protected static final String LOG_GLOBAL_GEOCODE_ROOT_NAME = "com.mapinfo.geocode";
    protected static final String LOG_CONSOLE_APPENDER_NAME = "global-geocode-debug-console";
    protected static final String LOG_FILE_APPENDER_NAME = "global-geocode-debug-file";
    /**
     * Read once when the class loads. If the property is unset it is null, and relative log files
     * then resolve against the working directory.
     */
    protected static final String LOG_DEFAULT_DIR = System.getProperty(PROP_MODULE_DIR);

    private static final String LOG_FILE_PATTERN = "%d [%thread] %-5level %logger{35} - %msg%n";
    private static final String LOG_CONSOLE_PATTERN = "[%thread] %-5level %logger{35} - %msg%n";

    private final String rootLog;

    public LoggingSupport() {
        // Uses <modules dir>/GeoEnrichmentLookup/logback.xml, and configuration is skipped when
        // that file does not exist.
        this(new File(System.getProperty(PROP_MODULE_DIR), "/" + COMPONENT_NAME + "/logback.xml"), LOG_GLOBAL_GEOCODE_ROOT_NAME);
    }

    public LoggingSupport(File logcfg, String rootName) {
        rootLog = rootName;

        // The INFO default is set before the configuration file runs, so a level the file gives
        // this logger takes effect.
        setDebugEnabled(false);

        if (logcfg.exists()) {
            LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
            try {
                JoranConfigurator configurator = new JoranConfigurator();
                configurator.setContext(loggerContext);
                configurator.doConfigure(logcfg);
            } catch (Exception ex) {
                // A broken configuration is logged, and construction continues with the
                // programmatic console setup.
                LoggerFactory.getLogger(LoggingSupport.class).error(ex.getMessage(), ex);
            }
            StatusPrinter.printInCaseOfErrorsOrWarnings(loggerContext);
        }

        setConsoleAppender();
    }

    public boolean getDebugEnabled() {
        Logger logger = LoggerFactory.getLogger(rootLog);
        // Reflects the effective level, so an inherited DEBUG or TRACE also reports true.
        return logger.isDebugEnabled();
    }

    public void setDebugEnabled(boolean enabled) {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        // Disabling sets INFO explicitly rather than clearing the level, so after this call the
        // logger does not inherit a more verbose level from its parent.
        logger.setLevel((enabled) ? Level.DEBUG : Level.INFO);
    }

    public String getLogFile() {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        FileAppender fileAppender = (FileAppender) logger.getAppender(LOG_FILE_APPENDER_NAME);
        // Returns an empty string when no file appender is attached, which is the state after
        // construction or after a reset to console.
        return (fileAppender == null) ? "" : fileAppender.getFile();
    }

    public void setLogFile(String file) {
        // Null or empty means a return to console-only output. For example, gem.log with the
        // modules directory /opt/m resolves to /opt/m/gem.log before the directory and
        // write-permission checks.
        if ((file != null) && !file.isEmpty()) {
            File logFile = new File(file);
            if (!logFile.isAbsolute()) {
                logFile = new File(LOG_DEFAULT_DIR, logFile.getPath()).getAbsoluteFile();
            }

            if (logFile.isDirectory()) {
                throw new RuntimeException("The path specified is a directory, a file is required.");
            }

            // Checks the parent directory, since the file itself may not exist yet. Both failures
            // throw before any appender is changed.
            if (!logFile.getParentFile().canWrite()) {
                throw new RuntimeException("No permissions to write to the directory.");
            }

            // The console appender stays attached, so file output is added alongside it.
            setFileAppender(logFile);

        } else {
            setConsoleAppender();
        }
    }

    private void setConsoleAppender() {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);

        Appender appender = logger.getAppender(LOG_CONSOLE_APPENDER_NAME);
        // An existing console appender, including one defined in logback.xml, is reused so that no
        // duplicate is added.
        if (appender == null) {
            appender = getCustomConsoleAppender(logger);
        }
        if (appender == null) {
            ConsoleAppender consoleAppender = createConsoleAppender(logger);
            consoleAppender.start();

            logger.addAppender(consoleAppender);
            // Turning additivity off keeps this tree's events from also going to ancestor loggers'
            // appenders, such as a root console, which would print them a second time.
            logger.setAdditive(false);
        }

        appender = logger.getAppender(LOG_FILE_APPENDER_NAME);
        if (appender != null) {
            // Detaching and stopping the file appender releases the file, and the next setLogFile
            // creates a fresh appender.
            logger.detachAppender(appender);
            if (appender.isStarted()) {
                appender.stop();
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected Appender getCustomConsoleAppender(ch.qos.logback.classic.Logger logger) {
        Appender result = logger.getAppender("CONSOLE-GLOBAL-GEOCODE");
        if (result == null) {
            // Only appenders attached directly to this logger are scanned; those inherited from
            // ancestors are not.
            Iterator<Appender<ILoggingEvent>> appenders = logger.iteratorForAppenders();
            while (appenders.hasNext()) {
                Appender appender = appenders.next();
                if (appender instanceof ConsoleAppender) {
                    result = appender;
                    break;
                }
            }
        }
        return result;
    }

    private void setFileAppender(File logFile) {
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(rootLog);
        Appender appender = logger.getAppender(LOG_FILE_APPENDER_NAME);
        if (appender instanceof FileAppender) {
            FileAppender fileAppender = (FileAppender) appender;
            // The stop and start are needed because the target file is opened when the appender
            // starts, so changing it on a running appender would not take effect.
            fileAppender.stop();
            fileAppender.setFile(logFile.getAbsolutePath());
            fileAppender.start();
        } else {
            FileAppender fileAppender = createFileAppender(logger);
            fileAppender.setFile(logFile.getAbsolutePath());
            fileAppender.start();
            logger.addAppender(fileAppender);
        }
    }

    private FileAppender createFileAppender(ch.qos.logback.classic.Logger logger) {
        // The encoder is started before it is attached. The appender itself is left unstarted
        // because starting it needs the file, which the caller sets.
        FileAppender fileAppender = new FileAppender();
        fileAppender.setContext(logger.getLoggerContext());
        fileAppender.setName(LOG_FILE_APPENDER_NAME);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(logger.getLoggerContext());
        encoder.setPattern(LOG_FILE_PATTERN);
        encoder.start();

        fileAppender.setEncoder(encoder);

        return fileAppender;
    }

    private ConsoleAppender createConsoleAppender(ch.qos.logback.classic.Logger logger) {
        ConsoleAppender consoleAppender = new ConsoleAppender();
        consoleAppender.setContext(logger.getLoggerContext());
        consoleAppender.setName(LOG_CONSOLE_APPENDER_NAME);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(logger.getLoggerContext());
        // Console lines carry a [GeoEnrichmentLookup] prefix and omit the date that file lines
        // include.
        encoder.setPattern("["+ COMPONENT_NAME +"] " + LOG_CONSOLE_PATTERN);
        encoder.start();

        consoleAppender.setEncoder(encoder);

        return consoleAppender;
    }
}
