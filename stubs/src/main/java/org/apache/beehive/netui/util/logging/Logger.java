// Stand-in for the page-flow framework's logger; hands on to java.util.logging.
package org.apache.beehive.netui.util.logging;

import java.util.logging.Level;

public class Logger
{
    private final java.util.logging.Logger _log;

    private Logger(Class c)
    {
        _log = java.util.logging.Logger.getLogger(c.getName());
    }

    public static Logger getInstance(Class c)
    {
        return new Logger(c);
    }

    public boolean isTraceEnabled()
    {
        return _log.isLoggable(Level.FINEST);
    }

    public void trace(Object message)
    {
        _log.finest(String.valueOf(message));
    }

    public boolean isDebugEnabled()
    {
        return _log.isLoggable(Level.FINE);
    }

    public void debug(Object message)
    {
        _log.fine(String.valueOf(message));
    }

    public boolean isInfoEnabled()
    {
        return _log.isLoggable(Level.INFO);
    }

    public void info(Object message)
    {
        _log.info(String.valueOf(message));
    }

    public boolean isWarnEnabled()
    {
        return _log.isLoggable(Level.WARNING);
    }

    /**
     * The framework's logger has warn with and without a throwable; this stub offers only the form
     * with one.
     */
    public void warn(Object message, Throwable t)
    {
        _log.log(Level.WARNING, String.valueOf(message), t);
    }

    public void error(Object message)
    {
        _log.severe(String.valueOf(message));
    }
}
