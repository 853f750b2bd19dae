/*
 * Writes a replay script, then starts the application's auto-test entry in a new JVM with the same
 * runtime options and classpath, pointing it at the script. The test waits for that process, then
 * checks its exit code and the markers in its combined log.
 */
package test.fonctionnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.app.ImpactAppFactory;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The replay runs in a JVM of its own, as quitting the program ends the process. */
    @Test
    public void aScriptThatSwitchesTheHomeTabsAndQuitsReplaysToItsEnd() throws Exception {
        File script = tmp.newFile("script.txt");
        // Each command line gives the keyword COMMAND, a number and a UI action name. The last two
        // actions open the quit popup and choose shutdown, which ends the process.
        Files.writeString(script.toPath(), String.join("\n", "# the home screen is shown: switch its tabs, then quit through the end popup",
                "COMMAND 1000 Home_WizardsTab", "COMMAND 1000 Home_InspectionFilesTab", "COMMAND 1000 Home_ApplicationsTab",
                "COMMAND 1000 Home_Quit", "COMMAND 1000 Home_Quit_Shutdown"));
        File log = tmp.newFile("replay.log");
        // The child JVM uses the running JVM's own java binary and its input arguments, so memory
        // and agent options carry over.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        // The script path goes in the CARNET_LOG system property, and the factory class name is
        // the program argument of CaptureAutoTest.
        command.addAll(List.of("-DCARNET_LOG=" + script, "-cp", System.getProperty("java.class.path"), CaptureAutoTest.class.getName(),
                ImpactAppFactory.class.getName()));
        // Standard error is merged into the log file, so one file holds all the output checked
        // below.
        Process replay = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();

        // waitFor returns false if the process has not ended within five minutes, which fails the
        // test.
        assertTrue(replay.waitFor(5, TimeUnit.MINUTES));
        String out = Files.readString(log.toPath());
        // The log is the assertion message, so a non-zero exit shows what the replay printed.
        assertEquals(out, 0, replay.exitValue());
        assertTrue(out, out.contains("[TEST_AUTO] L6 ") && out.contains("quit (SHUTDOWN)"));
    }
}
