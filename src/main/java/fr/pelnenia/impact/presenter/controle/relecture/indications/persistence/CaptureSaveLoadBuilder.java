package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implémentation des services de persistance pour le rapatriement/sauvegarde
 * d'un gekko.
 *
 */
public final class CaptureSaveLoadBuilder {

	private CaptureSaveLoadBuilder() {
	}

	/**
	 * Retourne le service de persitance des indications.
	 * 
	 * @param manager le service de gestion des indications
	 * @return un service de persistance.
	 */
	public static ICaptureSaveLoadProvider<ICaptureSaveLoadIndications> buildProviderSaveLoadIndications(
			final ICaptureIndicationManager manager) {

		// Every known version is registered so older files can still be recognised; the second
		// argument is the version used by default, here the newest.
		final List<ICaptureSaveLoadIndications> listeVersions = new ArrayList<>();
		final ICaptureSaveLoadIndications savLoadIndicationV1 = new CaptureSaveLoadIndicationV1(manager);
		final ICaptureSaveLoadIndications savLoadIndicationV2 = new CaptureSaveLoadIndicationV2(manager);
		listeVersions.add(savLoadIndicationV1);
		listeVersions.add(savLoadIndicationV2);
		// Registering V2 as the default means new saves are written as version 1.2 while V1 files
		// remain loadable.
		return new CaptureSaveLoadProvider<>(listeVersions, savLoadIndicationV2);
	}

	/**
	 * Retourne le service de persitance des caractéristiques.
	 * 
	 * @param manager le service de gestion des indications
	 * @return un service de persistance.
	 */
	public static ICaptureSaveLoadProvider<ICaptureSaveLoadCharacteristics> buildProviderSaveLoadCharacteristics(
			final ICaptureIndicationManager manager) {

		// Only one characteristics version exists, so it is both the sole readable format and the
		// default for saving.
		final List<ICaptureSaveLoadCharacteristics> listeVersions = new ArrayList<>();
		final ICaptureSaveLoadCharacteristics savLoadCharacteristicV1 = new CaptureSaveLoadCharacteristicsV1(manager);
		listeVersions.add(savLoadCharacteristicV1);
		return new CaptureSaveLoadProvider<>(listeVersions, savLoadCharacteristicV1);
	}
}
