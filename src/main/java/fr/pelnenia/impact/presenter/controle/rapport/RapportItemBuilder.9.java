package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;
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
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.KiloherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MegaherzUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.util.ArrayList;
import java.util.List;
import org.jdesktop.beansbinding.Converter;

public class RapportItemBuilder {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();
    private static final IToStringConverter kilohertzConverter = new RapportUnitConverter(KiloherzUnit.get());
    private static final IToStringConverter megahertzConverter = new RapportUnitConverter(MegaherzUnit.get());
    private static final IToStringConverter microsecondConveter = new RapportUnitConverter(MicrosecondUnit.get());
    private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());
    private static final IToStringConverter decibelConverter = new RapportUnitConverter(DecibelUnit.get());

    /**
     * Gives a distinct subtype for inspection-data lists while keeping RapportItemList's
     * constructors unchanged.
     */
    private static class InspectionDataRapportItemList extends RapportItemList {

        public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> items) {
            super(category, items);
        }

        public InspectionDataRapportItemList(RapportItemCategory category, List<RapportIndexItemElement> items,
                String title) {
            super(category, items, title);
        }
    }

    /**
     * Adds one compound-scan column per setting to entries, in a fixed order: scan type, wave
     * type, aperture, first element, start, stop and step angles, number of shots, then focusing
     * columns. The scan passed in must be a BalayageCompound or the cast below fails.
     */
    private static void buildCompoundScanItem(List<BasicTabColumn<?, ?>> entries, Balayage scan) {
        String compoundScanType = resourceBundle.getString(LangUtils.getBundleKey(UiCalibrationBalayage.EnumTypeBalayage.COMPOUND));
        // Scan type
        entries.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry(compoundScanType)));
        final BalayageCompound compound = (BalayageCompound)scan;
        // Aperture
        final int apertureValue = formatInteger(BalayageCompound.class, "ouverture", ImpactTools.getAperture(scan));
        final int elementNb = compound.getPremierElement();
        // Start angle
        final double startAngle = formatDouble(BalayageCompound.class, "angleDebut", compound.getAngleDebut());
        // Stop angle
        final double stopAngle = formatDouble(BalayageCompound.class, "angleFin", compound.getAngleFin());
        // Step angle
        final double stepAngle = ImpactTools.computeAngleStep(compound);
        // Number of shots
        final int shotsNb = ImpactTools.computeNbTirs(compound);

        // Wave type
        final BasicStringTabColumn typeOndeItem = new BasicStringTabColumn(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE).getValue(), new BasicStringEntry(ImpactTools.convertTypeOnde(compound.getTypeOnde())));

        // The aperture is a count of elements, so it is labelled with the localized elements unit
        // rather than a physical unit.
        final BasicIntegerTabColumn apertureItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupActiveApertureLabel(), new BasicIntegerEntry(apertureValue, elementsConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn firstElementIndexItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFirstEltLabel(), new BasicIntegerEntry(elementNb, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn startAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStartAngleLabel(), new BasicDoubleEntry(startAngle, degreeConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn stopAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStopAngleLabel(), new BasicDoubleEntry(stopAngle, degreeConverter, EEntryValueUnit.NONE));
        // The step angle is computed rather than read from a field, so it does not go through
        // formatDouble, and it uses its own degree converter instead of degreeConverter.
        final BasicDoubleTabColumn stepAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupStepAngleLabel(), new BasicDoubleEntry(stepAngle, twoDecimalDegreeConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn shotsNbItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupNbShotsLabel(), new BasicIntegerEntry(shotsNb, EEntryValueUnit.NONE));
        entries.add(typeOndeItem);
        entries.add(apertureItem);
        entries.add(firstElementIndexItem);
        entries.add(startAngleItem);
        entries.add(stopAngleItem);
        entries.add(stepAngleItem);
        entries.add(shotsNbItem);

        // Focusing
        if (null != compound.getFocalisation()) {
            if (compound.getFocalisation() instanceof FocalisationProfondeur) {
                FocalisationProfondeur focusing = (FocalisationProfondeur)compound.getFocalisation();
                final double startDepth = formatDouble(FocalisationProfondeur.class, "profondeurDebut", focusing.getProfondeurDebut());
                final double stopDepth = formatDouble(FocalisationProfondeur.class, "profondeurFin", focusing.getProfondeurFin());
                final BasicDoubleTabColumn startDepthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStartLabel(), new BasicDoubleEntry(startDepth, mmInchConverter, EEntryValueUnit.NONE));
                final BasicDoubleTabColumn stopDepthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthStopLabel(), new BasicDoubleEntry(stopDepth, mmInchConverter, EEntryValueUnit.NONE));
                entries.add(startDepthItem);
                entries.add(stopDepthItem);
            } else if (compound.getFocalisation() instanceof FocalisationParcoursUT) {
                FocalisationParcoursUT focusing = (FocalisationParcoursUT)compound.getFocalisation();
                // A sound-path focusing gives a single column, while depth and distance focusing
                // each give two.
                final double soundPath = formatDouble(FocalisationParcoursUT.class, "profondeurTrajet", focusing.getProfondeurTrajet());
                final BasicDoubleTabColumn soundPathItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupSoundpathLabel(), new BasicDoubleEntry(soundPath, mmInchConverter, EEntryValueUnit.NONE));
                entries.add(soundPathItem);
            } else if (compound.getFocalisation() instanceof FocalisationDistance) {
                FocalisationDistance focusing = (FocalisationDistance)compound.getFocalisation();
                final double startDistance = formatDouble(FocalisationDistance.class, "distanceDebut", focusing.getDistanceDebut());
                final double studyAngle = formatDouble(FocalisationDistance.class, "angleInclinaison", focusing.getAngleInclinaison());
                final BasicDoubleTabColumn startDistanceItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceStartLabel(), new BasicDoubleEntry(startDistance, mmInchConverter, EEntryValueUnit.NONE));
                final BasicDoubleTabColumn studyAngleItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDistanceTiltLabel(), new BasicDoubleEntry(studyAngle, degreeConverter, EEntryValueUnit.NONE));
                entries.add(startDistanceItem);
                entries.add(studyAngleItem);
            }
        }
    }

    /**
     * Groups the emitting and receiving probe names under one "probes" property, emitter first.
     * Both transducers must be non-null.
     */
    private static ARapportItemElement<?> buildERProbeItem(Transducer eTransducer, Transducer rTransducer) {
        final RapportItemElement eProbe = new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupEProbeLabel(), new BasicStringEntry(eTransducer.getIdNom()));
        final RapportItemElement rProbe = new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupRProbeLabel(), new BasicStringEntry(rTransducer.getIdNom()));

        return new RapportItemElementProperty(ImpactRapportTextResourceProvider.getUltrasoundSetupProbesLabel(), new MultipleElement(eProbe, rProbe));
    }

    /**
     * Appends the localized elements unit after the raw value, e.g. 16 becomes "16 " followed by
     * that unit.
     */
    private static final IToStringConverter elementsConverter = new IToStringConverter() {

        @Override
        public String valueToString(Object value) {
            return value + " " + UnitStringUtilities.createLocalizedElmtsUnit().getValue();
        }
    };

    /**
     * Appends the degree unit after the value, which is printed as Java's default string form of
     * the double, without any fixed number of decimals.
     */
    private static final IToStringConverter twoDecimalDegreeConverter = new IToStringConverter() {

        @Override
        public String valueToString(Object value) {
            return value + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
        }
    };

    private static void buildHardwareSetupItem(Impact impact, Preferences preferences, List<ARapportItemElement<?>> items, Rafale rafale,
            Transducer eTransducer, Transducer rTransducer) {
        final RafaleParamAcq rafaleParamAcq = rafale.getRafaleParamAcq();
        // The stored PRF is divided by 1000 so the value fits the kilohertz converter, e.g. a
        // stored 2000.0 is reported as 2.0.
        final double prf = formatDouble(RafaleParamAcq.class, "prf", rafaleParamAcq.getPrf()) / 1000.0;

        final Gain gain = rafaleParamAcq.getGain();
        // The reported gain is the sum of the elementary analog gain, the summed digital gain and
        // the digital adjustment gain, each rounded on its own before adding, so 20 + 6 + (-2) is
        // reported as 24 dB.
        final double gainDb = formatDouble(Gain.class, "gainAnaElementaire", gain.getGainAnaElementaire()) +
                formatDouble(Gain.class, "gainNumSomme", gain.getGainNumSomme()) + formatDouble(Gain.class, "gainNumAjustement", gain.getGainNumAjustement());

        // The part must be a PieceParametrique, because the material is read from it; any other
        // part type fails the cast.
        final Materiau m = ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau();

        double d;
        double p;
        // ATFM and FTP scans take their start and range from the material and the scan definition
        // instead of the acquisition parameters. The ATFM test comes first, so a burst matching
        // both is handled as ATFM.
        if (ImpactTools.isBalayageATFM(rafale)) {
            // Both branches assume the burst calibration is a CalibrationBalayage; any other type
            // fails here with a ClassCastException.
            final CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
            d = FTPTools.getT0(m, (ATFM)calibrationBalayage.getBalayage());
            p = FTPTools.getRange(m, (ATFM)calibrationBalayage.getBalayage());
        } else if (ImpactTools.isBalayageFTP(rafale)) {
            final CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
            d = FTPTools.getT0(m, (FTP)calibrationBalayage.getBalayage());
            p = FTPTools.getRange(m, (FTP)calibrationBalayage.getBalayage());
        } else {
            d = rafaleParamAcq.getDepart();
            p = rafaleParamAcq.getProfondeur();
        }

        // Start and range are converted along the central path into the user's preferred unit
        // before rounding, so the report shows the same values as the A-scan display.
        final Converter depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(impact, preferences.getUnit(), rafale, false);
        // The converter returns an Object, and it is cast to Double here; a null result would fail
        // on unboxing inside formatDouble.
        final double delay = formatDouble(RafaleParamAcq.class, "depart", (Double) depthConverter.convertForward(d));
        final double depth = formatDouble(RafaleParamAcq.class, "profondeur", (Double) depthConverter.convertForward(p));

        final EnumAscanUnit unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
        // The A-scan axis preference alone does not decide the unit: TOFD mode always forces time,
        // so delay and depth are shown in microseconds even when the user prefers distance. Index
        // 0 means millimetre or inch display.
        final int index = (unit == EnumAscanUnit.TOF || ImpactTools.isTOFDMode(rafale)) ? 1 : 0;

        final BasicDoubleTabColumn prfItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupPRFLabel(), new BasicDoubleEntry(prf, kilohertzConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn gainItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupGainLabel(), new BasicDoubleEntry(gainDb, decibelConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn delayItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDelayLabel(), new BasicDoubleEntry(delay, index != 0 ? microsecondConveter : mmInchConverter, EEntryValueUnit.NONE));
        final BasicDoubleTabColumn depthItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupDepthLabel(), new BasicDoubleEntry(depth, index != 0 ? microsecondConveter : mmInchConverter, EEntryValueUnit.NONE));

        // The sampling period is inverted to get a frequency; 1000 divided by a period of 10 gives
        // 100, which is then shown through the megahertz converter. A zero period would give an
        // infinite value here.
        final double hardFrequency = formatDouble(ReglageHardTransducer.class, "freqEch", 1000.0 / eTransducer.getReglageHardTransducer().getSamplingPeriod());
        final int tension = formatInteger(ReglageHardTransducer.class, "tensionEmetteur", eTransducer.getReglageHardTransducer().getTensionEmetteur());
        final int largeur = formatInteger(ReglageHardTransducer.class, "largeurPic", eTransducer.getReglageHardTransducer().getLargeurPic());
        // Averaging is shown as a ratio, e.g. a value of 4 reads as "1:4".
        final String moyennage = "1:" + eTransducer.getReglageHardTransducer().getMoyennage().value();
        // The FIR column comes from the receiving probe, while voltage, pulse width and averaging
        // above come from the emitting probe's hardware settings.
        final String fir = rTransducer.getSonde().isFilterOn() ? InfoTransducer.getFirInfoTransducer(rTransducer.getSonde()).getValue() : ImpactRapportTextResourceProvider.getUltrasoundSetupFIROffLabel();

        final BasicDoubleTabColumn hardFrequencyItem = new BasicDoubleTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFrequencyLabel(), new BasicDoubleEntry(hardFrequency, megahertzConverter, EEntryValueUnit.NONE));
        final BasicIntegerTabColumn tensionItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupVoltageLabel(), new BasicIntegerEntry(tension, EEntryValueUnit.V));
        final BasicIntegerTabColumn largeurItem = new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupPulseWidthLabel(), new BasicIntegerEntry(largeur, EEntryValueUnit.NS));
        final BasicStringTabColumn moyennageItem = new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupAveragingLabel(), new BasicStringEntry(moyennage));
        final BasicStringTabColumn firItem = new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFIRLabel(), new BasicStringEntry(fir));

        // Column order in the hardware table follows the argument order here.
        final ElementTab hardwareSetupTab = new ElementTab(prfItem, gainItem, delayItem, depthItem, hardFrequencyItem, tensionItem, largeurItem, moyennageItem, firItem);
        // The two false flags are passed to RapportTabItemElement as given; their meaning is
        // defined by that class.
        final RapportTabItemElement hardwareSetupItem = new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupHardwareSetupLabel(), hardwareSetupTab, false, false);
        items.add(hardwareSetupItem);
    }

    /**
     * Returns null rather than an empty list when there are no screenshots, so callers must check
     * for null before adding the item to a report.
     */
    public static ARapportItem<?> buildScreenshotTableItem(List<String> screenshotsPath, AImpactDataFile<?> file) {
        List<RapportIndexItemElement> itemElements = new  ArrayList<>();
        if(screenshotsPath.size() != 0) {
            int i=0;
            // The index i follows the list order and is passed to each element builder, so
            // screenshot order decides the index each element gets. Each iteration gets a fresh
            // items list.
            for(String screenshot : screenshotsPath) {
                List<ARapportItemElement<?>> items = new  ArrayList<>();
                buildScreenshotElements(screenshot, itemElements, i, items, file);
                i++;
            }
        } else {
            return null;
        }

        return new InspectionDataRapportItemList(RapportItemCategory.INDICATION_TABLE, itemElements);
    }
}
