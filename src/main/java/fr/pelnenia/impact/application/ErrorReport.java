/*
 * Builds a crash archive from the application's configuration, logs and state. While the
 * application runs, createPartialErrorReport fills a per-session partial directory. Later,
 * createErrorReportFromPartialErrorReport adds the log directories, derives an id from a CRC32 of
 * the Java or native stack trace, rewrites the errorReport.properties kept in the cfg copy, and
 * runs CreateArch.exe to pack everything into a .capture_errlog file. main archives an existing
 * partial directory, or else builds a minimal one unless result.exec in the log directory holds 0.
 * The properties file carries the timestamp, date, user name and id from one step to the next.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFileController;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.CRC32;

import org.apache.commons.io.FileUtils;

public class ErrorReport {

	public static void main(String[] args) {

		LogSettings.printLn("Impact Error Reporting");

		// A partial directory left by createPartialErrorReport in this session takes priority and
		// is archived as it is. deleteQuietly then removes it even when the archiving step stopped
		// before its own delete, so a second run does not archive it again.
		File partialFile = new File(errorReportRootDir, ERROR_REPORT_PARTIAL_ROOT_NAME);

		if (partialFile.exists()) {
			createErrorReportFromPartialErrorReport(partialFile);

			FileUtils.deleteQuietly(partialFile);
		} else {
			// A missing or non-zero exit result means a report has to be built
			int resultExec = -1;
			// The file must hold a bare integer, because parseInt rejects surrounding whitespace
			// such as a trailing newline and throws NumberFormatException, which is not caught
			// here.
			File resultExecFile = new File(logDir, "result.exec");
			if(resultExecFile.exists()) {
				try {
					String res = new String(Files.readAllBytes(resultExecFile.toPath()));
					resultExec = Integer.parseInt(res);
				} catch (IOException e1) {
					throw new RuntimeException(e1);
				}
			}

			if(resultExec != 0)
			{
				File partialDir = new File(errorReportRootDir, ERROR_REPORT_PARTIAL_ROOT_NAME);
				if (partialDir.exists()) {
					try {
						FileUtils.deleteDirectory(partialDir);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				partialDir.mkdir();

				// This minimal partial directory gets only the cfg copy and a fresh properties
				// file; createErrorReportFromPartialErrorReport adds the logs.
				ErrorReport pErr = new ErrorReport();
				File newCfgDir = new File(partialDir, cfgDir.getName());
				newCfgDir.mkdir();
				File errorFile = new File(newCfgDir, ErrorProperties.getDefaultFilename());

				try {
					// A failed cfg copy is only printed, so the properties file is still written
					// and the archive is still built.
					FileUtils.copyDirectory(cfgDir, newCfgDir);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Written after the cfg copy, so any errorReport.properties that came with the
				// copy is replaced by this run's timestamp, date and user name.
				pErr.exportProperties(errorFile);
				createErrorReportFromPartialErrorReport(partialDir);
			}
		}

		System.out.println("----------------------");
	}

	/**
	 * Shared formatter for the date field; its pattern gives only digits and hyphens, which then
	 * appear in archive names.
	 */
	private static final DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private final long timeStamp;
	private final String date;
	private final String username;
	private final String id;

	/**
	 * Keys of errorReport.properties; each constant's name() is the exact key text.
	 */
	private enum PropertyNames {
		TimeStamp,
		Date,
		Username,
		Id;
	}

	/**
	 * Properties accessed through PropertyNames via name(), with the fixed file name
	 * errorReport.properties.
	 */
	private static class ErrorProperties extends Properties {

		public String getProperty(PropertyNames key) {
			return getProperty(key.name());
		}

		public void setProperty(PropertyNames key, String value) {
			setProperty(key.name(), value);
		}

		public static String getDefaultFilename() {
			return "errorReport.properties";
		}
	}

	/**
	 * Always takes the fresh-values path of the two-argument constructor, with an empty id.
	 */
	private ErrorReport() {
		this(null, null);
	}

	/**
	 * When file exists, the constructor loads the four values from it. Otherwise it takes the
	 * current time, the username environment variable and the given id. A non-null id always
	 * replaces the stored one; in the fresh case a null id becomes an empty string.
	 */
	private ErrorReport(File file, String id) {
		if (file != null && file.exists()) {
			ErrorProperties pErr = new ErrorProperties();

			FileInputStream fi = null;
			try {
				fi = new FileInputStream(file);
				pErr.load(fi);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// TimeStamp must be present and numeric. A missing key gives Long.valueOf(null), which
			// throws NumberFormatException out of the constructor.
			this.timeStamp = Long.valueOf(pErr.getProperty(PropertyNames.TimeStamp));
			this.date = pErr.getProperty(PropertyNames.Date);
			this.username = pErr.getProperty(PropertyNames.Username);
			if (id != null) {
				this.id = id;
			} else {
				this.id = pErr.getProperty(ErrorReport.PropertyNames.Id);
			}

		} else {
			this.timeStamp = System.currentTimeMillis();
			this.date = dfm.format(new Date(timeStamp));
			// An unset variable gives an empty field rather than null, which exportProperties
			// needs because Properties rejects null values.
			this.username = System.getenv("username") == null ? "" : System.getenv("username");
			this.id = id == null ? "" : id;
		}
	}

	private final long getTimeStamp() {
		return timeStamp;
	}

	private final String getDate() {
		return date;
	}

	private final String getUsername() {
		return username;
	}

	private final String getId() {
		return id;
	}

	/**
	 * Base name for archives and the model folder. With id [0x00001A2B] it is
	 * [0x00001A2B]_ErrorReport_ followed by the formatted date; with an empty id, the id and its
	 * underscore are dropped.
	 */
	private final String getDefaultFilename() {
		final String s;
		if (getId().isEmpty()) {
			s = "ErrorReport" + "_" + getDate();
		} else {
			s = getId() + "_" + "ErrorReport" + "_" + getDate();
		}
		return s;
	}

	/**
	 * Writes all four fields into file, replacing its previous content. Every field must be
	 * non-null here, since Properties.setProperty rejects null values.
	 */
	private void exportProperties(File file) {
		ErrorProperties pErr = new ErrorProperties();
		// Seeds every key with an empty value; the four set calls below then overwrite each of
		// them.
		for (PropertyNames prop : PropertyNames.values()) {
			pErr.setProperty(prop.name(), "");
		}
		pErr.setProperty(PropertyNames.TimeStamp, "" + getTimeStamp());
		pErr.setProperty(PropertyNames.Date, getDate());
		pErr.setProperty(PropertyNames.Username, getUsername());
		pErr.setProperty(PropertyNames.Id, getId());

		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(file);
			pErr.store(fo, "");
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies from into directory to, keeping its modification date, and skips a missing source
	 * without error.
	 */
	private static void copyFileTo(File from, File to) throws IOException {
		if (from.exists()) {
			FileUtils.copyFileToDirectory(from, to, true);
		}
	}

	/**
	 * Each value of CAP_SESSION_ID gets its own partial directory. If the variable is unset,
	 * string concatenation appends the text null.
	 */
	private static final String	ERROR_REPORT_PARTIAL_ROOT_NAME = "ErrorReport_partial" + System.getenv("CAP_SESSION_ID");
	private static final File homeDir = new File(AppPropertiesManager._getImpactHomeDirPath());
	private static final File cfgDir = new File(homeDir, "cfg");
	/**
	 * GEK_LOG_HOME must be set, because new File(null) throws NullPointerException during class
	 * initialisation, before main runs.
	 */
	private static final File logDir = new File(System.getenv("GEK_LOG_HOME"));
	private static final	File errorReportRootDir = new File(AppPropertiesManager._getErrorReportDirectory());

	/**
	 * Removes this session's partial directory; a failure is only printed.
	 */
	public static void deletePartialErrorReport() {
		File partialDir = new File(errorReportRootDir, ERROR_REPORT_PARTIAL_ROOT_NAME);
		if (partialDir.exists()) {
			try {
				FileUtils.deleteDirectory(partialDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Snapshots run-time state into a fresh partial directory, to be packed later by
	 * createErrorReportFromPartialErrorReport. Any IOException stops the remaining steps and is
	 * only printed. The returned report carries the timestamp and date that were stored in the cfg
	 * copy's properties file, if that step was reached.
	 */
	public static ErrorReport createPartialErrorReport() {
		ErrorReport pErr = new ErrorReport();
		try {
			File partialDir = new File(errorReportRootDir, ERROR_REPORT_PARTIAL_ROOT_NAME);
			if (partialDir.exists()) {
				// Anything left from an earlier call in this session is discarded, so the
				// directory holds only this snapshot.
				FileUtils.deleteDirectory(partialDir);
			}
			partialDir.mkdir();

			// CFG
			File newCfgDir = new File(partialDir, cfgDir.getName());
			FileUtils.copyDirectory(cfgDir, newCfgDir);

			// Report.html
			File reportFile = new File(errorReportRootDir, "Report.html");
			// Report.html is moved rather than copied. A failing copy throws before the delete, so
			// the original then stays in place.
			if (reportFile.exists()) {
				copyFileTo(reportFile, partialDir);
				reportFile.delete();
			}

			// ImpactDataFile
			File impactFile = new File(partialDir, pErr.getDefaultFilename() + ApplicationImpactDataFileController.EXTENSION);

			// The model is saved only when the impact node holds a value. It goes into a folder
			// named from getDefaultFilename plus the data file extension; with the empty id, that
			// is ErrorReport_ followed by the date. GekkoUtil.initialize must have run first.
			if (GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue() != null) {
				File impactRootFile = new File(impactFile, "root.xml");
				try {
					impactFile.mkdirs();
					impactRootFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Any Throwable from saving, including an Error, is caught so the rest of the
				// snapshot is still collected. Its stack trace goes to failed_saving_model.log
				// next to root.xml.
				try {
					GekkoUtil.getApplication().getImpactModelFacade().saveRootFile(impactRootFile);
				} catch (Throwable e) {
					File c = new File(impactFile, "failed_saving_model.log");
					FileOutputStream fos = new FileOutputStream(c);
					PrintStream ps = new PrintStream(fos);
					e.printStackTrace(ps);
					ps.close();
					fos.close();
				}
			}

			// ImageProviderManager
			File log = new File(partialDir, "log");
			// The log subfolder receives the image provider memory summary and details, then the
			// license log and end-user file. createErrorReportFromPartialErrorReport later copies
			// the log directory into this same folder, merging the contents.
			log.mkdirs();
			File imageProviderManagerLog = new File(log, "imageProviderManager.log");
			FileOutputStream fos = new FileOutputStream(imageProviderManagerLog);
			OutputStreamWriter writer = new OutputStreamWriter(fos);
			writer.write(ImageProviderManager.getLogDisplayImageProviderManagerMemory());
			writer.write(ImageProviderManager.getLogDisplayImageProviderManagerMemoryDetails());
			writer.close();
			fos.close();

			// Properties
			File newFile = new File(newCfgDir, ErrorProperties.getDefaultFilename());
			// Written after the cfg copy, so it replaces any errorReport.properties the copy
			// brought along. createErrorReportFromPartialErrorReport reads this file, keeping the
			// timestamp and date of this moment.
			pErr.exportProperties(newFile);

			// Preferences
			File preferencesFile = new File(GekkoUtil.getApplication().getAppProperties().getPreferencesFile());
			if (preferencesFile.exists()) {
				copyFileTo(preferencesFile, partialDir);
			}

			// License log
			GekkoUtil.getApplication().getLicenseManager().saveLicenseLogFile(log);

			// End user file
			GekkoUtil.getApplication().getLicenseManager().saveEndUserFile(log);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned even when a step failed; the directory contents are then incomplete.
		return pErr;
	}

	/**
	 * CRC32 over the file's bytes, read one at a time through a buffer, so the id depends only on
	 * the trace content.
	 */
	private static long checksumBufferedInputStream(File filename) throws IOException {
		try(
				InputStream fis =  new BufferedInputStream(new FileInputStream(filename))) {

			int b;
			CRC32 crc = new CRC32();

			while((b = fis.read()) != -1) {
				crc.update(b);
			}
			return crc.getValue();
		}
	}
	/**
	 * CRC32 over the characters of s. CRC32.update(int) uses only the low eight bits of each char,
	 * so for ASCII text the result equals the checksum of its bytes.
	 */
	public static long checksumBufferedInputStream(String s) throws IOException {
		try(
				StringReader fis2 =  new StringReader(s))
		{
			int b;
			CRC32 crc = new CRC32();

			while((b = fis2.read()) != -1) {
				crc.update(b);
			}
			return crc.getValue();
		}
	}

	/**
	 * Completes and archives a partial directory, then deletes it. Returns null when the directory
	 * is missing, and also when an IOException is printed before the report is built; otherwise it
	 * returns the report whose properties were rewritten.
	 */
	public static ErrorReport createErrorReportFromPartialErrorReport(File partialDir) {

		ErrorReport pErr = null;
		try {
			if (!partialDir.exists()) {
				return null;
			}

			// LOGS
			FileUtils.copyDirectory(logDir.getParentFile(), new File(partialDir, "logs"));
			// Together with the previous line, this copies the log directory's parent to logs and
			// the log directory itself to log, merging with the log folder that
			// createPartialErrorReport may have filled.
			FileUtils.copyDirectory(logDir, new File(partialDir, "log"));

			String id = "";
			File stackTrace = new File(logDir, "stackTrace.log");
			File hserrFile = new File(logDir, "hs_err_pid.log");
			// A Java stack trace takes priority; for example, a CRC of 0x1A2B formats as
			// [0x00001A2B]. Only without it does the native crash file give the id, with an N
			// appended. With neither file, the id stays empty.
			if (stackTrace.exists()) {
				long crc = checksumBufferedInputStream(stackTrace);
				id = String.format("[0x%08X]", crc);
			} else if (hserrFile.exists()) {
				long crc = checksumBufferedInputStream(generateNativeStackTraceForId(hserrFile));
				id = String.format("[0x%08X]N", crc);
			}

			// Properties
			File newCfgDir = new File(partialDir, cfgDir.getName());
			File propErrorFile = new File(newCfgDir, ErrorProperties.getDefaultFilename());
			// The properties are read from and written back to the cfg copy, and the
			// id passed here replaces the stored one.
			pErr = new ErrorReport(propErrorFile, id);
			// After this write, the stored Id matches the archive name. With no trace file, the
			// stored Id becomes empty, since the empty string is not null.
			pErr.exportProperties(propErrorFile);

			// ARCHIVE
			String sErrDir =System.getProperty("AUTOTEST_ERRDIR");
			// A non-empty AUTOTEST_ERRDIR system property redirects the archive. Otherwise it goes
			// to the error report root, which is created when missing.
			File errorReportFolder;
			if(sErrDir != null && sErrDir.length()>0)
				errorReportFolder = new File(sErrDir);
			else
				errorReportFolder= errorReportRootDir;

			if (!errorReportFolder.exists()) {
				errorReportFolder.mkdirs();
			}

			String nameambda = System.getProperty("AUTOTEST_REPORTNAME");
			boolean autotestName = nameambda != null && nameambda.length()>0;
			// With AUTOTEST_REPORTNAME set to run1 and id [0x00001A2B], the name is
			// [0x00001A2B]_run1; with an empty id it is just run1. Otherwise getDefaultFilename is
			// used. An older archive with the same name is deleted first.
			String nameFile = autotestName ? id + (id.isEmpty()?"":"_") + nameambda : pErr.getDefaultFilename();
			File errorReport = new File(errorReportFolder, nameFile+".capture_errlog");
			if (errorReport.exists()) {
				FileUtils.deleteQuietly(errorReport);
			}

			// The operating system resolves CreateArch.exe by name. Autotest runs use the
			// -tERR_NoPwd type instead of -tERR. The logged line quotes the paths and uses a
			// backslash, while the real arguments are passed unquoted with File.separator.
			ProcessBuilder pb = new ProcessBuilder();
			String prog = "CreateArch.exe ";
			String s = autotestName ? "-tERR_NoPwd" : "-tERR";
			String argsbis = "-c "
					+ s
					+ " -- -src \""
					+ partialDir.getCanonicalPath() + "\\*\"" + " -dst \"" + errorReport.getCanonicalPath() + "\"";
			LogSettings.printLn(prog + argsbis);
			pb.command(prog.trim(), "-c", s, "--", "-src", partialDir.getCanonicalPath() + File.separator + "*", "-dst", errorReport.getCanonicalPath());
			pb.inheritIO();

			Process p = pb.start();
			try {
				// The partial directory is deleted once the packer exits, whatever its exit
				// status. An interruption skips the delete and leaves the directory in place.
				p.waitFor();
				FileUtils.deleteDirectory(partialDir);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// writing
			File resultErrorReportLog = new File(logDir, "resultErrorReport.log");
			// Records where the archive went as errorReports/ followed by its path relative to the
			// archive folder, which is just its file name, such as
			// errorReports/run1.capture_errlog.
			try(FileWriter fw = new FileWriter(resultErrorReportLog)) {

				fw.write("errorReports/"
						+ Paths.get(errorReportFolder.toURI()).relativize(Paths.get(errorReport.toURI())));
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return pErr;
	}

	private static String removeSuffixeZV(String s)
	{
		// Cuts at the first )Z+, keeping the parenthesis, or else at the first )V+, so foo(I)V+12
		// becomes foo(I). A match at index 0 is ignored because the test is index > 0.
		int index = s.indexOf(")Z+");
		if(index >0)
			return s.substring(0, index +1);
		else
		{
			index = s.indexOf(")V+");
			if(index >0)
				return s.substring(0, index +1);
		}

		return s;
	}
	
	/**
	 * Extracts the frame sections of a native crash log as the text for the id checksum. A section
	 * starts at a line beginning Native frames: or Java frames:, header included, and ends at the
	 * next empty line. Each kept line is shortened by removeSuffixeZV, so lines that differ only
	 * after the cut give the same id. Returns null when the file is missing; read errors are
	 * swallowed, and the text gathered so far is returned.
	 */
	public static String generateNativeStackTraceForId(File logFile){
		StringBuilder sbb=new StringBuilder();
		if(!logFile.exists())
		{
			return null;
		}
		boolean nativeStack = false;
		try(BufferedReader csv = new BufferedReader(new FileReader(logFile)))
		{
			String line = null;
			while ((line = csv.readLine()) != null) 
			{
				if (line.startsWith("Native frames:"))
				{
					nativeStack = true;
				}
				if (line.startsWith("Java frames:"))
				{
					nativeStack = true;
				}
				if (line.isEmpty()) 
					nativeStack = false;
				if (nativeStack) 
				{
					line = removeSuffixeZV(line);
					sbb.append(line).append("\n");
				}
			}
		}
		catch (FileNotFoundException e) {} 
		catch (IOException e) {}
		return sbb.toString();
	}
}
