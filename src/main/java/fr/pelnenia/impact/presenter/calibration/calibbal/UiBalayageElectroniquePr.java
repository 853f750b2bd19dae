/*
 * Presents and edits the electronic linear-sweep settings of the current rafale by binding its
 * model nodes to the widgets of UiBalayageElectronique. The static builders create validator
 * nodes, and getValidatorNode combines them into one multi-validator that is cached for the whole
 * class. The instance getters keep one validator per presenter, and install uses these to color
 * fields. install then wires the two-way and one-way synchros, registers the compute nodes and the
 * elementary-scanning trigger, and evaluates the trigger and the shear-wave node once.
 * entryRoutine clamps an out-of-range aperture before the panel is shown.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefractionValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageElectronique;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.LastElementValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.NbShotValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.util.ImpactScannerTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * présenteur d'ui électronique
 *
 */
public class UiBalayageElectroniquePr extends APresenter<UiBalayageElectronique> {

	/**
	 * Shared by every presenter instance; built once, on the first getValidatorNode call, from
	 * whichever rafale and piece are current at that moment.
	 */
	private static IMultiValidatorNode validatorNode;

	/**
	 * Recomputes the angle and clears the depth when the aperture or the wave type changes;
	 * created lazily by getElementaryScanningTrigger.
	 */
	private AMultiInvalidationTrigger elementaryScanningTrigger;
	/**
	 * True only when the aperture is set and differs from 1; drives whether the angle field is
	 * enabled and editable.
	 */
	private IRONode<Boolean> widgetConstraint_focalisation_enabled_node;

	private AComputeNode<Boolean> shearWaveEnabledNode;
	private AComputeNode<UiBalayageElectronique.EnumEditionMode> transducerOrientationEditionModeNode;
	private AValidatorNode<Integer> nbShotValidatorNode;
	private AComputeNode<FocalisationStatus> focalisationStatusNode;
	private AValidatorNode<Balayage> refractionValidatorNode;

	/**
	 * Per-presenter cache filled by getApertureValidatorNode; the node and transducer passed on
	 * later calls are ignored once this is set.
	 */
	private BoundedNumberFieldValidatorNode<Integer> apertureValidatorNode;
	private BoundedNumberFieldValidatorNode<Integer> firstElementValidatorNode;
	private BoundedNumberFieldValidatorNode<Integer> lastElementValidatorNode;
	/**
	 * Per-presenter cache for the linear-step rule, separate from the instance inside the static
	 * multi-validator.
	 */
	private IValidatorNode<Double> linearStepValidatorNode;



	// ----- Validator nodes -----

	public static IMultiValidatorNode getValidatorNode() {
		// Lazy initialisation, so the combined validator is only built once the global context can
		// supply a current rafale.
		if ( validatorNode == null ) {
			validatorNode = buildValidatorNode( getCurrentRafaleNode(), getPieceParametriqueNode() );
		}
		return validatorNode;
	}

	/**
	 * Gathers ten validators for one rafale. Aperture, first element, linear step, shot count,
	 * tee-weld offset and refraction are new instances on each call, while angle, last element,
	 * depth and native path reuse the validators their model nodes already own.
	 */
	public static IMultiValidatorNode buildValidatorNode( RafaleNode node, PieceParametriqueNode pieceParametriqueNode ) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

		// Shortcut to the electronic-scan node; the aperture, first-element and shot-count
		// builders take the enclosing balayage node instead.
		BalayageElectroniqueNode balayageElectroniqueNode = node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode();
		multiValidatorNode.addValidatorNode( buildApertureValidatorNode( node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), node.getTransducerEmissionNode() ) );
		multiValidatorNode.addValidatorNode( buildFirstElementValidatorNode( node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), node.getTransducerEmissionNode() ) );
		multiValidatorNode.addValidatorNode( buildLinearStepValidatorNode( balayageElectroniqueNode ) );
		multiValidatorNode.addValidatorNode( balayageElectroniqueNode.getAngleNode().getValidatorNode() );
		// The last element is checked here by the node's own validator, not by a
		// LastElementValidatorNode as in the panel.
		multiValidatorNode.addValidatorNode( balayageElectroniqueNode.getDernierElementNode().getValidatorNode() );
		multiValidatorNode.addValidatorNode( balayageElectroniqueNode.getProfondeurBENode().getProfondeurNode().getValidatorNode() );
		multiValidatorNode.addValidatorNode( buildNbShotValidatorNode( node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode() ) );
		multiValidatorNode.addValidatorNode( balayageElectroniqueNode.getNativeTrajetNode().getValidatorNode() );
		// The offset validator works on this rafale's positioning node, resolved through
		// UiCalibrationBalayagePr.
		multiValidatorNode.addValidatorNode( UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode( UiCalibrationBalayagePr.getTransducerPositionningNode( node ) ) );
		// Refraction is checked from the emission sabot's wave speed and from the material's
		// longitudinal and transverse wave speeds.
		multiValidatorNode.addValidatorNode( buildRefractionValidatorNode( node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),
																		   node.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(),
																		   pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode(),
																		   pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode() ) );
		return multiValidatorNode;
	}

	/**
	 * Unlike the first- and last-element builders, this one also passes the
	 * hide-items-without-license preference node and the application's license manager.
	 */
	private static ApertureValidatorNode buildApertureValidatorNode( BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		return new ApertureValidatorNode( node, transducerNode, TrueActivity.get(),
										  UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE,
				                          getFacade().getPreferencesNode().getHideItemWithoutLicenseNode(),
				                          getApplication().getLicenseManager() );
	}

	/**
	 * Returns the cached instance; the arguments only matter on the first call.
	 */
	public BoundedNumberFieldValidatorNode<Integer> getApertureValidatorNode( BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		if ( apertureValidatorNode == null ) {
			apertureValidatorNode = buildApertureValidatorNode( node, transducerNode );
		}
		return apertureValidatorNode;
	}

	public BoundedNumberFieldValidatorNode<Integer> getFirstElementValidatorNode(BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		if ( firstElementValidatorNode == null ) {
			firstElementValidatorNode = buildFirstElementValidatorNode( node, transducerNode );
		}
		return firstElementValidatorNode;
	}

	/**
	 * Stateless factory; each call returns a new validator tied to the electronic sweep type.
	 */
	public static BoundedNumberFieldValidatorNode<Integer> buildFirstElementValidatorNode( BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		return new FirstElementValidatorNode( node, transducerNode, TrueActivity.get(),
											  UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE );
	}

	public BoundedNumberFieldValidatorNode<Integer> getLastElementValidatorNode(BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		if ( lastElementValidatorNode == null ) {
			lastElementValidatorNode = buildLastElementValidatorNode( node, transducerNode );
		}
		return lastElementValidatorNode;
	}

	public static BoundedNumberFieldValidatorNode<Integer> buildLastElementValidatorNode( BalayageNode<Balayage> node, TransducerNode transducerNode ) {
		return new LastElementValidatorNode( node, transducerNode, TrueActivity.get(),
											  UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE );
	}

	/**
	 * Stateless factory shared by the static multi-validator and the per-presenter getter.
	 */
	private static RefractionValidatorNode buildRefractionValidatorNode( final BalayageNode<Balayage> node,
																		 final DoublePropertyNode vitesseNode,
																		 final DoublePropertyNode vitesseOndeLNode,
																		 final DoublePropertyNode vitesseOndeTNode ) {
		return new RefractionValidatorNode( node, vitesseNode, vitesseOndeLNode, vitesseOndeTNode, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE );
	}
	
	/**
	 * Built against the rafale that is current on the first call, and reused by the focalisation
	 * status node afterwards.
	 */
	private AValidatorNode<Balayage> getRefractionValidatorNode() {
		if ( refractionValidatorNode == null ) {
			refractionValidatorNode = buildRefractionValidatorNode( getBalayageNode(),
					                                                getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode(),
					                                                getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode(),
																	getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode() );
		}
		return refractionValidatorNode;
	}

	/**
	 * Accepts a null step, exactly 0.5, or any whole number: 2.0 and 0.5 pass, 1.5 fails.
	 */
	private static IValidatorNode<Double> buildLinearStepValidatorNode( final BalayageElectroniqueNode node ) {
		return new AValidatorNode<Double>( node.getPasNode() ) {
			@Override
			public boolean verify( final Double value ) {
				// A null step counts as valid, so the field is not colored as an error.
				if ( value == null )
					return true;
				// The exact comparison works because 0.5 is exactly representable as a double.
				if ( value == 0.5 )
					return true;
				return MathUtil.isInteger( value );
			}
		};
	}

	/**
	 * The node argument is used only when the cache is empty.
	 */
	private IValidatorNode<Double> getLinearStepValidatorNode( BalayageElectroniqueNode node ) {
		if ( linearStepValidatorNode == null ) {
			linearStepValidatorNode = buildLinearStepValidatorNode(node);
		}
		return linearStepValidatorNode;
	}

	/**
	 * Validates the shot-count node in the context of the whole balayage node.
	 */
	private static AValidatorNode<Integer> buildNbShotValidatorNode( final BalayageNode<Balayage> node ) {
		return new NbShotValidatorNode( node.getBalayageElectroniqueNode().getNbTirNode(), node, UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE );
	}

	public AValidatorNode<Integer> getNbShotValidatorNode( final BalayageNode<Balayage> node ) {
		if ( nbShotValidatorNode == null ) {
			nbShotValidatorNode = buildNbShotValidatorNode( node );
		}
		return nbShotValidatorNode;
	}

	public UiBalayageElectroniquePr( IGlobalContext context, UiBalayageElectronique component ) {
		super( context, component );
	}
	

	//----- Init -----
	
	@Override
	public void preInitModel() {}

	/**
	 * Calls super first, then clamps the aperture so the panel never opens on a value the probe
	 * cannot reach.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		checkAperture();
	}

	// check aperture to prevent out-of-range values
	private void checkAperture() {
		// With no electronic scan configured there is nothing to clamp, and the reads below would
		// have no scan to work on.
		if(getBalayageElectroniqueNode().getValue() == null){
			return;
		}
		// The element count comes from the reception transducer, while the validator below is
		// built with the emission transducer.
		int nbElements = ImpactTools.computeNbElements(getContext().getCurrentRafaleNode().getTransducerReceptionNode().getValue());
		// The limit is the smaller of the two bounds; for example 64 elements and a validator
		// maximum of 32 give 32.
		int maxValue = Math.min(nbElements, getApertureValidatorNode(getBalayageNode(), getTransducerNode()).getMaxValue());

		// Only an aperture above the limit is reset; values at or below it are kept as they are.
		if(getBalayageElectroniqueNode().getOuvertureNode().getValue() > maxValue){
			// The aperture falls back to 16 unless the limit is lower: a limit of 32 gives 16, a
			// limit of 8 gives 8.
			int ouverture = Math.min(16, maxValue);
			getBalayageElectroniqueNode().getOuvertureNode().setValue(ouverture);
			// set value : element 1 and last element
			getBalayageElectroniqueNode().getPremierElementNode().setValue(1);     // element 1
			// The first and last elements then span the whole probe, from 1 to nbElements,
			// whatever the new aperture.
			getBalayageElectroniqueNode().getDernierElementNode().setValue(nbElements);  // element last
		}
	}

	@Override
	public void validateModel() {}

	@Override
	public void install() {
		// Runs the base install before any synchro is added to this presenter.
		super.install();


		// Actions
		addAction( "Settings_FocalLaws_LinearSweep_ConfigurationTab_InspectionFace", getComponent().getBtnChooseInspectionFace() );

		// Offset
		addSynchro( NodeFactory.getInstance()
				.createMmInchNode( getTransducerPositionningNode().getOffsetNode(), 1, 2 )
				.createSynchro( getComponent().getFtfOffset(), "value" ) );
		// Colors the offset field through a new tee-weld offset validator, distinct from the one
		// inside the static multi-validator.
		addSynchro( UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode( getTransducerPositionningNode() )
				.createUniColorSynchro( getComponent().getFtfOffset() ) );
		addSynchro( getContext().getPreferencesNode().getDecimalFormatNode( 1, 2 )
				.createSynchro( getComponent().getFtfOffset(), "decimalFormat" ) );

		// One-way: the computed edition mode selects the item of the orientation component, which
		// switches between free entry and selection.
		addSynchro( getTransducerOrientationEditionModeNode()
				.createUniSynchro( getComponent().getCplOrientation(), "selectedItem" ) );
		
		// Orientation
		addSynchro( getTransducerPositionningNode().getOrientationNode()
				.createSynchro( getComponent().getFtfOrientation(), "value" ) );
		
		// The text field and the combo are bound to the same orientation node, so an edit in
		// either one updates the other.
		addSynchro( getTransducerPositionningNode().getOrientationNode()
				.createSynchro( getComponent().getCbxOrientation(), "selectedItem" ) );
		
		// The orientation is shown with the one-and-one decimal format node from the preferences.
		addSynchro( getContext().getPreferencesNode().getDecimalFormatNode( 1, 1 )
				.createSynchro( getComponent().getFtfOrientation(), "decimalFormat" ) );

		// The combo choices follow the global orientation: ALONG offers 90 and 270 degrees, ACROSS
		// offers 0 and 180.
		addSynchro( getOrientationNode()
				.createUniSynchro( getComponent().getCbxOrientation(), "availableValues", new AForwardConverter<EnumOrientation, List<Double>>() {
					@Override
					public List<Double> convertForward( final EnumOrientation value ) {
						switch (value){
							case ALONG:         return Arrays.asList( 90.0, 270.0 );
							case ACROSS:        return Arrays.asList( 0.0, 180.0 );
							// Any other orientation value makes the conversion throw instead of
							// offering choices.
							default:            throw new UnsupportedOperationException();
						}
					}
				} ) );


		// The non-existence converter shows the orientation widgets only while the geometry has no
		// nozzle.
		addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode()
				.createSynchro( getComponent().getCplOrientation(), "visible", new ObjectNonExistenceConverter() ) );

		addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode()
				.createSynchro( getComponent().getLblOrientation(), "visible", new ObjectNonExistenceConverter() ) );
		addSynchro( getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode()
				.createSynchro( getComponent().getLblOrientationUnit(), "visible", new ObjectNonExistenceConverter() ) );


		// Electronic Scanning prefs panel

		// Aperture
		addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageElectroniqueNode().getOuvertureNode(),
									  NodeFactory.getInstance().getZeroOneConstNode(), this ))
				.createSynchro( getComponent().getFtfOuverture(), "value" ) );
		// The aperture is colored with the emission transducer of the current rafale, the same one
		// getTransducerNode returns.
		addSynchro( getApertureValidatorNode( getBalayageNode(), getCurrentRafaleNode().getTransducerEmissionNode() )
				            .createUniColorSynchro( getComponent().getFtfOuverture() ) );
		// The "0" pattern with HALF_UP shows whole numbers only, so 12.5 is displayed as 13.
		addSynchro( NodeFactory.getInstance().createExternalNode( ImpactView2DTools.createDecimalFormatWithMode( "0", RoundingMode.HALF_UP ) )
						            .createSynchro( getComponent().getFtfOuverture(), "DecimalFormat" ) );

		// Premier élément
		addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageElectroniqueNode().getPremierElementNode(),
									  NodeFactory.getInstance().getZeroOneConstNode(), this ))
				.createSynchro( getComponent().getFtf1erElement(), "value" ) );
		// The first element's color uses its own cached validator, separate from the static
		// multi-validator.
		addSynchro( getFirstElementValidatorNode( getBalayageNode(), getTransducerNode() )
				            .createUniColorSynchro( getComponent().getFtf1erElement() ) );
		// Same integer display pattern as the aperture field.
		addSynchro( NodeFactory.getInstance().createExternalNode( ImpactView2DTools.createDecimalFormatWithMode( "0", RoundingMode.HALF_UP ) )
						            .createSynchro( getComponent().getFtf1erElement(), "DecimalFormat" ) );

		// Dernier élément
		addSynchro( ((INumberNode) new ConvertedIntegerDoubleNode( getBalayageElectroniqueNode().getDernierElementNode(),
									              NodeFactory.getInstance().getZeroOneConstNode(), this ))
				            .createSynchro( getComponent().getFtfDernierElement(), "value" ) );
		// Colors the last-element field with a LastElementValidatorNode, whereas the
		// multi-validator uses the node's built-in validator.
		addSynchro( getLastElementValidatorNode( getBalayageNode(), getTransducerNode() )
				            .createUniColorSynchro( getComponent().getFtfDernierElement() ) );
		// Same integer display pattern as the aperture field.
		addSynchro( NodeFactory.getInstance().createExternalNode( ImpactView2DTools.createDecimalFormatWithMode( "0", RoundingMode.HALF_UP ) )
						            .createSynchro( getComponent().getFtfDernierElement(), "DecimalFormat" ) );

		// Linear step
		addSynchro( getBalayageElectroniqueNode().getPasNode()
				.createSynchro( getComponent().getFtfPas(), "value" ) );
		// Colors the step field with the rule "null, 0.5 or a whole number".
		addSynchro( getLinearStepValidatorNode( getBalayageElectroniqueNode() )
				.createUniColorSynchro( getComponent().getFtfPas() ) );

		// Angle
		addSynchro( getBalayageElectroniqueNode().getAngleNode()
				.createSynchro( getComponent().getFtfAngle(), "value", new Converter<Double, Double>() {
					// Values pass to the field unchanged.
					@Override
					public Double convertForward(Double input) {
						return input;
					}

					@Override
					public Double convertReverse(Double value) {
						// Entering an angle of 0 also resets the skip count to 0 and the
						// reflection display to NONE before the value is stored; the comparison
						// unboxes the Double, so -0.0 counts as well.
						if ( value == 0d )
						{
							DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().setValue(0);
							DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);
						}
						// The angle itself is stored unchanged in every case.
						return value;
					}
				} ) );
		// The angle is shown with the one-and-one decimal format node from the preferences.
		addSynchro( getContext().getPreferencesNode().getDecimalFormatNode( 1, 1 )
				.createSynchro( getComponent().getFtfAngle(), "decimalFormat" ) );

		// Onde
		addSynchro( getBalayageElectroniqueNode().getTypeOndeNode()
				.createSynchro( getComponent().getBgTypeOnde(), "selectedItem" ) );

		// Nombre de tir
		addSynchro( getBalayageElectroniqueNode().getNbTirNode()
				            .createUniSynchro(getComponent().getFtfNbTir(), "value"));
		// The shot count is display-only: a one-way value synchro plus validator coloring.
		addSynchro( getNbShotValidatorNode( getBalayageNode() )
				            .createUniColorSynchro( getComponent().getFtfNbTir() ) );
		// Disabled so the user cannot type over a value the model computes.
		getComponent().getFtfNbTir().setEnabled( false );

		// Update balayage electronique
		addActivityUpdate( getElementaryScanningTrigger() );
		// Aperture and wave type are the only nodes that fire the trigger.
		getElementaryScanningTrigger().addDependencies( new INodeBinding[] {getBalayageElectroniqueNode().getOuvertureNode()} );
		getElementaryScanningTrigger().addDependencies( new INodeBinding[] {getBalayageElectroniqueNode().getTypeOndeNode()} );
		// Evaluated once here so the current aperture and wave type are applied when the panel is
		// installed.
		getElementaryScanningTrigger().update( this );

		// Désactivation du bouton onde T si la vitesse d'onde T est nulle, en cartographie ou avec un bras sinus
		addSynchro( getShearWaveEnabledNode()
				.createUniSynchro( getComponent().getBgTypeOnde().getButtonForKey( EnumTypeOnde.ONDE_T ), "enabled" ) );
		// Registered for activity updates, then computed once so the T-wave button starts in the
		// right state.
		addActivityUpdate( getShearWaveEnabledNode() );
		getShearWaveEnabledNode().update( this );

		// Must follow the aperture synchros, since the angle constraints are computed from the
		// aperture node.
		installWidgetConstraint();

		// Unit
		addSynchro( getContext().getPreferencesNode().getDistanceUnitNode()
				            .createSynchro( getComponent().getLblOffsetUnit(), "value" ) );

		// Visibility choose inspection face
		addSynchro( getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode()
				            .createSynchro( getComponent().getBtnChooseInspectionFace(), "visible", new ObjectExistenceConverter() ) );

		// The message label shows the status chosen by getFocalisationStatusNode.
		addSynchro( getFocalisationStatusNode().createUniSynchro( getComponent().getLblOptionsMsg(), "value" ) );


	}
	
	// ----- Event handlers -----

	public AComputeNode<FocalisationStatus> getFocalisationStatusNode() {
		// Created once per presenter and registered for activity updates inside this block.
		if ( focalisationStatusNode == null ) {
			focalisationStatusNode = new AComputeNode<FocalisationStatus>( FocalisationStatus.class, this ) {
				@Override
                public FocalisationStatus computePropertyValue() {
					// Reads the rafale at the global current index property rather than going
					// through getCurrentRafaleNode.
					BalayageNode node = getRafaleNodeAt( DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue() )
							.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
					// The checks run in this order: no electronic scan gives VALID, an unusable
					// aperture gives FAIL_SWEEP, a failed refraction gives FAIL, and otherwise the
					// model's own status is returned.
					if ( node.getBalayageElectroniqueNode().getValue() == null ) {
						return FocalisationStatus.VALID;
					} else if ( ! UiCalibrationBalayagePr.isActualApertureEnabled( node,
							UiBalayageElectroniquePr.getTransducerNode(),
					                                                               UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE ) ) {
						return FocalisationStatus.FAIL_SWEEP;
					} else if ( ! getRefractionValidatorNode().getValue() ) {
						return FocalisationStatus.FAIL;
					} else {
						return (FocalisationStatus) node.getFocalisationStatusNode().getValue();
					}
				}
			};

			// Depends on the status, first element and aperture of every rafale up to the
			// configured maximum, so an edit in any of them recomputes the status; the same
			// refraction validator is added on each pass.
			for (int i = 0; i < getAppProperties().getCountOfSalvoMax(); ++i) {
				BalayageNode node = getRafaleNodeAt(i).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
				focalisationStatusNode.addDependency(node.getFocalisationStatusNode());
				focalisationStatusNode.addDependency(node.getBalayageElectroniqueNode().getPremierElementNode());
				focalisationStatusNode.addDependency(node.getBalayageElectroniqueNode().getOuvertureNode());
				focalisationStatusNode.addDependency(getRefractionValidatorNode() );
			}
			addActivityUpdate( focalisationStatusNode );
		}
		return focalisationStatusNode;
	}


	/**
	 * Handles the action topic registered in install and opens the inspection-face popup of the
	 * balayage calibration panel.
	 */
	@EventTopicSubscriber( topic = "Settings_FocalLaws_LinearSweep_ConfigurationTab_InspectionFace" )
	public void onBalayageChooseInspectionFace( final String topic, final UiBalayageElectroniquePr presenter ) {
		getFrameImpact().putPanel( getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getChooseInspectionFacePopup() );
	}


	
	// ----- Internal computation -----
	
	private void installWidgetConstraint() {
		// Both the enabled and editable properties of the angle field follow the same
		// aperture-based node.
		UiFactory.getField( getComponent().getFtfAngle() ).addConstraintPropertyNode( "enabled", getWidgetConstraint_focalisation_enabled_node() );
		UiFactory.getField( getComponent().getFtfAngle() ).addConstraintPropertyNode( "editable", getWidgetConstraint_focalisation_enabled_node() );
	}

	private IRONode<Boolean> getWidgetConstraint_focalisation_enabled_node() {
		if ( widgetConstraint_focalisation_enabled_node == null ) {
			// The node depends on the aperture node, and its instance initializer registers it for
			// activity updates as soon as it is built.
			widgetConstraint_focalisation_enabled_node = new AComputeNode<Boolean>( Boolean.class, getBalayageElectroniqueNode().getOuvertureNode() ) {
				{
					addActivityUpdate( this );
				}

				@Override
				public Boolean computePropertyValue() {
					final Integer value = getBalayageElectroniqueNode().getOuvertureNode().getValue();
					// For example, an aperture of 16 enables the angle field, while 1 or null
					// disables it.
					return value != null && value != 1;
				}
			};
		}
		return widgetConstraint_focalisation_enabled_node;
	}

	private AComputeNode<Boolean> getShearWaveEnabledNode() {
		if ( shearWaveEnabledNode == null ) {
			// Captured once, so the dependency added below and the compute method read the same
			// node.
			final EnumFamilleAppTypeNode familleAppTypeNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
			shearWaveEnabledNode = new AComputeNode<Boolean>( Boolean.class, this ) {
				@Override
				public Boolean computePropertyValue() {
					// The T wave is allowed only when the material's T-wave speed is not 0, the
					// application family is not CARTOGRAPHIE, and the scanner is not a bras sinus.
					return getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue() != 0d
							&& familleAppTypeNode.getValue() != EnumFamilleAppType.CARTOGRAPHIE
							&& ! isBrasSinus();
				}
			};
			// Only the T-wave speed and the family type are registered as dependencies; the bras
			// sinus check is read at compute time.
			shearWaveEnabledNode.addDependency( getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode() );
			shearWaveEnabledNode.addDependency( familleAppTypeNode );
		}
		return shearWaveEnabledNode;
	}

	private boolean isBrasSinus() {
		// Reads the whole impact model from the facade on each call.
		return ImpactScannerTools.isBrasSinus( getFacade().getImpactNode().getValue() );
	}

	private AMultiInvalidationTrigger getElementaryScanningTrigger() {
		if ( elementaryScanningTrigger == null ) {
			// Acts only when an electronic scan exists and its aperture is exactly 1; other
			// apertures leave the angle and the depth untouched.
			elementaryScanningTrigger = new AMultiInvalidationTrigger( this ) {
				@Override
				public void invalidated() {
					if ( getBalayageElectroniqueNode().getValue() != null &&
							getBalayageElectroniqueNode().getOuvertureNode().getValue() == 1 ) {
						final SabotNode sabotNode = getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode();
						if ( sabotNode.getGeometrieSabotNode().getSabotInclineNode().getValue() != null ) {
							final SabotIncline sabotIncline = sabotNode.getGeometrieSabotNode().getSabotInclineNode().getValue();
							// Vitesse du spécimen
							final double vitesseSpecimen = ImpactTools.computeSpecimenSpeed( getBalayageElectroniqueNode().getTypeOndeNode().getValue(),
									(PieceParametrique) getPieceParametriqueNode().getValue() );
							// Vitesse du sabot
							final double vitesseSabot = sabotIncline.getVitesse();
							// Angle du sabot
							final double angleTrajet = sabotIncline.getAngle();
							// The refraction angle is derived from the specimen speed, the sabot
							// speed and the sabot angle, and it replaces the user's angle.
							final double angleRefraction = ImpactTools.computeRefractionAngle( vitesseSpecimen, vitesseSabot, angleTrajet );
							getBalayageElectroniqueNode().getAngleNode().setValue( angleRefraction );
						}
						else {
							// Without an inclined sabot, the angle is forced to 0.
							getBalayageElectroniqueNode().getAngleNode().setValue( 0d );
						}
						// The depth is cleared in both branches.
						getBalayageElectroniqueNode().getProfondeurBENode().setValue( null );
					}
				}
			};
		}
		return elementaryScanningTrigger;
	}

	/**
	 * The static helpers below read the global context on every call, so unlike the cached
	 * validators they always follow the current rafale.
	 */
	private static TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
	}

	private static PieceParametriqueNode getPieceParametriqueNode() {
		return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	private static GeometrieNode getGeometrieNode() {
		return getPieceParametriqueNode().getGeometrieNode();
	}

	private static CodeurMecaNode getCodeurMecaNode() {
		return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
	}

	private TransducerPositionningNode getTransducerPositionningNode() {
		// Delegates to the shared resolver in UiCalibrationBalayagePr so both presenters use the
		// same positioning node.
		return UiCalibrationBalayagePr.getTransducerPositionningNode( getCurrentRafaleNode() );
	}

	private AComputeNode<UiBalayageElectronique.EnumEditionMode> getTransducerOrientationEditionModeNode() {
		// Created once, with dependencies on the external cylinder node and the coder type node.
		if ( transducerOrientationEditionModeNode == null ) {
			transducerOrientationEditionModeNode = new AComputeNode<UiBalayageElectronique.EnumEditionMode>( UiBalayageElectronique.EnumEditionMode.class ) {
				@Override
				public UiBalayageElectronique.EnumEditionMode computePropertyValue() {
					final CodeurMecaNode.CoderMecaType codeurMecaType = (CodeurMecaNode.CoderMecaType) getCodeurMecaNode().getTypeNode().getValue();
					// EDITION only when there is no external cylinder and the coder is neither
					// TwoAxis nor BrasSinus; for example, a present cylinder gives SELECTION.
					return getGeometrieNode().getCylindreExterneNode().getValue() == null
							&&
							codeurMecaType != CodeurMecaNode.CoderMecaType.TwoAxis
							&&
							codeurMecaType != CodeurMecaNode.CoderMecaType.BrasSinus
								? UiBalayageElectronique.EnumEditionMode.EDITION
								: UiBalayageElectronique.EnumEditionMode.SELECTION;
				}
			};
			transducerOrientationEditionModeNode.addDependency( getGeometrieNode().getCylindreExterneNode() );
			transducerOrientationEditionModeNode.addDependency( getCodeurMecaNode().getTypeNode() );
		}
		return transducerOrientationEditionModeNode;
	}

	private static EnumOrientationNode getOrientationNode() {
		// The orientation is held by the calibration rafales node, so every rafale shares it.
		return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
	}

	private static CalibrationBalayageNode getCalibrationBalayageNode() {
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}

	private static BalayageNode<Balayage> getBalayageNode() {
		return getCalibrationBalayageNode().getBalayageNode();
	}

	/**
	 * Returns the scan node even when its value is null; the callers check getValue before they
	 * use it.
	 */
	private static BalayageElectroniqueNode getBalayageElectroniqueNode() {
		return getBalayageNode().getBalayageElectroniqueNode();
	}


}
