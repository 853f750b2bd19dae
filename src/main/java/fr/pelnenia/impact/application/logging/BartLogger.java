/*
 * Sets up a standalone logger that writes every record it receives to bart.log inside the given
 * directory. The constructor creates the logger with no name and no resource bundle. It then
 * attaches one FileHandler whose formatter prints the record time in milliseconds, a semicolon and
 * the raw, unformatted message.
 */
package fr.pelnenia.impact.application.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger de Capture
 */
public final class BartLogger extends Logger 
{
    public BartLogger(String logPath) 
    {   
        super(null, null);
        addFileLogHandler(logPath);
    }
    
    @Override
    public Logger getParent() // Override getParent pour rompre la logique d'héritage de logger Bart n'a pas de parent
    {
        return null;
    }
        
    private void addFileLogHandler(String logPath) 
    {
        try 
        {            
            File logDir = new File(logPath);
            if(!logDir.exists())
                logDir.mkdirs();
            
            // A FileHandler given only a pattern has no size limit and a single file; its other
            // settings come from LogManager properties.
            Handler fh = new FileHandler(logDir.getAbsolutePath()
                    + File.separator + "bart.log");
            fh.setFormatter(new Formatter() {
                public StringBuilder sb = new StringBuilder();
                
                @Override
                public String format(LogRecord record) {
                    // The builder is reused between calls; FileHandler.publish is synchronized, so
                    // one record uses it at a time. Example: millis 1234 with message "start"
                    // gives "1234;start" followed by a newline.
                    sb.setLength(0);
                    sb.append(record.getMillis());
                    sb.append(";");
                    sb.append(record.getMessage());
                    if (!record.getMessage().endsWith("\n")) {
                        sb.append("\n");
                    }
                    return sb.toString();
                }
            });
            super.addHandler(fh);            
        } 
        catch (SecurityException | IOException e) 
        {
            throw new RuntimeException(e);
        }
    }   
}
