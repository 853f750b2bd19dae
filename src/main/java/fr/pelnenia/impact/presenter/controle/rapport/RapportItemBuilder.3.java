package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.SecondUnit;
import fr.pelnenia.impact.presenter.accueil.ImpactModelPreviewBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.CalibratedBasicDoubleEntry;
import fr.pelnenia.impact.resources.LocalizedResources.General;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisTrigger;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.IResourceBundle;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.jdesktop.beansbinding.Converter;

public class RapportItemBuilder {

    /**
     * This instance is shared by every caller and also by degree offsets here. DecimalFormat is
     * not thread-safe, so concurrent report builds must not format with it at the same time.
     */
    public static final DecimalFormat formatterTwoDecimal = GekkoUtil.getApplication()
            .getLangManager().createLocalizedDecimalFormat("0.##");
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private static final IToStringConverter secondConverter = new RapportUnitConverter(SecondUnit.get());
    private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());
    private static final IToStringConverter resolutionMmInchConverter = new ReportResolutionMmInchConverter();
    private static final IToStringConverter resolutionDegreeConverter = new ReportResolutionDegreeConverter();

    /**
     * Configuration balayage
     *
     * @param impact
     * @param fromAnalysisOffset true = the trajectory and the offsets are taken from the analysis offset,
     *            false = they are taken from the motion settings.
     */
    public static ARapportItem<?> buildScanningSetupItem(Impact impact, boolean fromAnalysisOffset) {

        Motion motion = impact.getReglage().getMotion();
        MotionTrajectory trajectory;
        if (fromAnalysisOffset) {
            // In analysis-offset mode the trajectory is read from the acquisition layout's
            // analysis offset, not from the motion settings.
            trajectory = impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset().getTrajectory();
        } else {
            trajectory = motion.getTrajectory();
        }
        // The part is assumed to be parametric. Any other piece type makes this cast fail with
        // ClassCastException.
        Geometrie tribunal = ((PieceParametrique) impact.getPrepVerif().getPiece()).getGeometrie();
        EnumUnit distanceUnit = getFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        String scannerImageUri = null;
        List elements = new ArrayList<>();

        // TYPE TRAJECTOIRE
        String typeTrajectoryKey = resourceBundle.getString(Specific.Configuration.Motion.Interior.LBL_TRAJECTORY);
        // The trajectory type text is derived from both the trajectory and the coder, then
        // localised through its bundle key.
        BasicStringEntry typeBasicStringEntry = new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(ImpactTools.computeTypeTrajectory(trajectory,
                impact.getPrepVerif().getCodeur()))));
        String orientationTrajectoryStr;
        // Every orientation other than ALONG, including null, is labelled as across.
        if (trajectory.getOrientation() == EnumOrientation.ALONG) {
            orientationTrajectoryStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.RDB_ALONG);
        } else {
            orientationTrajectoryStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.RDB_ACROSS);
        }

        String triggerTypeStr;
        // Any trigger that is neither axis- nor time-based, including a null trigger, is reported
        // as continuous.
        if (trajectory.getTrigger() instanceof AxisTrigger) {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_SCANNER);
        } else if (trajectory.getTrigger() instanceof TimeTrigger) {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_TIME);
        } else {
            triggerTypeStr = resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_CONTINUOUS);
        }
        ElementTab typeTrajectoryElement = new ElementTab(new BasicTabColumn[]{new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE_SHORT), typeBasicStringEntry),
                new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION), new BasicStringEntry(orientationTrajectoryStr)),
                new BasicStringTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_TRIGGER), new BasicStringEntry(triggerTypeStr)),});
        elements.add(new RapportTabItemElement(typeTrajectoryKey, typeTrajectoryElement));

        // The origin rows are appended right after the trajectory type row and before the axis
        // groups, which fixes their order in the report.
        buildOriginScanning(impact, elements);
        String labelGroup = resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_GROUP);
        // Groupe

        // scanning axis
        if (trajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) trajectory.getFirstAxis();
            AxeCodeur axisCoder = ImpactTools.findCoderAxis(impact.getPrepVerif().getCodeur(),
                    encodedAxis.getInput());
            // If no coder axis matches the input, the entry stays null and the input column is
            // still added, but with no value.
            BasicIntegerEntry inputNumber = null;
            if (axisCoder != null) {
                // Coder inputs are stored zero-based and shown one-based, so input 0 appears as 1
                // in the report.
                inputNumber = new BasicIntegerEntry(axisCoder.getInput() + 1, EEntryValueUnit.NONE);
            }
            EnumUnit scanUnit = MotionContext.computeAxisUnit(encodedAxis, distanceUnit);
            // The last argument selects the direction. 0 is the scan axis here, and 1 is used
            // below for the index axis.
            Converter scanUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(scanUnit, impact, 0);
            DistanceConverter scanDistanceConverter = new DistanceConverter(scanUnitConverter, scanUnit);
            IToStringConverter resolutionConverter;
            // Resolution is formatted by the axis's own unit. A millimetre axis uses the mm/inch
            // converter, and any other unit is treated as angular.
            if (encodedAxis.getUnit() == EnumUnit.MILIMETER) {
                resolutionConverter = resolutionMmInchConverter;
            } else {
                resolutionConverter = resolutionDegreeConverter;
            }
            BasicDoubleEntry startNumber = new BasicDoubleEntry(encodedAxis.getStart(), scanDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry endNumber = new BasicDoubleEntry(encodedAxis.getEnd(), scanDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry stepNumber = new BasicDoubleEntry(encodedAxis.getStep(), scanDistanceConverter, EEntryValueUnit.NONE);
            CalibratedBasicDoubleEntry resolutionNumber = null;
            // The resolution entry stays null under the same condition. When it is built, it
            // carries the calibration flag of the coder axis.
            if (axisCoder != null) {
                resolutionNumber = new CalibratedBasicDoubleEntry(axisCoder.getResolution(), resolutionConverter, EEntryValueUnit.NONE, axisCoder.isResolutionCalibrated());
            }
            ElementTab scanningAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), startNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), endNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), stepNumber),
                        new BasicIntegerTabColumn(ImpactRapportTextResourceProviderEx.getScannerInputLabel(), inputNumber),
                        new BasicDoubleTabColumn(ImpactRapportTextResourceProviderEx.getScannerResolutionLabel(), resolutionNumber)
                    });
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.SCAN_AXIS), scanningAxisElement));
            // The scanner picture is attached only when the first axis is encoder-driven.
            // Time-based scans produce an item without an image.
            scannerImageUri = new File(ResourceService.getDefault().getScannerImagePath(impact.getPrepVerif().getCodeur())).toURI().toString();
        } else if (trajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            TrajectoryTimeAxis timeAxis = (TrajectoryTimeAxis) trajectory.getFirstAxis();
            ElementTab scanningAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), new BasicDoubleEntry(0., secondConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), new BasicDoubleEntry(timeAxis.getDuration(), secondConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), new BasicDoubleEntry(timeAxis.getStep(), secondConverter, EEntryValueUnit.NONE))
                    });
            // The time axis row uses its own label rather than the group prefix used for encoded
            // axes.
            elements.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getScanningSetupTimeLabel(), scanningAxisElement));
        }

        // index axis
        if (trajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
            TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) trajectory.getSecondAxis();
            AxeCodeur axisCoder = ImpactTools.findCoderAxis(impact.getPrepVerif().getCodeur(),
                    encodedAxis.getInput());
            BasicIntegerEntry inputNumber = null;
            if (axisCoder != null) {
                inputNumber = new BasicIntegerEntry(axisCoder.getInput() + 1, EEntryValueUnit.NONE);
            }
            EnumUnit indexUnit = MotionContext.computeAxisUnit(encodedAxis, distanceUnit);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DistanceConverter indexDistanceConverter = new DistanceConverter(indexUnitConverter, indexUnit);
            IToStringConverter resolutionIndexConverter;
            if (encodedAxis.getUnit() == EnumUnit.MILIMETER) {
                resolutionIndexConverter = resolutionMmInchConverter;
            } else {
                resolutionIndexConverter = resolutionDegreeConverter;
            }
            BasicDoubleEntry startNumber = new BasicDoubleEntry(encodedAxis.getStart(), indexDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry endNumber = new BasicDoubleEntry(encodedAxis.getEnd(), indexDistanceConverter, EEntryValueUnit.NONE);
            BasicDoubleEntry stepNumber = new BasicDoubleEntry(encodedAxis.getStep(), indexDistanceConverter, EEntryValueUnit.NONE);
            CalibratedBasicDoubleEntry resolutionNumber = null;
            if (axisCoder != null) {
                resolutionNumber = new CalibratedBasicDoubleEntry(axisCoder.getResolution(), resolutionIndexConverter, EEntryValueUnit.NONE, axisCoder.isResolutionCalibrated());
            }
            ElementTab indexAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), startNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), endNumber),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), stepNumber),
                        new BasicIntegerTabColumn(ImpactRapportTextResourceProviderEx.getScannerInputLabel(), inputNumber),
                        new BasicDoubleTabColumn(ImpactRapportTextResourceProviderEx.getScannerResolutionLabel(), resolutionNumber)
                    });
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.INDEX_AXIS), indexAxisElement));
        } else if (trajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
            TrajectoryIncrementAxis incAxis = (TrajectoryIncrementAxis) trajectory.getSecondAxis();
            EnumUnit indexUnit = MotionContext.computeAxisUnit(incAxis, distanceUnit);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DistanceConverter indexDistanceConverter = new DistanceConverter(indexUnitConverter, indexUnit);
            // Incremental axes have no coder, so their table has no input or resolution columns.
            ElementTab incAxisElement = new ElementTab(new BasicTabColumn[]{
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_START), new BasicDoubleEntry(incAxis.getStart(), indexDistanceConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_END), new BasicDoubleEntry(incAxis.getEnd(), indexDistanceConverter, EEntryValueUnit.NONE)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP), new BasicDoubleEntry(incAxis.getStep(), indexDistanceConverter, EEntryValueUnit.NONE))
                    });
            elements.add(new RapportTabItemElement(labelGroup + " - " + resourceBundle.getString(General.Axis.Long.INDEX_AXIS), incAxisElement));
        }

        // OFFSET - REFERENTIALS
        AnalysisOffset analysisOffset = impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
        // When the layout holds no analysis offset, a clone built from the impact supplies the
        // transducer references.
        if (analysisOffset == null) {
            analysisOffset = ObjectFactoryEx.cloneOffset(impact);
        }
        // The offset unit comes from the trajectory and the part geometry, not from the axis
        // settings above. Index 0 selects the scan direction and index 1 the index direction.
        EnumUnit scanUnit = MotionContext.computeOffsetUnit(trajectory, tribunal, 0);
        Converter scanUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(scanUnit, impact, 0);
        List<TransducerReference> refITMTL = analysisOffset.getMapTransducerReference().getTransducerReference();
        for (int i = 0; i < refITMTL.size(); i++) {
            TransducerReference reference = refITMTL.get(i);
            // The transducer is looked up at the same position as the reference, so both lists are
            // assumed to be in the same order. If there are fewer transducers than references,
            // this call throws IndexOutOfBoundsException.
            Transducer source = (Transducer) impact.getPrepVerif().getTransducers().getTransducer().get(i);
            DecimalFormat scanFormat;
            String scanUnitString;
            switch (scanUnit) {
                case MILIMETER:
                    // For a millimetre offset unit, the unit label follows the user's distance
                    // preference. When that preference is inch, the label reads inch, and the
                    // figure comes from the converter built for this axis.
                    if (getFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
                        scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    } else {
                        scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
                    }
                    // The preference value is cast to DecimalFormat. A different Format subclass
                    // stored there would raise ClassCastException.
                    scanFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case INCH:
                    scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    scanFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case DEGREE:
                    scanUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    // Angular offsets use the shared "0.##" pattern, so 12.3 prints as "12.3" and
                    // 12.0 prints as "12". Distances use the decimal format from the preferences
                    // instead.
                    scanFormat = formatterTwoDecimal;
                    break;
                default:
                    // Only millimetre, inch and degree offset units can be reported. Any other
                    // unit aborts the whole item.
                    throw new UnsupportedOperationException();
            }
            EnumUnit indexUnit = MotionContext.computeOffsetUnit(trajectory, tribunal, 1);
            Converter indexUnitConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexUnit, impact, 1);
            DecimalFormat indexFormat;
            String indexUnitString;
            switch (indexUnit) {
                case MILIMETER:
                    if (getFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
                        indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    } else {
                        indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
                    }
                    indexFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case INCH:
                    indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
                    indexFormat = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode().getValue();
                    break;
                case DEGREE:
                    indexUnitString = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                    indexFormat = formatterTwoDecimal;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            double scanDouble, indexDouble;
            if (fromAnalysisOffset) {
                // Only in analysis-offset mode does each row take the offsets of its own
                // reference.
                scanDouble = reference.getScanOffset();
                indexDouble = reference.getIndexOffset();
            } else {
                List<AcquisitionTransducerReference> acquisitionReferences = motion.getReferences().getMapTransducerReference().getTransducerReference();
                // With exactly one acquisition reference, its offsets are used for every
                // transducer row. Otherwise the group reference is used. Either way, every row
                // shows the same scan and index offset when fromAnalysisOffset is false.
                if (acquisitionReferences.size() == 1) {
                    AcquisitionTransducerReference acquisitionTransducerReference = acquisitionReferences.get(0);
                    scanDouble = acquisitionTransducerReference.getScanOffset();
                    indexDouble = acquisitionTransducerReference.getIndexOffset();
                } else {
                    scanDouble = motion.getReferences().getGroupReference().getScanOffset();
                    indexDouble = motion.getReferences().getGroupReference().getIndexOffset();
                }
            }

            ElementTab groupRefElement = new ElementTab(new BasicTabColumn[]{new BasicStringTabColumn(resourceBundle.getString(General.Axis.Long.SCAN_AXIS),
                        new BasicStringEntry(scanFormat.format(scanUnitConverter.convertForward(scanDouble)) + " " + scanUnitString)),
                        new BasicStringTabColumn(resourceBundle.getString(General.Axis.Long.INDEX_AXIS),
                        new BasicStringEntry(indexFormat.format(indexUnitConverter.convertForward(indexDouble)) + " " + indexUnitString)),
                        new BasicDoubleTabColumn(resourceBundle.getString(Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION), new BasicDoubleEntry(reference.getOrientation(), degreeConverter, EEntryValueUnit.NONE)),
                        new BasicStringTabColumn(resourceBundle.getString(Specific.Equipment.Probe.Interior.References.LBL_REFERENCE), new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(source.getRepereTransducer().getRepereSabot())))),});
            // Transducer rows are numbered from one, for example "#1", "#2", followed by the
            // transducer name.
            elements.add(new RapportTabItemElement(ImpactRapportTextResourceProvider.getTransducersTransducerLabel() + " #" + (i + 1) + " - " + source.getIdNom(), groupRefElement));
        }
        // Callers get the three-argument item only when an image path was resolved. Otherwise the
        // item carries only the elements.
        if (scannerImageUri != null) {
            return new RapportItem(RapportItemCategory.SCANNING_SETUP, elements, scannerImageUri);
        }
        return new RapportItem(RapportItemCategory.SCANNING_SETUP, elements);
    }

}
