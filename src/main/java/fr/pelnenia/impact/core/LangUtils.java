/*
 * Turns model values (enum constants, chamfer, nozzle-weld and probe-dicing model objects,
 * timezone records and report categories) into IResourceBundleKey constants from
 * LocalizedResources, and turns those keys into display strings. Most getBundleKey overloads map
 * one input type through a switch or an instanceof chain that ends in
 * IResourceBundleKey.INVALID_KEY, while a few throw instead. getBundleKey(T) picks the matching
 * overload at run time from the object's class. The translate methods sit on top: they fetch the
 * bundle from ResourceService's default instance and look up the key. Scan-type keys also read the
 * global DefaultContext node tree, so that tree must be built before they are called. The class
 * keeps no state of its own.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferThreeFloors;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeSimple;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumBatteryError;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumDecimation;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumEmissionChannelConv;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumIncrementDirection;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.EnumMapResolution;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSizingTypeIndication;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumTofdToolType;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumTypeCode;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypePattern;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.NozzleWeldV;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;

/**
 * Holder for static lookup helpers. Callers either want a key, from the getBundleKey family, to
 * resolve later, or a finished string from the translate family, which does the key lookup and the
 * bundle read in one step. Nothing here is cached between calls.
 */
public class LangUtils {

    /**
     * A null scan type yields the literal "?" and no bundle lookup is made. Any other value goes
     * through the one-argument getBundleKey(EnumScanType), which reads the global current rafale
     * node. The E_SCAN label therefore follows the scan configuration that is active at the moment
     * of the call.
     */
    public static String translate(EnumScanType scantype) {
        if (scantype == null) {
            // This "?" placeholder is a plain string, not a resource key, so it is not translated
            // and reads the same in every language.
            return "?";
        } else {
            return getResourceBundle().getString(getBundleKey(scantype));
        }
    }

    /**
     * Same null rule as translate(EnumScanType), but the key comes from the two-argument overload.
     * The E_SCAN choice then depends on the node passed in rather than on the global current node,
     * and a null node is accepted: E_SCAN then gets the plain E-scan label. The specimen geometry
     * used for the C-scan variants is still read from the global context.
     */
    public static String translateScanType(EnumScanType scantype, RafaleNode node) {
        if (scantype == null) {
            return "?";
        } else {
            // Passing node through, not re-reading the global current rafale node, lets callers
            // label views of a rafale other than the active one.
            return getResourceBundle().getString(getBundleKey(scantype, node));
        }
    }

    /**
     * Same pattern as the other enum translate methods: null gives "?", anything else resolves
     * through getBundleKey(EnumACPowerStatus). A constant without a case there yields INVALID_KEY,
     * and the string then is whatever the bundle returns for that key.
     */
    public static String translate(EnumACPowerStatus status) {
        if (status == null) {
            return "?";
        } else {
            return getResourceBundle().getString(getBundleKey(status));
        }
    }

    /**
     * Battery errors follow the same rule: null gives "?", otherwise the key comes from
     * getBundleKey(EnumBatteryError) and is looked up in the current default bundle.
     */
    public static String translate(EnumBatteryError e) {
        if (e == null) {
            return "?";
        } else {
            return getResourceBundle().getString(getBundleKey(e));
        }
    }

    /**
     * The bundle is fetched anew through ResourceService.getDefault() on every call, and this
     * class keeps no reference to it. Every translate call therefore reads from whatever bundle
     * the default service hands back at that moment.
     */
    public static IResourceBundle getResourceBundle() {
        return ResourceService.getDefault().getBundle();
    }

    /**
     * Unlike the enum translate methods, this one has no null guard: the key goes straight to
     * getString. Keys returned by the overloads below, including INVALID_KEY, can be passed here
     * as they are.
     */
    public static String translate(final IResourceBundleKey key) {
        return getResourceBundle().getString(key);
    }

    /**
     * Private so that the class is used only through its static methods and never instantiated.
     */
    private LangUtils() {
    }

    /**
     * Picks between the long and the short label families in the overloads that take it, namely
     * recording mode and data type. The one-argument forms of those overloads pass Normal.
     */
    public enum EnumBundleKeyMode {
        Normal,
        Short
    }

    /**
     * Run-time dispatcher for callers that hold a value of unknown static type, such as a generic
     * combo-box model. The instanceof tests run top to bottom and the first match wins. Each
     * branch casts and calls an overload whose parameter type is more specific than T, so the
     * compiler binds to that overload and not back to this method. Types that have an overload
     * below but no branch here are not reached through this method and end in the exception at its
     * foot.
     */
    public static <T> IResourceBundleKey getBundleKey(final T object) {
        // Tested first, so a value that already implements IResourceBundleKey is returned
        // unchanged, even if its class also matches one of the enum tests further down.
        if (object instanceof IResourceBundleKey) {
            return (IResourceBundleKey) object;
        } else if (object instanceof EnumOrientationChamfer) {
            return getBundleKey((EnumOrientationChamfer) object);
        } else if (object instanceof EnumModeDetection) {
            return getBundleKey((EnumModeDetection) object);
        } else if (object instanceof EnumThresholdType) {
            return getBundleKey((EnumThresholdType) object);
        } else if (object instanceof EnumUnit) {
            return getBundleKey((EnumUnit) object);
        } else if (object instanceof EnumDataType) {
            return getBundleKey((EnumDataType) object);
        } else if (object instanceof EnumMoyennage) {
            return getBundleKey((EnumMoyennage) object);
        } else if (object instanceof EnumScanType) {
            // Scan types go to the one-argument form, which reads the global context. A scan type
            // reaching this dispatcher therefore needs the whole DefaultContext tree in place, and
            // the rafale node it consults is the current one, not a caller-chosen one.
            return getBundleKey((EnumScanType) object);
        } else if (object instanceof Chamfer) {
            // Chamfer and NozzleWeld are class hierarchies, not enums, so instanceof here matches
            // any subclass. The overloads they reach then walk their own nested instanceof chains.
            return getBundleKey((Chamfer) object);
        } else if (object instanceof NozzleWeld) {
            return getBundleKey((NozzleWeld) object);
        } else if (object instanceof EnumTypeEnregistrement) {
            return getBundleKey((EnumTypeEnregistrement) object);
        } else if (object instanceof EnumTypeSynchronisation) {
            return getBundleKey((EnumTypeSynchronisation) object);
        } else if (object instanceof EnumRepereSabot) {
            return getBundleKey((EnumRepereSabot) object);
        } else if (object instanceof EnumFTPOrigin) {
            return getBundleKey((EnumFTPOrigin) object);
        } else if (object instanceof EnumDisplacement) {
            return getBundleKey((EnumDisplacement) object);
        } else if (object instanceof EnumNumberingDual) {
            return getBundleKey((EnumNumberingDual) object);
        } else if (object instanceof EnumTofdToolMode) {
            return getBundleKey((EnumTofdToolMode) object);
        } else if (object instanceof EnumTofdCalibrationType) {
            return getBundleKey((EnumTofdCalibrationType) object);
        } else if (object instanceof EnumTofdStraighteningType) {
            return getBundleKey((EnumTofdStraighteningType) object);
        } else if (object instanceof EnumTofdToolType) {
            return getBundleKey((EnumTofdToolType) object);
        } else if (object instanceof EnumOrigin) {
            return getBundleKey((EnumOrigin) object);
        } else if (object instanceof EnumTypeTrajectory) {
            return getBundleKey((EnumTypeTrajectory) object);
        } else if (object instanceof UserLevel) {
            return getBundleKey((UserLevel) object);
        } else if (object instanceof EnumJobFieldType) {
            return getBundleKey((EnumJobFieldType) object);
        } else if (object instanceof EditionMode) {
            return getBundleKey((EditionMode) object);
        } else if (object instanceof EnumCompressionMode) {
            return getBundleKey((EnumCompressionMode) object);
        } else if (object instanceof EnumTypePattern) {
            return getBundleKey((EnumTypePattern) object);
        } else if (object instanceof EnumConnector) {
            return getBundleKey((EnumConnector) object);
        } else if (object instanceof EnumRecordingMode) {
            return getBundleKey((EnumRecordingMode) object);
        } else if (object instanceof EnumIncrementDirection) {
            return getBundleKey((EnumIncrementDirection) object);
        } else if (object instanceof EnumTypeSizing) {
            return getBundleKey((EnumTypeSizing) object);
        } else if (object instanceof CaptureIndicationTools.StateIndication) {
            return getBundleKey((CaptureIndicationTools.StateIndication) object);
        } else if (object instanceof EnumSizingTypeIndication) {
            return getBundleKey((EnumSizingTypeIndication) object);
        } else if (object instanceof CaptureMeasOrder) {
            return getBundleKey((CaptureMeasOrder) object);
        } else if (object instanceof EnumDbDropThreshold) {
            return getBundleKey((EnumDbDropThreshold) object);
        } else if (object instanceof EnumAngleAnnotation) {
            return getBundleKey((EnumAngleAnnotation) object);
        } else if (object instanceof EnumDimension) {
            return getBundleKeyShort((EnumDimension) object);
        } else if (object instanceof EnumTypeCode) {
            return getBundleKey((EnumTypeCode) object);
        } else if (object instanceof EnumSignalForm) {
            return getBundleKey((EnumSignalForm) object);
        } else if (object instanceof EnumEmissionChannelConv) {
            return getBundleKey((EnumEmissionChannelConv) object);
        } else if (object instanceof CaptureIndicationTools.UIStateIndication) {
            return getBundleKey((CaptureIndicationTools.UIStateIndication) object);
        } else if (object instanceof EnumIncrementType) {
            return getBundleKey((EnumIncrementType) object);
        } else if (object instanceof EnumMapResolution) {
            return getBundleKey((EnumMapResolution) object);
        }

        // Reached by any type not tested above, such as EnumDecimation, EnumInspectionFace,
        // EnumFTPMode, EnumTofdUnit, EnumAscanUnit, Timezone, TimezoneGroup or Decoupage, even
        // though overloads exist for them. A null argument fails every instanceof test, and
        // building the message then dereferences it, so the caller gets a NullPointerException
        // instead of this RuntimeException.
        throw new RuntimeException("Unknown type: <" + object.getClass().getName() + ">");
    }

    /**
     * Channel-emission choices map onto the Bart interior combo-box labels. The default branch
     * throws, so unlike most overloads here, an unlisted constant raises
     * UnsupportedOperationException instead of returning INVALID_KEY. A null conv throws
     * NullPointerException when the switch is entered.
     */
    public static IResourceBundleKey getBundleKey(final EnumEmissionChannelConv conv) {
        switch (conv) {
            case All:
                return LocalizedResources.Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_ALL;
            case One:
                return LocalizedResources.Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_ONE;
            case Two:
                return LocalizedResources.Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_TWO;
            case Three:
                return LocalizedResources.Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_THREE;
            case Four:
                return LocalizedResources.Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_FOUR;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The WAVE form maps to the RF toggle label, while ENVELOPE and RECTIFIED keep matching names.
     * There is no default branch, so an unlisted constant leaves the switch and reaches the throw.
     */
    public static IResourceBundleKey getBundleKey(final EnumSignalForm form) {
        switch (form) {
            case ENVELOPE:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_ENVELOPE;
            case RECTIFIED:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RECTIFIED;
            case WAVE:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RF;
        }
        // Needed because the compiler does not treat an enum switch without default as exhaustive.
        // A constant added to EnumSignalForm without a case lands here as
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * Horizontal and vertical directions take their labels from the TFM grid-verification screen.
     * As with the signal form, an unlisted direction throws instead of returning INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(EnumIncrementDirection direction) {
        switch (direction) {
            case HORIZONTAL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_HORIZONTAL_DIRECTION;
            case VERTICAL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_VERTICAL_DIRECTION;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Two annotation styles map onto the scan-plan combo labels. Any other constant falls out of
     * the switch to INVALID_KEY, the soft fallback used by most overloads in this class.
     */
    public static IResourceBundleKey getBundleKey(EnumAngleAnnotation annotation) {
        switch (annotation) {
            case SIMPLIFIED:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_ANGLE_SIMPLIFIED;
            case ADVANCED:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_ANGLE_ADVANCED;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Beam-spread thresholds map one to one onto the scan-plan combo labels, from 3 dB up to
     * db_inf. For example db_12 gives CBB_BEAM_12dB. Unlisted constants give INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(EnumDbDropThreshold threshold) {
        switch (threshold) {
            case db_3:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_3dB;
            case db_6:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_6dB;
            case db_12:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_12dB;
            case db_20:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_20dB;
            case db_inf:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_infdB;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Convenience form that fixes the mode to Normal, so dispatch through getBundleKey(T) gets the
     * job-details wording, not the short inspection wording.
     */
    public static IResourceBundleKey getBundleKey(EnumRecordingMode mode) {
        return getBundleKey(mode, EnumBundleKeyMode.Normal);
    }

    /**
     * An outer switch on keyMode picks the family and an inner switch on mode picks the label. For
     * example, TFM_FMC with Normal gives JobDetails.LBL_RECORDING_TFM_FMC, and with Short gives
     * Inspection.LBL_ACTIVE_TFM_FMC. A null mode or keyMode throws NullPointerException when its
     * switch is entered.
     */
    public static IResourceBundleKey getBundleKey(EnumRecordingMode mode, EnumBundleKeyMode keyMode) {
        switch (keyMode) {
            case Normal:
                switch (mode) {
                    case GATE_PEAKS:
                        return LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_PEAK;
                    case GATE_SIGNALS:
                        return LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_SIGNAL;
                    case NUM_SIGNALS:
                        return LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_ALL;
                    case TFM:
                        return LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM;
                    case TFM_FMC:
                        return LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM_FMC;
                }
                // This return ends the Normal case, so a recording mode with no Normal label does
                // not fall through into the Short switch.
                return IResourceBundleKey.INVALID_KEY;
            // Short labels come from the Inspection namespace (the LBL_ACTIVE_ keys), not from job
            // details.
            case Short:
                switch (mode) {
                    case GATE_PEAKS:
                        return LocalizedResources.Specific.Inspection.LBL_ACTIVE_GATE_PEAKS;
                    case GATE_SIGNALS:
                        return LocalizedResources.Specific.Inspection.LBL_ACTIVE_GATE_SIGNALS;
                    case NUM_SIGNALS:
                        return LocalizedResources.Specific.Inspection.LBL_ACTIVE_NUM_SIGNALS;
                    case TFM:
                        return LocalizedResources.Specific.Inspection.LBL_ACTIVE_TFM;
                    case TFM_FMC:
                        return LocalizedResources.Specific.Inspection.LBL_ACTIVE_TFM_FMC;
                }
                return IResourceBundleKey.INVALID_KEY;
        }
        // Reached only by a keyMode constant other than Normal and Short, because both of those
        // cases return from inside their inner switch.
        throw new RuntimeException();
    }

    /**
     * Short-namespace counterpart of getBundleKey(EnumTofdCalibrationType): same two constants,
     * but the keys come from TofdTools.Short. It has no branch in the getBundleKey(T) dispatcher,
     * so callers must ask for it by name.
     */
    public static IResourceBundleKey getBundleKeyShort(EnumTofdCalibrationType type) {
        switch (type) {
            case WEDGE_DELAY:
                return LocalizedResources.Specific.Analysis.TofdTools.Short.TOFD_TOOLS_WEDGE_DELAY;
            case WEDGE_DELAY_AND_PCS:
                return LocalizedResources.Specific.Analysis.TofdTools.Short.TOFD_TOOLS_WEDGE_DELAY_AND_PCS;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Short-namespace counterpart of getBundleKey(EnumTofdStraighteningType), with the same two
     * constants. An unlisted one returns INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKeyShort(EnumTofdStraighteningType type) {
        switch (type) {
            case LATERAL_WAVE_SYNCHRO:
                return LocalizedResources.Specific.Analysis.TofdTools.Short.TOFD_TOOLS_LATERAL_SYNCHRO;
            case LATERAL_WAVE_SYNCHRO_AND_REMOVAL:
                return LocalizedResources.Specific.Analysis.TofdTools.Short.TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Written with a result variable and an explicit default branch instead of early returns, with
     * the same outcome: any connector outside the five listed gets INVALID_KEY. A null connector
     * still throws at the switch.
     */
    public static IResourceBundleKey getBundleKey(final EnumConnector connector) {
        IResourceBundleKey key;
        switch (connector) {
            case UT_LEMO_CHANNELS:
                key = LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_UT_LEMO_CHANNELS;
                break;
            case PAUT_128_LEMO_SPLITTER:
                key = LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PAUT_128_LEMO_SPLITTER;
                break;
            case PAUT_64_LEMO_SPLITTER:
                key = LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PAUT_64_LEMO_SPLITTER;
                break;
            case PANTHER_LEMO_CHANNELS:
                key = LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PANTHER_LEMO_CHANNELS;
                break;
            case CUSTOM:
                key = LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_CUSTOM;
                break;
            default:
                key = IResourceBundleKey.INVALID_KEY;
                break;
        }
        return key;
    }

    /**
     * Identical and independent transmit/receive aperture patterns map onto the sector-scan
     * labels, with INVALID_KEY for anything else.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypePattern pattern) {
        switch (pattern) {
            case IDENTICAL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN_IDENTICAL;
            case INDEPENDANT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN_INDEPENDANT;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Tool modes name the two TOFD tool groups, calibration and straightening. Within each group
     * the label comes from the calibration-type and straightening-type overloads that follow.
     */
    public static IResourceBundleKey getBundleKey(final EnumTofdToolMode mode) {
        switch (mode) {
            case CALIBRATION:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_CALIBRATION;
            case STRAIGHTENING:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_STRAIGHTENING;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Long-namespace labels for the calibration types. WEDGE_DELAY here returns the same constant
     * as EnumTofdToolType.WEDGE_DELAY, so both enums display identically.
     */
    public static IResourceBundleKey getBundleKey(final EnumTofdCalibrationType type) {
        switch (type) {
            case WEDGE_DELAY:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_WEDGE_DELAY;
            case WEDGE_DELAY_AND_PCS:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_WEDGE_DELAY_AND_PCS;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Long-namespace labels for the straightening types. LATERAL_WAVE_SYNCHRO_AND_REMOVAL shares
     * its key with EnumTofdToolType.LATERAL_WAVE_SYNCHRO_REMOVAL, even though the constant names
     * differ.
     */
    public static IResourceBundleKey getBundleKey(final EnumTofdStraighteningType type) {
        switch (type) {
            case LATERAL_WAVE_SYNCHRO:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO;
            case LATERAL_WAVE_SYNCHRO_AND_REMOVAL:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Flattens the calibration and straightening choices into one enum while reusing their keys.
     * WEDGE_DELAY gives TOFD_TOOLS_WEDGE_DELAY, and the two lateral-wave tools give the synchro
     * and synchro-removal labels.
     */
    public static IResourceBundleKey getBundleKey(final EnumTofdToolType type) {
        switch (type) {
            case WEDGE_DELAY:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_WEDGE_DELAY;
            case LATERAL_WAVE_SYNCHRO:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO;
            case LATERAL_WAVE_SYNCHRO_REMOVAL:
                return LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Edition modes map onto edition-bar labels, and several modes collapse onto one label: Gate
     * and SoftGate both give GATES, the acquisition and analysis variants share AREA or OFFSETS.
     * Two modes that share a key cannot be told apart from the displayed text alone.
     */
    public static IResourceBundleKey getBundleKey(final EditionMode mode) {
        switch (mode) {

            // UT
            case UT_Pulser:
                return LocalizedResources.Specific.Analysis.EditionBar.UT_PULSER;
            case UT_Receiver:
                return LocalizedResources.Specific.Analysis.EditionBar.UT_RECEIVER;
            case UT_Data:
                return LocalizedResources.Specific.Analysis.EditionBar.UT_DATA;
            case UTSettings:
                return LocalizedResources.Specific.Analysis.EditionBar.UT_SETTINGS;

            // SPECIMEN & GATES
            case Specimen:
                return LocalizedResources.Specific.Analysis.EditionBar.SPECIMEN;
            case ViewTools:
                return LocalizedResources.Specific.Analysis.EditionBar.VIEWTOOLS;
            // The stacked case labels fall through on purpose so that both gate kinds get the one
            // GATES label.
            case Gate:
            case SoftGate:
                return LocalizedResources.Specific.Analysis.EditionBar.GATES;

            // VISUALIZATION
            case Cursor:
                return LocalizedResources.Specific.Analysis.EditionBar.CURSORS;
            case TofdTools:
                return LocalizedResources.Specific.Analysis.EditionBar.TOFDTOOLS;

            // AREA & OFFSETS
            case AcquisitionArea:
            // Acquisition and analysis areas share the AREA label, and just below, the two offsets
            // modes share OFFSETS, each pair through stacked case labels.
            case AnalysisArea:
                return LocalizedResources.Specific.Analysis.EditionBar.AREA;
            case AcquisitionOffsets:
            case AnalysisOffsets:
                return LocalizedResources.Specific.Analysis.EditionBar.OFFSETS;

            // INDICATION
            case Indication:
                return LocalizedResources.Specific.Analysis.EditionBar.INDICATION;
            case Ind_Creation:
                return LocalizedResources.Specific.Analysis.EditionBar.INDICATION_CREATION;
            case Ind_Assessment:
                return LocalizedResources.Specific.Analysis.EditionBar.INDICATION_ASSESSMENT;

            // OTHER
            case Analysis:
                return LocalizedResources.Specific.Analysis.EditionBar.ANALYSIS;
            case Scan:
                return LocalizedResources.Specific.Analysis.EditionBar.SCAN;
            case None:
                return LocalizedResources.Specific.Analysis.EditionBar.OFFSETS;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * The two grid origins for the TFM zone, center and top, map to their zone labels. An unlisted
     * origin gives INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final EnumFTPOrigin origin) {
        switch (origin) {
            case CENTER:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN_CENTER;
            case TOP:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN_TOP;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * The French constant names are kept in the model. EMERGENCE maps to the beam reference label,
     * AVANT to front and ARRIERE to back.
     */
    public static IResourceBundleKey getBundleKey(final EnumRepereSabot sabot) {
        switch (sabot) {
            case EMERGENCE:
                return LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_BEAM;
            case AVANT:
                return LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_FRONT;
            case ARRIERE:
                return LocalizedResources.Specific.Equipment.Probe.Interior.References.LBL_BACK;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Tee-weld inspection faces map to the four P1A, P2A, P1B and P2B labels. This type has no
     * branch in getBundleKey(T), so it must be called directly.
     */
    public static IResourceBundleKey getBundleKey(final EnumInspectionFace face) {
        switch (face) {
            case P_1_A:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1A;
            case P_2_A:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2A;
            case P_1_B:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1B;
            case P_2_B:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2B;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Walks the nozzle-weld hierarchy with nested instanceof tests. A null weld fails every test
     * and returns INVALID_KEY rather than throwing. For example, an object that is both
     * NozzleWeldV and NozzleWeldSetInV gets LBL_SET_IN_V.
     */
    public static IResourceBundleKey getBundleKey(final NozzleWeld weld) {
        // A NozzleWeldK that is not a NozzleWeldSetInK matches none of the inner tests and ends at
        // INVALID_KEY, since the K branch has no fallback of its own.
        if (weld instanceof NozzleWeldK) {
            if (weld instanceof NozzleWeldSetInK) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN_K;
            }
        } else if (weld instanceof NozzleWeldV) {
            // The set-on test runs before the set-in test, so an object matching both would be
            // labelled set-on.
            if (weld instanceof NozzleWeldSetOnV) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_ON_V;
            } else if (weld instanceof NozzleWeldSetInV) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN_V;
            }
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Same type tests as getBundleKey(NozzleWeld), but it returns only the set-in or set-on
     * position word. NozzleWeldSetInK and NozzleWeldSetInV therefore both give LBL_SET_IN.
     */
    public static IResourceBundleKey getPositioningBundleKey(final NozzleWeld weld) {
        if (weld instanceof NozzleWeldK) {
            if (weld instanceof NozzleWeldSetInK) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN;
            }
        } else if (weld instanceof NozzleWeldV) {
            if (weld instanceof NozzleWeldSetOnV) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_ON;
            } else if (weld instanceof NozzleWeldSetInV) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN;
            }
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Walks the chamfer class tree from the broad classes to the concrete ones. Order matters: a
     * class that passes several tests gets the first match, and a null chamfer falls through to
     * INVALID_KEY. For example, an object that is a SymmetricChamfer, a ChamferNotStraight and a
     * ChamferX but not a ChamferThreeFloors, and is a ChamferXUV, gets X_UV.NAME.
     */
    public static IResourceBundleKey getBundleKey(final Chamfer chamfer) {
        // Only J, K and Y are recognised under AsymmetricChamfer. Any other asymmetric subclass
        // ends at INVALID_KEY.
        if (chamfer instanceof AsymmetricChamfer) {
            if (chamfer instanceof ChamferJ) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.J.NAME;
            } else if (chamfer instanceof ChamferK) {
                // Within ChamferK, the three two-letter variants are tried first.
                if (chamfer instanceof ChamferKUU) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.NAME;
                } else if (chamfer instanceof ChamferKUV) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.NAME;
                } else if (chamfer instanceof ChamferKVU) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.NAME;
                }
                // Fallback for a ChamferK that is none of KUU, KUV or KVU: it gets the generic K
                // name instead of INVALID_KEY.
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.NAME;
            } else if (chamfer instanceof ChamferY) {
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.NAME;
            }
        } else if (chamfer instanceof SymmetricChamfer) {
            if (chamfer instanceof ChamferNotStraight) {
                // Double U and double V are tested before single U and V, so an object matching
                // both a double and a single type gets the double label.
                if (chamfer instanceof ChamferDoubleU) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.NAME;
                } else if (chamfer instanceof ChamferDoubleV) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.V.NAME;
                } else if (chamfer instanceof ChamferU) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.NAME;
                } else if (chamfer instanceof ChamferV) {
                    return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.NAME;
                } else if (chamfer instanceof ChamferX) {
                    // X chamfers split into three-floor variants (three letters) and two-floor
                    // variants (two letters). A ChamferX that matches none of the four types in
                    // its group returns INVALID_KEY.
                    if (chamfer instanceof ChamferThreeFloors) {
                        if (chamfer instanceof ChamferXUUU) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.NAME;
                        } else if (chamfer instanceof ChamferXUUV) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.NAME;
                        } else if (chamfer instanceof ChamferXVVU) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.NAME;
                        } else if (chamfer instanceof ChamferXVVV) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.NAME;
                        }
                    } else {
                        if (chamfer instanceof ChamferXUU) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.NAME;
                        } else if (chamfer instanceof ChamferXUV) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.NAME;
                        } else if (chamfer instanceof ChamferXVU) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.NAME;
                        } else if (chamfer instanceof ChamferXVV) {
                            return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.NAME;
                        }
                    }
                }
            } else if (chamfer instanceof ChamferStraight) {
                // A straight chamfer is recognised only under SymmetricChamfer. A ChamferStraight
                // that is not a SymmetricChamfer reaches INVALID_KEY.
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Straight.NAME;
            }
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Averaging factors 1 to 32 in powers of two map to their ParamHard labels, for example M_8 to
     * LBL_AVERAGE_8. Unlisted factors give INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final EnumMoyennage moyennage) {
        switch (moyennage) {
            case M_1:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_1;
            case M_2:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_2;
            case M_4:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_4;
            case M_8:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_8;
            case M_16:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_16;
            case M_32:
                return LocalizedResources.General.ParamHard.LBL_AVERAGE_32;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Decimation factors use the same six steps as averaging. This overload has no branch in
     * getBundleKey(T), so dispatching an EnumDecimation through that method throws.
     */
    public static IResourceBundleKey getBundleKey(final EnumDecimation decimation) {
        switch (decimation) {
            case D_1:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_1;
            case D_2:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_2;
            case D_4:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_4;
            case D_8:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_8;
            case D_16:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_16;
            case D_32:
                return LocalizedResources.General.ParamHard.LBL_DECIMATION_32;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Normal is the default so that generic dispatch gets the inspection-indicator wording.
     */
    public static IResourceBundleKey getBundleKey(EnumDataType dataType) {
        return getBundleKey(dataType, EnumBundleKeyMode.Normal);
    }

    /**
     * Two families of data-type labels. Normal reads from Inspection.Indicator and Short reads
     * from General.Views. For example, DEPTH gives Indicator.LBL_DEPTH in Normal and
     * Views.LBL_DEPTH in Short. A null dataType or keyMode throws at its switch.
     */
    public static IResourceBundleKey getBundleKey(EnumDataType dataType, EnumBundleKeyMode keyMode) {
        switch (keyMode) {
            case Normal:
                switch (dataType) {
                    case AMPLITUDE:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_AMPLITUDE;
                    case ALARM:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_ALARM;
                    case TIME_OF_FLIGHT:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_TIME_OF_FLIGHT;
                    case DEPTH:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_DEPTH;
                    case DISTANCE:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_DISTANCE;
                    case DTE:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_DTE;
                    case ERS:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_ERS;
                    case FPD:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_FPD;
                    case WCD:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_WCD;
                    case AVERAGE:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_AVERAGE;
                    case DATA_LOSS_RATE:
                        return LocalizedResources.Specific.Inspection.Indicator.LBL_DATA_LOSS_RATE;
                }
                // This return keeps a Normal lookup that misses from falling into the Short case
                // below.
                return IResourceBundleKey.INVALID_KEY;
            case Short:
                switch (dataType) {
                    case AMPLITUDE:
                        return LocalizedResources.General.Views.LBL_AMPLITUDE;
                    case ALARM:
                        return LocalizedResources.General.Views.LBL_ALARM;
                    case TIME_OF_FLIGHT:
                        return LocalizedResources.General.Views.LBL_TIME_OF_FLIGHT;
                    case DEPTH:
                        return LocalizedResources.General.Views.LBL_DEPTH;
                    case DISTANCE:
                        return LocalizedResources.General.Views.LBL_DISTANCE;
                    case DTE:
                        return LocalizedResources.General.Views.LBL_DTE;
                    case ERS:
                        return LocalizedResources.General.Views.LBL_ERS;
                    case FPD:
                        return LocalizedResources.General.Views.LBL_FPD;
                    case WCD:
                        return LocalizedResources.General.Views.LBL_WCD;
                    case AVERAGE:
                        return LocalizedResources.General.Views.LBL_AVERAGE;
                    case DATA_LOSS_RATE:
                        return LocalizedResources.General.Views.LBL_DATA_LOSS_RATE;
                }
                return IResourceBundleKey.INVALID_KEY;
        }
        // Reached only if keyMode is neither Normal nor Short. Both branches return inside their
        // own inner switch.
        throw new RuntimeException();
    }

    /**
     * Every unit constant named here, including NONE, has its own label key. Only a constant
     * missing from the list returns INVALID_KEY, so NONE does not mean "no label".
     */
    public static IResourceBundleKey getBundleKey(final EnumUnit unit) {
        switch (unit) {
            case INCH:
                return LocalizedResources.General.Units.LBL_INCH;
            case MILIMETER:
                return LocalizedResources.General.Units.LBL_MILIMETER;
            case MEGAHERZ:
                return LocalizedResources.General.Units.LBL_MEGAHERZ;
            case KILOHERZ:
                return LocalizedResources.General.Units.LBL_KILOHERZ;
            case HERZ:
                return LocalizedResources.General.Units.LBL_HERZ;
            case METER_PER_SECOND:
                return LocalizedResources.General.Units.LBL_METER_PER_SECOND;
            case MILIMETER_PER_SECOND:
                return LocalizedResources.General.Units.LBL_MILIMETER_PER_SECOND;
            case DEGREE:
                return LocalizedResources.General.Units.LBL_DEGREE;
            case RADIAN:
                return LocalizedResources.General.Units.LBL_RADIAN;
            case SECONDS:
                return LocalizedResources.General.Units.LBL_SECONDS;
            case MICROSECONDS:
                return LocalizedResources.General.Units.LBL_MICROSECONDS;
            case NANOSECONDS:
                return LocalizedResources.General.Units.LBL_NANOSECONDS;
            case DECIBEL:
                return LocalizedResources.General.Units.LBL_DECIBEL;
            case VOLT:
                return LocalizedResources.General.Units.LBL_VOLT;
            case PERCENT:
                return LocalizedResources.General.Units.LBL_PERCENT;
            case POINT_PER_MILIMETER:
                return LocalizedResources.General.Units.LBL_POINT_PER_MILIMETER;
            case POINT_PER_DEGREE:
                return LocalizedResources.General.Units.LBL_POINT_PER_DEGREE;
            case POINT_PER_INCH:
                return LocalizedResources.General.Units.LBL_POINT_PER_INCH;
            case MILIMETER_PER_POINT:
                return LocalizedResources.General.Units.LBL_MILIMETER_PER_POINT;
            case DEGREE_PER_POINT:
                return LocalizedResources.General.Units.LBL_DEGREE_PER_POINT;
            case INCH_PER_POINT:
                return LocalizedResources.General.Units.LBL_INCH_PER_POINT;
            case POINTS:
                return LocalizedResources.General.Units.LBL_POINTS;
            case GRAMME_PER_CUBIC_CENTIMETER:
                return LocalizedResources.General.Units.LBL_GRAMME_PER_CUBIC_CENTIMETER;
            case POUND_PER_CUBIC_INCH:
                return LocalizedResources.General.Units.LBL_POUND_PER_CUBIC_INCH;
            case INCH_PER_MICROSECOND:
                return LocalizedResources.General.Units.LBL_INCH_PER_MICROSECOND;
            case INCH_PER_SECOND:
                return LocalizedResources.General.Units.LBL_INCH_PER_SECOND;
            case NONE:
                return LocalizedResources.General.Units.LBL_NONE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Long cursor labels for the dimensions. getBundleKey(T) does not route here but to
     * getBundleKeyShort, so this form is reached only by a direct call.
     */
    public static IResourceBundleKey getBundleKey(final EnumDimension dim) {
        switch (dim) {
            case Increment:
                return LocalizedResources.General.Cursors.Long.Increment;
            case Scan:
                return LocalizedResources.General.Cursors.Long.Scan;
            // ShotAngle maps to the AngleShot key. Every other dimension keeps its own name in
            // both the long and the short family.
            case ShotAngle:
                return LocalizedResources.General.Cursors.Long.AngleShot;
            case Shot:
                return LocalizedResources.General.Cursors.Long.Shot;
            case Channel:
                return LocalizedResources.General.Cursors.Long.Channel;
            case Soundpath:
                return LocalizedResources.General.Cursors.Long.Soundpath;
            case Amplitude:
                return LocalizedResources.General.Cursors.Long.Amplitude;
            case Distance:
                return LocalizedResources.General.Cursors.Long.Distance;
            case Depth:
                return LocalizedResources.General.Cursors.Long.Depth;
            case Frequency:
                return LocalizedResources.General.Cursors.Long.Frequency;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Short cursor labels, a case-for-case mirror of getBundleKey(EnumDimension). This is the form
     * the generic dispatcher returns for any EnumDimension.
     */
    public static IResourceBundleKey getBundleKeyShort(final EnumDimension dim) {
        switch (dim) {
            case Increment:
                return LocalizedResources.General.Cursors.Short.Increment;
            case Scan:
                return LocalizedResources.General.Cursors.Short.Scan;
            case ShotAngle:
                return LocalizedResources.General.Cursors.Short.AngleShot;
            case Shot:
                return LocalizedResources.General.Cursors.Short.Shot;
            case Channel:
                return LocalizedResources.General.Cursors.Short.Channel;
            case Soundpath:
                return LocalizedResources.General.Cursors.Short.Soundpath;
            case Amplitude:
                return LocalizedResources.General.Cursors.Short.Amplitude;
            case Distance:
                return LocalizedResources.General.Cursors.Short.Distance;
            case Depth:
                return LocalizedResources.General.Cursors.Short.Depth;
            case Frequency:
                return LocalizedResources.General.Cursors.Short.Frequency;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Chamfer orientation has two values, left and right, both taken from the chamfer profile
     * combo box. Anything else gives INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final EnumOrientationChamfer orientation) {
        switch (orientation) {
            case LEFT:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.CBO_ORIENTATION_LEFT;
            case RIGHT:
                return LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.CBO_ORIENTATION_RIGHT;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Gate detection modes keep French constant names. PIC_MAX maps to the max-echo label, and the
     * PREMIER_ and DERNIER_ constants map to the first and last labels.
     */
    public static IResourceBundleKey getBundleKey(final EnumModeDetection mode) {
        switch (mode) {
            case PIC_MAX:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_MAX_ECHO;
            case PREMIER_PIC:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_PEAK;
            case DERNIER_PIC:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_LAST_PEAK;
            case FRONT_MAX:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_MAX_FRONT;
            case PREMIER_FRONT:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_FRONT;
            case ZERO_MAX:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_ZERO_MAX;
            case PREMIER_ZERO:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_ZERO;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Sizing types map onto the sizing pop-up labels: max amplitude, reference amplitude and
     * depth.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypeSizing sizing) {
        switch (sizing) {
            case AMPLITUDE_MAX:
                return LocalizedResources.General.PopUp.Sizing.TYPE_AMPLITUDE_MAX;
            case AMPLITUDE_REF:
                return LocalizedResources.General.PopUp.Sizing.TYPE_AMPLITUDE_REF;
            case DEPTH:
                return LocalizedResources.General.PopUp.Sizing.TYPE_DEPTH;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Plain indication states map onto the indication pop-up labels. There is no unknown state
     * here, unlike UIStateIndication.
     */
    public static IResourceBundleKey getBundleKey(final CaptureIndicationTools.StateIndication state) {
        switch (state) {
            case Pending:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_PENDING;
            case Accepted:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_ACCEPTED;
            case Rejected:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_REJECTED;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * The UI state enum reuses the same three labels as StateIndication and adds STATE_UNKNOW,
     * which maps to LBL_UNKNOWN. Code that switches between the two enums keeps matching texts.
     */
    public static IResourceBundleKey getBundleKey(final CaptureIndicationTools.UIStateIndication state) {
        switch (state) {
            case STATE_Pending:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_PENDING;
            case STATE_Accepted:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_ACCEPTED;
            case STATE_Rejected:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_REJECTED;
            case STATE_UNKNOW:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_UNKNOWN;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Measurement orders name where a measurement is taken from: area, C-scan or cursor. The keys
     * come from General.Measurements.
     */
    public static IResourceBundleKey getBundleKey(final CaptureMeasOrder order) {
        switch (order) {
            case Area:
                return LocalizedResources.General.Measurements.LBL_MEAS_ORDER_AREA;
            case Cscan:
                return LocalizedResources.General.Measurements.LBL_MEAS_ORDER_CSCAN;
            case Cursor:
                return LocalizedResources.General.Measurements.LBL_MEAS_ORDER_CURSOR;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Gate threshold polarity maps to the positive, negative and absolute labels. The negative key
     * is spelled NEGATIF in the resource class.
     */
    public static IResourceBundleKey getBundleKey(final EnumThresholdType type) {
        switch (type) {
            case POSITIVE:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_POSITIVE;
            case NEGATIVE:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_NEGATIF;
            case ABSOLUTE:
                return LocalizedResources.Specific.Settings.Gates.Interior.NewGate.CBO_ABSOLUTE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Gate recording types PIC and SIGNAL map to the peak and signal labels of the gates screen.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypeEnregistrement recording) {
        switch (recording) {
            case PIC:
                return LocalizedResources.Specific.Settings.Gates.Interior.LBL_PEAK;
            case SIGNAL:
                return LocalizedResources.Specific.Settings.Gates.Interior.LBL_SIGNAL;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Gate synchronisation roles map to labels whose key names keep the French words: NON,
     * SYNCHRONISANTE and SYNCHRONISEE.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypeSynchronisation synchronisation) {
        switch (synchronisation) {
            case NON:
                return LocalizedResources.Specific.Settings.Gates.Interior.LBL_NON;
            case SYNCHRONISANTE:
                return LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISANTE;
            case SYNCHRONISEE:
                return LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Scanner displacement is either translation or rotation. Anything else gives INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final EnumDisplacement displacement) {
        switch (displacement) {
            case TRANSLATION:
                return LocalizedResources.Specific.Equipment.Scanner.Interior.TRANSLATION;
            case ROTATION:
                return LocalizedResources.Specific.Equipment.Scanner.Interior.ROTATION;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Multi-matrix numbering modes map to the independent and continuous labels of the
     * dicing-geometry screen.
     */
    public static IResourceBundleKey getBundleKey(final EnumNumberingDual numberingDual) {
        switch (numberingDual) {
            case INDEPENDANT:
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE_INDEPENDANT;
            case CONTINUOUS:
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE_CONTINUOUS;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Report sections map to their generation titles. The acquisition flag matters only for
     * INDICATION_TABLE: true gives INDICATION_TABLE, false gives INSPECTION_DATA. This overload
     * has two parameters, so getBundleKey(T) cannot reach it.
     */
    public static IResourceBundleKey getBundleKey(final RapportItemCategory category, boolean acquisition) {
        switch (category) {
            case INSPECTION_CONTEXT:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.INSPECTION_CONTEXT;
            case SPECIMEN:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.SPECIMEN;
            case TRANSDUCERS:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.TRANSDUCERS;
            case SCANNING_SETUP:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.SCANNING_SETUP;
            case ULTRASOUND_SETUP:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.ULTRASOUND_SETUP;
            case INDICATION_TABLE:
                // The same category is titled differently depending on the acquisition flag passed
                // in.
                if (acquisition) {
                    return LocalizedResources.Specific.Analysis.Rapport.Generation.INDICATION_TABLE;
                } else {
                    return LocalizedResources.Specific.Analysis.Rapport.Generation.INSPECTION_DATA;
                }
            case REMARKS:
                return LocalizedResources.Specific.Analysis.Rapport.Generation.REMARKS;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Item names exist only for the INSPECTION_CONTEXT items 0 to 3 and the REMARKS items 0 to 2.
     * For example, INSPECTION_CONTEXT with index 2 gives InspectionContext.ELT_2_NAME, and REMARKS
     * with index 3 gives INVALID_KEY. Any other category returns INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKeyRapportItemName(final RapportItemCategory category, int itemIndex) {
        switch (category) {
            case INSPECTION_CONTEXT:
                switch (itemIndex) {
                    case 0:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_0_NAME;
                    case 1:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_1_NAME;
                    case 2:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_2_NAME;
                    case 3:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_3_NAME;
                }
            // The INSPECTION_CONTEXT case has no break, so an unmatched index, such as 4, falls
            // into this REMARKS switch. None of 0 to 2 matches an index that the case above did
            // not take, so the result is still INVALID_KEY.
            case REMARKS:
                switch (itemIndex) {
                    case 0:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_0_NAME;
                    case 1:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_1_NAME;
                    case 2:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_2_NAME;
                }
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Default values follow the same index ranges as getBundleKeyRapportItemName, with the same
     * fall-through from INSPECTION_CONTEXT into REMARKS. For example, REMARKS with index 1 gives
     * Remarks.ELT_1_DEFAULT_VALUE, and INSPECTION_CONTEXT with index 7 gives INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKeyRapportItemDefaultValue(final RapportItemCategory category, int itemIndex) {
        switch (category) {
            case INSPECTION_CONTEXT:
                switch (itemIndex) {
                    case 0:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_0_DEFAULT_VALUE;
                    case 1:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_1_DEFAULT_VALUE;
                    case 2:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_2_DEFAULT_VALUE;
                    case 3:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionContext.ELT_3_DEFAULT_VALUE;
                }
            case REMARKS:
                switch (itemIndex) {
                    case 0:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_0_DEFAULT_VALUE;
                    case 1:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_1_DEFAULT_VALUE;
                    case 2:
                        return LocalizedResources.Specific.Analysis.Rapport.Generation.Remarks.ELT_2_DEFAULT_VALUE;
                }
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * AC power status has two keyed states, offline and online, read from the battery pop-up
     * labels. translate(EnumACPowerStatus) wraps this overload with a null guard.
     */
    public static IResourceBundleKey getBundleKey(final EnumACPowerStatus status) {
        switch (status) {
            case OFFLINE:
                return LocalizedResources.General.PopUp.Battery.AC_POWER_OFFLINE;
            case ONLINE:
                return LocalizedResources.General.PopUp.Battery.AC_POWER_ONLINE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Battery errors map to the no-battery and unknown-error labels. translate(EnumBatteryError)
     * uses this overload after its null check.
     */
    public static IResourceBundleKey getBundleKey(final EnumBatteryError e) {
        switch (e) {
            case NO_BATTERY:
                return LocalizedResources.General.PopUp.Battery.NO_BATTERY;
            case UNKNOWN_ERROR:
                return LocalizedResources.General.PopUp.Battery.UNKNOWN_ERROR;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * TFM propagation modes map one to one onto the TFM mode labels, keyed by matching letter
     * strings such as LL to LBL_LL and TLT to LBL_TLT. getBundleKey(T) has no branch for this
     * enum, so call it directly.
     */
    public static IResourceBundleKey getBundleKey(final EnumFTPMode mode) {
        switch (mode) {
            case LL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LL;
            case TT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TT;
            case LLL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLL;
            case TTT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTT;
            case LLLL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLLL;
            case TTTT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTTT;
            case LLLLL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLLLL;
            case TTTTT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTTTT;
            case TLT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TLT;
            case LTT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LTT;
            case TLL:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TLL;
            case LLT:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLT;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * TOFD display units: MM gives the millimetre label and US the microsecond label.
     */
    public static IResourceBundleKey getBundleKey(final EnumTofdUnit unit) {
        switch (unit) {
            case MM:
                return LocalizedResources.Specific.Settings.TOFD.Interior.LBL_MILLIMETER;
            case US:
                return LocalizedResources.Specific.Settings.TOFD.Interior.LBL_MICRO_SECOND;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Scanner inputs are picked by position, and only indexes 0, 1 and 2 have labels. Any other
     * int, negative or larger, returns INVALID_KEY rather than throwing.
     */
    public static IResourceBundleKey getBundleKeyScannerInputValue(int i) {
        switch (i) {
            case 0:
                return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_0;
            case 1:
                return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_1;
            case 2:
                return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_2;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Long axis labels. UNKNOW is deliberately mapped to INVALID_KEY, while a constant with no
     * case at all reaches the UnsupportedOperationException below. An unknown axis is therefore a
     * normal outcome, but an unlisted one is an error.
     */
    public static IResourceBundleKey getBundleKeyAxisName(final EnumAxisName axisName) {
        switch (axisName) {
            case TIME_AXIS:
                return LocalizedResources.General.Axis.Long.TIME_AXIS;
            case FIRST_AXIS:
                return LocalizedResources.General.Axis.Long.FIRST_AXIS;
            case SECOND_AXIS:
                return LocalizedResources.General.Axis.Long.SECOND_AXIS;
            case SCAN_AXIS:
                return LocalizedResources.General.Axis.Long.SCAN_AXIS;
            case INDEX_AXIS:
                return LocalizedResources.General.Axis.Long.INDEX_AXIS;
            case INC_AXIS:
                return LocalizedResources.General.Axis.Long.INC_AXIS;
            case X_AXIS:
                return LocalizedResources.General.Axis.Long.X_AXIS;
            case Y_AXIS:
                return LocalizedResources.General.Axis.Long.Y_AXIS;
            case Z_AXIS:
                return LocalizedResources.General.Axis.Long.Z_AXIS;
            case SKEW_AXIS:
                return LocalizedResources.General.Axis.Long.SKEW_AXIS;
            case RADIUS_AXIS:
                return LocalizedResources.General.Axis.Long.RADIUS_AXIS;
            case THETA_AXIS:
                return LocalizedResources.General.Axis.Long.THETA_AXIS;
            case THETA3_AXIS:
                return LocalizedResources.General.Axis.Long.THETA3_AXIS;
            // An explicit case that returns INVALID_KEY, so this value is told apart from a
            // constant with no case.
            case UNKNOW:
                return IResourceBundleKey.INVALID_KEY;
        }
        // Only reached by an EnumAxisName constant with no case above. A null axisName fails
        // earlier with a NullPointerException at the switch.
        throw new UnsupportedOperationException();
    }

    /**
     * Short axis labels, a case-for-case mirror of getBundleKeyAxisName. It has the same UNKNOW
     * and throw rules.
     */
    public static IResourceBundleKey getBundleKeyAxisNameShort(final EnumAxisName axisName) {
        switch (axisName) {
            case TIME_AXIS:
                return LocalizedResources.General.Axis.Short.TIME_AXIS;
            case FIRST_AXIS:
                return LocalizedResources.General.Axis.Short.FIRST_AXIS;
            case SECOND_AXIS:
                return LocalizedResources.General.Axis.Short.SECOND_AXIS;
            case SCAN_AXIS:
                return LocalizedResources.General.Axis.Short.SCAN_AXIS;
            case INDEX_AXIS:
                return LocalizedResources.General.Axis.Short.INDEX_AXIS;
            case INC_AXIS:
                return LocalizedResources.General.Axis.Short.INC_AXIS;
            case X_AXIS:
                return LocalizedResources.General.Axis.Short.X_AXIS;
            case Y_AXIS:
                return LocalizedResources.General.Axis.Short.Y_AXIS;
            case Z_AXIS:
                return LocalizedResources.General.Axis.Short.Z_AXIS;
            case SKEW_AXIS:
                return LocalizedResources.General.Axis.Short.SKEW_AXIS;
            case RADIUS_AXIS:
                return LocalizedResources.General.Axis.Short.RADIUS_AXIS;
            case THETA_AXIS:
                return LocalizedResources.General.Axis.Short.THETA_AXIS;
            case THETA3_AXIS:
                return LocalizedResources.General.Axis.Short.THETA3_AXIS;
            case UNKNOW:
                return IResourceBundleKey.INVALID_KEY;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Job-detail field types map to their label keys. Some key names differ from the constant, for
     * example REPORT_NAME to LBL_INSPECTION_REPORT_NAME and PROCEDURE_REFERENCES to
     * LBL_PROCEDURE_REFERENCE.
     */
    public static IResourceBundleKey getBundleKey(final EnumJobFieldType fieldType) {
        switch (fieldType) {
            case OPERATOR_NAME:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_OPERATOR_NAME;
            case OPERATOR_QUALIFICATION:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_OPERATOR_QUALIFICATION;
            case JOB_REFERENCE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_JOB_REFERENCE;
            case SITE_LOCATION:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_SITE_LOCATION;
            case STANDARD_REFERENCE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_STANDARD_REFERENCE;
            case PROCEDURE_REFERENCES:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_PROCEDURE_REFERENCE;
            case COMPONENT_NUMBER:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_COMPONENT_NUMBER;
            case COMMENTS:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_COMMENTS;
            case COUPLING:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_COUPLING;
            case CALIBRATION_BLOCK_TYPE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_CALIBRATION_BLOCK_TYPE;
            case COMPANY:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_COMPANY;
            case REPORT_NAME:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_INSPECTION_REPORT_NAME;
            case INSPECTION_DATE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_INSPECTION_DATE;
            case INSPECTION_TIME:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_INSPECTION_TIME;
            case SYSTEM_SERIAL_NUMBER:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_SYSTEM_SERIAL_NUMBER;
            case SYSTEM_CALIBRATION_DATE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_SYSTEM_CALIBRATION_DATE;
        }

        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Scan-type labels that depend on the global context. Two inputs are read before the switch:
     * the specimen geometry, which selects the Nozzle-specific cumulative and fixed-shot C-scan
     * labels, and the current rafale's Balayage, which relabels E_SCAN. For example, E_SCAN with a
     * BalayageCompound gives LBL_SSCAN, the same key as S_SCAN.
     */
    public static IResourceBundleKey getBundleKey(final EnumScanType scantype) {
        // The chain is evaluated for every scan type, even those that ignore geometry. If any link
        // returns null, the next getter throws NullPointerException before the switch is reached.
        Geometrie geom = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
        // Also evaluated up front for every scan type. The cast is checked at run time, so a
        // balayage value that is not a Balayage throws ClassCastException whatever scantype was
        // asked for.
        Balayage balayage = (Balayage) DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue();
        switch (scantype) {
            case A_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_ASCAN;
            case FFT_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_FFT_SCAN;
            case E_SCAN:
                // A compound sweep is labelled as an S-scan even though the requested type is
                // E_SCAN.
                if (balayage instanceof BalayageCompound) {
                    return LocalizedResources.General.Views.ScanType.LBL_SSCAN;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_ESCAN;
                }
            case UNDEFINED:
                return LocalizedResources.General.Views.ScanType.LBL_UNDEFINED;
            case ECHO_PROFILE:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_PROFILE;
            case ECHO_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_SCAN;
            case ECHO_H:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_H;
            case ECHO_V:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_V;
            case S_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_SSCAN;
            case B_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN;
            case B_SCAN_MECA:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN_MECA;
            case B_SCAN_INC:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN_INC;
            case C_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_CSCAN;
            case C_SCAN_CUMUL:
                // Nozzle geometry selects the _RT variant of the cumulative C-scan label. The
                // fixed-shot case below uses the same test.
                if (geom instanceof Nozzle) {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_CUMUL_RT;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_CUMUL;
                }
            case C_SCAN_TIR_FIXE:
                if (geom instanceof Nozzle) {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_TIR_FIXE_RT;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_TIR_FIXE;
                }
            case C_SCAN_PROFILE:
                return LocalizedResources.General.Views.ScanType.LBL_CSCAN_PROFILE;
            case D_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_DSCAN;
            case D_SCAN_CUMUL:
                return LocalizedResources.General.Views.ScanType.LBL_DSCAN_CUMUL;
            case FTP_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_FTP_SCAN;
            case VIEW_3_D:
                return LocalizedResources.General.Views.ScanType.LBL_VIEW3D;
            case TOP_VIEW:
                return LocalizedResources.General.Views.ScanType.LBL_TOP_VIEW;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Variant in which the caller supplies the rafale node. Geometry is still read from the global
     * context, but the balayage is looked up only for E_SCAN and only when the node is non-null.
     * Other scan types therefore do not need a current rafale node in the global context.
     */
    public static IResourceBundleKey getBundleKey(final EnumScanType scantype, RafaleNode rafaleNode) {
        // Read for every scan type, so the global piece tree must exist even when the caller
        // passes its own node.
        Geometrie geom = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
        switch (scantype) {
            case A_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_ASCAN;
            case FFT_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_FFT_SCAN;
            case E_SCAN:
                // The null check comes first, so a null node skips the balayage chain and E_SCAN
                // gets LBL_ESCAN.
                if (rafaleNode != null && rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof BalayageCompound) {
                    return LocalizedResources.General.Views.ScanType.LBL_SSCAN;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_ESCAN;
                }
            case UNDEFINED:
                return LocalizedResources.General.Views.ScanType.LBL_UNDEFINED;
            case ECHO_PROFILE:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_PROFILE;
            case ECHO_H:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_H;
            case ECHO_V:
                return LocalizedResources.General.Views.ScanType.LBL_ECHO_V;
            case S_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_SSCAN;
            case B_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN;
            case B_SCAN_MECA:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN_MECA;
            case B_SCAN_INC:
                return LocalizedResources.General.Views.ScanType.LBL_BSCAN_INC;
            case C_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_CSCAN;
            case C_SCAN_CUMUL:
                if (geom instanceof Nozzle) {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_CUMUL_RT;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_CUMUL;
                }
            case C_SCAN_TIR_FIXE:
                if (geom instanceof Nozzle) {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_TIR_FIXE_RT;
                } else {
                    return LocalizedResources.General.Views.ScanType.LBL_CSCAN_TIR_FIXE;
                }
            case C_SCAN_PROFILE:
                return LocalizedResources.General.Views.ScanType.LBL_CSCAN_PROFILE;
            case D_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_DSCAN;
            case D_SCAN_CUMUL:
                return LocalizedResources.General.Views.ScanType.LBL_DSCAN_CUMUL;
            case FTP_SCAN:
                return LocalizedResources.General.Views.ScanType.LBL_FTP_SCAN;
            case VIEW_3_D:
                return LocalizedResources.General.Views.ScanType.LBL_VIEW3D;
            case TOP_VIEW:
                return LocalizedResources.General.Views.ScanType.LBL_TOP_VIEW;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Maps a timezone group's numeric id to a group label. A null group or an id with no case
     * keeps the INVALID_KEY that key starts with. For example, id -1 gives UTC and id 0 gives
     * INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final TimezoneGroup timezoneGroup) {
        IResourceBundleKey key = IResourceBundleKey.INVALID_KEY;
        if (timezoneGroup != null) {
            // The switch uses the int id from getIdTZGp, not the group object, so two groups with
            // the same id get the same label.
            switch (timezoneGroup.getIdTZGp()) {
                case -1:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.UTC;
                    break;

                case 1:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AFRICA;
                    break;

                case 2:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AMERICA;
                    break;

                case 3:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ANTARCTICA;
                    break;

                case 4:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ASIA;
                    break;

                case 5:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ATLANTIC;
                    break;

                case 6:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AUSTRALIA;
                    break;

                case 7:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.EUROPE;
                    break;

                case 8:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.INDIA;
                    break;

                case 9:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.PACIFIC;
                    break;

                // Ids other than -1 and 1 to 9 leave key as INVALID_KEY.
                default:
                    break;

            }
        }
        return key;
    }

    /**
     * Maps a timezone's numeric id to a city label through one large switch. Each case only
     * assigns key and breaks, so exactly one label is picked. A null timezone, or an id with no
     * case, keeps the starting INVALID_KEY. The ids come in blocks: 100–150, 200–309, 400–475,
     * 500–509, 600–611, 700–741, 800–810, 900–937 and 2100–2141.
     */
    public static IResourceBundleKey getBundleKey(final Timezone timezone) {
        IResourceBundleKey key = IResourceBundleKey.INVALID_KEY;
        if (timezone != null) {
            switch (timezone.getIdTZ()) {
                // First block, ids 100 to 150. Ids 151 to 199 have no case and fall to default,
                // keeping INVALID_KEY.
                case 100:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ABIDJAN;
                    break;

                case 101:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ACCRA;
                    break;

                case 102:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAMAKO;
                    break;

                case 103:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANJUL;
                    break;

                case 104:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BISSAU;
                    break;

                case 105:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CASABLANCA;
                    break;

                case 106:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CONAKRY;
                    break;

                case 107:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKAR;
                    break;

                case 108:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FREETOWN;
                    break;

                case 109:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EL_AAIUN;
                    break;

                case 110:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LOME;
                    break;

                case 111:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONROVIA;
                    break;

                case 112:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOUAKCHOTT;
                    break;

                case 113:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OUAGADOUGOU;
                    break;

                case 114:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAO_TOME;
                    break;

                case 115:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ALGIERS;
                    break;

                case 116:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANGUI;
                    break;

                case 117:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRAZZAVILLE;
                    break;

                case 118:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CEUTA;
                    break;

                case 119:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DOUALA;
                    break;

                case 120:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KINSHASA;
                    break;

                case 121:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LAGOS;
                    break;

                case 122:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LIBREVILLE;
                    break;

                case 123:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUANDA;
                    break;

                case 124:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALABO;
                    break;

                case 125:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NDJAMENA;
                    break;

                case 126:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIAMEY;
                    break;

                case 127:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORTO_NOVO;
                    break;

                case 128:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TRIPOLI;
                    break;

                case 129:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TUNIS;
                    break;

                case 130:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WINDHOEK;
                    break;

                case 131:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BLANTYRE;
                    break;

                case 132:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUJUMBURA;
                    break;

                case 133:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GABORONE;
                    break;

                case 134:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HARARE;
                    break;

                case 135:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JOHANNESBURG;
                    break;

                case 136:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIGALI;
                    break;

                case 137:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAIRO;
                    break;

                case 138:
                    // The blank line before the break changes nothing: the case still assigns its
                    // key and leaves the switch.
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUBUMBASHI;

                    break;

                case 139:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUSAKA;
                    break;

                case 140:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAPUTO;
                    break;

                case 141:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MASERU;
                    break;

                case 142:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MBABANE;
                    break;

                case 143:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADDIS_ABEBA;
                    break;

                case 144:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ASMARA;
                    break;

                case 145:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAR_ES_SALAM;
                    break;

                case 146:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DJIBOUTI;
                    break;

                case 147:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KAMPALA;
                    break;

                case 148:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KHARTOUM;
                    break;

                case 149:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MOGADISCIO;
                    break;

                case 150:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NAIROBI;
                    break;

                // Second block, ids 200 to 309, contiguous with no holes. Ids 310 to 399 have no
                // case.
                case 200:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADAK;
                    break;

                case 201:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANCHORAGE;
                    break;

                case 202:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JUNEAU;
                    break;

                case 203:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOME;
                    break;

                case 204:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SITKA;
                    break;

                case 205:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YAKUTAT;
                    break;

                case 206:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAWSON;
                    break;

                case 207:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LOS_ANGELES;
                    break;

                case 208:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.METLAKATLA;
                    break;

                case 209:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTA_ISABEL;
                    break;

                case 210:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TIJUANA;
                    break;

                case 211:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VANCOUVER;
                    break;

                case 212:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WHITEHORSE;
                    break;

                case 213:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOISE;
                    break;

                case 214:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAMBRIDGE_BAY;
                    break;

                case 215:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHIHUAHUA;
                    break;

                case 216:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAWSON_CREEK;
                    break;

                case 217:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DENVER;
                    break;

                case 218:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EDMONTON;
                    break;

                case 219:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HERMOSILLO;
                    break;

                case 220:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INUVIK;
                    break;

                case 221:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAZATLAN;
                    break;

                case 222:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OJINAGA;
                    break;

                case 223:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PHOENIX;
                    break;

                case 224:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YELLOWKNIFE;
                    break;

                case 225:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHIA_BANDERAS;
                    break;

                case 226:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELIZE;
                    break;

                case 227:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CANCUN;
                    break;

                case 228:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHICAGO;
                    break;

                case 229:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COSTA_RICA;
                    break;

                case 230:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_CENTER;
                    break;

                case 231:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_NEW_SALEM;
                    break;

                case 232:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_BEULAH;
                    break;

                case 233:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUATEMALA;
                    break;

                case 234:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_KNOX;
                    break;

                case 235:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TELL_CITY;
                    break;

                case 236:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANAGUA;
                    break;

                case 237:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MATAMOROS;
                    break;

                case 238:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MENOMINNEE;
                    break;

                case 239:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MEXICO;
                    break;

                case 240:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTERREY;
                    break;

                case 241:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MERIDA;
                    break;

                case 242:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RAINY_RIVER;
                    break;

                case 243:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RANKIN_INLET;
                    break;

                case 244:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REGINA;
                    break;

                case 245:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RESOLUTE;
                    break;

                case 246:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EL_SALVADOR;
                    break;

                case 247:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SWIFT_CURRENT;
                    break;

                case 248:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TEGUCIGALPA;
                    break;

                case 249:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WINNIPEG;
                    break;

                case 250:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ATIKOKAN;
                    break;

                case 251:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOGOTA;
                    break;

                case 252:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DETROIT;
                    break;

                case 253:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GRAND_TURK;
                    break;

                case 254:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUAYAQUIL;
                    break;

                case 255:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_INDIANAPOLIS;
                    break;

                case 256:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_MARENGO;
                    break;

                case 257:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_PETERSBURG;
                    break;

                case 258:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_VEVAY;
                    break;

                case 259:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_VINCENNES;
                    break;

                case 260:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_WINAMAC;
                    break;

                case 261:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.IQALUIT;
                    break;

                case 262:
                    // This key name holds a non-ASCII letter, which Java allows in identifiers.
                    // The file must be compiled with the encoding it was saved in, or this
                    // reference and the one for ILES_CAÏMAN will not resolve.
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAMAÏQUE;
                    break;

                case 263:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KENTUCKY_LOUISVILLE;
                    break;

                case 264:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KENTUCKY_MONTICELLO;
                    break;

                case 265:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LA_HAVANE;
                    break;

                case 266:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LIMA;
                    break;

                case 267:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTREAL;
                    break;

                case 268:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NASSAU;
                    break;

                case 269:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NEW_YORK;
                    break;

                case 270:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIPIGON;
                    break;

                case 271:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PANAMA;
                    break;

                case 272:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PANGNIRTUNG;
                    break;

                case 273:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_AU_PRINCE;
                    break;

                case 274:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THUNDER_BAY;
                    break;

                case 275:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TORONTO;
                    break;

                case 276:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ILES_CAÏMAN;
                    break;

                case 277:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CARACAS;
                    break;

                case 278:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANGUILLA;
                    break;

                case 279:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANTIGUA;
                    break;

                case 280:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SAN_LUIS;
                    break;

                case 281:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARUBA;
                    break;

                case 282:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ASUNCION;
                    break;

                case 283:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BARBADOS;
                    break;

                case 284:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BLANC_SABLON;
                    break;

                case 285:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOA_VISTA;
                    break;

                case 286:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAMPO_GRANDE;
                    break;

                case 287:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CUIABA;
                    break;

                case 288:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CURACAO;
                    break;

                case 289:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DOMINICA;
                    break;

                case 290:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EIRUNEPE;
                    break;

                case 291:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GLACE_BAY;
                    break;

                case 292:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GOOSE_BAY;
                    break;

                case 293:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GRENADA;
                    break;

                case 294:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUADELOUPE;
                    break;

                case 295:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUYANA;
                    break;

                case 296:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HALIFAX;
                    break;

                case 297:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LA_PAZ;
                    break;

                case 298:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANAUS;
                    break;

                case 299:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MARTINIQUE;
                    break;

                case 300:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PALMER;
                    break;

                case 301:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ROTHERA;
                    break;

                case 302:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SYOWA;
                    break;

                case 303:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAWSON;
                    break;

                case 304:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VOSTOK;
                    break;

                case 305:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAVIS;
                    break;

                case 306:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CASEY;
                    break;

                case 307:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUMONT_D_URVILLE;
                    break;

                case 308:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACQUARIE;
                    break;

                case 309:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MCMURDO;
                    break;

                // Third block, ids 400 to 475. Ids 476 to 499 fall to default.
                case 400:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AMMAN;
                    break;

                case 401:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BEIRUT;
                    break;

                case 402:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAMASCUS;
                    break;

                case 403:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GAZA;
                    break;

                case 404:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JERUSALEM;
                    break;

                case 405:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NICOSIA;
                    break;

                case 406:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADEN;
                    break;

                case 407:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAGHDAD;
                    break;

                case 408:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHRAIN;
                    break;

                case 409:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUWEIT;
                    break;

                case 410:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.QUATAR;
                    break;

                case 411:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIYAD;
                    break;

                case 412:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TEHRAN;
                    break;

                case 413:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAKU;
                    break;

                case 414:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUBAI;
                    break;

                case 415:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YEREVAN;
                    break;

                case 416:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MUSCAT;
                    break;

                case 417:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TBILISI;
                    break;

                case 418:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KABUL;
                    break;

                case 419:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ACHGABAT;
                    break;

                case 420:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AQTOBE;
                    break;

                case 421:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AQTAU;
                    break;

                case 422:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUSHANBE;
                    break;

                case 423:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KARASHI;
                    break;

                case 424:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OURAl;
                    break;

                case 425:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAMARKAND;
                    break;

                case 426:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TASHKENT;
                    break;

                case 427:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KOLKATA;
                    break;

                case 428:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COLOMBO;
                    break;

                case 429:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KATMANDU;
                    break;

                case 430:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ALMATY;
                    break;

                case 431:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BICHKEK;
                    break;

                case 432:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DHAKA;
                    break;

                case 433:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YEKATERINBURG;
                    break;

                case 434:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.QYZYLORDA;
                    break;

                case 435:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THIMPHU;
                    break;

                case 436:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RANGOON;
                    break;

                case 437:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANGKOK;
                    break;

                case 438:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAKARTA;
                    break;

                case 439:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HOVD;
                    break;

                case 440:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HO_CHI_MINH;
                    break;

                case 441:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOVOKUZNETSK;
                    break;

                case 442:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOVOSSIBIRSK;
                    break;

                case 443:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OMSK;
                    break;

                case 444:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PHNOM_PENH;
                    break;

                case 445:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PONTIANAK;
                    break;

                case 446:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VIENTIANE;
                    break;

                case 447:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRUNEI;
                    break;

                case 448:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHONGQING;
                    break;

                case 449:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HARBIN;
                    break;

                case 450:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HONG_KONG;
                    break;

                case 451:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KASHGAR;
                    break;

                case 452:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KRASNOIARSK;
                    break;

                case 453:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUALA_LUMPUR;
                    break;

                case 454:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUNCHING;
                    break;

                case 455:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACAU;
                    break;

                case 456:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAKASSAR;
                    break;

                case 457:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANILA;
                    break;

                case 458:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ULAANBAATAR;
                    break;

                case 459:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SHANGHAI;
                    break;

                case 460:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SINGAPORE;
                    break;

                case 461:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TAIPEI;
                    break;

                case 462:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHOIBALSAN;
                    break;

                case 463:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.URUMQI;
                    break;

                case 464:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DILI;
                    break;

                case 465:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.IRKUTSK;
                    break;

                case 466:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAYAPURA;
                    break;

                case 467:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PYONGYANG;
                    break;

                case 468:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SEOUL;
                    break;

                case 469:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TOKYO;
                    break;

                case 470:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YAKUTSK;
                    break;

                case 471:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAKHALIN;
                    break;

                case 472:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VLADIVOSTOK;
                    break;

                case 473:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANADYR;
                    break;

                case 474:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KAMTCHATKA;
                    break;

                case 475:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAGADAN;
                    break;

                // Short block of ids 500 to 509. 510 to 599 has no case.
                case 500:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BERMUDA;
                    break;

                case 501:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.STANLEY;
                    break;

                case 502:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SOUTH_GEORGIA;
                    break;

                case 503:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AZORES;
                    break;

                case 504:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAPE_VERDE;
                    break;

                case 505:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CANARY;
                    break;

                case 506:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MADEIRA;
                    break;

                case 507:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REYKJAVIK;
                    break;

                case 508:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ST_HELENA;
                    break;

                case 509:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FAROE;
                    break;

                // Ids 600 to 611.
                case 600:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PERTH;
                    break;

                case 601:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EUCLA;
                    break;

                case 602:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADELAIDE;
                    break;

                case 603:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BROKEN_HILL;
                    break;

                case 604:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DARWIN;
                    break;

                case 605:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRISBANE;
                    break;

                case 606:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CURRIE;
                    break;

                case 607:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HOBART;
                    break;

                case 608:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LINDEMANN;
                    break;

                case 609:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MELBOURNE;
                    break;

                case 610:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SYDNEY;
                    break;

                case 611:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LORD_HOWE;
                    break;

                // Ids 700 to 741.
                case 700:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUBLIN;
                    break;

                case 701:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LISBON;
                    break;

                case 702:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LONDON;
                    break;

                case 703:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AMSTERDAM;
                    break;

                case 704:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANDORRA;
                    break;

                case 705:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELGRADE;
                    break;

                case 706:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BERLIN;
                    break;

                case 707:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRUSSELS;
                    break;

                case 708:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUDAPEST;
                    break;

                case 709:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COPENHAGUE;
                    break;

                case 710:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GIBRALTAR;
                    break;

                case 711:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUXEMBOURG;
                    break;

                case 712:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MADRID;
                    break;

                case 713:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALTA;
                    break;

                case 714:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONACO;
                    break;

                case 715:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OSLO;
                    break;

                case 716:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PARIS;
                    break;

                case 717:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PRAGUE;
                    break;

                case 718:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ROME;
                    break;

                case 719:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.STOCKHOLM;
                    break;

                case 720:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TIRANE;
                    break;

                case 721:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VADUZ;
                    break;

                case 722:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WARSAW;
                    break;

                case 723:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VIENNA;
                    break;

                case 724:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ZURICH;
                    break;

                case 725:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ATHENS;
                    break;

                case 726:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUCAREST;
                    break;

                case 727:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHISINAU;
                    break;

                case 728:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HELSINKI;
                    break;

                case 729:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ISTANBUL;
                    break;

                case 730:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIEV;
                    break;

                case 731:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.UZHGOROD;
                    break;

                case 732:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIGA;
                    break;

                case 733:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SIMFERPOOL;
                    break;

                case 734:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SOFIA;
                    break;

                case 735:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TALLINN;
                    break;

                case 736:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VILNIUS;
                    break;

                case 737:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ZAPOROZHYE;
                    break;

                case 738:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MINSK;
                    break;

                case 739:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MOSCOW;
                    break;

                case 740:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAMARA;
                    break;

                case 741:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VOLGOGRAD;
                    break;

                // Ids 800 to 810.
                case 800:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANTANANARIVO;
                    break;

                case 801:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COMORO;
                    break;

                case 802:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAYOTTE;
                    break;

                case 803:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAHE;
                    break;

                case 804:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REUNION;
                    break;

                case 805:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAURITIUS;
                    break;

                case 806:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KERGUELEN;
                    break;

                case 807:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALDIVES;
                    break;

                case 808:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHAGOS;
                    break;

                case 809:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COCOS;
                    break;

                case 810:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHRISTMAS;
                    break;

                // Ids 900 to 937. Any id from 938 up to 2099 has no case and returns INVALID_KEY.
                case 900:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MIDWAY;
                    break;

                case 901:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIUE;
                    break;

                case 902:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PAGO_PAGO;
                    break;

                case 903:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HONOLULU;
                    break;

                case 904:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JOHNSTON;
                    break;

                case 905:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RAROTONGA;
                    break;

                case 906:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TAHITI;
                    break;

                case 907:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MARQUESAS;
                    break;

                case 908:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GAMBIER;
                    break;

                case 909:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PITCARIRN;
                    break;

                case 910:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GALAPALOS;
                    break;

                case 911:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EASTER;
                    break;

                case 912:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PALAU;
                    break;

                case 913:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHUUK;
                    break;

                case 914:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUAM;
                    break;

                case 915:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_MORESBY;
                    break;

                case 916:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAIPAN;
                    break;

                case 917:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUADALCANAL;
                    break;

                case 918:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KOSRAE;
                    break;

                case 919:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOUMEA;
                    break;

                case 920:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.POHNPEI;
                    break;

                case 921:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EFATE;
                    break;

                case 922:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NORFOLK;
                    break;

                case 923:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AUCKLAND;
                    break;

                case 924:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FIJI;
                    break;

                case 925:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FUNAFUTI;
                    break;

                case 926:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KWAJALEIN;
                    break;

                case 927:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAJURO;
                    break;

                case 928:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NAURU;
                    break;

                case 929:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TARAWA;
                    break;

                case 930:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WAKE;
                    break;

                case 931:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WALLIS;
                    break;

                case 932:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHATHAM;
                    break;

                case 933:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.APIA;
                    break;

                case 934:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ENDERBURY;
                    break;

                case 935:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FAKAOFO;
                    break;

                case 936:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TONGATAPU;
                    break;

                case 937:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIRITIMATI;
                    break;

                // Last block, ids 2100 to 2141, well above the others.
                case 2100:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONCTON;
                    break;

                case 2101:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTSERRAT;
                    break;

                case 2102:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_OF_SPAIN;
                    break;

                case 2103:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PUERTO_RICO;
                    break;

                case 2104:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORTO_VELHO;
                    break;

                case 2105:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIO_BRANCO;
                    break;

                case 2106:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTO_DOMINGO;
                    break;

                case 2107:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_KITTS;
                    break;

                case 2108:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_LUCIA;
                    break;

                case 2109:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTIAGO;
                    break;

                case 2110:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_VINCENT;
                    break;

                case 2111:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_THOMAS;
                    break;

                case 2112:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THULE;
                    break;

                case 2113:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TORTOLA;
                    break;

                case 2114:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_JOHNS;
                    break;

                case 2115:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARAGUAINA;
                    break;

                case 2116:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_BUENOS_AIRES;
                    break;

                case 2117:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_CATAMARCA;
                    break;

                case 2118:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_CORDOBA;
                    break;

                case 2119:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_JUJUY;
                    break;

                case 2120:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_LA_RIOJA;
                    break;

                case 2121:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_MENDOZA;
                    break;

                case 2122:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_RIO_GALLEGOS;
                    break;

                case 2123:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SALTA;
                    break;

                case 2124:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SAN_JUAN;
                    break;

                case 2125:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_TUCUMAN;
                    break;

                case 2126:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_USHUAIA;
                    break;

                case 2127:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHIA;
                    break;

                case 2128:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELEM;
                    break;

                case 2129:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAYENNE;
                    break;

                case 2130:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FORTALEZA;
                    break;

                case 2131:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACEIO;
                    break;

                case 2132:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MIQUELON;
                    break;

                case 2133:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTEVIDEO;
                    break;

                case 2134:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GODTHAB;
                    break;

                case 2135:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PARAMARIBO;
                    break;

                case 2136:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RECIFE;
                    break;

                case 2137:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTAREM;
                    break;

                case 2138:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAO_PAULO;
                    break;

                case 2139:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NORONHA;
                    break;

                case 2140:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SCORESBYSUND;
                    break;

                case 2141:
                    key = LocalizedResources.Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DANMARKSHAVN;
                    break;

                // Any id outside the listed blocks ends here, and key keeps its starting
                // INVALID_KEY.
                default:
                    break;

            }
        }
        return key;
    }

    /**
     * Labels a probe dicing model by its class alone: multi-linear, multi-matrix, mono-circular or
     * mono-rectangular. A null or any other Decoupage subclass gives INVALID_KEY. Use the
     * three-argument form to tell single, pitch-catch and dual probes apart.
     */
    public static IResourceBundleKey getBundleKey(final Decoupage decoupage) {
        if (decoupage instanceof DecMultiLineaire) {
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR;
        } else if (decoupage instanceof DecMultiMatriciel) {
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX;
        } else if (decoupage instanceof DecMonoCirculaire) {
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR;
        } else if (decoupage instanceof DecMonoRectangle) {
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR;
        }

        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Refines the dicing label by probe configuration. Multi-element dicings read only the
     * pitch-catch and TRL flags. Mono dicings read the simple flag and then isPE. For example, a
     * DecMonoRectangle with a ConfigSondeTRL and isPE false gives LBL_RECTANGULAR_DUAL_PA, and the
     * same with a ConfigSondeSimple gives LBL_RECTANGULAR.
     */
    public static IResourceBundleKey getBundleKey(final Decoupage decoupage, final ConfigurationSonde config, final boolean isPE) {
        // All three flags come from instanceof, so a null config leaves every flag false.
        final boolean isSimple = config instanceof ConfigSondeSimple;
        final boolean isPitchCatch = config instanceof ConfigSondePitchCatch;
        final boolean isTrl = config instanceof ConfigSondeTRL;

        // For multi-element dicings, pitch-catch wins over TRL, and neither flag falls back to the
        // plain linear label. isSimple and isPE are not read on this path.
        if (decoupage instanceof DecMultiLineaire) {
            if (isPitchCatch) {
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR_PC_PA;
            } else if (isTrl) {
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR_DUAL_PA;
            }
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR;
        } else if (decoupage instanceof DecMultiMatriciel) {
            if (isPitchCatch) {
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX_PC_PA;
            } else if (isTrl) {
                return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX_DUAL_PA;
            }
            return LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX;
        } else if (decoupage instanceof DecMonoCirculaire) {
            // For mono dicings, anything that is not ConfigSondeSimple, including a null config or
            // a pitch-catch one, counts as dual, and isPE then picks PE or PA.
            return isSimple
                    ? LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR
                    : isPE
                            ? LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR_DUAL_PE
                            : LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR_DUAL_PA;
        } else if (decoupage instanceof DecMonoRectangle) {
            // Same rule as the circular case: simple gives the plain rectangular label, otherwise
            // isPE chooses between the dual PE and dual PA labels.
            return isSimple
                    ? LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR
                    : isPE
                            ? LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR_DUAL_PE
                            : LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR_DUAL_PA;
        }

        // Reached when decoupage is null or a class other than the four tested, whatever the
        // config.
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Motion reference origins: corner, border and center, each with a _REVERSE twin that has its
     * own label key.
     */
    public static IResourceBundleKey getBundleKey(final EnumOrigin origin) {
        switch (origin) {
            case SPECIMEN_CORNER:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CORNER;
            case SPECIMEN_BORDER:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_BORDER;
            case SPECIMEN_CENTER:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CENTER;
            case SPECIMEN_CORNER_REVERSE:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CORNER_REVERSE;
            case SPECIMEN_BORDER_REVERSE:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_BORDER_REVERSE;
            case SPECIMEN_CENTER_REVERSE:
                return LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CENTER_REVERSE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Trajectory types map onto the motion trajectory labels: time, one-line scan, raster scan and
     * paint brush.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypeTrajectory trajectory) {
        switch (trajectory) {
            case TIME:
                return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_TIME;
            case ONE_LINE_SCAN:
                return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_ONE_LINE_SCAN;
            case RASTER_SCAN:
                return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_RASTER_SCAN;
            case PAINT_BRUSH:
                return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_PAINT_BRUSH;
        }
        return IResourceBundleKey.INVALID_KEY;

    }

    /**
     * User levels from authentication map to the login-screen labels. An unlisted level returns
     * INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final UserLevel userLevel) {
        switch (userLevel) {
            case Administrator:
                return LocalizedResources.Specific.Home.Login.LBL_ADMINISTRATOR;
            case Level_1:
                return LocalizedResources.Specific.Home.Login.LBL_LEVEL1;
            case Level_2:
                return LocalizedResources.Specific.Home.Login.LBL_LEVEL2;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Compression modes map to the job-details data-compression labels, MANUAL included.
     */
    public static IResourceBundleKey getBundleKey(final EnumCompressionMode mode) {
        switch (mode) {
            case OPTIMIZED:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_OPTIMIZED;
            case HIGH_RESOLUTION:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_HIGH_RESOLUTION;
            case REDUCED_FILE_SIZE:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_REDUCED_FILE_SIZE;
            case MANUAL:
                return LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_MANUAL;

        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Long labels for the A-scan horizontal unit, all taken from the A-scan preference toggles.
     */
    public static IResourceBundleKey getBundleKey(final EnumAscanUnit unit) {
        switch (unit) {
            case SOUNDPATH:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_SOUNDPATH;
            case TOF:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TOF;
            case TRUEDEPTH:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TRUEDEPTH;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Matches the long form for SOUNDPATH and TOF, but TRUEDEPTH switches to the shorter
     * General.Views.LBL_DEPTH key.
     */
    public static IResourceBundleKey getBundleKeyShort(final EnumAscanUnit unit) {
        switch (unit) {
            case SOUNDPATH:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_SOUNDPATH;
            case TOF:
                return LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TOF;
            case TRUEDEPTH:
                return LocalizedResources.General.Views.LBL_DEPTH;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Filtering code types map onto the segmentation pop-up labels. USER selects the user-defined
     * filtering label.
     */
    public static IResourceBundleKey getBundleKey(final EnumTypeCode typeCode) {
        switch (typeCode) {
            case C_13588:
                return LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_C13588;
            case C_20601:
                return LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_C20601;
            case USER:
                return LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_USER;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Auto-naming increment types: NUMBER gives the numerical label, DATE_TIME the date label, and
     * NONE its own label, not INVALID_KEY.
     */
    public static IResourceBundleKey getBundleKey(final EnumIncrementType incType) {
        switch (incType) {
            case NUMBER:
                return LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_NUMERICAL;
            case DATE_TIME:
                return LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_DATE;
            case NONE:
                return LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_NONE;
        }
        return IResourceBundleKey.INVALID_KEY;
    }

    /**
     * Sensitivity-map resolutions map to the optimized, high and low labels.
     */
    public static IResourceBundleKey getBundleKey(final EnumMapResolution resolution) {
        switch (resolution) {
            case OPTIMIZED:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_OPTIMIZED;
            case HIGH:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_HIGH;
            case LOW:
                return LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_LOW;
        }
        // Unlike most overloads here, an unlisted resolution throws UnsupportedOperationException
        // instead of returning INVALID_KEY.
        throw new UnsupportedOperationException();
    }
}
