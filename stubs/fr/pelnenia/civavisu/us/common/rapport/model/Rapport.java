// Replacement for the outside library fr.pelnenia.civavisu (report model): a report: its items and what it was made from.
package fr.pelnenia.civavisu.us.common.rapport.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A report: a name (the acquisition file it was made from), the version of the software that
 * made it, its date and its items.
 */
public class Rapport {

	private final String acquisitionFileName;
	private final String softwareVersion;
	private final Date date;
	private final List<ARapportItem<?>> items;

	public Rapport(String acquisitionFileName, String softwareVersion, Date date, List<? extends ARapportItem> items) {
		this.acquisitionFileName = acquisitionFileName;
		this.softwareVersion = softwareVersion;
		this.date = date;
		this.items = new ArrayList<>();
		for (ARapportItem<?> item : items) {
			this.items.add(item);
		}
	}

	public String getAcquisitionFileName() {
		return acquisitionFileName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public Date getDate() {
		return date;
	}

	public List<ARapportItem<?>> getItems() {
		return items;
	}

	public void accept(IRapportVisitor visitor) throws InterruptedException {
		visitor.visitRapport(this);
	}
}
