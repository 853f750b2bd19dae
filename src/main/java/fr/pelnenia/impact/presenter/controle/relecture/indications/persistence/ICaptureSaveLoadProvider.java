/*
 * Looks up save/load formats by directory, file or version string, and gives the format used for
 * saving.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import java.io.File;

public interface ICaptureSaveLoadProvider<T extends ICaptureSaveLoad> {
	public T getSaveLoadFromDirectory(File pathDir);
	public T getSaveLoadFromFile(File pathFile);
	public T getSaveLoad(String version);

	public T getCurrentSaveLoad();

}
