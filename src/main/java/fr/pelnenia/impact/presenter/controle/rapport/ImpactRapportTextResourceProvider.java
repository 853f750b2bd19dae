/*
 * Turns report item categories and fixed report field identifiers into display text by looking
 * them up in one shared resource bundle. Every method is static and reads the same bundle field,
 * which is set once when the class is initialized, so callers need no instance, keep no state and
 * follow no call order. The three category lookups first ask LangUtils to build a key from the
 * category plus either a plural flag or a field index. The remaining getters each pass one fixed
 * key constant, mostly from the report generation key tree, straight to the bundle. Only the two
 * index-based category lookups catch a MissingResourceException; every other getter lets a lookup
 * failure reach its caller.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;

import java.util.MissingResourceException;

/**
 * Has no fields other than the static bundle and no instance methods, so it is only ever used
 * through the class name.
 */
public class ImpactRapportTextResourceProvider {	
	/**
	 * Resolved once during class initialization and shared by every getter below, so all of them
	 * read from the same bundle object. If getDefault or getBundle throws here, Java reports it as
	 * an ExceptionInInitializerError on first use of the class, and later uses fail with
	 * NoClassDefFoundError instead of retrying the lookup.
	 */
	private static final IResourceBundle resources = ResourceService.getDefault().getBundle();
	
	/**
	 * Gives the display name of a whole category, with singular or plural wording chosen through
	 * the flag.
	 */
	public static String getCategoryName(RapportItemCategory category, boolean plural){
		// The plural flag is handed to LangUtils along with the category, so which entry is read,
		// and therefore whether singular or plural wording comes back, is decided by that key
		// builder rather than here.
		IResourceBundleKey bundleKey = LangUtils.getBundleKey(category, plural);
		// No exception is caught here, unlike the index-based lookups below, so a missing category
		// name reaches the caller as an exception instead of becoming null or placeholder text.
		return resources.getString(bundleKey);
	}
	/*
	 * Null if not found
	 */
	public static String getCategoryFieldName(RapportItemCategory category, int index){
		// Both the key construction and the lookup sit inside the try, so a
		// MissingResourceException from either step becomes a null result; any other runtime
		// exception still escapes. Null is the only sign that no name exists for that category and
		// index, so callers must check for it before using the text.
		try{
			// The index is passed through unchanged; this method applies no range check, so
			// whether an index such as 0 or a negative value has an entry depends entirely on the
			// key builder and the bundle.
			IResourceBundleKey bundleKey = LangUtils.getBundleKeyRapportItemName(category, index);
			return resources.getString(bundleKey);
		}
		catch(MissingResourceException m){
			// The exception is discarded without logging, so the caller learns only that the name
			// is absent, not why.
			return null;
		}
	}
	
	/**
	 * Follows the same key-and-lookup pattern as the field name lookup, with a different key
	 * builder and a different fallback: a missing entry yields fixed text instead of null. A
	 * caller can therefore print the result directly without a null check for the missing-entry
	 * case.
	 */
	public static String getCategoryFieldDefaultValue(RapportItemCategory category, int index){
		// As above, the try also covers key construction, so a MissingResourceException raised
		// while building the key takes the same fallback as a missing bundle entry.
		try{
			IResourceBundleKey bundleKey = LangUtils.getBundleKeyRapportItemDefaultValue(category, index);
			return resources.getString(bundleKey);
		}
		catch(MissingResourceException m){
			// The fallback is a literal English string that does not go through the bundle, so it
			// reads the same whatever language the bundle's other entries are in.
			String text = "No specified default value";
			// Returned as is, so a caller cannot tell this fallback apart from a bundle entry that
			// happens to hold the same text.
			return text;
		}
	}
	
	/////////   GENERAL ITEMS
	
	public static String getFileNameLabel() {
		// General report labels read keys from the top level of the report generation key tree
		// rather than from a section subtree. Like every fixed-key getter from here on, nothing is
		// caught, so a missing entry propagates to the caller.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_FILE_NAME);
	}

	public static String getInspectionDateLabel() {
		// Same top-level key group as the file name label above.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_INSPECTION_DATE);
	}

	/////////   SPECIMEN ITEMS
	
	public static String getSpecimenGeometrieLabel() {
		// Every specimen getter reads one constant from the Specimen subtree of the report
		// generation keys, one key per label and no fallback.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.lBL_GEOMETRY);
	}

	public static String getSpecimenDimensionsLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_DIMENSIONS);
	}

	public static String getSpecimenLengthLabel() {
		// Specimen length, diameter, width and thickness each have their own key, so each label
		// can be worded separately from the transducer labels of the same name further down.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_LENGTH);
	}

	public static String getSpecimenDiameterLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_DIAMETER);
	}
	
	public static String getSpecimenWidthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_WIDTH);
	}

	public static String getSpecimenThicknessLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_THICKNESS);
	}

	public static String getSpecimenWeldLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Specimen.LBL_WELD);
	}

	////////   TRANSDUCER ITEMS
	
	public static String getTransducersTransducerLabel() {
		// Transducer getters read from the Transducers subtree of the report generation keys,
		// except the connector and channel labels that follow.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_TRANSDUCER);
	}

	public static String getTransducersProbeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PROBE);
	}
	
	public static String getTransducersNameLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_NAME);
	}
	
	public static String getTransducersConfigurationLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_CONFIGURATION);
	}
	
	public static String getTransducersConnectorLabel() {
		// Unlike the surrounding transducer getters, this label and the emission and reception
		// channel labels read keys from the equipment probe dicing geometry subtree, so their text
		// comes from that subtree's entries rather than from the report's transducer keys.
		return resources.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CONNECTOR);
	}
	
	public static String getTransducersEmissionChannelLabel() {
		// Same dicing geometry key group as the connector label above.
		return resources.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_EMISSION_CHANNEL);
	}
	
	public static String getTransducersReceptionChannelLabel() {
		// Same dicing geometry key group as the connector label; the reception and emission
		// channels use separate keys.
		return resources.getString(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNEL);
	}
	
	public static String getTransducersGeometryLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_GEOMETRY);
	}
	
	public static String getTransducersFrequencyLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_FREQUENCY);
	}
	
	public static String getTransducersEltNumberLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_NUMBER_OF_ELEMENTS);
	}
	
	public static String getTransducersPitchLabel() {
		// The pitch, pitch length and pitch width labels use three distinct keys, so the general
		// pitch label can be worded independently of its two directional variants.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH);
	}
	
	public static String getTransducersPitchLengthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_LENGTH);
	}
	
	public static String getTransducersPitchWidthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_WIDTH);
	}
	
	public static String getTransducersLengthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_LENGTH);
	}
	
	public static String getTransducersWidthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_WIDTH);
	}
	
	public static String getTransducersDiameterLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_DIAMETER);
	}
	
	public static String getTransducersWedgeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_WEDGE);
	}

	public static String getTransducersCalibrationLabel() {
		// The calibration heading and its channel, gain and activated labels each read their own
		// key from the Transducers subtree.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION);
	}
	
	public static String getTransducersCalibrationChannelLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_CHANNEL);
	}
	
	public static String getTransducersCalibrationGainLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_GAIN);
	}	
	
	public static String getTransducersCalibrationActivatedLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_ACTIVATED);
	}
	
	public static String getTransducersAngleLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_ANGLE);
	}
	
	public static String getTransducersHeightLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_HEIGHT);
	}
	
	public static String getTransducersOffsetsLabel() {
		// Reads the transducers LBL_OFFSETS constant, a different constant from the one used by
		// the ultrasound setup offset label below.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Transducers.LBL_OFFSETS);
	}

	////////   SCANNING SETUP ITEMS
	
	public static String getScanningSetupSweepLabel() {
		// Scanning setup getters read from the ScanningSetup subtree of the report generation
		// keys, one constant each and no fallback.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_SWEEP);
	}
	
	public static String getScanningSetupTimeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_TIME);
	}
	
	public static String getScanningSetupScanLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_SCAN);
	}
	
	public static String getScanningSetupStartLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_START);
	}

	public static String getScanningSetupStopLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_STOP);
	}

	public static String getScanningSetupStepLabel() {
		// The scanning setup step key is separate from the ultrasound setup step key read further
		// down, so the two step labels can be translated independently.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_STEP);
	
	}
	
	public static String getScanningSetupSEncoderLabel() {
		// Reads the encoder key of the scanning setup subtree.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_ENCODER);
	}
	
	public static String getScanningSetupNameLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_NAME);
	}
	
	public static String getScanningSetupResolutionLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_RESOLUTION);
	}
	
	public static String getScanningSetupOriginLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_ORIGIN);
	}

	public static String getScanningSetupIncrementLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_INCREMENT);
	}
	
	////////   ULTRASOUND SETUP ITEMS
	
	public static String getUltrasoundSetupSalvoLabel() {
		// Ultrasound setup getters, the largest group, all read from the UltrasoundSetup subtree
		// of the report generation keys with one constant per label.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SALVO);
	}
	
	public static String getUltrasoundSetupNameLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_NAME);
	}
	
	public static String getUltrasoundSetupProbesLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PROBES);
	}
	
	public static String getUltrasoundSetupEProbeLabel() {
		// The emission and reception probe labels use two separate keys alongside the general
		// probes label above.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_E_PROBE);
	}
	
	public static String getUltrasoundSetupRProbeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_R_PROBE);
	}
	
	public static String getUltrasoundSetupHardwareSetupLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_HARDWARE_SETUP);
	}
	
	public static String getUltrasoundSetupGainLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GAIN);
	}
	
	public static String getUltrasoundSetupDelayLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DELAY);
	}
	
	public static String getUltrasoundSetupDepthLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH);
	}
	
	public static String getUltrasoundSetupFrequencyLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FREQUENCY);
	}
	
	public static String getUltrasoundSetupVoltageLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_VOLTAGE);
	}
	
	public static String getUltrasoundSetupPulseWidthLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PULSE_WIDTH);
	}
	
	public static String getUltrasoundSetupPRFLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PRF);
	}
	
	public static String getUltrasoundSetupFIRLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR);
	}
		
	public static String getUltrasoundSetupFIROnLabel(){
		// The FIR, TCG and synchro on/off getters each map one state to its own key, so the
		// wording shown for a state comes from a dedicated entry rather than from the feature
		// label plus a shared on or off word.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR_ON);
	}
	
	public static String getUltrasoundSetupFIROffLabel(){
		// Off counterpart of the FIR on label; each state has its own key.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR_OFF);
	}

	public static String getUltrasoundSetupAveragingLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_AVERAGING);
	}
	
	public static String getUltrasoundSetupDelaysLawsLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DELAY_LAWS);
	}
	
	public static String getUltrasoundSetupTfmSettingsLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TFM_SETTINGS);
	}
	
	public static String getUltrasoundSetupZoneProfileLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE_PROFILE);
	}
	
	public static String getUltrasoundSetupZoneInspectionLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE_INSPECTION);
	}
	
	public static String getUltrasoundSetupActiveApertureLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ACTIVE_APERTURE);
	}
	
	public static String getUltrasoundSetupFirstEltLabel(){
		// First and last element labels are separate keys; neither reuses the transducers element
		// number key.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIRST_ELEMENT);
	}
	
	public static String getUltrasoundSetupLastEltLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_LAST_ELEMENT);
	}
	
	public static String getUltrasoundSetupAngleLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ANGLE);
	}
	
	public static String getUltrasoundSetupStartAngleLabel(){
		// Start, stop and step angle each have a key distinct from the plain angle label above and
		// from the transducers angle label.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_START_ANGLE);
	}
	
	public static String getUltrasoundSetupStopAngleLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STOP_ANGLE);
	}
	
	public static String getUltrasoundSetupStepAngleLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STEP_ANGLE);
	}
	
	public static String getUltrasoundSetupStepLabel(){
		// A plain step key, different from both the step angle key above and the scanning setup
		// step key.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STEP);
	}
	
	public static String getUltrasoundSetupNbShotsLabel(){
		// The shots label reads the LBL_SHOTS key.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SHOTS);
	}

	public static String getUltrasoundSetupDepthStartLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH_START);
	}
	
	public static String getUltrasoundSetupSoundpathLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SOUNDPATH);
	}
	
	public static String getUltrasoundSetupDistanceStartLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DISTANCE_START);
	}
	
	public static String getUltrasoundSetupDistanceTiltLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DISTANCE_TILT);
	}
	
	public static String getUltrasoundSetupDepthStopLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH_STOP);
	}

	public static String getUltrasoundSetupTCGLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG);
	}
	
	public static String getUltrasoundSetupTCGOnLabel() {
		// On counterpart of the TCG label; see the FIR on/off pair for how state labels are keyed.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG_ON);
	}
	
	public static String getUltrasoundSetupTCGOffLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG_OFF);
	}
	
	public static String getUltrasoundSetupAddedGainLabel() {
		// The added gain label reads LBL_ADD_GAIN, a key separate from the plain gain label.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ADD_GAIN);
	}
	
	public static String getUltrasoundSetupGatesLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATES);
	}
	
	public static String getUltrasoundSetupGateLabel() {
		// The singular gate label and the plural gates label above read two different keys.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATE);
	}
	
	public static String getUltrasoundSetupTypeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TYPE);
	}
	
	public static String getUltrasoundSetupGateTypeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATE_TYPE);
	}
		
	public static String getUltrasoundSetupSynchroLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO);
	}
	
	public static String getUltrasoundSetupSynchroOnLabel() {
		// Synchro on and off follow the same one-key-per-state pattern as FIR and TCG.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO_ON);
	}
	
	public static String getUltrasoundSetupSynchroOffLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO_OFF);
	}

	public static String getUltrasoundSetupDetectionLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DETECTION);
	}
	
	public static String getUltrasoundSetupThresholdLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_THRESHOLD);
	}
	
	public static String getUltrasoundSetupRecordingLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_RECORDING);
	}
	
	public static String getUltrasoundSetupColorLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_COLOR);
	}
	
	public static String getUltrasoundSetupPositionLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION);
	}
	
	public static String getUltrasoundSetupPositionMinLabel() {
		// Position min and max have plain, X and Y variants, six keys in all, each read by its own
		// getter.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN);
	}
	
	public static String getUltrasoundSetupPositionMaxLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX);
	}
	
	public static String getUltrasoundSetupPositionMinXLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN_X);
	}
	
	public static String getUltrasoundSetupPositionMaxXLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX_X);
	}

	public static String getUltrasoundSetupPositionMinYLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN_Y);
	}
	
	public static String getUltrasoundSetupPositionMaxYLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX_Y);
	}
	
	public static String getUltrasoundSetupModeLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_MODE);
	}
	
	public static String getUltrasoundSetupZoneLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE);
	}
	
	public static String getUltrasoundSetupOffsetLabel() {
		// Reads the ultrasound setup LBL_OFFSETS constant, which is a different constant from the
		// transducers one used by getTransducersOffsetsLabel.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_OFFSETS);
	}
	
	public static String getUltrasoundSetupWidthLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH);
	}
	
	public static String getUltrasoundSetupWidthXLabel() {
		// Width has plain, X and Y variants, each read through its own key.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH_X);
	}
	
	public static String getUltrasoundSetupWidthYLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH_Y);
	}
	
	public static String getUltrasoundSetupHeightLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_HEIGHT);
	}
	
	
	////////   INDICATIONS TABLE ITEMS
	
	public static String getIndicationTableIndicationLabel() {
		// Indication table getters read from the Indications subtree of the report generation
		// keys, one constant each.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_INDICATION);
	}

	public static String getIndicationTableGeometryLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_GEOMETRY);
	}
	
	public static String getIndicationTablePositionLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_POSITION);
	}
	
	public static String getIndicationTableAngleLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_ANGLE);
	}
	
	public static String getIndicationTableIndicationLevelLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_INDICATION_LEVEL);
	}
	
	public static String getIndicationTableLevelRefLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_LEVEL_REF);
	}
	
	public static String getIndicationTableRemarksLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_REMARKS);
	}
	
	public static String getIndicationTableImagesLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_IMAGES);
	}
	
	public static String getIndicationTableMaxLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_MAX);
	}
	
	public static String getIndicationTableDepthMinLabel() {
		// The depth min and max getters read the LBL_PEAK_DEPTH_MIN and LBL_PEAK_DEPTH_MAX keys.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_PEAK_DEPTH_MIN);
	}
		
	public static String getIndicationTableDepthMaxLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_PEAK_DEPTH_MAX);
	}
	
	public static String getIndicationTableValueLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_VALUE);
	}

	public static String getIndicationTableBoxLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_BOX);
	}

	public static String getTransducersPCSLabel() {
		// Although named as a transducer label, this getter reads its key from the Settings group,
		// outside the report generation key tree.
		return resources.getString(LocalizedResources.Specific.Settings.LBL_PCS);
	}
	
	public static String getReportTitleLabel(){
		// The report title is read from the top level of the report generation keys, like the file
		// name and inspection date labels.
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_INSPECTION_REPORT);
	}

	public static String getReportCopyrightLabel(){
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_COPYRIGHT);
	}
	
	
}
