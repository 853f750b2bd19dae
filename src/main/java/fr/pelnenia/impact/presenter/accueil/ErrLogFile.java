/*
 * Represents one error log file together with other log files grouped under it. A hexadecimal
 * error id is read from the "[0x...]" part of the file name. The count, the display name and
 * deletion all cover the main file plus every grouped file.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.core.LogSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Error log status.
 * 
 * Used to group error logs per similar base name.
 */
public class ErrLogFile {

	public File file;
	public List<File> similarFile;
	public long errorId;

	public ErrLogFile(final File path) {
		this.file = path;
		this.similarFile = new ArrayList<>();
		
		// The greedy group runs to the last "]". For example, "x[0x1A].gekko_errlog" gives "1A"
		// and errorId 26. A group that is not hexadecimal makes parseLong throw
		// NumberFormatException; a name without the brackets gives 0.
		Matcher matcher = Pattern.compile("\\[0x(.*)\\]").matcher(path.getName());
		if(matcher.find()) {
			errorId =Long.parseLong(matcher.group(1), 16);
		}
		else {
			errorId = 0;
		}
	}
	
	public void addSimilarErrLogFile(final File path) {
		this.similarFile.add(path);
	}
	
	public int getCount() {
		return 1 + similarFile.size();
	}
	
	public long getErrorID() {
		return errorId;
	}
	
	public String getNameWithCount() {
		
		if (getCount() > 1) {
			// With two similar files, "a.gekko_errlog" becomes "a_(x3).gekko_errlog". Any name
			// that does not end in ".capture_errlog" gets the ".gekko_errlog" suffix.
			boolean isCapture = file.getName().endsWith(".capture_errlog");
			String name = file.getName().replaceAll(".gekko_errlog", "").replaceAll(".capture_errlog", "");
			return name + "_(x" + getCount()+ ")" + (isCapture ? ".capture_errlog" : ".gekko_errlog");
		}
		else {
			return file.getName();
		}
	}
	
	public File getFile() {
		return file;
	}
	
	public void delete() {
		// Grouped files are deleted before the main file. A FileSystemException on one file is
		// only logged, so the remaining files are still attempted.
		for(File it: similarFile) {
			deleteFile(it);
		}
		
		deleteFile(file);
	}
	
	private void deleteFile(final File file) {
		try {
			// Files that are already gone are skipped without error.
			if (file.exists()) Files.delete(file.toPath());
		}
		catch (IOException e) {
			if (e instanceof FileSystemException) {
				// Soft error: the failure is only reported to let the user deal with it.
				LogSettings.printLn("Failed to delete <" + file.getAbsoluteFile() + "> !");
			}
			else {
				// Hard error (IOException other than a FileSystemException).
				throw new RuntimeException(e);
			}
		}
	}
}
