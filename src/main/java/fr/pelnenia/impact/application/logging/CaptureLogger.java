/*
 * Builds the main capture logger, which writes to carnet.log under the given directory and also to
 * a console handler. The constructor chooses the file formatter from the CARNET_LOG system
 * property. When that property is set and non-empty, only replay-prefixed messages are written;
 * otherwise the command-timing format is used. Both file variants open the same file with
 * identical limits and differ only in their formatter.
 */
package fr.pelnenia.impact.application.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Logger de Capture
 */
public final class CaptureLogger extends Logger 
{
        
    public CaptureLogger(String logPath) 
    {   
        super(null, null);
        
        // Initialisation du LoggerCarnet
        if (System.getProperty("CARNET_LOG") != null 
                && !System.getProperty("CARNET_LOG").isEmpty())
            addReplayCarnetLogHandler(logPath);
        else
            addCarnetLogHandler(logPath);
        
        addConsoleLogHandler();
    }
    
    @Override
    public Logger getParent() // Override getParent pour rompre la logique d'héritage de logger Capture n'a pas de parent
    {
        return null;
    }
    
    private void addConsoleLogHandler() 
    {
        super.addHandler(new CaptureConsoleHandler());
    }
    
    private void addReplayCarnetLogHandler(String logPath) 
    {
        try 
        {
            // Chemin du fichier de journalisation pour le replay
            File logDir = new File(logPath);
            if(!logDir.exists())
                logDir.mkdirs();
            
            // With a limit of 10000000 bytes, a count of 1 and append set to false, the previous
            // run's file is overwritten. When the limit is reached, the single file is reopened
            // empty rather than rotated to a backup.
            Handler fh = new FileHandler(logDir.getAbsolutePath()
                    + File.separator + "carnet.log",
                    10000000,
                    1,
                    false);
            fh.setFormatter(new ReplayCarnetLogFormatter());
            super.addHandler(fh);            
        } 
        catch (SecurityException | IOException e) 
        {
            // Checked failures from creating the directory or opening the file surface as an
            // unchecked exception from the constructor.
            throw new RuntimeException(e);
        }
    }
    
    private void addCarnetLogHandler(String logPath) 
    {
        try 
        {            
            File logDir = new File(logPath);
            if(!logDir.exists())
                logDir.mkdirs();
            
            Handler fh = new FileHandler(logDir.getAbsolutePath()
                    + File.separator + "carnet.log",
                    10000000,
                    1,
                    false);
            fh.setFormatter(new CarnetLogFormatter());
            super.addHandler(fh);            
        } 
        catch (SecurityException | IOException e) 
        {
            throw new RuntimeException(e);
        }
    }   
}
