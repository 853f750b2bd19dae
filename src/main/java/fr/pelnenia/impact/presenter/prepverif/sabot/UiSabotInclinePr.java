/*
 * Drives the inclined-wedge form: install binds the wedge's angle, width, length and wave type to
 * form fields through synchros, and derives a refraction angle from the incidence angle with a
 * converter built from the wedge velocity and the part material's L or T velocity. The lazily
 * built nodes share one activity that forwards to the probe presenter's activity, so they update
 * with that presenter. The height field and the convention label have no synchro: install
 * registers listeners for them, and entryRoutine refreshes both once. A static builder gathers the
 * form's field validators into one multi-validator.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotIncline;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiRepereSabotInclinePr;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiSondePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.RefractionConverter;
import fr.pelnenia.impact.presenter.tools.ReverseDoubleConverterNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Presenter associe au formulaire : {@link UiSabotIncline }
 */
public class UiSabotInclinePr extends APresenter<UiSabotIncline> {

	/**
	 * One shared listener, built by getHeightReperePCL and registered in install on the convention
	 * node and on the Ha, Hb and Hc nodes.
	 */
	private PropertyChangeListener heightReperePCL;
	private PropertyChangeListener configurationReperePCL;
	/**
	 * Built lazily by getPceActivity and passed to every compute node here, so they all follow the
	 * probe presenter's activity.
	 */
	private IActivity sabotInclineActivity;
	private INumberNode<Double> angleIncidenceNode;
	private INumberNode<Double> angleRefractionNode;
	private IRONode<RefractionConverter> refractionConverterNode;
	private IValidityNode refractionValidityNode;
	/**
	 * Used by both angle fields: up to two decimals, and NaN shows as the localized not-available
	 * label.
	 */
	private DecimalFormat formatter;
    /**
     * Drives the enabled state of the T-wave radio button from the material's T velocity.
     */
    private AComputeNode<Boolean> shearWaveEnabledNode;

	/**
	 * Ce validator englobe les validators de tous les champs du formulaire SABOT INCLINE.
	 * 
	 * Il contient deux etats : validator et error.
	 * Si un seul champ ne valide pas, alors le noeud est en error.
	 */
	public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode) {
		IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
		// The velocity, angle and width validators come from the wedge of the transducerNode
		// passed in.
		SabotInclineNode sabotNode = transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
		// The front-wedge validator and the angle validator's piece are looked up through the
		// global context's current transducer and prep-verif piece.
		node.addValidatorNode(UiRepereSabotInclinePr.getFrontWedgeValidatorNode(getSabotInclineNode()));
		node.addValidatorNode(buildAngleValidatorNode(sabotNode, getPieceNode()));
		node.addValidatorNode(sabotNode.getVitesseNode().getValidatorNode());
		node.addValidatorNode(sabotNode.getAngleNode().getValidatorNode());
		node.addValidatorNode(sabotNode.getLargeurNode().getValidatorNode());
		return node;
	}


	/**
	 * Result is valid when the wedge node has no value, invalid for a null angle, and otherwise
	 * valid only if the angle is >= 0 and ImpactTools.computeRefractionAngle for this wedge and
	 * piece is >= 0. For example, an angle of -5 fails the first test, and the refraction angle is
	 * never computed.
	 */
	private static IValidatorNode<Double> buildAngleValidatorNode(final SabotInclineNode sabotNode, final PieceNode<Piece> pieceNode) {
		IValidatorNode<Double> node = new AValidatorNode<Double>(sabotNode.getAngleNode()) {

			@Override
			public boolean verify(Double value) {
				if (sabotNode.getValue() == null) {
					return true;
				}
				if (value == null) {
					return false;
				}
				return value >= 0 && ImpactTools.computeRefractionAngle(sabotNode.getValue(), pieceNode.getValue(), value) >= 0;
			}
		};
		// The verdict also depends on wave type, wedge velocity and both material velocities, so a
		// change to any of them re-runs verify, not just a change to the angle.
		node.addDependency(sabotNode.getTypeOndeNode());
		node.addDependency(sabotNode.getVitesseNode());
		MateriauNode materiauNode = pieceNode.getPieceParametriqueNode().getMateriauNode();
		node.addDependency(materiauNode.getVitesseOndeLNode());
		node.addDependency(materiauNode.getVitesseOndeTNode());
		return node;
	}


	public UiSabotInclinePr(IGlobalContext context, UiSabotIncline component) {
		super(context, component);
	}

	private PropertyChangeListener getHeightReperePCL() {
		if (heightReperePCL == null) {
			// Built once so that the same instance is added to all four nodes in install.
			heightReperePCL = new PresenterPropertyChangeListener(this) {

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					updateHeightSabotIncline();
				}
			};
		}
		return heightReperePCL;
	}

	private PropertyChangeListener getConfigurationReperePCL() {
		if (configurationReperePCL == null) {
			configurationReperePCL = new PresenterPropertyChangeListener(this) {
				
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					// Casts the event's new value directly; a null value leaves the label
					// unchanged in updateLblConfigurationRepere.
					updateLblConfigurationRepere((EnumRepereConvention) evt.getNewValue());
				}
			};
		}
		return configurationReperePCL;
	}

	private IActivity getPceActivity() {
		if (sabotInclineActivity == null) {
			sabotInclineActivity = new IActivity() {

				// Looked up once when the activity is first built; all four methods forward to it.
				public IActivity sondeActivity = APresenter.getUiPresenter(getFrameImpact().getUiPrepVerif().getUiSonde(), UiSondePr.class);

				@Override
				public boolean isActive() {
					return sondeActivity.isActive();
				}

				@Override
				public void addActivityUpdate(IActivityUpdate activityUpdate) {
					sondeActivity.addActivityUpdate(activityUpdate);
				}

				@Override
				public void removeActivityUpdate(IActivityUpdate activityUpdate) {
					sondeActivity.removeActivityUpdate(activityUpdate);
				}

				@Override
				public void removeAllActivityUpdate() {
					sondeActivity.removeAllActivityUpdate();
				}
			};
		}
		return sabotInclineActivity;
	}

	@Override
	public void install() {
		super.install();
		// A change to the convention or to Ha, Hb or Hc recomputes the height shown in the field.
		getSabotInclineNode().getEnumRepereConventionNode().addPropertyChangeListener("value", getHeightReperePCL());
		getSabotInclineNode().getHaNode().addPropertyChangeListener("value", getHeightReperePCL());
		getSabotInclineNode().getHbNode().addPropertyChangeListener("value", getHeightReperePCL());
		getSabotInclineNode().getHcNode().addPropertyChangeListener("value", getHeightReperePCL());
		getSabotInclineNode().getEnumRepereConventionNode().addPropertyChangeListener("value", getConfigurationReperePCL());
		addSynchro(getAngleIncidenceNode().createSynchro(getComponent().getFtfIncidence(), "value"));
		addSynchro(getAngleRefractionNode().createSynchro(getComponent().getFtfRefraction(), "value"));
		// Both angle fields are coloured from the refraction validity, so a NaN refraction also
		// marks the incidence field.
		addSynchro(getRefractionValidityNode().createUniColorSynchro(getComponent().getFtfIncidence()));
		addSynchro(getRefractionValidityNode().createUniColorSynchro(getComponent().getFtfRefraction()));
		// Both angle fields share the formatter built by getFormatter.
		getComponent().getFtfIncidence().setDecimalFormat(getFormatter());
		getComponent().getFtfRefraction().setDecimalFormat(getFormatter());
		// Width and length go through mm/inch conversion nodes.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getLargeurNode(), 1, 3)
				.createSynchro(getComponent().getFtfWidth(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getLongueurNode(), 1, 3)
				.createSynchro(getComponent().getFtfLength(), "value"));
		// Force the update of Height ftf when unit change !
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
				.createSynchro(getComponent().getFtfHeight(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3)
				.createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3)
				.createSynchro(getComponent().getFtfWidth(), "DecimalFormat"));
		addSynchro(getSabotInclineNode().getTypeOndeNode()
				.createSynchro(getComponent().getTypeOndeButtonGroup(), "selectedItem"));
        // The unit labels follow the distance unit preference.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeight(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitWidth(), "value"));
        // Propriétés sur demande
        addSynchro(getShearWaveEnabledNode().createUniSynchro(getComponent().getRdBtnT(), "enabled"));
	}

	@Override
	public void preInitModel() {}

	@Override
	public void validateModel() {}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The height field and the convention label are written directly, not through a synchro,
		// so they are refreshed on every entry.
		updateHeightSabotIncline();
		updateLblConfigurationRepere(getSabotInclineNode().getEnumRepereConventionNode().getValue());
	}
	
	/**
	 * Computes the height from the whole wedge with ImpactTools.computeHauteurSabot and writes it
	 * to the field, converting with MmInchConverter only when the distance unit is INCH. Runs on
	 * entry and from heightReperePCL.
	 */
	private void updateHeightSabotIncline() {
		SabotIncline sabot = getSabotInclineNode().getValue();
		// No wedge value: the height field keeps its previous content.
		if (sabot == null) {
			return;
		}
		// Apply "forward" modif in ftf
		Double ret = ImpactTools.computeHauteurSabot(sabot);
		if (getContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
			ret = MmInchConverter.get().convertForward(ret);
		}
		getComponent().getFtfHeight().setValue(ret);
	}

    /**
     * Resolved on each call from the current transducer, so the static helpers always read the
     * transducer that is current at call time.
     */
    private static GeometrieSabotNode<?> getGeometrieSabotNode() {
        return getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode();
    }

    private static SabotInclineNode getSabotInclineNode() {
        return getGeometrieSabotNode().getSabotInclineNode();
    }

    private static PieceNode<Piece> getPieceNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();
    }

	private INumberNode<Double> getAngleIncidenceNode() {
		if (angleIncidenceNode == null) {
			// Bounds for the incidence validator: the minimum is the zero constant, and the
			// maximum is the constant 90 fed through a ReverseDoubleConverterNode built on the
			// refraction converter.
			IRONode<Double> minNode = NodeFactory.getInstance().getZeroConstNode();
			IRONode<Double> maxNode = new ConvertedNode<>(Double.class, NodeFactory.getInstance().createExternalNode(Double.valueOf(90)), 
					new ReverseDoubleConverterNode(getRefractionConverterNode()));
			IRONode<Double> coeffNode = NodeFactory.getInstance().getZeroConstNode();
			final DoubleValidatorNode validatorNode = new DoubleValidatorNode(maxNode, minNode, coeffNode, getPceActivity()) {

				{	// init block
					// Each node built in this presenter registers with the shared activity and
					// updates once at once, so it holds a value before the first activity change.
					getPceActivity().addActivityUpdate(this);
					update(getPceActivity());
				}
			};
			// Wraps the wedge angle node with that validator; this is the node bound to the
			// incidence field.
			angleIncidenceNode = new NumberValidatedNode<Double>(getSabotInclineNode().getAngleNode(), validatorNode, getPceActivity()) {
				{	// init block
					getPceActivity().addActivityUpdate(this);
					update(getPceActivity());
				}
			};
		}
		return angleIncidenceNode;
	}

	private INumberNode<Double> getAngleRefractionNode() {
		if (angleRefractionNode == null) {
			IRONode<Double> intercept = NodeFactory.getInstance().getZeroConstNode();
			// Refraction value comes from the incidence node through the refraction converter,
			// with a zero intercept.
			angleRefractionNode = new ConvertedDoubleNode(getAngleIncidenceNode(), intercept, getRefractionConverterNode(), getPceActivity()) {
				{	// init block
					getPceActivity().addActivityUpdate(this);
					update(getPceActivity());
				}
			};
		}
		return angleRefractionNode;
	}

	private IRONode<RefractionConverter> getRefractionConverterNode() {
		if (refractionConverterNode == null) {
			// Recomputed when the wedge velocity, the wave type or either material velocity
			// changes.
			refractionConverterNode = new AComputeNode<RefractionConverter>(RefractionConverter.class, getPceActivity()) {
				{	// init block
					addDependency(getSabotInclineNode().getVitesseNode());
					addDependency(getSabotInclineNode().getTypeOndeNode());
					addDependency(getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode());
					addDependency(getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
					getPceActivity().addActivityUpdate(this);
					update(getPceActivity());
				}

				@Override
				public RefractionConverter computePropertyValue() {
					RefractionConverter result = null;
					GeometrieSabot geometrieSabot = (GeometrieSabot) getGeometrieSabotNode().getValue();
					// A geometry that is not an inclined wedge yields a null converter.
					if (geometrieSabot instanceof SabotIncline) {
						SabotIncline sabot1 = (SabotIncline) geometrieSabot;
						double vitesse1 = sabot1.getVitesse();
						double vitesse2;
						// The wave type selects the material velocity. For example, with ONDE_L, a
						// wedge velocity of 2330 and a material L velocity of 5900, the result is
						// RefractionConverter(2330, 5900).
						switch (sabot1.getTypeOnde()) {
							case ONDE_L:
								vitesse2 = getPieceNode().getPieceParametriqueNode().getMateriauNode()
										.getVitesseOndeLNode().getValue();
								break;
							case ONDE_T:
								vitesse2 = getPieceNode().getPieceParametriqueNode().getMateriauNode()
										.getVitesseOndeTNode().getValue();
								break;
							default:
								// Any wave type other than L or T throws.
								throw new UnsupportedOperationException();
						}
						result = new RefractionConverter(vitesse1, vitesse2);
					}
					return result;
				}

				@Override
				public void update(IActivity activity) {
					// With no geometry, or a geometry that is not an inclined wedge, the update is
					// skipped and the node keeps its last converter.
					if ((getGeometrieSabotNode().getValue() == null)
							|| !(getGeometrieSabotNode().getValue() instanceof SabotIncline)) {
						return;
					}
					super.update(activity);
				};
			};
		}
		return refractionConverterNode;
	}

	private IValidityNode getRefractionValidityNode() {
		if (refractionValidityNode == null) {
			refractionValidityNode = new AValidatorNode<Double>(getAngleRefractionNode()) {

				@Override
				public boolean verify(Double value) {
					// A null angle passes; only NaN is flagged as invalid.
					return ((value == null) || !Double.isNaN(value));
				}
			};
		}
		return refractionValidityNode;
	}

	private void updateLblConfigurationRepere(EnumRepereConvention valueConfRepere) {
		// A null convention leaves the label as it was.
		if (valueConfRepere != null) {
			String strLetter = "(";
			// Any convention other than A or B shows C. For example, B gives "(B)".
			strLetter += (valueConfRepere == EnumRepereConvention.A) ? "A" : ((valueConfRepere == EnumRepereConvention.B) ? "B" : "C");
			strLetter += ")";
			getComponent().getLblConfigurationRepere().setText(strLetter);
		}
	}

    /**
     * Built once from the default-locale symbols, with the NaN symbol replaced by the localized
     * not-available text.
     */
    private DecimalFormat getFormatter() {
        if (formatter == null) {
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
            dfs.setNaN(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_NOT_AVAILABLE).getValue());
            formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##", dfs);
        }
        return formatter;
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        // Reads the piece through this presenter's context, while the static getPieceNode goes
        // through the global context.
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

	public AComputeNode<Boolean> getShearWaveEnabledNode() {
    	if (shearWaveEnabledNode == null) {
    		// Passes this presenter as its activity and is registered through addActivityUpdate,
    		// so it updates with the presenter.
    		shearWaveEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {

				@Override
				public Boolean computePropertyValue() {
					// True for any non-zero T velocity; a velocity of 0.0 disables the T-wave
					// radio button.
					return getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue().doubleValue() != 0.0;
				}
			};
			shearWaveEnabledNode.addDependency(getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
			addActivityUpdate(shearWaveEnabledNode);
    	}
		return shearWaveEnabledNode;
	}
}
