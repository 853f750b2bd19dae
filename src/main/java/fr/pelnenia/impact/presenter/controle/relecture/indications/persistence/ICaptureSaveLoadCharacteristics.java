/*
 * A save/load format for the characteristic table; CaptureSaveLoadManager passes the
 * characteristic file itself, not its directory, to both load and save.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.io.File;
import java.io.IOException;

public interface ICaptureSaveLoadCharacteristics  extends ICaptureSaveLoad{
	public ICaptureCharacteristicProvider load(File dir) throws IOException;
	public void save(File dir, ICaptureCharacteristicProvider characteristicProvider) throws IOException;
}
