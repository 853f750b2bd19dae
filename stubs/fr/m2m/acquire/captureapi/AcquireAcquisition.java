// Replacement for the outside library fr.m2m.acquire (reader of acquisition files of other software): an acquisition file of other software; the stand-in opens none.
package fr.m2m.acquire.captureapi;

import java.io.File;
import java.util.Collections;
import java.util.List;

import fr.m2m.acquire.captureapi.model.AcquireModel;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.platform.IHardware;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.scan.IScan;
import fr.m2m.capture.review.scanner.IScanner;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.transducer.ITransducer;

/**
 * An acquisition file written by other software. The reader is not available here: no file opens
 * ({@link #isFileOpenSuccessfull()} is false), no version is read and the acquisition is empty.
 */
public class AcquireAcquisition implements IAcquisition {

	private static final String LIB_VERSION = "0.0.0";

	private final File file;

	public AcquireAcquisition(File file) {
		this.file = file;
	}

	public boolean isFileOpenSuccessfull() {
		return false;
	}

	public void close() {
		// nothing was opened
	}

	public AcquireModel getAcquireModel() {
		return new AcquireModel(null);
	}

	/** The version of the reader. */
	public static String getCurrentLibVersion() {
		return LIB_VERSION;
	}

	/** The version of the reader that wrote the file; null when it cannot be read. */
	public static String readAcquireSoftwareVersion(File file) {
		return null;
	}

	/** The version of the software that made the file; null when it cannot be read. */
	public static String readSoftwareVersion(File file) {
		return null;
	}

	@Override
	public String getCreationSoftwareVersion() {
		return null;
	}

	@Override
	public IHardware getHardware() {
		return null;
	}

	@Override
	public ISpecimen getSpecimen() {
		return null;
	}

	@Override
	public List<ITransducer> getTransducers() {
		return Collections.emptyList();
	}

	@Override
	public IScanner getScanner() {
		return null;
	}

	@Override
	public IScan getScan() {
		return null;
	}

	@Override
	public List<ISalvo> getSalvos() {
		return Collections.emptyList();
	}

	@Override
	public int getCompressionFactor() {
		return 1;
	}
}
