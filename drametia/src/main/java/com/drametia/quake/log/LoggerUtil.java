/*
 * Writes log lines through a commons-logging Log at a level chosen by the LogType constant. Each
 * constant fills the template's %s with the message and calls the matching logger method.
 */
package com.drametia.quake.log;

import org.apache.commons.logging.Log;

/**
 * <p/>
 * LoggerUtil
 * <p/>
 * 日志打印工具
 */
public class LoggerUtil {

    /**
     * Prefix for download messages, so "started" becomes "LOG_DOWNLOAD: started".
     */
    public static final String DOWNLOAD = "LOG_DOWNLOAD: %s";

    /**
     * 日志打印枚举
     */
    public enum LogType {
        DEBUG {
            @Override
            public void log(Log logger, String template, String msg) {
                // The text is formatted before the logger is called, whatever levels are enabled.
                logger.debug(String.format(template, msg));
            }
        },
        INFO {
            @Override
            public void log(Log logger, String template, String msg) {
                logger.info(String.format(template, msg));
            }
        },
        WARN {
            @Override
            public void log(Log logger, String template, String msg) {
                logger.warn(String.format(template, msg));
            }
        },
        ERROR {
            @Override
            public void log(Log logger, String template, String msg) {
                logger.error(String.format(template, msg));
            }
        };

        public abstract void log(Log logger, String flag, String msg);
    }

    /**
     * 日志打印
     */
    public static void log(Log logger, LogType logType, String template, String msg) {
        // Delegates to the constant, so the level is set by which LogType is passed in.
        logType.log(logger, template, msg);
    }

    /**
     * 下载日志打印
     */
    public static void logDownload(Log logger, LogType logType, String msg) {
        log(logger, logType, DOWNLOAD, msg);
    }

}
