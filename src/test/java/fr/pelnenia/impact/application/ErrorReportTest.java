/*
 * Runs the error-report tool as a separate Java process against temporary home and log folders,
 * then inspects the archive it leaves in the home's ErrorReporting folder. Each test lays out the
 * folders, passes them to the child through environment variables, and puts stubs/bin ahead of
 * PATH so that commands the tool runs are looked up there first. It then waits for a zero exit
 * code before reading any result. The first test covers a fresh crash with a stack trace, and the
 * second covers a partial report already stored by a session.
 */
package fr.pelnenia.impact.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ErrorReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The tool runs in a JVM of its own, as it reads its folders from the environment when it loads. */
    @Test
    public void theReportOfACrashIsArchivedUnderTheIdOfItsStackTrace() throws Exception {
        File home = tmp.newFolder("home");
        // newFolder with two names creates logs/log, so the log folder sits one level below logs.
        File log = tmp.newFolder("logs", "log");
        Files.createDirectory(home.toPath().resolve("cfg"));
        Files.writeString(home.toPath().resolve("cfg/application.properties"), "a=1");
        String trace = "java.lang.IllegalStateException";
        Files.writeString(log.toPath().resolve("stackTrace.log"), trace);

        // The child starts with the same java binary and class path as the test JVM, so it loads
        // the classes under test; inheritIO routes its output to the test console.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), ErrorReport.class.getName()).inheritIO();
        pb.environment().put("GEK_APP_HOME", home.getPath());
        pb.environment().put("GEK_LOG_HOME", log.getPath());
        pb.environment().put("CAP_SESSION_ID", "1");
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        // waitFor blocks until the child ends, so the folders are complete before they are read; a
        // non-zero exit fails here.
        assertEquals(0, pb.start().waitFor());

        CRC32 crc = new CRC32();
        crc.update(trace.getBytes(StandardCharsets.US_ASCII));
        // The expected id is the CRC32 of the trace's ASCII bytes as eight uppercase hex digits in
        // brackets; a checksum of 0xABCD would give "[0x0000ABCD]".
        String id = String.format("[0x%08X]", crc.getValue());
        // listFiles returns null when the folder is missing, so a tool that wrote nothing fails
        // here with a NullPointerException.
        File[] reports = new File(home, "ErrorReporting").listFiles();
        assertEquals(1, reports.length);
        String name = reports[0].getName();
        assertTrue(name, name.startsWith(id + "_ErrorReport_") && name.endsWith(".capture_errlog"));
        // The result log holds the archive name behind an "errorReports/" prefix, not the home
        // folder's ErrorReporting path.
        assertEquals("errorReports/" + name, Files.readString(log.toPath().resolve("resultErrorReport.log")));

        Properties report = new Properties();
        try (ZipFile zip = new ZipFile(reports[0])) {
            // Besides the generated report properties, the archive carries copies of the home's
            // cfg files and of the log folder.
            report.load(zip.getInputStream(zip.getEntry("cfg/errorReport.properties")));
            assertTrue(zip.getEntry("cfg/application.properties") != null && zip.getEntry("log/stackTrace.log") != null);
        }
        assertEquals(id, report.getProperty("Id"));
    }

    /** A partial report left by a session keeps the date and user that it stored. */
    @Test
    public void theArchiveOfAPartialReportKeepsItsStoredDate() throws Exception {
        File home = tmp.newFolder("home");
        File log = tmp.newFolder("logs", "log");
        // The partial report is an ErrorReport_ folder that already holds its cfg, with an empty
        // Id.
        File cfg = new File(home, "ErrorReporting/ErrorReport_partial1/cfg");
        assertTrue(cfg.mkdirs());
        Files.writeString(cfg.toPath().resolve("errorReport.properties"),
                "TimeStamp=978307200000\nDate=2001-01-01-00-00-00\nUsername=inspector\nId=\n");

        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), ErrorReport.class.getName()).inheritIO();
        pb.environment().put("GEK_APP_HOME", home.getPath());
        pb.environment().put("GEK_LOG_HOME", log.getPath());
        pb.environment().put("CAP_SESSION_ID", "1");
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        assertEquals(0, pb.start().waitFor());

        // The expected name is built from the stored Date value and has no bracketed id prefix.
        assertTrue(new File(home, "ErrorReporting/ErrorReport_2001-01-01-00-00-00.capture_errlog").isFile());
    }
}
