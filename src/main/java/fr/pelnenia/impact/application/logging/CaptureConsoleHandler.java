package fr.pelnenia.impact.application.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Console handler of the Capture logger: every record goes to the console, flushed at once.
 */
public class CaptureConsoleHandler extends ConsoleHandler 
{
    public CaptureConsoleHandler() 
    {
        super();
        // ConsoleHandler starts at INFO; ALL lets finer records through, and the logger's own
        // level still filters them.
        setLevel(Level.ALL);
    }

    @Override
    public void publish(LogRecord record) 
    {
        super.publish(record);
        // Flushing each record keeps the console up to date even if the program stops abruptly.
        flush();
    }
}
