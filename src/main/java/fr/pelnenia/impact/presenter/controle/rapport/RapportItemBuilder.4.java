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
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.gainAccess.IGainAccess;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.DataFileTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.jdesktop.beansbinding.Converter;

/**
 * Builds the report items of the ultrasound setup: salvos, gates, gains, analysis and recording settings.
 */
public class RapportItemBuilder {

    /** The resource bundle. */
    private static final IResourceBundle resourceBundle =
            ResourceService.getDefault().getBundle();

    /** The instance of the decibel converter. */
    private static final IToStringConverter decibelConverter = new RapportUnitConverter(DecibelUnit.get());

    private static void buildOriginScanning(Impact impact, List<ARapportItemElement<?>> commonScanningChildren) {
        // When the acquisition layout has no analysis offset yet, one is cloned into the model
        // first. This writes to the impact while the report is built.
        if (impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset() == null) {
            ObjectFactoryEx.cloneOffset(impact);
        }
        String originSpecimenValue = resourceBundle.getString(LangUtils.getBundleKey(impact.getReglage().getMotion()
                .getReferences().getSpecimenReference().getOrigin()));
        commonScanningChildren.add(new RapportItemElement(resourceBundle
                .getString(LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN),
                new BasicStringEntry(originSpecimenValue)));
    }

    /**
     * Builds the ultrasound setup categories of the app
     *
     * @param impact
     *            the impact element
     * @return the ultrasound setup report item
     */
    public static ARapportItem<?> buildUltrasoundSetupItem(Impact impact, JobDetails jobDetails, boolean withImageIDs) {
        // Salvo numbering in the report is 1-based, while the index i passed to the helpers stays
        // 0-based. The helpers use it to index the per-salvo lists and to match soft gates.
        final List<Rafale> salvos = impact.getCalibration().getRafales().getRafale();
        final List<Transducer> transducers = impact.getPrepVerif().getTransducers().getTransducer();

        final List<ARapportItemElement<?>> ultrasoundSetupSalvosItems = new ArrayList<>();
        final PreferencesNode preferencesNode = getFacade().getPreferencesNode();
        for (int i = 0; i < salvos.size(); i++) {
            final List<ARapportItemElement<?>> children = new ArrayList<>();

            final Rafale salvo = salvos.get(i);
            final Transducer emissionTransducer = salvo.getTransducerEmission();
            final Transducer receptionTransducer = salvo.getTransducerReception();

            children.add(new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(),
                    new BasicStringEntry(ImpactModelUtilities.getSalvoName(salvo, emissionTransducer, salvos, transducers).getValue())));
            children.add(buildERProbeItem(emissionTransducer, receptionTransducer));
            buildHardwareSetupItem(impact, preferencesNode.getValue(), children, salvo, emissionTransducer,
                    receptionTransducer);
            // Delay laws are only reported for multi-element salvos.
            if (!ImpactTools.isMono(salvo)) {
                buildDelayLawsItem(children, salvo);
            }
            // The soft gate list is shared by all salvos; buildGatesItem filters it by salvo index
            // and gate index.
            final List<SoftGate> softGates = impact.getApplication().getFamilleApp().getLayoutAcquisition().getSoftGateMap().getSoftGate();
            buildGatesItem(impact, preferencesNode.getValue(), children, salvo, jobDetails.getJobRecording(), softGates, i);
            // The order of these calls sets the order of the sections within each salvo in the
            // report.
            buildTcgAvgItem(impact, preferencesNode.getValue(), children, i, jobDetails, withImageIDs);
            buildAnalysisItem(impact, children, i);
            buildGainItem(impact, children, i);
            buildRecordingItem(impact, jobDetails.getJobRecording(), children, i);

            ultrasoundSetupSalvosItems.add(new RapportIndexItemElement(
                    ImpactRapportTextResourceProvider.getUltrasoundSetupSalvoLabel() + " #" + (i + 1),
                    new MultipleElement(children), false, false));
        }
        return new RapportItemList(RapportItemCategory.ULTRASOUND_SETUP, ultrasoundSetupSalvosItems);
    }

    /**
     * Builds the recording item.
     *
     * @param impact
     *            the impact element
     * @param jobRecording
     *            the job recording configuration
     * @param children
     *            the children of the recording item
     * @param salvoIndex
     *            the salvo index
     */
    @SuppressWarnings("rawtypes")
    private static void buildRecordingItem(Impact impact, JobRecording jobRecording, List<ARapportItemElement<?>> children,
                                           int salvoIndex) {
        final Rafale salvo = impact.getCalibration().getRafales().getRafale().get(salvoIndex);

        // FTP and ATFM scanning salvos get no recording lines at all, not even the compression
        // factor.
        if (ImpactTools.isBalayageFTP(salvo) || ImpactTools.isBalayageATFM(salvo)) {
            return;
        }

        final Transducer emissionTransducer = salvo.getTransducerEmission();
        int factorCompression;
        if (ImpactTools.isTOFDMode(salvo)) {
            // In TOFD mode the compression factor is reported as 1
            factorCompression = 1;
        } else {
            factorCompression = salvo.getRafaleParamAcq().getFactorCompression();
        }
        children.add(new RapportItemElement(
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION).getValue(),
                new BasicStringEntry(
                        factorCompression == 1 ? new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.Interior.LBL_NONE)
                                .getValue() : factorCompression + "")));

        // Each wave type is reported only when the data holds that type and data compression is
        // visible; when neither holds, only the compression factor line is added.
        boolean containsSW = DataFileTools.containsSW(impact) && DataFileTools.isDataCompressionVisible(impact);
        boolean containsLW = DataFileTools.containsLW(impact) && DataFileTools.isDataCompressionVisible(impact);

        String pointPerUint;
        if (ImpactUnitTools.get().useInch()) {
            pointPerUint = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH).getValue();
        } else {
            pointPerUint = UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER).getValue();
        }
        // Two formats are used, the first for the sample length and the second for the
        // points-per-unit figure shown in parentheses.
        DecimalFormat df = (DecimalFormat) DefaultContext
                .getGlobalContext()
                .getPreferencesNode()
                .getDecimalFormatNode(3, 4).getValue();
        DecimalFormat df2 = (DecimalFormat) DefaultContext
                .getGlobalContext()
                .getPreferencesNode()
                .getDecimalFormatNode(2, 3).getValue();
        if (containsLW) {
            // The sampling frequency is taken as 1 / dt of the emission transducer, and the
            // compression factor set above is passed in, so TOFD salvos are always computed as
            // uncompressed.
            double theoreticalLWmm = DataFileTools.computeSpeedResolution(
                    ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau().getVitesseOndeL(),
                    1.0d / ImpactTools.getDt(emissionTransducer), factorCompression);
            // The conversion to points per inch happens before the inversion, so the length below
            // comes out in inches and matches the inch unit label chosen next.
            if (ImpactUnitTools.get().useInch()) {
                theoreticalLWmm = PointPerInchConverter.get().convertForward(theoreticalLWmm);
            }
            // Points per unit are inverted into the length between two samples: 20 points per
            // millimetre gives 0.05 mm. A resolution of zero would give Infinity here.
            double lengthLWmm = 1 / theoreticalLWmm;
            String unit;
            if (ImpactUnitTools.get().useInch()) {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
            } else {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
            }
            children.add(new RapportItemElement(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.LBL_LW_RESOLUTION).getValue(),
                    new BasicStringEntry(df.format(lengthLWmm) + " " + unit + " (" + df2.format(theoreticalLWmm) + " " + pointPerUint + ")")));
        }
        if (containsSW) {
            // Same computation as the longitudinal case but with the transverse wave speed of the
            // material; the cast requires the specimen to be a PieceParametrique.
            double theoreticalSWmm = DataFileTools.computeSpeedResolution(
                    ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau().getVitesseOndeT(),
                    1.0d / ImpactTools.getDt(emissionTransducer), factorCompression);
            if (ImpactUnitTools.get().useInch()) {
                theoreticalSWmm = PointPerInchConverter.get().convertForward(theoreticalSWmm);
            }
            double lengthSWmm = 1 / theoreticalSWmm;
            String unit;
            if (ImpactUnitTools.get().useInch()) {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
            } else {
                unit = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
            }
            children.add(new RapportItemElement(new LocalizedString(resourceBundle,
                    LocalizedResources.Specific.Configuration.JobDetails.LBL_SW_RESOLUTION).getValue(),
                    new BasicStringEntry(df.format(lengthSWmm) + " " + unit + " (" + df2.format(theoreticalSWmm) + " " + pointPerUint + ")")));
        }
    }

    /**
     * Builds the gain item.
     *
     * @param impact
     *            the impact element
     * @param children
     *            the children of the gain item
     * @param salvoIndex
     *            the salvo index
     */
    private static void buildGainItem(Impact impact, List<ARapportItemElement<?>> children, int salvoIndex) {

        final Rafale salvo = impact.getCalibration().getRafales().getRafale().get(salvoIndex);

        BasicEntry gainValue;

        double gainAnaElementaire;
        double gainNumSomme;
        double gainNumAjustement;

        gainAnaElementaire = salvo.getRafaleParamAcq().getGain().getGainAnaElementaire();
        gainNumSomme = salvo.getRafaleParamAcq().getGain().getGainNumSomme();
        gainNumAjustement = salvo.getRafaleParamAcq().getGain().getGainNumAjustement();

        // When a control data file is open in review, the adjustment gain read from the recorded
        // data replaces the one from the salvo setup; the analog and digital gains always come
        // from the setup.
        if (RelectureViewProvider.getSingleton().getUtilities().getControlImpactDataFile() != null) {
            EmbeddedControlUS embeddedControlUS = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoIndex);
            if (embeddedControlUS != null) {
                // Uses the first gate, the first frame and the middle shot.
                int gateId = embeddedControlUS.getGateIds().iterator().next();
                IDataAccess dataAccess = embeddedControlUS.getApplication(gateId).getDataAccess();
                int partiId = dataAccess.getFrameIds().get(0);
                // With an even count the middle shot is the upper one: 10 shots gives shot 5; 0
                // shots gives shot 0.
                int shot = dataAccess.getShotCount() / 2;
                try {
                    IGainAccess gainAccess = embeddedControlUS.getApplication(gateId).getGainAccess();
                    if (gainAccess != null) {
                        gainNumAjustement = gainAccess.getGainData(partiId, shot).getAdjustmentGain();
                    }
                } catch (IOException e) {
                    // A read failure of the gain data aborts the whole report instead of falling
                    // back to the setup value.
                    throw new RuntimeException(e);
                }
            }
        }

        final List<Double> values = impact.getApplication().getFamilleApp().getLayoutAcquisition().getGainSoft();
        final List<ARapportItemElement<?>> gainItems = new ArrayList<>();
        // Outside ATFM the reference gain is a single dB value equal to analog + digital. For ATFM
        // a zone-profile gain line is added first and the reference gain is spelled out as a
        // string, for example "30 dB (= analog : 20 dB + digital : 10 dB)".
        if (!ImpactTools.isBalayageATFM(salvo)) {
            gainValue = new BasicDoubleEntry(gainAnaElementaire + gainNumSomme, decibelConverter, EEntryValueUnit.NONE);
        } else {
            double gainProfil = ImpactTools.getBalayageATFM(salvo).getGainNumZoneProfile();
            gainItems.add(new RapportItemElement(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_PROFIL).getValue(),
                    (new BasicDoubleEntry(gainProfil, decibelConverter, EEntryValueUnit.NONE))));
            String tmp = String.format("%s (= %s : %s + %s : %s)",
                    decibelConverter.valueToString(gainAnaElementaire + gainNumSomme),
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ANALOG).getValue(),
                    decibelConverter.valueToString(gainAnaElementaire),
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_DIGITAL).getValue(),
                    decibelConverter.valueToString(gainNumSomme));
            gainValue = new BasicStringEntry(tmp);
        }
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_REF).getValue(),
                gainValue));
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ADJUSTMENT).getValue(),
                (new BasicDoubleEntry(gainNumAjustement, decibelConverter, EEntryValueUnit.NONE))));
        // The analysis gain list is indexed by salvo, so it must hold at least as many entries as
        // there are salvos.
        gainItems.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_ANALYSIS).getValue(),
                (new BasicDoubleEntry(values.get(salvoIndex), decibelConverter, EEntryValueUnit.NONE))));

        children.add(new RapportItemElementProperty(ImpactRapportTextResourceProvider.getUltrasoundSetupGainLabel(), new MultipleElement(gainItems)));
    }

    /**
     * Builds the analysis item
     *
     * @param impact
     *            the impact element
     * @param children
     *            the children of the analysis item
     * @param salvoIndex
     *            the salvo index
     */
    private static void buildAnalysisItem(Impact impact, List<ARapportItemElement<?>> children, int salvoIndex) {
        // The dynamic list is indexed by salvo, like the analysis gain list.
        final List<Double> dynamicValues = impact.getApplication().getFamilleApp().getLayoutAcquisition().getDynamic();
        // Dynamic is stored as a fraction and shown as a truncated percentage: 0.857 becomes
        // "85%", since the cast to int drops the decimals rather than rounding.
        final String dynamicValue = (int) (dynamicValues.get(salvoIndex) * 100) + "%";
        children.add(new RapportItemElement(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Navigation.LBL_DYNAMIC).getValue(),
                new BasicStringEntry(dynamicValue)));
    }

    /**
     * Builds the gates item.
     *
     * @param impact
     *            the impact element
     * @param preferences
     *            the preferences
     * @param children
     *            the children of the gates item
     * @param salvo
     *            the salvo
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void buildGatesItem(Impact impact, Preferences preferences, List<ARapportItemElement<?>> children,
                                       Rafale salvo, JobRecording jobRecording, List<SoftGate> softGatesList, int salvoIndex) {

        final List<Porte> gates = salvo.getPortes() != null ? salvo.getPortes().getPorte() : null;

        // A salvo with no gate list, or an empty one, adds no gates section at all.
        if (gates != null && !gates.isEmpty()) {
            final List<ARapportItemElement<?>> gateItems = new ArrayList<>();
            for (int gateIndex = 0; gateIndex < gates.size(); gateIndex++) {

                SoftGate softGate = null;
                // The search does not stop at a match, so when several soft gates share the same
                // salvo and gate ids the last one wins. When none matches, the gate from the salvo
                // setup is used.
                for (SoftGate sg : softGatesList) {
                    if (sg.getGateId() == gateIndex && sg.getSalvoId() == salvoIndex) {
                        softGate = sg;
                    }
                }

                final Porte gate = gates.get(gateIndex);

                boolean synchro = false;
                // Only SYNCHRONISEE gates build a synchronised depth converter; every other
                // synchronisation mode is treated as unsynchronised.
                if (gate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
                    synchro = true;
                }
                final Converter<Double, Double> depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(
                        impact,
                        preferences.getUnit(),
                        salvo,
                        synchro);
                final ARapportItemElement gateNameElement = buildGateName(gates, gateIndex);

                ARapportItemElement gateTypeElement;
                ARapportItemElement gatePositionElement;

                if (softGate != null) {
                    gateTypeElement = buildGateTypeItem(softGate, jobRecording, salvo);
                    gatePositionElement = buildGatePositionItem(depthConverter, softGate, salvo);
                } else {
                    gateTypeElement = buildGateTypeItem(gate, jobRecording, salvo);
                    gatePositionElement = buildGatePositionItem(depthConverter, gate, salvo);
                }

                gateItems.add(new RapportIndexItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupGateLabel() + " #" + (gateIndex + 1),
                        new MultipleElement(new ARapportItemElement[]{gateNameElement, gateTypeElement, gatePositionElement}), false, false));
            }
            children.add(new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupGatesLabel(), new MultipleElement(gateItems)));
        }
    }

    /**
     * Builds the gate name item.
     *
     * @param gates
     *            the gates
     * @param gateIndex
     *            the gate index
     * @return the gate name item
     */
    private static ARapportItemElement<?> buildGateName(List<Porte> gates, int gateIndex) {
        // The name depends only on the index; the gate list passed in is not read.
        final String gateName = ImpactModelUtilities.getGateName(gateIndex).getValue();
        return new RapportItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupNameLabel(), new BasicStringEntry(gateName));
    }

    /**
     * Builds the gate type item.
     *
     * @param gate
     *            the gate
     * @param jobRecording
     *            the job recording configuration
     * @param salvo
     *            the salvo
     * @return the gate type item
     */
    private static ARapportItemElement<?> buildGateTypeItem(Porte gate, JobRecording jobRecording, Rafale salvo) {
        // A synchronised gate shows the name of the gate it is synchronised to; any other mode
        // shows the "synchro off" label.
        final String synchroName = gate.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE
                ? ImpactModelUtilities.getGateName(gate.getSynchroId()).getValue()
                : ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOffLabel();
        final String echType = resourceBundle.getString(LangUtils.getBundleKey(gate.getDetection()));
        final String syncType = resourceBundle.getString(LangUtils.getBundleKey(gate.getThreshold().getType()));
        final String recordingType = resourceBundle.getString(LangUtils.getBundleKey(jobRecording.getRecordingMode()));
        final String rangeType = gate.getRange() instanceof SoundpathRange
                ? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH)
                : resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH);
        // The floating column always shows the "no" label, whatever the gate holds.
        final String floatingType = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO);

        BasicStringTabColumn synchroElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroLabel(),
                new BasicStringEntry[]{new BasicStringEntry(synchroName)});
        BasicStringTabColumn rangeElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupGateTypeLabel(),
                new BasicStringEntry[]{new BasicStringEntry(rangeType)});
        BasicStringTabColumn detectionElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupDetectionLabel(),
                new BasicStringEntry[]{new BasicStringEntry(echType)});
        BasicStringTabColumn thresholdElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(),
                new BasicStringEntry[]{new BasicStringEntry(syncType)});
        BasicStringTabColumn recordingElement = new BasicStringTabColumn(
                ImpactRapportTextResourceProvider.getUltrasoundSetupRecordingLabel(),
                new BasicStringEntry[]{new BasicStringEntry(recordingType)});
        BasicStringTabColumn floatingElement = new BasicStringTabColumn(
                resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL),
                new BasicStringEntry[]{new BasicStringEntry(floatingType)});

        ElementTab elementTab;
        // L0 scanning and mono-element salvos leave out the range type column; only multi-element,
        // non-L0 salvos show it, as the first column.
        if (ImpactTools.isBalayageL0(salvo)) {
            elementTab = new ElementTab(new BasicTabColumn[]{synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});
        } else {
            if (!ImpactTools.isMono(salvo)) {
                elementTab = new ElementTab(new BasicTabColumn[]{rangeElement, synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});
            } else {
                elementTab = new ElementTab(new BasicTabColumn[]{synchroElement, detectionElement, thresholdElement, recordingElement, floatingElement});

            }
        }
        return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupTypeLabel(), elementTab, false, false);
    }

}
