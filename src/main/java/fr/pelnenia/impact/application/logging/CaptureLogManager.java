/*
 * Replaces the JDK LogManager so that every logger lookup resolves to one of three fixed loggers
 * writing under the GEK_LOG_HOME directory. readConfiguration builds the three loggers, and
 * getLogger picks one of them by name.
 */
package fr.pelnenia.impact.application.logging;

import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * LogManager. Override de LogManager afin de fournir des loggers dédiés a Capture.
 */
public final class CaptureLogManager extends LogManager 
{
    private CaptureLogger captureLogger;
    private BartLogger bartLogger;
    private SDTLogger sdtLogger;
    
    public CaptureLogManager() 
    {
    }

    @Override
    public Logger getLogger(final String name) 
    {        
        // Null and any unrecognised name fall back to the capture logger, and matching ignores
        // case, so "BART" also selects bartLogger. Until readConfiguration has run, these fields
        // are still null.
        if (name == null) 
            return captureLogger;
        
        switch (name.toLowerCase()) 
        {
            case "bart":
                return bartLogger;
            case "sdt":
                return sdtLogger;
            default:
                return captureLogger;
        }
    }

    @Override
    public void readConfiguration() throws IOException, SecurityException 
    {
        super.readConfiguration();
        
        // Each call builds three new loggers, and each of them opens its own file handler.
        captureLogger = new CaptureLogger(System.getenv("GEK_LOG_HOME"));
        bartLogger = new BartLogger(System.getenv("GEK_LOG_HOME"));
        sdtLogger = new SDTLogger(System.getenv("GEK_LOG_HOME"));
    }
}
