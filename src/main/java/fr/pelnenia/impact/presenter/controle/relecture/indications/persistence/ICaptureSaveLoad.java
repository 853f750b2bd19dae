/*
 * Describes one save/load format: its version string, how it recognises a directory or a file, and
 * its default file name.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import java.io.File;

public interface ICaptureSaveLoad {
	public String version();
	public boolean isCompatibleForDirectory(File dir);
	public boolean isCompatibleForFile(File file);

	public String getDefaultFileName();
}
