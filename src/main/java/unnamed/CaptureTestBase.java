/*
 * Base for automated GUI tests that replay a text script against the running application. The
 * constructor reads timing and checking options from test.properties into a TestConfig and makes
 * WARNING log records fail the run. runScript reads the script one line ahead, parses each line
 * into a ScriptLine and passes it to executeLine, which performs the field edit or command
 * publication on the Swing event thread while the caller waits on a RequestService request for the
 * outcome. treat runs a single line given as text in the same way.
 */
package unnamed;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IUiField;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.presenter.tools.CommandGUI;
import fr.pelnenia.impact.swing.CEAEventBusAction;
import fr.pelnenia.impact.swing.IRequest;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.capture.CaptureRelevantMessageRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.ArrayUtils;
import org.bushe.swing.event.EventServiceLocator;

public abstract class CaptureTestBase {

    /**
     * The kind of step named by a script line's first token.
     */
    private enum ActionType {
        COMMAND,
        FIELD
    }

    /**
     * Options read once by the base constructor; each ScriptLine reads them while it is parsed.
     */
    private class TestConfig {
        private final double coefficient;
        private final int waitTimeMax;
        private final int waitTimeMin;
        private final boolean fastExecution;
        private final double synchroTimeoutCoeff;
        private final int synchroTimeoutMin;
        private final boolean checkFieldAccessibility;
        private final boolean synchronousExecution;
        private final long commandTimeout;

        public TestConfig(double coefficient, int waitTimeMax, int waitTimeMin, boolean fastExecution, double synchroTimeoutCoeff, int synchroTimeoutMin, boolean checkFieldAccessibility, boolean synchronousExecution, long commandTimeout) {
            this.coefficient = coefficient;
            this.waitTimeMax = waitTimeMax;
            this.waitTimeMin = waitTimeMin;
            this.fastExecution = fastExecution;
            this.synchroTimeoutCoeff = synchroTimeoutCoeff;
            this.synchroTimeoutMin = synchroTimeoutMin;
            this.checkFieldAccessibility = checkFieldAccessibility;
            this.synchronousExecution = synchronousExecution;
            this.commandTimeout = commandTimeout;
        }

        public double getCoefficient() {
            return coefficient;
        }

        public int getWaitTimeMax() {
            return waitTimeMax;
        }

        public int getWaitTimeMin() {
            return waitTimeMin;
        }

        public boolean isFastExecution() {
            return fastExecution;
        }

        public double getSynchroTimeoutCoeff() {
            return synchroTimeoutCoeff;
        }

        public int getSynchroTimeoutMin() {
            return synchroTimeoutMin;
        }

        public boolean isCheckFieldAccessibility() {
            return checkFieldAccessibility;
        }

        public boolean isSynchronousExecution() {
            return synchronousExecution;
        }

        public long getCommandTimeout() {
            return commandTimeout;
        }
    }

    public final TestConfig config;

    public CaptureTestBase() {
        // The file is looked up in the directory named by GEK_CFG_HOME; a missing or unreadable
        // file ends construction with a RuntimeException.
        final File testProperties = new File(System.getenv().get("GEK_CFG_HOME"), "test.properties");
        final Properties properties = new Properties();

        try {
            properties.load(new FileInputStream(testProperties));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A file with no entries at all is refused.
        if (properties.isEmpty()) {
            throw new RuntimeException("Invalid "+testProperties.getAbsolutePath()+" file !");
        }

        // Optional flags keep their default when the key is missing or empty; Boolean.parseBoolean
        // reads any text other than "true", in any case, as false.
        String fastEx = (String)properties.get("fastExecution");
        final boolean fastExecution;

        if (fastEx != null && !fastEx.isEmpty()) {
            fastExecution = Boolean.parseBoolean(fastEx);
        } else {
            fastExecution = false;
        }

        // synchroTimeoutMin, waitTimeMax, waitTimeMin and synchroTimeoutCoeff are required: a
        // missing key passes null to the parser, which throws NumberFormatException.
        final int synchroTimeoutMin = Integer.parseInt((String)properties.get("synchroTimeoutMin"));

        boolean checkFieldAccessibility = false;

        final String checkFieldAccessibilityStr = (String)properties.get("checkFieldAccessibility");
        if (checkFieldAccessibilityStr != null && !checkFieldAccessibilityStr.isEmpty()) {
            checkFieldAccessibility = Boolean.parseBoolean(checkFieldAccessibilityStr);
        }

        boolean synchronousExecution = true;

        final String synchronousExecutionStr = (String)properties.get("synchronousExecution");
        if (synchronousExecutionStr != null && !synchronousExecutionStr.isEmpty()) {
            synchronousExecution = Boolean.parseBoolean(synchronousExecutionStr);
        }

        // Three minutes in milliseconds unless commandTimeout gives a non-empty value.
        long commandTimeout = 1000*60*3;

        final String commandTimeoutStr = (String)properties.get("commandTimeout");
        if (commandTimeoutStr != null && !commandTimeoutStr.isEmpty()) {
            commandTimeout = Long.parseLong(commandTimeoutStr);
        }

        // The wait coefficient is fixed at 1.0, so script wait times are used as written.
        config = new TestConfig(1.0, Integer.parseInt((String)properties.get("waitTimeMax")),
                Integer.parseInt((String)properties.get("waitTimeMin")),
                fastExecution,
                Double.parseDouble((String)properties.get("synchroTimeoutCoeff")),
                synchroTimeoutMin,
                checkFieldAccessibility,
                synchronousExecution,
                commandTimeout);

        // Every record of exactly WARNING level that reaches the root handlers throws from
        // publish, so the exception surfaces at the call that logged it and a warning anywhere
        // becomes a test failure; SEVERE and other levels pass.
        final Logger rootLogger = Logger.getLogger("");
        rootLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING) {
                    throw new RuntimeException(record.getMessage());
                }
            }

            @Override
            public void flush() {

            }

            @Override
            public void close() throws SecurityException {

            }
        });
    }

    /**
     * Polls every 500 ms until the main frame exists and its progress reaches 1, then waits two
     * more seconds; an interruption becomes a RuntimeException.
     */
    public final void waitForFrame() {
        try {
            while (GekkoUtil.getFrame() == null || GekkoUtil.getFrame().getProgress() < 1) {
                Thread.sleep(500);
            }
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One parsed script line, in the form "FIELD <wait> <target> <value>" or "COMMAND <wait>
     * <target> [<type> <value>]"; blank lines and lines starting with # are comments with no type,
     * target or wait.
     */
    public static class ScriptLine implements CommandLine.Context {

        public final int lineNumber;
        private final String rawLine;
        private final String trimmed;
        private final boolean comment;
        private final CaptureTestBase.ActionType type;
        private long waitTime;
        private long limitedWait;
        private final String target;
        private String value = null;
        private Object argument = null;
        private final boolean checkAccessibility;
        private final boolean synchronous;
        private final long commandTimeout;

        /**
         * Parse errors are thrown from here: an unknown first token gives UnknownActionException,
         * a non-numeric wait a NumberFormatException, and fewer than three tokens an
         * ArrayIndexOutOfBoundsException when the first token is read.
         */
        public ScriptLine (TestConfig config, String line, int lineNumber) {
            this.checkAccessibility = config.isCheckFieldAccessibility();
            this.synchronous = config.isSynchronousExecution();
            this.commandTimeout = config.getCommandTimeout();

            this.lineNumber = lineNumber;
            this.rawLine = line;
            // Only leading whitespace is cut, so trailing spaces stay in the last token of the
            // line.
            this.trimmed = StringUtil.ltrim(this.rawLine);

            this.comment = trimmed.startsWith("#") || trimmed.isEmpty();

            if (comment) {
                String def = null;
                type = null;
                target = null;
            } else {
                String[] infos = split(trimmed);
                String def = infos[0];

                switch (def) {
                    case "COMMAND":
                        this.type = ActionType.COMMAND;
                        break;
                    case "FIELD":
                        this.type = ActionType.FIELD;
                        break;
                    default:
                        throw new UnknownActionException(lineNumber, def);
                }


                this.waitTime = Math.round(Long.valueOf(infos[1]) * config.getCoefficient());

                // A bound of 0 is disabled. With waitTimeMax 3000 and waitTimeMin 100, a wait of
                // 5000 gives 3000, 50 gives 100 and 500 stays 500; the maximum is tested first.
                if (waitTime > config.getWaitTimeMax() && config.getWaitTimeMax() != 0) {
                    this.limitedWait = config.getWaitTimeMax();
                } else if (waitTime < config.getWaitTimeMin() && config.getWaitTimeMin() != 0) {
                    this.limitedWait = config.getWaitTimeMin();
                } else {
                    this.limitedWait = this.waitTime;
                }

                switch (this.type) {
                    case FIELD: {
                        // A FIELD line needs exactly four tokens; the value may hold spaces, since
                        // split keeps the rest of the line in it.
                        if (infos.length != 4) {
                            throw new UnknownExecutionException(this.lineNumber, this.rawLine);
                        }

                        this.target = infos[2];
                        this.value = infos[3];
                        break;
                    }
                    case COMMAND: {
                        this.target = infos[2];

                        // An argument is parsed only when there are exactly five tokens; with
                        // three or four the command is published with a null argument.
                        if (infos.length == 5) {
                            this.argument = parseArgument(infos[3], infos[4]);

                            if (this.argument == null) {
                                throw new UnknownParameterTypeException(lineNumber, infos[3]);
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnknownActionException(lineNumber, type.toString());
                }
            }
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public String getRawLine() {
            return rawLine;
        }

        /**
         * The name of the request this line opens: the line as the script holds it.
         */
        @Override
        public String getRequestName() {
            return rawLine;
        }

        public String getTrimmed() {
            return trimmed;
        }

        public boolean isComment() {
            return comment;
        }

        public ActionType getType() {
            return type;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public long getLimitedWait() {
            return limitedWait;
        }

        public boolean isCheckAccessibility() {
            return checkAccessibility;
        }

        public boolean isSynchronous() {
            return synchronous;
        }

        public long getCommandTimeout() {
            return commandTimeout;
        }

        public String getTarget() {
            return target;
        }

        public String getValue() {
            return value;
        }

        public Object getArgument() {
            return argument;
        }

        /**
         * Without a double quote, the line splits on whitespace into at most four parts, the
         * fourth keeping the rest: "FIELD 100 name John Smith" gives [FIELD, 100, name, John
         * Smith]. On COMMAND lines the fourth part splits once more at its first space, so
         * "COMMAND 200 save java.lang.Integer 5" gives five tokens. With a quote, the line must
         * end in one: its last character is dropped and the text after the wait is split at ' "',
         * so 'FIELD 100 name "John Smith"' gives [FIELD, 100, name, John Smith]. Fewer than three
         * parts yields an empty array.
         */
        private static String[] split(String line) {
            final List<String> split = new ArrayList<>();
            final String[] spaceSplit;

            if (line.contains("\"")) {
                String[] infoSplit = line.split("\\s+", 3);
                String[] tmpInfo = infoSplit[2].substring(0, infoSplit[2].length() - 1).split(" \"");

                spaceSplit = ArrayUtils.addAll(Arrays.copyOfRange(infoSplit, 0, 2), tmpInfo);
            } else {
                spaceSplit = line.split("\\s+", 4);
            }

            if (spaceSplit.length >= 3) {
                for (int i = 0; i < 3; i++) {
                    split.add(spaceSplit[i]);
                }
            }

            if (spaceSplit.length > 3 && spaceSplit[3].length() > 0) {
                if (line.startsWith("COMMAND")) {
                    split.addAll(Arrays.asList(spaceSplit[3].split(" ", 2)));
                } else {
                    split.add(spaceSplit[3]);
                }
            }

            return split.toArray(new String[split.size()]);
        }

        /**
         * The type must match, by full class name such as java.lang.Integer, a class in
         * CEAEventBusAction.primitiveClasses; an unlisted or unhandled name returns null, which
         * the constructor reports as UnknownParameterTypeException, and a malformed number throws
         * NumberFormatException.
         */
        private static Object parseArgument(String rawType, String rawValue) {
            Object value = null;

            for (Class<?> primitiveClass : CEAEventBusAction.primitiveClasses) {
                if (primitiveClass.getName().equals(rawType)) {
                    if (primitiveClass == Integer.class) {
                        value = Integer.parseInt(rawValue);
                    } else if (primitiveClass == Double.class) {
                        value = Double.parseDouble(rawValue);
                    } else if (primitiveClass == Float.class) {
                        value = Double.parseDouble(rawValue);
                    } else if (primitiveClass == Boolean.class) {
                        value = Boolean.parseBoolean(rawValue);
                    } else if (primitiveClass == String.class) {
                        value = rawValue;
                    }
                }
            }

            return value;
        }

        /**
         * Resolved from the target on each call; executeLine uses it to decide whether the request
         * is completed on the event thread and whether to pause afterwards.
         */
        public CommandGUI.Type getCommandType() {
            return CommandGUI.getType(this.target);
        }
    }

    /**
     * Keeps one line of look-ahead: each pass reads the next line before running the current one,
     * so the next line's wait time becomes the current line's execution timeout, and the last line
     * gets 5000 ms. Because parsing happens on reading, a malformed line n stops the run before
     * line n-1 executes. Line numbers count every physical line from 1, comments included.
     */
    public void runScript(String scriptFile) {
        int lineNumber = 0;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(scriptFile));

            LogSettings.Chrono chrono = new LogSettings.Chrono();
            ScriptLine line;
            ScriptLine nextLine;
            ScriptLine lastLine = null;

            nextLine = null;
            line = null;

            do {

                String data = reader.readLine();
                if (data != null) {
                    nextLine = new ScriptLine (config,data, ++lineNumber);
                }

                if (line != null) {
                    if (!line.isComment()) {
                        Logger.getLogger("").log(Level.INFO, "[REPLAY_AUTOTEST]" + line.getRawLine());

                        // Fast mode needs the option on and both the previous line and this one to
                        // be FIELD lines; a comment in between has no type and so resets it.
                        boolean fastMode = config.isFastExecution() && (lastLine != null && lastLine.getType() == CaptureTestBase.ActionType.FIELD) && line.getType() == CaptureTestBase.ActionType.FIELD;

                        StringBuilder sb = new StringBuilder();
                        sb.append("[TEST_AUTO] ")
                                .append("L").append(line.getLineNumber())
                                .append(" ").append("Wait=").append(line.getWaitTime()).append("ms");
                        if (fastMode) {
                            sb.append(" (Fast mode, no wait) ");
                        } else if (line.getWaitTime() < line.getLimitedWait()) {
                            sb.append(" (limited to ").append(line.getLimitedWait()).append("ms) ");
                        } else if (line.getWaitTime() > line.getLimitedWait()) {
                            sb.append(" (increase to ").append(line.getLimitedWait()).append("ms) ");
                        }
                        sb.append(" : ").append(line.getTrimmed());
                        LogSettings.printLn(sb.toString());

                        if (!fastMode) {
                            try {
                                Thread.sleep(0);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        long executionTimeout;

                        if (nextLine != null) {
                            executionTimeout = nextLine.getWaitTime();
                        } else {
                            executionTimeout = 5000;
                        }

                        chrono.start();

                        executeLine(line, executionTimeout);

                        chrono.stop();
                        LogSettings.printLn(chrono.getDeltaMsStr("[TEST_AUTO] Time execution "));
                    } else {
                        LogSettings.printLn("[TEST_AUTO][INFO] Line ignored: "+ line.getRawLine());
                    }

                }

                // Shifts the window; the loop ends once the line read ahead was null, that is,
                // after the last line has run, and an empty file ends on the first pass with
                // nothing run.
                lastLine = line;
                line = nextLine;

                nextLine = null;
            } while (line != null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The reader is closed on every exit; an exception from close replaces any exception
            // already being thrown.
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Runs one line given as "<line>" or "<line>|<wait line>". The timeout is the wait time of the
     * second part parsed as a full script line, 5000 ms when that part is empty, or
     * synchroTimeoutMin with no '|'. String.split drops trailing empty strings, so "X|" counts as
     * having no '|' while "X||Y" reaches the 5000 ms case.
     */
    public void treat(String s){
        String[] actions = s.split("\\|");

        long waitTime;

        if (actions.length > 1) {
            String str = actions[1];

            if (str.isEmpty()) {
                waitTime = 5000L;
            } else {
                ScriptLine waitLine = new ScriptLine(config, str, 1);

                waitTime = waitLine.getWaitTime();
            }
        } else {
            waitTime = config.getSynchroTimeoutMin();
        }

        ScriptLine line = new ScriptLine(config, actions[0], 0);

        executeLine(line, waitTime);
    }

    /**
     * Opens a request named after the raw line, queues the action on the Swing event thread and
     * blocks the calling thread on that request, bounded by the line's command timeout. Success
     * means the request ended completed; otherwise an UnknownExecutionException is thrown with any
     * exception recorded on the event thread as its cause.
     */
    private void executeLine(final ScriptLine line, long timeOut) {
        // Carries a failure from the event thread back to the waiting thread.
        final AtomicReference<Throwable> exception = new AtomicReference<>();
        IRequest request = RequestService.instance().open(line);

        try {
            // Computed for FIELD lines too, from the field name.
            final CommandGUI.Type commandType = line.getCommandType();

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (line.getType()) {
                            case FIELD: {
                                IUiField field = UiFactory.getField(line.getTarget());

                                // Unknown fields always fail; invisible or disabled fields fail
                                // only when checkFieldAccessibility is on, and both checks run
                                // before the value is set.
                                if (field != null) {
                                    if (!field.isVisible() && line.isCheckAccessibility()) {
                                        String message = "Invisible field {" + line.getTarget() + "} at line " + line.getLineNumber();
                                        throw new CaptureRelevantMessageRuntimeException(message);
                                    }

                                    if (!field.isEnabled() && line.isCheckAccessibility()) {
                                        String message = "Disabled field {" + line.getTarget() + "} at line " + line.getLineNumber();
                                        throw new CaptureRelevantMessageRuntimeException(message);
                                    }

                                    field.setValueFromString(line.getValue());
                                } else {
                                    String message = "Unknown field {" + line.getTarget() + "} at line " + line.getLineNumber();
                                    throw new CaptureRelevantMessageRuntimeException(message);
                                }
                                break;
                            }

                            case COMMAND: {
                                // The target is the event topic and the argument, possibly null,
                                // is its payload.
                                EventServiceLocator.getSwingEventService().publish(line.getTarget(), line.getArgument());
                                break;
                            }
                            default:
                                throw new UnsupportedOperationException();
                        }

                        // Asynchronous commands are not completed here; the request is left for
                        // other code to complete, and if it is still open after the wait the line
                        // fails.
                        if (commandType != CommandGUI.Type.Asynchronous) {
                            RequestService.instance().complete(request);
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        exception.set(e);

                        RequestService.instance().abort(request);

                        throw e;
                    }
                }
            });

            request.waitForStateChanged(line.getCommandTimeout());

            boolean successfulExecution = request.isCompleted();


            // Timer commands, and every line when synchronousExecution is off, are followed by a
            // pause of the given timeout, or 5 s when that is 0 or less; in runScript that timeout
            // is the next line's wait.
            if (commandType == CommandGUI.Type.Timer || !line.isSynchronous()) {
                Thread.sleep(timeOut > 0 ? timeOut : TimeUnit.SECONDS.toMillis(5));
            }

            // A request not completed after the wait counts as a failure, with a null cause when
            // nothing was recorded.
            if (!successfulExecution) {
                throw new UnknownExecutionException(line.getLineNumber(), line.getTrimmed(), exception.get());
            }
        } catch (InterruptedException e) {
            // An interrupt whose cause is a capture exception rethrows that exception; any other
            // interrupt is wrapped with the line's number and text.
            if (e.getCause() != null) {
                if (e.getCause() instanceof CaptureRuntimeException) {
                    throw (CaptureRuntimeException) e.getCause();
                }
            }

            throw new UnknownExecutionException(line.getLineNumber(), line.getTrimmed(), e);
        }
    }
}
