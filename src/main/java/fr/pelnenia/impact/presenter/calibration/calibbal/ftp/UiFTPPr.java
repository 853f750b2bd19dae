/*
 * Connects the FTP zone panel to the node model of the current rafale. It registers synchros
 * between nodes and widgets, builds validators, and caches derived nodes and converters in lazily
 * built fields. Some values pass through converters on the way to the screen, such as a reciprocal
 * step and a PCS value shifted by the front reference. On entry, entryRoutine first clamps the
 * aperture, then disables transmission types and modes the specimen or platform does not allow,
 * and then seeds a native trajet if none is set. Triggers re-run the transmission check when the
 * sweep type changes, and clear the grid verification when zone inputs change.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.NativeTrajetFTP;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaType;
import fr.pelnenia.impact.core.node.model.DecoupageNode.DecoupageType;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SweepNode.SweepType;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTP;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTP.EnumPWITransmission;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelMode;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelTransducer.EnumEditionMode;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelTransducer.EnumPCMode;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.DepthTFMValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.PFSValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Presenter for the UiFTP component. Most node access goes through static helpers that walk the
 * global context on every call, so they always reach the rafale that is current at the time of the
 * call.
 */
public class UiFTPPr extends APresenter<UiFTP> {

    /**
     * Built once and kept in a static field, so every instance of this presenter shares the set
     * built from the rafale that was current on the first call.
     */
    private static IMultiValidatorNode validatorNode;
    /**
     * Built lazily by getConfigPWICoherencyTrigger; it re-runs checkConfigPWI when the emission
     * sweep type changes.
     */
    private AMultiInvalidationTrigger checkConfigPWITrigger;
    /**
     * Chooses between SELECTION and EDITION for the transducer orientation control; see
     * getTransducerOrientationEditionModeNode.
     */
    private AComputeNode<EnumEditionMode> transducerOrientationEditionModeNode;
    /**
     * Comes from UiFTPOptionsPr and is shown through stepConverter, which turns its value into its
     * reciprocal.
     */
    private AComputeNode<Double> zoneStepNode;
    private AValidatorNode<Double> depthValidatorNode;
    private AValidatorNode<Double> pfsValidatorNode;
    /**
     * Wraps pfsConverter in a node, so ConvertedDoubleNode can take the converter as a dependency.
     */
    private IRONode<Converter<Double, Double>> pfsConverterNode;
    /**
     * Shifts values by twice the front reference, which is read again at each conversion rather
     * than stored.
     */
    private Converter<Double, Double> pfsConverter;
    private INumberNode<Double> pfsNode;
    private IRONode<EnumPCMode> displayModeNode;
    /**
     * Shows the zone step as its reciprocal, converted to inches when the unit preference asks for
     * it.
     */
    private AForwardConverterWithNullSource<Double, Double> stepConverter;
    /**
     * Depends on every node returned by DependenciesTools.getTFMZoneDependencies; when any of them
     * fires, the stored grid verification is cleared.
     */
    private AMultiInvalidationTrigger gridVerificationDeleteTrigger;

    /**
     * Lazy static accessor. Later calls return the cached set even if the current rafale has
     * changed since the first call.
     */
    public static IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(getCurrentRafaleNode());
        }
        return validatorNode;
    }

    /**
     * Gathers nine validators into one multi validator: width, height, offset X, skew angle,
     * tee-weld offset, depth, TFM mode, aperture license and aperture. The set is invalid if any
     * one of them fails.
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode currentRafaleNode) {
        IMultiValidatorNode result = NodeFactory.getInstance().createMultiValidatorNode();
        // Every FTP-related validator below is taken from this FTPNode, reached through the
        // calibration tirs and balayage nodes of the given rafale.
        FTPNode ftpNode = currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();

        result.addValidatorNode(ftpNode.getLargeurNode().getValidatorNode());
        result.addValidatorNode(ftpNode.getHauteurNode().getValidatorNode());
        result.addValidatorNode(ftpNode.getOffsetXNode().getValidatorNode());
        result.addValidatorNode(ftpNode.getSkewAngleNode().getValidatorNode());

        // Built from the transducer positionning node of the rafale that was passed in, not from
        // the current one, so it stays consistent with the other validators in this set.
        IValidatorNode offsetTeeWeldValidatorNode = UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(UiCalibrationBalayagePr.getTransducerPositionningNode(currentRafaleNode));
        result.addValidatorNode(offsetTeeWeldValidatorNode);

        AValidatorNode<Double> depthValidatorNode = buildDepthValidatorNode(currentRafaleNode);
        result.addValidatorNode(depthValidatorNode);

        IValidatorNode<EnumFTPMode> tfmModeValidatorMode = buildTFMModeValidatorMode(ftpNode);
        result.addValidatorNode(tfmModeValidatorMode);

        result.addValidatorNode(ftpNode.getApertureLicenseNode().getValidatorNode());

        // Checks the aperture against the balayage node and the emission transducer; checkAperture
        // reuses the same builder to get its maximum.
        IValidatorNode apertureValidatorNode = UiFTPOptionsPr.buildApertureValidatorNode(currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), currentRafaleNode.getTransducerEmissionNode());
        result.addValidatorNode(apertureValidatorNode);
        return result;
    }

    /**
     * LL and TT are always allowed, and so is a null mode. Any other mode is valid only while the
     * TFM FullSkip license feature node holds true.
     */
    private static IValidatorNode<EnumFTPMode> buildTFMModeValidatorMode(FTPNode ftpNode) {
        // The license feature node is captured by the anonymous validator and also added as a
        // dependency below, so the result is rechecked when the license changes.
        IValidatorNode licfTFMFullSkipNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_FullSkip).getValidatorNode();
        AValidatorNode<EnumFTPMode> modeValidatorNode = new AValidatorNode<EnumFTPMode>(ftpNode.getModeNode()) {
            @Override
            public boolean verify(EnumFTPMode value) {
                // A missing mode is not reported as an error; only a selected mode is checked
                // against the license.
                if (value == null)
                    return true;

                switch (value) {
                    case LL:
                    case TT:
                        return true;

                    // The Boolean value of the feature node is unboxed here. For example, TLT is
                    // accepted only while the feature node holds true.
                    default:
                        return (boolean) licfTFMFullSkipNode.getValue();
                }
            }
        };
        // Without this dependency, a license change would not re-run verify on the current mode.
        modeValidatorNode.addDependency(licfTFMFullSkipNode);
        return modeValidatorNode;
    }

    public UiFTPPr(IGlobalContext globalContext, UiFTP component) {
        super(globalContext, component);
    }

    /**
     * Lazy instance accessor. Unlike the static builder's copy, the validator it keeps belongs to
     * this presenter.
     */
    public AValidatorNode<Double> getDepthValidatorNode() {
        if (depthValidatorNode == null) {
            depthValidatorNode = buildDepthValidatorNode(getCurrentRafaleNode());
        }
        return depthValidatorNode;
    }

    /**
     * Built with this presenter as its activity and registered for activity updates, so it is
     * refreshed together with the presenter.
     */
    public AValidatorNode<Double> getPfsValidatorNode() {
        if (pfsValidatorNode == null) {
            pfsValidatorNode = buildPfsValidatorNode(getPfsNode(), getTransducerNode(), this);
            // Registered only once, on the first build, because later calls return the cached
            // node.
            addActivityUpdate(pfsValidatorNode);
        }
        return pfsValidatorNode;
    }

    /**
     * Checks the FTP depth node against the rafale and the emission shoe (sabot) node. It uses
     * TrueActivity.get() as its activity because a static context has no presenter to supply one.
     */
    public static AValidatorNode<Double> buildDepthValidatorNode(RafaleNode currentRafaleNode) {
        return new DepthTFMValidatorNode(currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getProfondeurNode(), currentRafaleNode,
                currentRafaleNode.getTransducerEmissionNode().getSabotNode(), TrueActivity.get()
        );
    }

    /**
     * Thin static factory; callers pass the activity that governs when the validator updates.
     */
    public static AValidatorNode<Double> buildPfsValidatorNode(INumberNode<Double> node, TransducerNode transducerNode, IActivity activity) {
        return new PFSValidatorNode(node, transducerNode, activity);
    }

    /**
     * Binds every widget of the panel to its node, then runs the transmission check once and wires
     * the grid verification trigger. super.install() must run first.
     */
    @Override
    public void install() {
        super.install();

        // The mode image group's selectedItem follows the FTP mode node.
        addSynchro(getFTPNode().getModeNode().createSynchro(getComponent().getIgMode(), "selectedItem"));
        // Maps the sweep type to the combo value: Elementary is shown as FMC and Sectorial as
        // SECTORIAL. Any other value throws in either direction, so the combo can hold only these
        // two.
        addSynchro(getFTPNode().getEmissionSweepNode().getTypeNode().createSynchro(getComponent().getCbxTranmissionType(), "selectedItem", new Converter<SweepType, EnumPWITransmission>() {
            @Override
            public EnumPWITransmission convertForward(SweepType sweepType) {
                switch (sweepType) {
                    case Elementary:
                        return EnumPWITransmission.FMC;
                    case Sectorial:
                        return EnumPWITransmission.SECTORIAL;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            @Override
            public SweepType convertReverse(EnumPWITransmission enumPWITransmission) {
                switch (enumPWITransmission) {
                    case FMC:
                        return SweepType.Elementary;
                    case SECTORIAL:
                        return SweepType.Sectorial;
                    default:
                        throw new UnsupportedOperationException();
                }
            }
        }));
        // Colours the transmission combo from the shared config validator kept in UiFTPOptionsPr.
        addSynchro(UiFTPOptionsPr.getConfigPWIValidatorNode().createUniColorSynchro(getComponent().getCbxTranmissionType()));
        addSynchro(getFTPNode().getOriginNode().createSynchro(getComponent().getCbxOrigin(), "selectedItem"));

        // The width is shown through a mm/inch node that wraps the stored width. Its display
        // format comes from a separate preferences synchro on the same field.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFTPNode().getLargeurNode(), 1, 2).createSynchro(getComponent().getFtfLargeur(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfLargeur(), "decimalFormat"));
        addSynchro(getFTPNode().getLargeurNode().getValidatorNode().createUniColorSynchro(getComponent().getFtfLargeur()));

        addSynchro(NodeFactory.getInstance().createMmInchNode(getFTPNode().getHauteurNode(), 1, 2).createSynchro(getComponent().getFtfHauteur(), "value"));
        addSynchro(getFTPNode().getHauteurNode().getValidatorNode().createUniColorSynchro(getComponent().getFtfHauteur()));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfHauteur(), "decimalFormat"));

        // Depth is the only zone field whose synchro takes the depth validator as its third
        // argument, unlike width and height, which are coloured by a separate synchro.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFTPNode().getProfondeurNode()).createSynchro(getComponent().getFtfProfondeur(), "value", getDepthValidatorNode()));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfProfondeur(), "decimalFormat"));

        addSynchro(NodeFactory.getInstance().createMmInchNode(getFTPNode().getOffsetXNode(), 1, 2).createSynchro(getComponent().getFtfZoneOffsetX(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneOffsetX(), "decimalFormat"));

        // The step field shows the zone step through stepConverter, so it displays the reciprocal
        // and never the raw node value.
        addSynchro(getZoneStepNode().createSynchro(getComponent().getFtfStep(), "value", getStepConverter()));

        addSynchro(NodeFactory.getInstance().createMmInchNode(getTransducerPositionningNode().getOffsetNode(), 1, 2).createSynchro(getComponent().getFtfTransducerOffset(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfTransducerOffset(), "decimalFormat"));

        // One-way synchro: the edition mode node drives the orientation control's selected item,
        // and the widget never writes back.
        addSynchro(getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getCplTransducerOrientation(), "selectedItem"));
        addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getFtfTransducerOrientation(), "value"));
        // The same orientation node feeds both the free-entry field and the combo, so both always
        // show one value.
        addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getCbxTransducerOrientation(), "selectedItem"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 1).createSynchro(getComponent().getFtfTransducerOrientation(), "decimalFormat"));
        // The combo's choices come from the rafales' orientation node. For example, ALONG offers
        // 90 and 270 degrees.
        addSynchro(getOrientationNode().createUniSynchro(getComponent().getCbxTransducerOrientation(), "availableValues", createOrientationConverter()));

        NozzleNode nozzle = getGeometrieNode().getNozzleNode();
        UiFTP uiFTP = getComponent();
        // The visibility of the three orientation widgets follows the nozzle node through
        // ObjectNonExistenceConverter.
        addSynchro(nozzle.createUniSynchro(uiFTP.getCplTransducerOrientation(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(nozzle.createUniSynchro(uiFTP.getLblTransducerOrientation(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(nozzle.createUniSynchro(uiFTP.getLblTransducerOrientationUnit(), "visible", new ObjectNonExistenceConverter()));

        // The four zone length labels show the current distance unit preference.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelZone().getLblHauteurUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelZone().getLblLargeurUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelZone().getLblOffsetXUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelZone().getLblProfondeurUnit(), "value"));
        // The step label does not repeat the distance unit. It shows a points-per-length unit
        // picked from ImpactUnitTools.useInch(), whatever the incoming unit value is.
        addSynchro(
                getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelZone().getLblStepUnit(), "value",
                        new AForwardConverterWithNullSource<EnumUnit, EnumUnit>() {
                            @Override
                            public EnumUnit getValueIfSourceNull() {
                                // Used when the unit preference is null, so the label still shows
                                // a unit.
                                return EnumUnit.POINT_PER_MILIMETER;
                            }

                            @Override
                            public EnumUnit convertForward(EnumUnit enumUnit) {
                                // The incoming enumUnit is ignored; only the global inch setting
                                // decides the result.
                                if (ImpactUnitTools.get().useInch())
                                    return EnumUnit.POINT_PER_INCH;
                                else
                                    return EnumUnit.POINT_PER_MILIMETER;
                            }
                        }
                )
        );
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiFTPPanelTransducer().getLblTransducerOffsetUnit(), "value"));

        // Built separately from the one in buildValidatorNode, from this presenter's transducer
        // positionning node, and used only to colour the offset field.
        IValidatorNode offsetTeeWeldValidatorNode = UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode(getTransducerPositionningNode());
        addSynchro(offsetTeeWeldValidatorNode.createUniColorSynchro(getComponent().getFtfTransducerOffset()));

        // The pitch-catch panel shows PC or NORMAL depending on whether the probe has a
        // pitch-catch configuration.
        addSynchro(getDisplayModeNode().createUniSynchro(getComponent().getUiFTPPanelTransducer().getCplPC(), "selectedItem"));
        // The PFS field edits the PCS node through the front-reference shift, and
        // getPfsValidatorNode supplies its check.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPfsNode()).createSynchro(getComponent().getUiFTPPanelTransducer().getFtfPFS(), "value", getPfsValidatorNode()));

        // Registering the trigger for activity updates must come before the invalidate call, so
        // the trigger is live when the first check runs.
        addActivityUpdate(getConfigPWICoherencyTrigger());
        // Forces checkConfigPWI to run once at install, even if the sweep type never changes
        // afterwards.
        getConfigPWICoherencyTrigger().invalidate();

        // Each TFM zone input becomes a dependency, so editing any of them drops the stored grid
        // verification.
        for (IRONode node : DependenciesTools.getTFMZoneDependencies(getFTPNode())) {
            getGridVerificationDeleteTrigger().addDependencies(node);
        }
    }

    /**
     * Lazy node whose computed value is always the same cached pfsConverter instance.
     */
    public IRONode<Converter<Double, Double>> getPfsConverterNode() {
        if (pfsConverterNode == null) {
            // The null first argument leaves the node without a declared value class, unlike the
            // enum-typed nodes further down.
            pfsConverterNode = new AComputeNode<Converter<Double,Double>>(null, this) {
                {
                    // The instance initializer registers the node with the outer presenter as soon
                    // as it is built; UiFTPPr.this is needed because this refers to the node
                    // itself.
                    UiFTPPr.this.addActivityUpdate(this);
                }

                @Override
                public Converter<Double,Double> computePropertyValue() {
                    return getPfsConverter();
                }
            };
        }
        return pfsConverterNode;
    }

    /**
     * Forward subtracts twice the front reference and reverse adds it back, so a round trip
     * returns the input. For example, with a front reference of 5, forward turns 30 into 20 and
     * reverse turns 20 back into 30.
     */
    public Converter<Double, Double> getPfsConverter() {
        if (pfsConverter == null) {
            pfsConverter = new Converter<Double,Double>() {
                @Override
                public Double convertReverse(Double value) {
                    // Unboxing a null value here would throw.
                    return value + 2 * getFrontRef();
                }

                @Override
                public Double convertForward(Double value) {
                    return value - 2 * getFrontRef();
                }
            };
        }
        return pfsConverter;
    }

    /**
     * The PFS value is derived from the PCS node; writes to it pass through convertReverse before
     * they reach PCS.
     */
    public INumberNode<Double> getPfsNode() {
        if (pfsNode == null) {
            pfsNode = new ConvertedDoubleNode(getTransducerPositionningNode().getPcsNode(), getPfsConverterNode());
        }
        return pfsNode;
    }

    /**
     * Read from the current transducer at each call, so a change of transducer shifts later
     * conversions without rebuilding the converter.
     */
    private double getFrontRef() {
        return ImpactTools.computeFrontReference(getContext().getCurrentTransducerNode().getValue());
    }

    /**
     * The dependency on the pitch-catch configuration node makes the mode recompute whenever that
     * configuration is added or removed.
     */
    public IRONode<EnumPCMode> getDisplayModeNode() {
        if (displayModeNode == null) {
            displayModeNode = new AComputeNode<EnumPCMode>(EnumPCMode.class, this) {
                {
                    addDependencies(UiFTPPr.getTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode());
                    UiFTPPr.this.addActivityUpdate(this);
                }

                @Override
                public EnumPCMode computePropertyValue() {
                    // Only the presence of a pitch-catch configuration counts, not its content:
                    // null gives NORMAL, anything else gives PC.
                    if (UiFTPPr.getTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode().getValue() == null) {
                        return EnumPCMode.NORMAL;
                    } else {
                        return EnumPCMode.PC;
                    }
                }
            };
        }
        return displayModeNode;
    }

    /**
     * For a null source it returns 0; for NaN it also returns 0; otherwise it returns 1 / value.
     * For example, a value of 4 gives 0.25, and PointPerInchConverter converts that when the inch
     * unit is active.
     */
    private AForwardConverterWithNullSource<Double, Double> getStepConverter() {
        if (stepConverter == null) {
            stepConverter = new AForwardConverterWithNullSource<Double, Double>() {
                @Override
                public Double getValueIfSourceNull() {
                    return 0.;
                }

                @Override
                public Double convertForward(Double value) {
                    // Without this guard, NaN would flow through the reciprocal and the unit
                    // conversion into the field.
                    if (Double.isNaN(value))
                        return 0.;
                    
                    double step = 1 / value;

                    if (ImpactUnitTools.get().useInch()) {
                        step = PointPerInchConverter.get().convertForward(step);
                    }

                    return step;
                }
            };
        }
        return stepConverter;
    }

    /**
     * SELECTION limits the orientation to the offered values. It applies when an outer cylinder is
     * set or the mechanical coder is TwoAxis or BrasSinus; every other case allows free EDITION.
     */
    private AComputeNode<EnumEditionMode> getTransducerOrientationEditionModeNode() {
        if (transducerOrientationEditionModeNode == null) {
            transducerOrientationEditionModeNode = new AComputeNode<EnumEditionMode>(EnumEditionMode.class) {
                @Override
                public EnumEditionMode computePropertyValue() {
                    CoderMecaType coderMecaType = getCodeurMecaNode().getTypeNode().getValue();
                    if (getGeometrieNode().getCylindreExterneNode().getValue() != null || coderMecaType == CoderMecaType.TwoAxis ||
                            coderMecaType == CoderMecaType.BrasSinus
                            ) {
                        return EnumEditionMode.SELECTION;
                    } else {
                        return EnumEditionMode.EDITION;
                    }
                }
            };
            // Both inputs of computePropertyValue are registered, so the mode follows either
            // change.
            transducerOrientationEditionModeNode.addDependency(getGeometrieNode().getCylindreExterneNode());
            transducerOrientationEditionModeNode.addDependency(getCodeurMecaNode().getTypeNode());
        }
        return transducerOrientationEditionModeNode;
    }

    public IAcquisitionController getAppController() {
        return GekkoUtil.getApplication().getControleAcquisition();
    }

    /**
     * Each of these static helpers re-walks the chain from the global context on every call, so
     * none of them caches a node.
     */
    private static PieceParametriqueNode getPieceParametriqueNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    private static GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }

    private static CodeurMecaNode getCodeurMecaNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

    /**
     * Always the FTP node of the current rafale's balayage.
     */
    private static FTPNode getFTPNode() {
        return getBalayageNode().getFTPNode();
    }

    private static CalibrationBalayageNode getCalibrationBalayageNode() {
        return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private static BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }

    private static TransducerNode getTransducerNode() {
        return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
    }

    /**
     * Instance method, because it relies on the presenter's getCurrentRafaleNode.
     */
    private TransducerPositionningNode getTransducerPositionningNode() {
        return UiCalibrationBalayagePr.getTransducerPositionningNode(getCurrentRafaleNode());
    }

    /**
     * The orientation node sits under the calibration's rafales node, not under the current
     * rafale.
     */
    private static EnumOrientationNode getOrientationNode() {
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
    }

    @Override
    public void validateModel() {
    }

    /**
     * For a matrix (matriciel) decoupage, the FTP starts at element 1 and its aperture covers
     * every element of the emission transducer.
     */
    @Override
    public void preInitModel() {
        if (ImpactTools.isDecoupageMatriciel(getTransducerNode().getValue())) {
            getFTPNode().getFirstElementNode().setValue(1);
            // The aperture is set to the full element count computed by ImpactTools.
            getFTPNode().getApertureNode().setValue(ImpactTools.computeNbElements(getTransducerNode().getValue()));
        }
    }

    /**
     * The creation is delegated to UiFTPOptionsPr so that both presenters compute the step the
     * same way.
     */
    private AComputeNode<Double> getZoneStepNode() {
        if (zoneStepNode == null) {
            zoneStepNode = UiFTPOptionsPr.createZoneStepNode(this, getFTPNode(), getFTPNode().getFtpInfoNode());
        }
        return zoneStepNode;
    }

    /**
     * ALONG maps to 90 and 270 degrees, ACROSS to 0 and 180; any other orientation throws
     * UnsupportedOperationException.
     */
    public static AForwardConverter<EnumOrientation, List<Double>> createOrientationConverter() {
        return new AForwardConverter<EnumOrientation, List<Double>>() {

            @Override
            public List<Double> convertForward(EnumOrientation source) {
                // Returns a fixed-size list backed by the array from Arrays.asList.
                switch (source) {
                    case ALONG:
                        return Arrays.asList(new Double[]{Double.valueOf(90), Double.valueOf(270)});
                    case ACROSS:
                        return Arrays.asList(new Double[]{Double.valueOf(0), Double.valueOf(180)});
                    default:
                        throw new UnsupportedOperationException();
                }
            }
        };
    }

    /**
     * The order matters: the aperture is clamped before the mode check, and both run before the
     * native trajet is built from the node values.
     */
    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Clamps the aperture before any trajet is built from the FTP values.
        checkAperture();
        checkConfigPWI();

        // A native trajet is created only when an FTP value exists and none is stored yet, so an
        // existing trajet is kept.
        if (getFTPNode().getValue() != null && getFTPNode().getNativeTrajetNode().getValue() == null) {
            double skewAngle = 0.;
            // The skew angle is used only for DecMultiMatriciel decoupage; every other type builds
            // the trajet with 0.
            if (getTransducerNode().getSondeNode().getDecoupageNode().getDecoupageTypeNode().getValue() == DecoupageType.DecMultiMatriciel) {
                skewAngle = getFTPNode().getSkewAngleNode().getValue();
            }
            // The trajet takes the FTP info, the specimen geometry and material, the width, the
            // mode, the offset X and the chosen skew angle.
            getFTPNode().getNativeTrajetNode().setValue(
                    new NativeTrajetFTP(
                    getFTPNode().getFtpInfoNode().getValue(),
                    getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(),
                    getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue(),
                    getFTPNode().getLargeurNode().getValue(),
                    getFTPNode().getModeNode().getValue(),
                    getFTPNode().getOffsetXNode().getValue(),
                    skewAngle)
            );
        }
    }

    /**
     * Does nothing when there is no FTP value. Otherwise it caps the aperture at the smaller of
     * the validator's maximum and the reception element count.
     */
    private void checkAperture() {
        if (getFTPNode().getValue() == null) {
            return;
        }
        // Counts the elements of the reception transducer, while the validator is built from the
        // emission transducer.
        int nbItems = ImpactTools.computeNbElements(getContext().getCurrentRafaleNode().getTransducerReceptionNode().getValue());
        // For example, a validator maximum of 32 with 16 reception elements gives a maxAperture of
        // 16.
        int maxAperture = Math.min(UiFTPOptionsPr.buildApertureValidatorNode(getBalayageNode(), getTransducerNode()).getMaxValue().intValue(), nbItems);
        // Values at or below the cap are left as they are. Only an oversized aperture is reduced.
        if (getFTPNode().getApertureNode().getValue() > maxAperture) {
            getFTPNode().getApertureNode().setValue(maxAperture);
            // The first element is reset to 1, so the clamped aperture starts at the first
            // element.
            getFTPNode().getFirstElementNode().setValue(1);
        }
    }

    /**
     * Marks each transmission type active or inactive, then disables the multi-leg modes for
     * angled geometries and brings a non-direct mode back to LL or TT.
     */
    private void checkConfigPWI() {
        PieceParametrique specimen = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
        ComboBoxModel model = getComponent().getCbxTranmissionType().getModel();
        // Checks each combo entry on its own, so SECTORIAL and FMC can end with different states.
        for (int i = 0; i < model.getSize(); ++i) {
            EnumPWITransmission value = (EnumPWITransmission) model.getElementAt(i);
            boolean enable = true;

            // On MANTIS and MANTIS_EMU platforms SECTORIAL starts disabled; elsewhere both types
            // start enabled.
            boolean isMantis = ((getApplication().getHAL().getPlatform() == EnumPlatform.MANTIS)
                    || (getApplication().getHAL().getPlatform() == EnumPlatform.MANTIS_EMU));
            if (isMantis) {
                // Every entry other than SECTORIAL stays enabled at this step.
                enable = value != EnumPWITransmission.SECTORIAL;
            }

            // Both specimen and transducer compatibility are combined with AND, so one failed
            // check disables the entry whatever the platform.
            enable &= ImpactTools.matchPWIwithSpecimen(value == EnumPWITransmission.SECTORIAL, specimen);
            enable &= ImpactTools.matchPWIwithTransducer(value == EnumPWITransmission.SECTORIAL, getCurrentRafaleNode().getTransducerEmissionNode().getValue());
            value.setActive(enable);
        }

        // The geometry counts as angled if any of the three ImpactTools geometry checks is true.
        Geometrie geometrie = specimen.getGeometrie();
        boolean hasAngle =
                ImpactTools.isNozzle(geometrie)
                || ImpactTools.isPieceTeeWeld(geometrie)
                || ImpactTools.isCao2D5(geometrie);

        UiFTPPanelMode panelFctMode = getComponent().getUiFTPPanelMode();
        ImpactImageGroup igMode = panelFctMode.getUiFTPPanelImageMode().getIgMode();
        // For angled geometries, every mode listed here and the convert button are disabled; LL
        // and TT are not in the list.
        igMode.getImageForValue(EnumFTPMode.LLL).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.LLLL).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.LLLLL).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.TTT).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.TTTT).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.TTTTT).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.LTT).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.TLL).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.TLT).setEnabled(!hasAngle);
        igMode.getImageForValue(EnumFTPMode.LLT).setEnabled(!hasAngle);
        panelFctMode.getRbConvertMode().setEnabled(!hasAngle);

        // Only a mode whose bounce type FTPTools reports as other than DIRECT is forced back.
        if (hasAngle
                && getFTPNode().getValue() != null
                && FTPTools.getTypeRebond(getFTPNode().getModeNode().getValue()) != EnumRebond.DIRECT) {

            // The replacement keeps the type of the first wave: ONDE_L gives LL, and any other
            // wave type gives TT.
            EnumTypeOnde typeOnde = FTPTools.getTypeOfFirstWave(getFTPNode().getModeNode().getValue());
            if (typeOnde == EnumTypeOnde.ONDE_L) {
                getFTPNode().getModeNode().setValue(EnumFTPMode.LL);
            } else {
                getFTPNode().getModeNode().setValue(EnumFTPMode.TT);
            }
        }
    }

    /**
     * Lazily built, with a single dependency on the emission sweep type; invalidation runs
     * checkConfigPWI.
     */
    private AMultiInvalidationTrigger getConfigPWICoherencyTrigger() {
        if (checkConfigPWITrigger == null) {
            checkConfigPWITrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    checkConfigPWI();
                };
            };
            // Only the sweep type is watched; other changes reach checkConfigPWI only through
            // entryRoutine or install.
            checkConfigPWITrigger.addDependencies(getFTPNode().getEmissionSweepNode().getTypeNode());
        }
        return checkConfigPWITrigger;
    }

    /**
     * When any registered TFM zone dependency changes, it clears the FTP grid verification. It
     * skips the clearing when the calibration balayage presenter is in the CANCEL exit state.
     */
    public AMultiInvalidationTrigger getGridVerificationDeleteTrigger() {
        if (gridVerificationDeleteTrigger == null) {
            gridVerificationDeleteTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // The CANCEL check stops the stored verification from being dropped when the
                    // dependencies change while the presenter is in the CANCEL state.
                    if (getUiCalibrationBalayagePr().getState() != PresenterExitState.CANCEL) {
                        FTPNode ftpNode = UiFTPPr.getFTPNode();
                        ftpNode.getGridVerificationNode().setValue(null);
                    }
                }

            };
        }
        return gridVerificationDeleteTrigger;
    }

    /**
     * Looks up the presenter attached to the balayage calibration panel of the main frame.
     */
    private UiCalibrationBalayagePr getUiCalibrationBalayagePr() {
        return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationBalayage(), UiCalibrationBalayagePr.class);
    }
}
