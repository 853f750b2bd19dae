/*
 * Holds a fixed list of save/load formats plus the one used for saving, and finds a format by
 * directory, file or version by scanning the list in order.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import java.io.File;
import java.util.List;

public class CaptureSaveLoadProvider<T extends ICaptureSaveLoad> implements ICaptureSaveLoadProvider<T> {
	private final List<T> saveLoads;
	private final T currentSaveLoad;
	public CaptureSaveLoadProvider(List<T> saveLoads, T currentSaveLoad) {
		this.saveLoads = saveLoads;
		this.currentSaveLoad = currentSaveLoad;
	}

	@Override
	public T getSaveLoadFromDirectory(File dir) {
		// The first compatible entry wins, so list order decides between formats that accept the
		// same directory; no match gives null.
		for (ICaptureSaveLoad capture : saveLoads){
			if (capture.isCompatibleForDirectory(dir)) {
				return (T) capture;
			}
		}
		return null;
	}

	@Override
	public T getSaveLoadFromFile(File dir) {
		for (ICaptureSaveLoad capture : saveLoads){
			if (capture.isCompatibleForFile(dir)) {
				return (T) capture;
			}
		}
		return null;
	}

	@Override
	public T getSaveLoad(String version) {
		for (ICaptureSaveLoad capture : saveLoads){
			if (capture.version().equals(version)) {
				return (T) capture;
			}
		}
		return null;
	}



	@Override
	public T getCurrentSaveLoad() {
		return currentSaveLoad;
	}
}
