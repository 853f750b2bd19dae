/*
 * Saves and loads a review session directory in two parts: the indication list, written by an
 * indications format, and the characteristic table, written to that format's default file inside
 * the same directory. Loading picks each format by testing the directory, while saving always uses
 * each provider's current format. Both providers and the memory object are built once from the
 * indication manager and handed out through the getters.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationPersistence;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public final class CaptureSaveLoadManager implements ICaptureIndicationPersistence {
	private final ICaptureSaveLoadProvider<ICaptureSaveLoadIndications> providerSaveLoadIndications;
	private final ICaptureSaveLoadProvider<ICaptureSaveLoadCharacteristics> providerSaveLoadCharacteristics;
	private final ICaptureIndicationManager indicationManager;
	/**
	 * Built in the constructor from the same indication manager and returned as is by
	 * getCurrentSaveLoadindicationInMemory.
	 */
	private final ICaptureSaveLoadMemory captureSaveLoadMemory;


	public CaptureSaveLoadManager(ICaptureIndicationManager indicationManager) {
		this.indicationManager = indicationManager;
		providerSaveLoadIndications = CaptureSaveLoadBuilder.buildProviderSaveLoadIndications(indicationManager);
		providerSaveLoadCharacteristics = CaptureSaveLoadBuilder.buildProviderSaveLoadCharacteristics(indicationManager);
		captureSaveLoadMemory = new CaptureSaveLoadIndicationMemory(indicationManager);
	}

	@Override
	public ICaptureSaveLoadMemory getCurrentSaveLoadindicationInMemory() {
		return captureSaveLoadMemory;
	}

	@Override
	public ICaptureSaveLoadProvider<ICaptureSaveLoadCharacteristics> getProviderSaveLoadCharacteristics() {
		return providerSaveLoadCharacteristics;
	}

	@Override
	public ICaptureSaveLoadProvider<ICaptureSaveLoadIndications> getProviderSaveLoadIndications() {
		return  providerSaveLoadIndications;
	}

	/***
	 * Charge une session regroupant la liste des Données
	 * et la table des Caracteristics
	 * @param dirPath
	 * @throws IOException
	 */
	@Override
	public void load(Path dirPath) throws IOException {

		// A missing directory is not an error: load returns without touching the current
		// indications or characteristics.
		File file = new File(dirPath.toUri());
		if (!file.exists()) {
			return;
		}

		// Each provider returns the first registered format that recognises the directory, or
		// null; with no match that part is skipped.
		ICaptureSaveLoadIndications providerIndications = providerSaveLoadIndications.getSaveLoadFromDirectory(file);
		if (providerIndications != null)
			providerIndications.load(file);

		ICaptureSaveLoadCharacteristics providerCharacteristics = this.providerSaveLoadCharacteristics.getSaveLoadFromDirectory(file);
		if (providerCharacteristics != null) {

			// The characteristic file sits beside the indication data; if it is absent, for
			// example after a save with no indications, the current characteristic provider is
			// left unchanged.
			File fCharacteristics = new File(file.getAbsolutePath() + "/" + providerCharacteristics.getDefaultFileName());
			if (fCharacteristics.exists()) {
				ICaptureCharacteristicProvider characteristicProvider = providerCharacteristics.load(fCharacteristics);
				indicationManager.getIndicationModel().getTableCharacteristicManager().setCharacteristicProviderCurrent(characteristicProvider);
			}
		}
	}

	@Override
	public void save(Path dirPath) throws IOException {
		File file = new File(dirPath.toUri());
		if (!file.exists()) {
			file.mkdirs();
		}


		// Saving never inspects what the directory already holds; it writes with the current
		// format, and a missing current format throws a RuntimeException, so the indication list
		// is already written when the characteristics check fails.
		ICaptureSaveLoadIndications providerIndications = this.providerSaveLoadIndications.getCurrentSaveLoad();
		if (providerIndications == null) {
			 throw new RuntimeException("captureSaveLoad not found");
		}

		providerIndications.save(file);
		ICaptureSaveLoadCharacteristics providerCharacteristics = this.providerSaveLoadCharacteristics.getCurrentSaveLoad();
		if (providerCharacteristics == null)
			throw new RuntimeException("captureSaveLoad not found");
		// The old characteristic file is removed first, then rewritten only when at least one
		// indication exists; with zero indications the directory ends up without it, so a later
		// load keeps whatever characteristics were current.
		File fCharacteristics = new File(file.getAbsolutePath() + "/" + providerCharacteristics.getDefaultFileName());
		if (fCharacteristics.exists()) {
			fCharacteristics.delete();
		}
		if (indicationManager.getCountIndications() > 0) {
			providerCharacteristics.save(fCharacteristics, (ICaptureCharacteristicProvider)
					this.indicationManager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue());
		}
	}
}
