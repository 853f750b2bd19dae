/*
 * A save/load format for the indication list, which receives the whole session directory to read
 * or write.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import java.io.File;
import java.io.IOException;

public interface ICaptureSaveLoadIndications extends ICaptureSaveLoad{
	public void load(File dir) throws IOException;
	public void save(File dir) throws IOException;
}
