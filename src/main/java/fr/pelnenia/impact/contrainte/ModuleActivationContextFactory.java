/*
 * Builds a fresh activation tree on each call from a user level, reducing the level to two flags
 * that the private builders pass down. The builders for configuration, equipment and settings
 * create their subtrees with every node enabled. createApplicationActivation then switches only
 * the roots of those subtrees according to the edition flag. Each call allocates new nodes, so
 * trees returned to different callers share nothing.
 */
package fr.pelnenia.impact.contrainte;

import fr.pelnenia.impact.uimodel.AnalysisActivation;
import fr.pelnenia.impact.uimodel.ApplicationActivation;
import fr.pelnenia.impact.uimodel.ApplicationEditionActivation;
import fr.pelnenia.impact.uimodel.CaptureHomeActivation;
import fr.pelnenia.impact.uimodel.ConfigurationActivation;
import fr.pelnenia.impact.uimodel.EquipmentActivation;
import fr.pelnenia.impact.uimodel.InspectionActivation;
import fr.pelnenia.impact.uimodel.JobDetailsActivation;
import fr.pelnenia.impact.uimodel.JobDetailsEditionActivation;
import fr.pelnenia.impact.uimodel.JobDetailsEditionInformationActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;
import fr.pelnenia.impact.uimodel.SettingsActivation;
import fr.pelnenia.impact.uimodel.SpecimenActivation;
import fr.pelnenia.impact.uimodel.SpecimenEditionActivation;
import fr.pelnenia.impact.uimodel.SpecimenGeometryActivation;
import fr.m2m.capture.authentification.UserLevel;

/**
 * Builds the tree of the modules a user may use, from the user's level:
 * <ul>
 * <li>Administrator: every module, the user management included;</li>
 * <li>Level_2: every module but the user management;</li>
 * <li>Level_1: inspection and analysis with the existing applications; no application edition
 * or management, no analysis management, no user management.</li>
 * </ul>
 * A module shows as enabled only when its parents are enabled too (see the activation nodes).
 */
public final class ModuleActivationContextFactory {

	/**
	 * Static-only factory; it is never instantiated.
	 */
	private ModuleActivationContextFactory() {
	}

	public static CaptureHomeActivation createCaptureHomeActivation(UserLevel level) {
		// Only Administrator opens the user management module.
		final boolean administrator = (level == UserLevel.Administrator);
		// Administrator and Level_2 both get edition. A null level gets it too, since only Level_1
		// is tested here.
		final boolean edition = (level != UserLevel.Level_1);

		CaptureHomeActivation home = new CaptureHomeActivation();
		// The home, application and analysis nodes are enabled for every level; only the modules
		// under them vary.
		home.setEnabled(true);
		home.setUserManagementActivation(module(administrator));
		home.setApplicationActivation(createApplicationActivation(edition));
		home.setAnalysisActivation(createAnalysisActivation(edition));
		return home;
	}

	/**
	 * Builds a new leaf node on each call, so enabling or disabling one leaf never touches another
	 * branch.
	 */
	private static ModuleActivation module(boolean enabled) {
		ModuleActivation module = new ModuleActivation();
		module.setEnabled(enabled);
		return module;
	}

	private static AnalysisActivation createAnalysisActivation(boolean edition) {
		AnalysisActivation analysis = new AnalysisActivation();
		analysis.setEnabled(true);
		// Example: Level_1 gives edition false, so analysis stays enabled but its management
		// module does not.
		analysis.setAnalysisManagementActivation(module(edition));
		return analysis;
	}

	private static ApplicationActivation createApplicationActivation(boolean edition) {
		ApplicationActivation application = new ApplicationActivation();
		application.setEnabled(true);
		// Application management follows the edition flag, like analysis management.
		application.setApplicationManagementActivation(module(edition));

		ApplicationEditionActivation applicationEdition = new ApplicationEditionActivation();
		applicationEdition.setEnabled(true);
		ConfigurationActivation configuration = createConfigurationActivation();
		// This must come after createConfigurationActivation, which enables the root itself;
		// setting it earlier would be overwritten with true. The children under it stay enabled,
		// and only the root follows edition.
		configuration.setEnabled(edition);
		applicationEdition.setConfigurationActivation(configuration);
		EquipmentActivation equipment = createEquipmentActivation();
		equipment.setEnabled(edition);
		applicationEdition.setEquipmentActivation(equipment);
		SettingsActivation settings = createSettingsActivation();
		settings.setEnabled(edition);
		applicationEdition.setSettingsActivation(settings);
		// Inspection ignores the edition flag, so it stays enabled at every level.
		InspectionActivation inspection = new InspectionActivation();
		inspection.setEnabled(true);
		applicationEdition.setInspectionActivation(inspection);
		application.setApplicationEditionActivation(applicationEdition);
		return application;
	}

	/**
	 * Every node of this subtree is enabled. Its depth runs configuration, job details, job
	 * details edition, then information with its edit-fields and set-fields leaves.
	 */
	private static ConfigurationActivation createConfigurationActivation() {
		ConfigurationActivation configuration = new ConfigurationActivation();
		configuration.setEnabled(true);
		configuration.setDisplayActivation(module(true));
		configuration.setMotionActivation(module(true));
		configuration.setSaveAsActivation(module(true));

		JobDetailsEditionInformationActivation information = new JobDetailsEditionInformationActivation();
		information.setEnabled(true);
		information.setJobDetailsEditionInformationEditFieldsActivation(module(true));
		information.setJobDetailsEditionInformationSetFieldsActivation(module(true));

		JobDetailsEditionActivation jobDetailsEdition = new JobDetailsEditionActivation();
		jobDetailsEdition.setEnabled(true);
		jobDetailsEdition.setJobDetailsEditionInformationActivation(information);
		jobDetailsEdition.setJobDetailsEditionRecordingActivation(module(true));
		jobDetailsEdition.setJobDetailsEditionSetLogoActivation(module(true));

		JobDetailsActivation jobDetails = new JobDetailsActivation();
		jobDetails.setEnabled(true);
		jobDetails.setJobDetailsEditionActivation(jobDetailsEdition);
		configuration.setJobDetailsActivation(jobDetails);
		return configuration;
	}

	/**
	 * Fully enabled subtree running equipment, specimen, specimen edition, specimen geometry, then
	 * thickness. Probe, scanner and external load are leaves along the way.
	 */
	private static EquipmentActivation createEquipmentActivation() {
		EquipmentActivation equipment = new EquipmentActivation();
		equipment.setEnabled(true);
		equipment.setProbeActivation(module(true));
		equipment.setScannerActivation(module(true));

		SpecimenGeometryActivation geometry = new SpecimenGeometryActivation();
		geometry.setEnabled(true);
		geometry.setThicknessActivation(module(true));

		SpecimenEditionActivation specimenEdition = new SpecimenEditionActivation();
		specimenEdition.setEnabled(true);
		specimenEdition.setSpecimenGeometryActivation(geometry);

		SpecimenActivation specimen = new SpecimenActivation();
		specimen.setEnabled(true);
		specimen.setSpecimenEditionActivation(specimenEdition);
		specimen.setSpecimenExternalLoadActivation(module(true));
		equipment.setSpecimenActivation(specimen);
		return equipment;
	}

	/**
	 * Four leaf modules, all enabled; the caller decides whether the settings root itself is.
	 */
	private static SettingsActivation createSettingsActivation() {
		SettingsActivation settings = new SettingsActivation();
		settings.setEnabled(true);
		settings.setAmplitudeCalibrationActivation(module(true));
		settings.setFocalLawsActivation(module(true));
		settings.setGatesActivation(module(true));
		settings.setSalvoManagementActivation(module(true));
		return settings;
	}
}
