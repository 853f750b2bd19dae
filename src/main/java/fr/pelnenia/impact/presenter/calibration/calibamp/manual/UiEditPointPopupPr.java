/*
 * Backs a popup that adds or edits one point, a TOF and a gain, of an amplitude calibration
 * (DAC/TCG) curve. On entry it takes the calibration support from the mono or the manual
 * calibration presenter, chosen by the popup's type mode, and in ADD_POINT mode proposes the first
 * soundpath cursor's TOF with a 6 dB gain. install binds lazily built nodes (point id, TOF, gain,
 * labels, units, decimal format, validators) to the popup's widgets through converters. On
 * validate, the point list is updated, re-sorted and saved through the owning presenter, so
 * setPointListNode must have been called before that.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.calibration.calibamp.manual.UiEditPointPopup;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.presenter.calibration.calibamp.DacPoint;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.presenter.calibration.calibamp.mono.UiCalibrationAmplitudeMonoPr;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.text.DecimalFormat;
import java.util.Collections;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Typed on UiEditPointPopup, so getComponent() returns the popup whose edit mode, type mode and
 * widgets are read throughout.
 */
public class UiEditPointPopupPr extends APresenter<UiEditPointPopup> {

    /**
     * Shared by every instance; getLblSoundpathNode builds its localized labels from it.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    // SUPPORT /////////////////////////////////////////////////////////////////////////////////////////////////////////

    private ICalibrationAmplitudeSupport support;

    /**
     * Stores the support first so that a validator created lazily on the next lines is already
     * built with it, then hands it to each validator explicitly so validators built earlier,
     * possibly with a null support, follow the change.
     */
    private void setSupport(ICalibrationAmplitudeSupport support) {
        this.support = support;
        getSoundpathValidator().setSupport(support);
        getGainTcgValidator().setSupport(support);
    }

    public ICalibrationAmplitudeSupport getSupport() {
        return support;
    }

    // AUTOMATISME /////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void entryRoutine() {
        // Runs each time the popup is entered: the support is resolved before any node reads it,
        // the point label is shown only in EDIT_POINT mode, and in EDIT_POINT mode the TOF and
        // gain nodes keep whatever values were put in them beforehand.
        super.entryRoutine();

        // Support

        setSupport();

        // Point 'p' visible ?

        getComponent().getLblPoint().setVisible(getComponent().getEditMode() == UiEditPointPopup.EditPointMode.EDIT_POINT);

        // Zeroing

        double tof = getTofNode().getValue();

        double gain = 6;

        // En mode ADD_POINT, on propose la position du premier curseur et un gain par defaut

        int c = ImpactTools.isMono(getCurrentRafaleNode().getValue()) ? 0 : getCalibrationAmplitudeManualPr().getNumPlan();

        // In ADD_POINT mode both nodes are overwritten: c is the cursor plane (0 for mono shots,
        // else the manual presenter's current plane), used with the current rafale index and
        // cursor 0 to fetch the first raw soundpath cursor, whose value becomes the proposed TOF;
        // gain resets to 6.0.
        if (getComponent().getEditMode() == UiEditPointPopup.EditPointMode.ADD_POINT) {
            // The context must be cast to DefaultContext to reach the cursor node manager, and the
            // cursor value is cast to Double.
            tof = (Double) ((DefaultContext) getContext()).getCursorNodeManager()
                    .getFirstRawCursorNode(getContext().getCurrentRafaleIndexProperty().getValue().intValue(), 0, c,
                            EnumDimension.Soundpath).getValue();

            getTofNode().setValue(tof);
            getGainNode().setValue(6.0);
        }
    }

    /**
     * MONO takes the support from the mono calibration presenter and MANUAL from the manual one;
     * any other mode throws UnknownModeException, so entryRoutine stops before any node is
     * touched.
     */
    private void setSupport() {
        switch (getComponent().getTypeMode()) {
            case MONO:
                setSupport(getCalibrationAmplitudeMonoPr().getSupport());
                break;
            case MANUAL:
                setSupport(getCalibrationAmplitudeManualPr().getSupport());
                break;
            default:
                throw new UnknownModeException();
        }
    }

    // PROPERTY NODES //////////////////////////////////////////////////////////////////////////////////////////////////

    // SoundPath
    private INumberNode<Integer> idPointNode;

    /**
     * Installed as a property validator on the soundpath field in install; created on first access
     * with the support current at that moment.
     */
    private SoundpathValidator soundpathValidator;

    public SoundpathValidator getSoundpathValidator() {
        if (soundpathValidator == null)
            soundpathValidator = new SoundpathValidator(getSupport());
        return soundpathValidator;
    }

    private GainTcgValidator gainTcgValidator;

    /**
     * If first reached before a support is set, it is built with a null support and only receives
     * one later through setSupport(ICalibrationAmplitudeSupport).
     */
    public GainTcgValidator getGainTcgValidator() {
        if (gainTcgValidator == null)
            gainTcgValidator = new GainTcgValidator(getSupport());
        return gainTcgValidator;
    }

    /**
     * Groups the soundpath and gain validator nodes; install binds it to the Validate button's
     * enabled property.
     */
    private IMultiValidatorNode validatorNode;

    /**
     * Validates the TOF node by asking the support whether the value is inside its range, so it
     * relies on entryRoutine having set the support. It is registered for activity updates,
     * updated once at construction, and declares dependencies on the calibration's depart and
     * profondeur nodes besides the TOF.
     */
    public AValidatorNode<Double> getSoundPathValidatorNode() {
        if (soundPathValidatorNode == null) {
            soundPathValidatorNode = new AValidatorNode<Double>(getTofNode(), this) {
                {
                    UiEditPointPopupPr.this.addActivityUpdate(this);
                    update(UiEditPointPopupPr.this);

                    addDependency(getCurrentRafaleNode().getCalibrationAmplitudeNode().getDepartNode());
                    addDependency(getCurrentRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode());
                }

                @Override
                public boolean verify(Double aDouble) {
                    return getSupport().isInside(aDouble);
                }
            };
        }
        return soundPathValidatorNode;
    }

    private AValidatorNode<Double> soundPathValidatorNode;

    /**
     * Validates the gain node by delegating to GainTcgValidator; unlike the soundpath node it
     * declares no extra dependency and is not registered for activity updates.
     */
    public AValidatorNode<Double> getGainValidatorNode() {
        if (gainValidatorNode == null) {
            gainValidatorNode = new AValidatorNode<Double>(getGainNode()) {
                @Override
                public boolean verify(Double v) {
                    return getGainTcgValidator().verify(v);
                }
            };
        }
        return gainValidatorNode;
    }

    private AValidatorNode<Double> gainValidatorNode;

    // Soundpath et Gain

    public IMultiValidatorNode getValidatorNode() {
        // Built once; both sub-nodes are added only at creation.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getSoundPathValidatorNode());
            validatorNode.addValidatorNode(getGainValidatorNode());
        }
        return validatorNode;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public UiEditPointPopupPr(IGlobalContext context, UiEditPointPopup component) {
        // Only hands context and component to the base; nodes are built lazily and widgets bound
        // in install.
        super(context, component);
    }

    // install
    @Override
    public void install() {
        super.install();

        // actions
        addAction("Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Cancel", getComponent().getBtnAnnuler());
        // These action topics are the ones the cancel and validate @EventTopicSubscriber handlers
        // below listen on.
        addAction("Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Validate", getComponent().getBtnValider());

        // Optim : modify discret
        getComponent().getFtfSoundpath().setModifyOnAdjusting(false);
        getComponent().getFtfGain().setModifyOnAdjusting(false);

        // ID point
        addSynchro(getIdPointNode().createSynchro(getComponent(), "PointId", new AForwardConverterWithNullSource<Integer, Integer>() {

            // The id node is zero-based and shown one-based: index 0 displays as 1, and a null
            // source also displays 1. Only the forward direction is defined.
            @Override
            public Integer getValueIfSourceNull() {
                return 1;
            }

            @Override
            public Integer convertForward(Integer s) {
                return s + 1;
            }
        }));

        // Soundpath
        addSynchro(getTofNode().createSynchro(getComponent().getFtfSoundpath(), "value", new Converter<Double, Double>() {

            // The TOF node keeps raw values; the support's TOF formatter turns them into displayed
            // values for the field and converts typed values back to raw ones.
            @Override
            public Double convertForward(Double value) {
                return getSupport().getTofFormatterNode().getValue().getDisplayed(value);
            }

            @Override
            public Double convertReverse(Double value) {
                return getSupport().getTofFormatterNode().getValue().getRaw(value);
            }
        }));

        // Gain ou amplitude
        addSynchro(getGainNode().createSynchro(getComponent().getFtfGain(), "value", new Converter<Double, Double>() {

            @Override
            public Double convertForward(Double value) {
                // In percent mode (mono shot with DAC display) the dB gain is shown as a
                // percentage relative to the seuil gain preference and typed percentages convert
                // back to dB; otherwise the value passes through as dB.
                return (isPercent()) ? ImpactCalibrationTools.dbToPercent(value, getSeuilGain()) : value;
            }

            @Override
            public Double convertReverse(Double value) {
                return (isPercent()) ? ImpactCalibrationTools.percentToDb(value, getSeuilGain()) : value;
            }
        }));

        // Unite ligne 4
        addSynchro(getLblUnitGainNode().createUniSynchro(getComponent().getLblGainUnit(), "text"));

        // Label ligne 2
        addSynchro(getLblGainNode().createUniSynchro(getComponent().getLblGain(), "text"));

        // Label ligne 1
        addSynchro(getLblSoundpathNode().createUniSynchro(getComponent().getLblSoundpath(), "localizedString"));

        // Information unite pour ligne 1
        addSynchro(getLblSoundpathUnitNode().createUniSynchro(getComponent().getLblSoundpathUnit(), "value"));

        // Format soundpath
        addSynchro(getDfNode().createUniSynchro(getComponent().getFtfSoundpath(), "DecimalFormat"));

        // Validators
        getComponent().getFtfSoundpath().installPropertyValidator(getSoundpathValidator());
        // These property validators check values typed into the fields; the validator nodes
        // separately drive the Validate button.
        getComponent().getFtfGain().installPropertyValidator(getGainTcgValidator());

        // Activation du bouton de fin de reglage
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
    }

    // FORMAT PROFONDEUR

    private IRONode<DecimalFormat> dfNode;

    /**
     * Chooses the soundpath field's format: in TOFD mode with an uncalibrated TOFD conversion it
     * returns the 2,2 format, otherwise the current 2,3 preference format.
     */
    public IRONode<DecimalFormat> getDfNode() {
        if (dfNode == null) {
            dfNode = new AComputeNode<DecimalFormat>(DecimalFormat.class) {

                // Read once when the node is built, whereas the 2,3 format node is a declared
                // dependency and read at each computation.
                public DecimalFormat df2 = getFacade().getPreferencesNode().getDecimalFormatNode(2, 2).getValue();

                {
                    addDependency(getFacade().getPreferencesNode().getDecimalFormatNode(2, 3));

                    addDependency(getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getCalibratedNode());

                    UiEditPointPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public DecimalFormat computePropertyValue() {
                    if (ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
                        Boolean calibrated = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getCalibratedNode().getValue();
                        if (!calibrated)
                            return df2;
                    }

                    return getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
                }
            };
        }
        return dfNode;
    }

    // TOOLS

    // Amplitude ou Gain ?

    private boolean isPercent() {
        // True only for mono shots whose display mode is DAC; any other shot is always edited in
        // dB.
        if (ImpactTools.isMono(getCurrentRafaleNode().getValue())) {
            return getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC;
        } else
            return false;
    }

    private double getSeuilGain() {
        // Read from global preferences on every conversion, so each conversion uses the current
        // seuil value.
        return DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue();
    }

    // UNITE LIGNE 4 : dB ou % (Gain)

    private IRONode<String> lblUnitGainNode;

    /**
     * Gives "%" when the display mode is DAC and "dB" otherwise; it decides from the display mode
     * alone, without the mono test that isPercent applies.
     */
    public IRONode<String> getLblUnitGainNode() {
        if (lblUnitGainNode == null) {
            lblUnitGainNode = new AComputeNode<String>(String.class, this) {
                {
                    addDependency(getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());

                    UiEditPointPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public String computePropertyValue() {
                    if (getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC)
                        return "%";
                    else return "dB";
                }
            };
        }
        return lblUnitGainNode;
    }

    // LABEL LIGNE 2 : 'Gain' ou 'Amplitude'

    private IRONode<String> lblGainNode;

    /**
     * Gives the literal "Amplitude" when the display mode is DAC and "Gain" otherwise.
     */
    public IRONode<String> getLblGainNode() {
        if (lblGainNode == null) {
            lblGainNode = new AComputeNode<String>(String.class, this) {
                {
                    addDependency(getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());

                    UiEditPointPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public String computePropertyValue() {
                    if (getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC)
                        return "Amplitude";
                    else return "Gain";
                }
            };
        }
        return lblGainNode;
    }

    // LABEL LIGNE 1 : 'Soundpath', 'TOF' ou 'Profondeur'

    private IRONode<ILocalizedString> lblSoundpathNode;

    /**
     * The three localized labels are built once, when the node is first created, and reused by
     * every computation.
     */
    public IRONode<ILocalizedString> getLblSoundpathNode() {
        if (lblSoundpathNode == null) {

            final LocalizedString SOUNDPATH = new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumAscanUnit.SOUNDPATH));
            final LocalizedString TOF = new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumAscanUnit.TOF));
            final LocalizedString DEPTH = new LocalizedString(resourceBundle, LocalizedResources.General.Cursors.Long.Depth);

            lblSoundpathNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {

                {
                    addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode());

                    UiEditPointPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public ILocalizedString computePropertyValue() {
                    // Checked in order: TOFD mode gives TOF when uncalibrated and DEPTH when
                    // calibrated; a TFM shot whose distance display unit is microseconds gives
                    // SOUNDPATH; otherwise the A-scan unit preference is mapped, and an unmapped
                    // value throws UnsupportedOperationException. Only the A-scan unit preference
                    // is a declared dependency.
                    if (ImpactTools.isTOFDMode(getCurrentRafaleNode().getValue())) {
                        Boolean calibrated = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode().getCalibratedNode().getValue();
                        if (!calibrated)
                            return TOF;
                        else return DEPTH;
                    } else if (DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue()
                            && ImpactUnitTools.get().getDistanceDisplayUnit(DefaultContext.getGlobalContext().getPreferencesNode().getValue()) == EnumUnit.MICROSECONDS)
                        return SOUNDPATH;

                    switch (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue()) {
                        case SOUNDPATH:
                            return SOUNDPATH;
                        case TRUEDEPTH:
                            return DEPTH;
                        case TOF:
                            return TOF;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return lblSoundpathNode;
    }

    // UNITE LIGNE 1 : mm ou us

    private IRONode<EnumUnit> lblSoundpathUnitNode;

    public IRONode<EnumUnit> getLblSoundpathUnitNode() {
        if (lblSoundpathUnitNode == null) {
            // The first call returns straight from the assignment; later calls reach the return
            // below.
            return lblSoundpathUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this) {
                {
                    addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode());
                    addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode());
                    UiEditPointPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public EnumUnit computePropertyValue() {
                    // A TFM shot uses the distance unit preference as is; otherwise the soundpath
                    // cursor's unit gives its EnumUnit when it is an AImpactUnit, and any other
                    // unit falls back to the distance display unit derived from preferences.
                    if (DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue())
                        return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();

                    IUnit unit = getSoundpathUnitNode();

                    if (unit instanceof AImpactUnit) {
                        return ((AImpactUnit) unit).getEnumUnit();
                    }

                    return ImpactUnitTools.get().getDistanceDisplayUnit(DefaultContext.getGlobalContext().getPreferencesNode().getValue());
                }
            };
        }
        return lblSoundpathUnitNode;
    }

    private IUnit getSoundpathUnitNode() {
        // Returns the unit value of the soundpath dimension for cursor 0 of the current rafale,
        // taken from the cursor node manager.
        return ImpactView2DTools.getUnitNode(getCurrentRafaleIndexProperty().getValue(), 0, EnumDimension.Soundpath, getGlobalContext().getCursorNodeManager()).getValue();
    }

    // LISTE DES POINTS DE COURBE CAL

    private ListPropertyNode<IDacPoint> pointListNode;

    /**
     * The list is only ever assigned here; until then getPointListNode returns null, and getId,
     * addPoint and editPoint all read it.
     */
    public void setPointListNode(ListPropertyNode<IDacPoint> pointListNode) {
        this.pointListNode = pointListNode;
    }


    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Cancel")
    public void onCalibrationAmplitudeEditPointCancel(String s, Object o) {
        // Cancel only removes the popup; nodes and point list are left as they are.
        getFrameImpact().removePanel(getComponent());
    }

    // ID point
    public INumberNode<Integer> getIdPointNode() {
        if (idPointNode == null) {
            // Defaults to 0, the first point, displayed as 1.
            idPointNode = NodeFactory.getInstance().createNumberNode(0);
        }
        return idPointNode;
    }

    // Tof
    private INumberNode<Double> tofNode;

    public INumberNode<Double> getTofNode() {
        if (tofNode == null) {
            tofNode = NodeFactory.getInstance().createNumberNode(0.0);
        }
        return tofNode;
    }


    // Gain

    private INumberNode<Double> gainNode;

    public INumberNode<Double> getGainNode() {
        if (gainNode == null) {
            // Defaults to 6.0, the same gain entryRoutine proposes in ADD_POINT mode.
            gainNode = NodeFactory.getInstance().createNumberNode(6.0);
        }
        return gainNode;
    }


    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BasicTCGTab_EditPointPopup_Validate")
    public void onCalibrationAmplitudeEditPointValid(String s, Object o) {
        // The popup is removed first; the node values are then read and applied to the point list.
        getFrameImpact().removePanel(getComponent());

        double tof = getTofNode().getValue();
        double gain = getGainNode().getValue();

        // Any edit mode other than ADD_POINT or EDIT_POINT throws UnknownModeException before
        // anything is saved.
        switch (getEditMode()) {
            case ADD_POINT:
                addPoint(tof, gain);
                break;
            case EDIT_POINT:
                editPoint(getIdPointNode().getValue(), tof, gain);
                break;
            default:
                throw new UnknownModeException("Edit point TCG");
        }

        // Saving goes to the presenter matching the type mode, MANUAL passing true; an unknown
        // type mode throws after the list has already been changed.
        switch (getComponent().getTypeMode()) {
            case MONO:
                getCalibrationAmplitudeMonoPr().saveDacPointsToModel();
                break;

            case MANUAL:
                getCalibrationAmplitudeManualPr().saveDacPointsToModel(true);
                break;
            default:
                throw new UnknownModeException("Type TCG");
        }
        // Set on the manual presenter's apply node after either branch, MONO included.
        getCalibrationAmplitudeManualPr().getApplyNode().setValue(true);
    }

    public ListPropertyNode<IDacPoint> getPointListNode() {
        return pointListNode;
    }

    /**
     * Returns the index of the first point whose TOF lies strictly within delta of the given TOF,
     * or -1 when none does or the list is empty. The given TOF must already have the
     * synchronizing-time offset removed, as the stored points do, so both sides share a reference.
     */
    private int getId(double tof, double delta) {
        // With delta 0.01, a stored TOF of 12.345 matches 12.35 (difference 0.005) but not 12.36
        // (difference 0.015); the first match in list order wins.
        for (int i = 0; i < getPointListNode().getSizeNode().getValue(); i++)
            if (Math.abs(tof - getPointListNode().get(i).getTof()) < delta)
                return i;
        return -1;
    }

    private void editPoint(int i, double tof, double gain) {
        // Points are stored with the synchronizing time removed unless the support is linearized:
        // a node TOF of 20 with synchronizing time 3 is stored as 17.
        double decal = (getSupport().isLinearized()) ? 0 : getSupport().getSynchronizingTimeNode().getValue();

        // Overwrites point i in place; i comes from the id node and must be a valid index into the
        // list.
        IDacPoint dacPoint = getPointListNode().get(i);
        dacPoint.setGain(gain);
        dacPoint.setTof(tof - decal);

        // Keeps the list ordered by the AlgoDACCurve comparator; the edited point may end up at
        // another index, so i no longer designates it afterwards.
        Collections.sort(getPointListNode(), AlgoDACCurve.get().getPointComparator());
    }

    private double getDelta() {
        // Tolerance in the same units as the stored TOF values, used by addPoint to detect an
        // existing point.
        return 0.01;
    }

    private void addPoint(double tof, double gain) {
        // Same offset rule as editPoint, so new and edited points share one reference.
        double decal = (getSupport().isLinearized()) ? 0 : getSupport().getSynchronizingTimeNode().getValue();

        DacPoint dacPoint = new DacPoint(tof - decal, gain);

        // A point already within 0.01 of the shifted TOF is replaced instead of duplicated: with
        // synchronizing time 3, a TOF of 20.005 becomes 17.005 and replaces a stored 17.0
        // (difference 0.005); with no match the point is appended.
        int id = getId(tof - decal, getDelta());
        if (id == -1)
            getPointListNode().add(dacPoint);
        else getPointListNode().set(id, dacPoint);

        // Sorting after the add or replace keeps the list ordered by the curve's point comparator
        // whichever branch ran.
        Collections.sort(getPointListNode(), AlgoDACCurve.get().getPointComparator());
    }

    /**
     * Left empty; the model is written only through the save calls in the validate handler.
     */
    @Override
    public void validateModel() {

    }

    /**
     * Left empty; this presenter's nodes are created lazily by their getters instead.
     */
    @Override
    public void preInitModel() {

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                              //
    //                                      Getter sur les presenters                                               //
    //                                                                                                              //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private UiEditPointPopup.EditPointMode getEditMode() {
        return getComponent().getEditMode();
    }

    private UiCalibrationAmplitudeManualPr getCalibrationAmplitudeManualPr() {
        // Looked up through the frame's calibration UI tree on every call rather than cached.
        return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitudeManual(), UiCalibrationAmplitudeManualPr.class);
    }

    private UiCalibrationAmplitudeMonoPr getCalibrationAmplitudeMonoPr() {
        // Same per-call lookup for the mono calibration presenter, used by setSupport and the MONO
        // save branch.
        return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono(), UiCalibrationAmplitudeMonoPr.class);
    }


}
