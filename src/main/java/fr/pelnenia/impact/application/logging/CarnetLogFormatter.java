/*
 * Turns command records into lines made of the command name, the elapsed milliseconds and the
 * arguments, separated by double tabs and followed by any stack trace. Records whose message lacks
 * the TIME marker produce empty output. format is synchronized because it keeps the timestamp of
 * the last written record between calls.
 */
package fr.pelnenia.impact.application.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class CarnetLogFormatter extends Formatter {

    private long previousCommandTimestamp;
    private long currentCommandTimestamp;
    private final String SEARCH = "TIME";
    /**
     * Caractere de fin de ligne
     */
    private final String lineSeparator = AccessController.doPrivileged(
      new GetPropertyAction("line.separator"));

    public CarnetLogFormatter() {
      previousCommandTimestamp = 0;
	  currentCommandTimestamp = previousCommandTimestamp;
    }

    @Override
    public synchronized String format(LogRecord record) {
        StringBuffer sb = new StringBuffer();
        currentCommandTimestamp = record.getMillis();

        String message = formatMessage(record);
        if(message.indexOf(SEARCH) < 0)
        {
          return "";
        }

        // Nom de la méthode
        sb.append(message.substring(0, message.indexOf(" ")));

        sb.append("\t\t");

        // The first written record gets 2000. Skipped records never update
        // previousCommandTimestamp. Example: written records at 1000 and then 1500 give 500.
        long duration = (previousCommandTimestamp==0)?(long)2000: currentCommandTimestamp-previousCommandTimestamp;

        // Durée
        sb.append(duration);

        sb.append("\t\t");

        // Arguments
        String arguments = message.substring(message.indexOf(" ")+1, Math.max(message.indexOf(" ")+1, message.indexOf(SEARCH)-1));
        // Arguments span from after the first space to the space before TIME; Math.max gives empty
        // text when TIME follows at once. Example: "CLICK ok TIME 12" yields "CLICK" and "ok".
        // With noinfo, only the first word is kept.
        if (arguments.contains("noinfo")){
          arguments = arguments.substring(0,arguments.indexOf(" "));
        }else if(message.startsWith("FIELD"))
        {
          // For FIELD with quotes, the first word and the second quoted value are kept, so name
          // "old" "new" becomes name "new". Without quotes the second word is dropped, so name old
          // new becomes name new.
          if(arguments.contains("\""))
          {
            String[] split = arguments.split("\\s",2);
            split[1] = split[1].replaceFirst("^\"", "");
            String[] nd = split[1].split("\"",0);
            arguments = split[0]+" "+"\""+nd[2]+"\"";
          }else
          {
            String[] split = arguments.split("\\s",3);
            arguments = split[0]+ " "+ split[2];
          }
        }
        sb.append(arguments);

        previousCommandTimestamp = currentCommandTimestamp;

        sb.append(lineSeparator);

        if (record.getThrown() != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        return sb.toString();
    }
  }
