/*
 * Presenter for a popup that adds or edits one beam in the beam balancing calibration. It binds a
 * shot-angle field and a compensation (gain) field to nodes of the edit context. A combined
 * validator enables the Validate button only when both values pass their checks. The displayed
 * angle is derived from an integer shot index through a unit chosen from the current salvo's scan
 * settings: a sector scan, a compound scan, or plain shots. On Validate, ADD mode writes a new
 * beam with reset values and EDIT commits the context only if ConfigBeamComparator sees a change;
 * both modes then set the parent presenter's next node to true and close the popup.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.comparator.ConfigBeamComparator;
import fr.pelnenia.impact.context.BeamEditContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BeamNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.UiBeamBalancingEditBeamPopup;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotAngleUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotUnit;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiBeamBalancingEditBeamPopupPr extends AManageContextPresenter<UiBeamBalancingEditBeamPopup, BeamEditContext>
{			
	/**
	 * Built lazily in getValidatorNode from the gain and beam angle validators; its state drives
	 * the Validate button's enabled property.
	 */
	private IMultiValidatorNode validatorNode;
	private AValidatorNode<Double> gainValidatorNode;
    private AValidatorNode<Double> beamAngleValidatorNode;

	private IBeamBalancingSupport support;
	
	private static final IResourceBundle			bundle		= ResourceService.getDefault().getBundle();

	public AValidatorNode<Double> getGainValidatorNode()
	{
		// Created on first call and cached; it wraps the gain node of the beam held by the edit
		// context.
		if (gainValidatorNode == null)
		{
			gainValidatorNode = new BeamBalancingGainValidatorNode(getBeamNode().getGainNode(), this);
		}
		return gainValidatorNode;
	}

    public AValidatorNode<Double> getBeamAngleValidatorNode()
	{
		if (beamAngleValidatorNode == null)
		{
			// Checks the displayed shot angle against the balayage node of the context's current
			// salvo calibration.
			beamAngleValidatorNode =
				buildBeamAngleValidatorNode(getShotAngleNode(),
                    getContext().getCurrentSalvoNode()
                        .getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		}
		return beamAngleValidatorNode;
	}
    public IMultiValidatorNode getValidatorNode()
	{
		if (validatorNode == null)
		{
			// Aggregates both field validators, so Validate stays disabled while either field is
			// invalid.
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

			validatorNode.addValidatorNode(getGainValidatorNode());
            validatorNode.addValidatorNode(getBeamAngleValidatorNode());
		}
		return validatorNode;
	}

    public UiBeamBalancingEditBeamPopupPr(UiBeamBalancingEditBeamPopup view)
	{
		super(view);
	}
	
	@Override
	public void entryRoutine()
	{
		super.entryRoutine();

		// ADD lets the user pick the angle and hides the detected and compensation rows. EDIT
		// locks the angle of the existing beam and shows those rows.
		switch (getComponent().getMode())
		{
		case ADD:
            getComponent().getFtfBeamAngle().setEditable(true);
            getComponent().getFtfBeamAngle().setEnabled(true);

            getComponent().getLblDetected().setVisible(false);
			getComponent().getFtfDetected().setVisible(false);
			getComponent().getLblDetectedUnit().setVisible(false);
			getComponent().getLblCompensation().setVisible(false);
			getComponent().getFtfCompensation().setVisible(false);
			getComponent().getLblCompensationUnit().setVisible(false);
			break;
		case EDIT:
            getComponent().getFtfBeamAngle().setEditable(false);
            getComponent().getFtfBeamAngle().setEnabled(false);

            getComponent().getLblDetected().setVisible(true);
			getComponent().getFtfDetected().setVisible(true);
			getComponent().getLblDetectedUnit().setVisible(true);
			getComponent().getLblCompensation().setVisible(true);
			getComponent().getFtfCompensation().setVisible(true);
			getComponent().getLblCompensationUnit().setVisible(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void install()
	{
		super.install();
		
		final UiBeamBalancingPr uiBeamBalancingPr = getUiBeamBalancingPr();
		// The support object is borrowed from the parent beam balancing presenter and exposed
		// through getSupport.
		setSupport(uiBeamBalancingPr.getSupport());

		// Actions
		addAction("Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Cancel", getComponent().getBtnAnnuler());
		// Both buttons publish topics that are handled by the @EventTopicSubscriber methods below.
		addAction("Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Valid", getComponent().getBtnValider());

		
		// Setup FTF Compensation ratio -> Don't validate on each key stroke
		getComponent().getFtfCompensation().setModifyOnAdjusting(false);


		// Synchro
        // Beam Angle node
        addSynchro(getShotAngleNode().createSynchro(getComponent().getFtfBeamAngle(), "value", getBeamAngleValidatorNode()));
        // The label reads as a shot label when the salvo is linear (electronic scan) and as an
        // angle label otherwise; a null salvo gives an empty string.
        addSynchro(getContext().getCurrentSalvoNode().createUniSynchro(getComponent().getLblBeamAngle(), "localizedString",
            new AForwardConverterWithNullSource<Rafale, ILocalizedString>() {
                public final ILocalizedString lsAngle = new LocalizedString(bundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_BEAM_ANGLE);
                public final ILocalizedString lsShot = new LocalizedString(bundle, LocalizedResources.General.Cursors.Long.Shot);

                @Override
                public ILocalizedString convertForward(final Rafale source)
                {
                    if (isLinear()) {
                        return lsShot;
                    }
                    return lsAngle;
                }

                @Override
                public ILocalizedString getValueIfSourceNull() {
                    return LocalizedStringEmpty.INSTANCE;
                }
            }));
        // The unit label is empty for a linear salvo, because the value is then a shot, and shows
        // degrees otherwise.
        addSynchro(getContext().getCurrentSalvoNode().createUniSynchro(getComponent().getLblBeamAngleUnit(), "localizedString",
                new AForwardConverterWithNullSource<Rafale, ILocalizedString>() {
                    public final ILocalizedString lsDegree = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE);

                    @Override
                    public ILocalizedString convertForward(final Rafale source)
                    {
                        if (isLinear()) {
                            return LocalizedStringEmpty.INSTANCE;
                        }
                        return lsDegree;
                    }

                    @Override
                    public ILocalizedString getValueIfSourceNull() {
                        return LocalizedStringEmpty.INSTANCE;
                    }
                }));

		// Gain node
		addSynchro(getBeamNode().getGainNode().createSynchro(getComponent().getFtfCompensation(), "value", getGainValidatorNode()));

		// Button valider
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
	}

    /**
     * Lazily built unit that turns a shot index into the displayed value and back. It is
     * recomputed from the balayage node of the global context's current rafale.
     */
    public IRONode<IUnit> shotAngleUnitNode;
    public IRONode<IUnit> getShotAngleUnitNode()
    {
        if (shotAngleUnitNode == null) {
            final BalayageNode balayageNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            shotAngleUnitNode = new AComputeNode<IUnit>(IUnit.class, this, balayageNode) {

                {
                    // Registers with this presenter's activity updates so the unit is recomputed
                    // when the activity refreshes.
                    UiBeamBalancingEditBeamPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public IUnit computePropertyValue() {
                    AImpactUnit unit;
                    // A sector scan uses its start angle and angular step. A compound scan uses
                    // its start angle and a step computed by ImpactTools. With neither scan set,
                    // it falls back to ShotUnit.
                    if (balayageNode.getBalayageSectorielNode().getValue() != null) {
                        unit = new ShotAngleUnit(
                            balayageNode.getBalayageSectorielNode().getAngleDebutNode().getValue().doubleValue(),
                            balayageNode.getBalayageSectorielNode().getPasAngulaireNode().getValue().doubleValue()
                        );
                    } else if (balayageNode.getBalayageCompoundNode().getValue() != null) {
                        final double angleStep = ImpactTools.computeAngleStep(balayageNode.getBalayageCompoundNode().getValue());
                        unit = new ShotAngleUnit(
                            balayageNode.getBalayageCompoundNode().getAngleDebutNode().getValue().doubleValue(),
                            angleStep
                        );
                    } else {
                        unit = ShotUnit.get();
                    }

                    return unit;
                }
            };
        }
        return shotAngleUnitNode;
    }

    private INumberNode<Double> shotAngleNode;
    public INumberNode<Double> getShotAngleNode()
    {
        if (shotAngleNode == null) {
            // Converts the shot index to the displayed angle and back
            final AComputeNode<Converter<Integer, Double>> shotAngleConverterNode = new AComputeNode<Converter<Integer, Double>>(null) {

                {
                    UiBeamBalancingEditBeamPopupPr.this.addActivityUpdate(this);
                }

                @Override
                public Converter<Integer, Double> computePropertyValue() {
                    return new Converter<Integer, Double>()
                    {
                        @Override
                        public Double convertForward(final Integer source)
                        {
                            return getShotAngleUnitNode().getValue().getDisplayed(source);
                        }

                        @Override
                        public Integer convertReverse(final Double source)
                        {
                            return (int) getShotAngleUnitNode().getValue().getRaw(source);
                        }
                    };
                }
            };
            // The angle node is a converted view of shotIndexNode, so edits to the angle field are
            // stored back as a shot index.
            shotAngleNode = new ConvertedNumberNode<>(Double.class, getShotIndexNode(), shotAngleConverterNode);
        }
        return shotAngleNode;
    }

    /**
     * The shot index starts at 0 and is only written through the converted angle node.
     */
    public final INumberNode<Integer> shotIndexNode = NodeFactory.getInstance().createNumberNode(0);
    public INumberNode<Integer> getShotIndexNode()
    {
        return shotIndexNode;
    }

    // angle node
    public static BoundedNumberFieldValidatorNode<Double> buildBeamAngleValidatorNode(
        final INumberNode<Double> beamAngleNode,
        final BalayageNode<Balayage> balayageNode) {

        // Uses TrueActivity as its activity.
        return new BeamAngleValidatorNode(beamAngleNode, balayageNode, TrueActivity.get());
    }

    private final UiImpactPr getUiImpactPr() {
        return (UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter();
    }

    public CursorGrObjNodeManager getCursorNodeManager()
    {
        // Forces the beam balancing model mode on the shared cursor manager on each call, before
        // returning it.
        getUiImpactPr().getCursorNodeManager().setModelMode(ModelMode.Calibration_BeamBalancing);
        return getUiImpactPr().getCursorNodeManager();
    }

    private boolean isLinear() {
        // Reads the salvo value held by this presenter's context on each call.
        return ImpactTools.isBalayageElectronique(getContext().getCurrentSalvoNode().getValue());
    }

	@Override
	public void preInitModel()
	{
		// Nothing to do
	}

	/*-------------------*/
	/* Events callbacks  */
	/*-------------------*/

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Cancel")
	public void onBeamBalancingEditBeamCancel(final String topic, final Object source)
	{
		// Cancel closes the popup without calling validate, so changes are not committed.
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_EditBeam_Valid")
	public void onBeamBalancingEditBeamValid(final String topic, final Object source)
	{
		switch (getComponent().getMode())
		{
		case ADD:
			addBeam();
			break;
		case EDIT:
			// Commits only when the comparator reports a change to the beam configuration.
			if (getContext().isModified(ConfigBeamComparator.get())) {
				getContext().validate();
			}
			// The parent's next node is set even when nothing was modified.
			getUiBeamBalancingPr().getNextNode().setValue(true);
			break;
		default:
			break;
		}

		getFrameImpact().removePanel(getComponent());
	}

	/*-------------------*/
	/* Methods           */
	/*-------------------*/

	public void addBeam()
	{
		// select the new beam and reset its values
        final double angle = getShotAngleNode().getValue();
        // Converts the chosen angle back to a shot index with the same unit and truncation as the
        // reverse converter. It selects that beam in the parent and moves the cursor to it before
        // resetting the beam's fields.
        final int shotIdx = (int) getShotAngleUnitNode().getValue().getRaw(angle);
        getUiBeamBalancingPr().getSelectedBeamIdNode().setValue(shotIdx);
        getUiBeamBalancingPr().setCursorValue(shotIdx);

		getBeamNode().getShotIdNode().setValue(shotIdx);
		getBeamNode().getMeasuredNode().setValue(Boolean.FALSE);
		getBeamNode().getGainNode().setValue(Double.valueOf(0.0d));
		getBeamNode().getAmplitudeNode().setValue(Double.valueOf(0.0d));
		getBeamNode().getInterpolatedNode().setValue(Boolean.FALSE);
		// Commits the new beam's shot id and reset values, which are unmeasured and not
		// interpolated with zero gain and amplitude.
		getContext().validate();
		getUiBeamBalancingPr().getNextNode().setValue(true);
	}

	/*-------------*/
	/* Providers   */
	/*-------------*/

	private BeamNode getBeamNode()
	{
		return getContext().getBeamNode();
	}

	/*--------*/
	/* Getter */
	/*--------*/

	private UiBeamBalancingPr getUiBeamBalancingPr()
	{
        return APresenter.getUiPresenterEx(getFrameImpact().getUiCalibration().getUiBeamBalancing(), UiBeamBalancingPr.class);
	}

	/*--------*/
	/* Setter */
	/*--------*/

	private void setSupport(final IBeamBalancingSupport s)
	{
		support = s;
	}

	public IBeamBalancingSupport getSupport()
	{
		return support;
	}

	@Override
	public BeamEditContext createContext() {
		// The context wraps the parent's selected beam node, so the beam edited depends on the
		// parent's selection when the context is created.
		return new BeamEditContext(getUiBeamBalancingPr().getSelectedBeamNode());
	}
}
