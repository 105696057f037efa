package com.alvator.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Sets up log4j for the applications. The configuration is taken, in this order, from
 * <ul>
 * <li>the "log4j.configuration" system property (log4j then configures itself),
 * <li>config/log4j.xml or config/log4j.properties below the home directory (the "elixir.home"
 * system property, else the working directory), watched for changes,
 * <li>a default: INFO to the console, and for a server also to log/server.log below the home
 * directory.
 * </ul>
 * Only the first call has an effect.
 */
public final class Logging {

    private static final String PATTERN = "%d{ISO8601} %-5p [%t] %c - %m%n";
    private static final long WATCH_DELAY = 60000L;

    private static boolean s_Initialized;

    private Logging() {
    }

    /** Sets up logging for a desktop application (console only by default). */
    public static void initLogger() {
        initLogger(false);
    }

    /**
     * Sets up logging; a server additionally logs to log/server.log when no configuration file
     * is found.
     */
    public static synchronized void initLogger(boolean server) {
        if (s_Initialized) {
            return;
        }
        s_Initialized = true;
        if (System.getProperty("log4j.configuration") != null) {
            // log4j has already configured itself from the named resource
            return;
        }
        File home = new File(System.getProperty("elixir.home", "."));
        File config = new File(home, "config");
        File xml = new File(config, "log4j.xml");
        File props = new File(config, "log4j.properties");
        if (xml.isFile()) {
            LogManager.resetConfiguration();
            DOMConfigurator.configureAndWatch(xml.getAbsolutePath(), WATCH_DELAY);
            return;
        }
        if (props.isFile()) {
            LogManager.resetConfiguration();
            PropertyConfigurator.configureAndWatch(props.getAbsolutePath(), WATCH_DELAY);
            return;
        }
        LogManager.resetConfiguration();
        PatternLayout layout = new PatternLayout(PATTERN);
        BasicConfigurator.configure(new ConsoleAppender(layout, ConsoleAppender.SYSTEM_OUT));
        Logger root = Logger.getRootLogger();
        root.setLevel(Level.INFO);
        if (server) {
            File logDir = new File(home, "log");
            if (!logDir.isDirectory() && !logDir.mkdirs()) {
                root.warn("Unable to create log directory " + logDir.getAbsolutePath());
                return;
            }
            try {
                RollingFileAppender file = new RollingFileAppender(layout,
                        new File(logDir, "server.log").getAbsolutePath(), true);
                file.setMaxFileSize("10MB");
                file.setMaxBackupIndex(5);
                root.addAppender(file);
            } catch (IOException ex) {
                root.warn("Unable to open the server log file: " + ex);
            }
        }
    }
}
