/*
 * Filters messages against a shared static threshold and writes each one, prefixed with the
 * calling class and method, to the sink that mode selects. Each public log method checks its own
 * fixed severity against level and then calls writeLog. writeLog reads the call stack to find the
 * caller and dispatches on mode. Every caller shares level and mode.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

public class Log {
    // Minimum level written: 1 debug, 2 info, 3 warning, 4 error
    public static int level = 0;

    // Output: 0 stdout, 1 java.util.logging, 2 stream
    public static int mode = 1;

    private static OutputStream stream;

    @SuppressWarnings("FieldCanBeLocal")
    private static final Logger logger = Logger.getLogger("BLLog");

    public static void setLevel(int value) {
        level = value;
    }

    public static void logInfo(String msg) {
        // Info is written while level is 2 or lower, so setLevel(3) drops info and debug but keeps
        // warning and error; the default of 0 lets everything through.
        if (2 >= level) {
            writeLog(msg);
        }
    }

    public static void logDebug(String msg, Object... params) {
        if (1 >= level) {
            // With no params the message is written unformatted, so a literal '%' in it is not
            // read as a format specifier.
            if (params.length == 0) {
                writeLog(msg);
            } else {
                writeLog(String.format(msg, params));
            }
        }
    }

    public static void logWarning(String msg) {
        if (3 >= level) {
            writeLog(msg);
        }
    }

    public static void logError(String msg) {
        if (4 >= level) {
            writeLog(msg);
        }
    }

    private static void writeLog(String msg) {
        StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is writeLog and index 1 is the public log method, so index 2 is the code that
        // called the logger; this holds only while writeLog is reached through exactly one public
        // method.
        StackTraceElement el = stack[2];
        StringBuilder strb = new StringBuilder();
        strb.append(el.getClassName()).append(".").append(el.getMethodName()).append("(): ");
        strb.append(msg);
        String log = strb.toString();

        switch (mode) {
            case 0: {
                System.out.println(log);
                break;
            }
            case 1: {
                // In this mode every message goes out at WARNING level, whatever its own severity.
                logger.warning(log);
                break;
            }
            case 2: {
                // When no stream is set, mode 2 writes nothing.
                if (stream != null) {
                    try {
                        byte[] results = log.getBytes("utf-8");
                        stream.write(results, 0, results.length);
                    } catch (IOException e) {
                        logger.warning(e.getMessage());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
