/*
 * Supplies, as plain strings, the path of the user's external repository and the path of each
 * library or folder the application reads or writes; implementations decide how the paths are
 * built.
 */
package fr.pelnenia.impact.core;

/**
 * Chemins du dépôt externe de l'utilisateur: bibliothèques (codeurs, traducteurs, pièces, sabots,
 * matériaux, palettes...), captures, applications et inspections.
 */
public interface IExternalRepositoryProperties {

	String getExternalRepositoryPath();

	String getCoderLibraryPath();

	String getTransducerLibraryPath();

	String getSpecimenLibraryPath();

	String getWedgeLibraryPath();

	String getMaterialLibraryPath();

	String getColorPaletteLibraryPath();

	String getScreenshotLibraryPath();

	String getThumbnailLibraryPath();

	String getLogoLibraryPath();

	String getDefaultLogoPath();

	String getDefaultWaitingIconPath();

	String getApplicationLibraryPath();

	String getInspectionLibraryPath();

	/**
	 * The only getter that takes an argument, so the returned path depends on the inspection
	 * directory name the caller passes.
	 */
	String getInspectionDirPath(String inspectionDir);

	String getTcgLibraryPath();

	String getApplicationImagesLibraryPath();

	String getLayoutLibraryPath();

	String getCharacteristicsLibraryPath();

	String getIndicatorsLibraryPath();

	String getAssistedAnalysisLibraryPath();

	String getBartExportPath();
}
