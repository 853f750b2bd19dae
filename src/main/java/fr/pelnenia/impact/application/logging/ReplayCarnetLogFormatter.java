/*
 * Writes only raw messages that begin with the [REPLAY_AUTOTEST] prefix, with the prefix stripped
 * and the platform line separator appended. Every other record becomes empty output.
 */
package fr.pelnenia.impact.application.logging;

import java.security.AccessController;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class ReplayCarnetLogFormatter extends Formatter {

  public static final String PREFIX = "[REPLAY_AUTOTEST]";
    
  /**
   * Caractere de fin de ligne
   */
  private final String lineSeparator = AccessController.doPrivileged(
    new GetPropertyAction("line.separator"));
  
    public ReplayCarnetLogFormatter() { }

    @Override
    public synchronized String format(LogRecord record) {
        String message = record.getMessage();
        // Example: "[REPLAY_AUTOTEST]click ok" yields "click ok" plus the separator. Thrown
        // exceptions are not written.
        if (message.startsWith(PREFIX))
          return message.substring(0, message.length()).concat(lineSeparator).substring(PREFIX.length());
        else
          return "";
    }
  }
