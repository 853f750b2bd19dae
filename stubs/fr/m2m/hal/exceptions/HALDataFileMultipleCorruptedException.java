// Replacement for the outside library fr.m2m.hal (ultrasound device layer): thrown when several data files are corrupted.
package fr.m2m.hal.exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when several data files are corrupted; holds one error per file.
 */
public class HALDataFileMultipleCorruptedException extends HALException {

	private static final long serialVersionUID = 1L;

	private final List<HALDataFileCorruptedException> exceptions;

	public HALDataFileMultipleCorruptedException(List<HALDataFileCorruptedException> exceptions) {
		super(exceptions.size() + " corrupted data files", exceptions.isEmpty() ? null : exceptions.get(0));
		this.exceptions = Collections.unmodifiableList(new ArrayList<>(exceptions));
	}

	/**
	 * Gathers the given errors in one.
	 */
	public static HALDataFileMultipleCorruptedException aggregate(List<HALDataFileCorruptedException> exceptions) {
		return new HALDataFileMultipleCorruptedException(exceptions);
	}

	public List<HALDataFileCorruptedException> getExceptions() {
		return exceptions;
	}
}
