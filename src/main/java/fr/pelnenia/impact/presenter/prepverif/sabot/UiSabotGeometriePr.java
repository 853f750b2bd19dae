/*
 * Presenter for the wedge (sabot) geometry screen, binding the current transducer's node tree to
 * the widgets of UiSabotGeometrie. Static methods build validators that gather the incline, flat
 * and TRL wedge sub-presenter checks with two wedge-presence checks; the two presence validators
 * are held in static fields and are rebuilt whenever they are asked for with a different
 * transducer node. install() wires the save and load buttons to event topics, then adds
 * synchronizations between nodes and widgets through converters. Several converters change the
 * transducer's wedge reference or the rafale's PCS as a side effect. The resolution and
 * number-format nodes are built lazily and switch with the preferred distance unit.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie.EnumSabot;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ConverterChoice;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiMateriauPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_1_to_3_2;

import java.text.DecimalFormat;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Présentation de l'écran de gestion de la géométrie du sabot.
 */
public class UiSabotGeometriePr extends APresenter<UiSabotGeometrie> {

	/**
	 * Shared by every instance and built on the first getValidatorNode call, so it stays tied to
	 * the node getTransducerNodeAt(-1) returned at that moment.
	 */
	private static IMultiValidatorNode validatorNode;
	/**
	 * Each cached validator is kept with the transducer node it was built for in the matching
	 * field below, which is compared by identity to decide on a rebuild.
	 */
	private static AValidatorNode<Transducer> validTRLWedgeNode;
	private static AValidatorNode<Transducer> validATFMWedgeNode;
	private static TransducerNode validTRLWedgeTransducerNode;
	private static TransducerNode validATFMWedgeTransducerNode;
	/**
	 * Built lazily and shared by the wedge-type combo box and the wedge panel; it delegates the
	 * class-to-enum mapping to wedgeConverterChoice.
	 */
	private Converter<GeometrieSabot, EnumSabot> wedgeConverter;
	private ConverterChoice<GeometrieSabot, EnumSabot> wedgeConverterChoice;
	private ConvertedNumberNode<Double, Double> vitesseOndeConvertedNode;
	/**
	 * Both switched nodes pick a value from the preferred distance unit and are created once per
	 * presenter.
	 */
	private SwitchedRONode<EnumUnit,Double> resolutionNode  ; 
	private SwitchedRONode<EnumUnit,DecimalFormat> decimalFormatNode;
	private IRONode<Boolean> withSabotOrNot_enabledConstraintNode;


	public UiSabotGeometriePr(IGlobalContext context, UiSabotGeometrie geometrieUi) {
		super(context,geometrieUi);
	}

	public static IMultiValidatorNode getValidatorNode() {
		// The first call fixes the result; later calls return the same multi-validator even after
		// the current transducer changes.
		if (validatorNode == null) validatorNode = buildValidatorNode(-1);
		return validatorNode;
	}

	public static IValidatorNode<?> getNativeTrajetNominalValidatorNode( TransducerNode node ) {
		// Takes the gap node of this transducer's TRL wedge together with the current rafale node.
		return UiTRLWedgePr.buildNativeTrajetNominalValidatorNode( node.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getGapNode(), getCurrentRafaleNode()) ;
	}


	public static IMultiValidatorNode buildValidatorNode(int rank) {
		return buildValidatorNode( getTransducerNodeAt( rank ) );
	}

	public static IMultiValidatorNode buildValidatorNode( TransducerNode node ) {
		// The result is valid only as far as all six child validators added below are.
		IMultiValidatorNode valid =  NodeFactory.getInstance().createMultiValidatorNode();
		valid.addValidatorNode( UiSabotInclinePr.buildValidatorNode( node ) );
		valid.addValidatorNode( UiSabotPlatPr.buildValidatorNode( node ) );
		valid.addValidatorNode( UiTRLWedgePr.buildValidatorNode( node ) );
		valid.addValidatorNode(getNativeTrajetNominalValidatorNode( node )) ;
		valid.addValidatorNode( getValidTRLWedgeNode( node ) );
		valid.addValidatorNode( getValidATFMWedgeNode( node ) );
		return valid;
	}


	public static AValidatorNode<Transducer> getValidTRLWedgeNode( TransducerNode node ) {
		if( validTRLWedgeNode == null || validTRLWedgeTransducerNode != node ) {
			// This validator is kept in a static field. Its dependencies are bound to the node
			// it was built for, so it is rebuilt when called with another node.
			validTRLWedgeTransducerNode = node;
			validTRLWedgeNode =  new AValidatorNode<Transducer>(node) {
				@Override
				public boolean verify(Transducer value) {
					// A missing transducer passes. A transducer fails only when its probe is in
					// TRL configuration and it has no sabot, or its sabot geometry has no TRL
					// wedge; a simple or TOFD probe without a sabot passes.
					if( value ==  null) return true;
					ConfigurationSonde cs = value.getSonde().getConfigurationSonde();
					if(cs instanceof ConfigSondeTRL){
						if(value.getSabot() == null) return false;
						if(value.getSabot().getGeometrieSabot().getTrl() == null) return false;

					}
					return true;
				}
			};
			// Each node whose change can alter the answer is a dependency, so the check is rerun
			// when the sabot, its geometry, the TRL wedge or the probe configuration is replaced.
			validTRLWedgeNode.addDependency(node);
			validTRLWedgeNode.addDependency(node.getSabotNode());
			validTRLWedgeNode.addDependency(node.getSabotNode().getGeometrieSabotNode());
			validTRLWedgeNode.addDependency(node.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
			validTRLWedgeNode.addDependency(node.getSondeNode());
			validTRLWedgeNode.addDependency(node.getSondeNode().getConfigurationSondeNode());
			validTRLWedgeNode.addDependency(node.getSondeNode().getDecoupageNode());
		}
		return validTRLWedgeNode;
	}

	public static AValidatorNode<Transducer> getValidATFMWedgeNode( final TransducerNode transducerNode ) {
		// This is shared statically like the TRL validator. It is rebuilt when called with another
		// node.
		if( validATFMWedgeNode == null || validATFMWedgeTransducerNode != transducerNode ) {
			// The application-family type node is read once, when the validator is built, and
			// captured by the anonymous class.
			final EnumFamilleAppTypeNode typeNode =  getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
			validATFMWedgeTransducerNode = transducerNode;

			validATFMWedgeNode =  new AValidatorNode<Transducer>(transducerNode) {
				{
					// Registered in the instance initializer, so the dependencies exist as soon as
					// the validator is constructed.
					this.addDependency(typeNode);
					this.addDependency(transducerNode);
					this.addDependency(transducerNode.getSabotNode());
				}
				@Override
				public boolean verify(Transducer value) {
					boolean result = true;
					if( value !=  null) {
						// Fails only in the ATFM family when the transducer has no sabot; in any
						// other family a transducer without a wedge is accepted.
						if( typeNode.getValue() == EnumFamilleAppType.ATFM && value.getSabot() == null) {
							return false;
						}
					}
					return result;
				}
			};
		}
		return validATFMWedgeNode;
	}


	/**Receveurs*/
	@EventTopicSubscriber(topic="Equipment_Probe_WedgeTab_Save")
	public void onSaveWedge(String topic,Object param){
		// Opens the save popup in the main frame; reached through the action bound to the save
		// button in install().
		getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
	}


	@EventTopicSubscriber(topic="Equipment_Probe_WedgeTab_Load")
	public void onChoixSabot(String topic,Object param){
		// Opens the wedge-choice popup; reached through the action bound to the load button.
		getFrameImpact().putPanel(getComponent().getUiChoixSabotPopUp());		
	}

	private SabotNode getSabotNode() {
		// Resolved anew at each call from the context's current transducer rather than cached.
		return getContext().getCurrentTransducerNode().getSabotNode();
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void install() {
		super.install();
		addAction("Equipment_Probe_WedgeTab_Save", getComponent().getWedgeSaveBtn());
		addAction("Equipment_Probe_WedgeTab_Load", getComponent().getWedgeChoiceBtn());

		// Drives the "with wedge or not" selector from the sabot node: a present sabot shows true
		// and a missing one false.
		addSynchro(getSabotNode().createSynchro(getComponent().getSelectWithSabotOrNot(),"selectedItem",
				new AConverterWithNullSource<Sabot, Boolean>() {
			// Last sabot passed to convertForward; turning the selector back on reuses it, and a
			// new Sabot comes from the facade only when none was seen.
			private Sabot old = null ;

			@Override
			public Boolean getValueIfSourceNull() {
				return false;
			}

			@Override
			public Boolean convertForward(Sabot value) {
				old=value;
				return value != null;
			}

			@Override
			public Sabot convertReverse(Boolean value) {
				// Looked up before the branch because the "on" path writes this rafale entry's
				// PCS.
				TransducerPositionningNode transducerNodeOfRafale = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode( getContext().getCurrentTransducerNode());

				if( value ) {
					if( old == null ) {
						old =  getFacade().createModel(Sabot.class);
					}
					/*Contrainte une incliné, pas de repère arrière*/
					if(old.getGeometrieSabot() instanceof SabotIncline) {
						if (getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.ARRIERE ) {
							getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.AVANT);
						}
					}

					//Mise en cohérence du transducteur TOFD avec le sabot
					ModelCoherency_3_1_to_3_2.checkTofdTransducer(getContext().getCurrentTransducerNode().getValue(),old);
					// PCS is set to twice the wedge length, e.g. a 30 length gives a PCS of 60.
					double l = old.getGeometrieSabot().getLongueur();
					transducerNodeOfRafale.getPcsNode().setValue( 2.0*l ) ;
					// The value handed to the sabot node is old.deepClone(), not old itself.
					return old.deepClone();
				} else {
					// Turning the wedge off returns null to remove the sabot; a pitch-catch
					// transducer first has its PCS reinitialized from the calibration, and the
					// reference is reset to EMERGENCE.
					if(ImpactTools.isPitchCatch( getContext().getCurrentTransducerNode().getValue() )) {
						ImpactTools.initPcsForPitchCatch(getContext().getImpactNode().getCalibrationNode().getValue(), getContext().getCurrentTransducerNode().getValue());
					}
					getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
				}
				return null;
			}
		}));


		// Both widgets use the same converter, so choosing a type in either goes through the same
		// reverse conversion and its side effects.
		addSynchro(getSabotNode().getGeometrieSabotNode()
				.createSynchro(getComponent().getBcsTypeSabot(),
						"selectedItem", getWedgeConverter()));

		addSynchro(getSabotNode().getGeometrieSabotNode()
				.createSynchro(getComponent().getPanelWedges(),
						"selectedItem", getWedgeConverter()));

		// One-way: the existence of a sabot drives the sabotParametersVisible property of this
		// presenter.
		addSynchro(getSabotNode().createUniSynchro(this,"sabotParametersVisible",new ObjectExistenceConverter())) ;

		addSynchro(getVitesseOndeConvertedNode().createSynchro(getComponent().getFtfSpeed(),"value"));

		// One-way: a TOFD or TRL probe configuration selects the matching TRL-wedge panel card;
		// any other or missing configuration selects the simple one.
		addSynchro(getContext().getCurrentTransducerNode()
				.getSondeNode().getConfigurationSondeNode()
				.createUniSynchro(getComponent().getPnlTRLWedge(),"selectedItem",
						new AForwardConverterWithNullSource<ConfigurationSonde, EnumConfigSonde>()  {
					@Override
					public EnumConfigSonde getValueIfSourceNull() {
						return EnumConfigSonde.ConfigSondeSimple;
					}

					@Override
					public EnumConfigSonde convertForward(ConfigurationSonde value) {
						if( value instanceof ConfigSondeTOFD) return EnumConfigSonde.ConfigSondeTOFD;
						else if( value instanceof ConfigSondeTRL) return EnumConfigSonde.ConfigSondeTRL;
						else return EnumConfigSonde.ConfigSondeSimple;
					}
				}));

		// The TRL wedge editor is shown only while the geometry holds a TRL wedge.
		addSynchro(getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().createUniSynchro(this, "uiTRLWedgeVisible", new ObjectExistenceConverter()) );
		
		installWidgetConstraints();

		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitSpeed(), "value", SpeedUnitConverter.get()));
		// Speed shows no decimals in millimetres and up to three in inches, e.g. 5920.4 becomes
		// "5920" and 0.23312 becomes "0.233".
		addSynchro (getDecimalFormatNode( "0" ,"0.###").createUniSynchro( getComponent().getFtfSpeed(), "DecimalFormat" ) );

	}

	private ConvertedNumberNode<Double, Double> getVitesseOndeConvertedNode() {
		// Resolution is 1 in millimetres and 0.001 in inches.
		if( vitesseOndeConvertedNode == null ) {
			vitesseOndeConvertedNode =   UiMateriauPr.createVitesseOndeConvertedNode(
					getSabotNode().getGeometrieSabotNode().getVitesseNode(), 
					getResolutionNode( 1 , 0.001 ),
					this);
		}
		return vitesseOndeConvertedNode;
	}

	private IRONode<Double> getResolutionNode( double valueMm , double valueInch ) {
		// Arguments count only on the first call; later calls return the cached node whatever
		// values are passed.
		if (resolutionNode  ==null ) {
			resolutionNode = new SwitchedRONode<EnumUnit,Double>(Double.class, getContext().getPreferencesNode().getDistanceUnitNode());
			resolutionNode.addRefNode(EnumUnit.MILIMETER,   NodeFactory.getInstance().createExternalNode( valueMm));
			resolutionNode.addRefNode(EnumUnit.INCH,        NodeFactory.getInstance().createExternalNode( valueInch));
		}
		return resolutionNode;
	}

	private IRONode<DecimalFormat> getDecimalFormatNode( String millimeter, String inch) {
		// As with the resolution node, the patterns passed after the first call are ignored.
		if( decimalFormatNode  == null ) {
			decimalFormatNode = new SwitchedRONode<EnumUnit,DecimalFormat>(DecimalFormat.class, getContext().getPreferencesNode().getDistanceUnitNode());
			decimalFormatNode.addRefNode(EnumUnit.MILIMETER,   NodeFactory.getInstance().createExternalNode( new DecimalFormat(millimeter ) ));
			decimalFormatNode.addRefNode(EnumUnit.INCH,        NodeFactory.getInstance().createExternalNode( new DecimalFormat(inch)));
		}
		return decimalFormatNode;
	}


	private void installWidgetConstraints() {
		// The selector's enabled state follows the computed node, recomputed when its dependencies
		// change.
		UiFactory.getField(getComponent().getSelectWithSabotOrNot()).addConstraintPropertyNode("enabled",  getWithSabotOrNot_enabledConstraintNode());

	}

	private IRONode<Boolean>  getWithSabotOrNot_enabledConstraintNode() {
		if( withSabotOrNot_enabledConstraintNode == null ) {
			final SabotNode sabotNode = getSabotNode();
			final WedgeTRLNode wedgeTRLNode = sabotNode.getGeometrieSabotNode().getWedgeTRLNode();
			final EnumFamilleAppTypeNode typeNode =  getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
			withSabotOrNot_enabledConstraintNode = new AComputeNode<Boolean>(Boolean.class,this) {
				{
					this.addDependencies(sabotNode,wedgeTRLNode,typeNode);
					// Registered for activity updates and computed once right away, so the
					// selector starts with a correct state.
					UiSabotGeometriePr.this.addActivityUpdate(this);
					this.update(UiSabotGeometriePr.this);
				}
				@Override
				public Boolean computePropertyValue() {
					Sabot sabot = sabotNode.getValue();
					EnumFamilleAppType famille = typeNode.getValue();
					// Enabled only with no TRL wedge and either a non-ATFM family or no sabot;
					// e.g. ATFM with a sabot disables it, so the wedge the ATFM validator requires
					// cannot be removed.
					return ( wedgeTRLNode.getValue() == null && (famille != EnumFamilleAppType.ATFM || sabot == null ) );
				}
			};
		}
		return withSabotOrNot_enabledConstraintNode;
	}

	public ConverterChoice<GeometrieSabot, EnumSabot> getWedgeConverterChoice() {
		if( wedgeConverterChoice ==  null) {
			// PLAT maps to SabotPlat and INCLINE to SabotIncline.
			wedgeConverterChoice =  createConverterForChoice(GeometrieSabot.class, EnumSabot.class)
					.addConnection(EnumSabot.PLAT     , SabotPlat.class    )
					.addConnection(EnumSabot.INCLINE, SabotIncline.class);
		}
		return wedgeConverterChoice;
	}

	/**
	 * Conversion GeometrieSabot <-> EnumSabot
	 * @return Converter.
	 */
	public Converter<GeometrieSabot, EnumSabot> getWedgeConverter() {
		if (wedgeConverter == null) {
			// A missing geometry shows no selection in the widgets.
			wedgeConverter = new AForwardConverterWithNullSource<GeometrieSabot, EnumSabot>() {
				@Override
				public EnumSabot getValueIfSourceNull() {
					return null;
				}

				@Override
				public EnumSabot convertForward(GeometrieSabot value) {
					return (EnumSabot) getWedgeConverterChoice().convertForward(value);
				}

				@Override
				public GeometrieSabot convertReverse(EnumSabot value) {
					// Length, width and speed are read from the current geometry before the new
					// one is built, so they carry over to the new type.
					double longGeometrie   = getSabotNode().getGeometrieSabotNode().getLongueurNode().getValue();
					double largeurGeometrie = getSabotNode().getGeometrieSabotNode().getLargeurNode().getValue();
					double vitesseGeometrie = getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();
					GeometrieSabot geom = (GeometrieSabot) getWedgeConverterChoice().convertReverse(value);
					// With a TRL probe configuration the new geometry gets a fresh WedgeTRL
					// copying numbering mode, gap, inversion, roof angle and squint from the
					// current one if any; otherwise the TRL wedge is dropped.
					if( getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue() != null) {
						WedgeTRL nodeTRL = getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getValue();
						WedgeTRL trl =  getFacade().createModel(WedgeTRL.class);
						if (nodeTRL !=null)   {
							trl.setNumberingMode(nodeTRL.getNumberingMode());
							trl.setGap(nodeTRL.getGap());
							trl.setInvertDec( nodeTRL.isInvertDec());
							trl.setRoofAngle( nodeTRL.getRoofAngle());			
							trl.setSquint( nodeTRL.getSquint());			
						}
						geom.setTrl(trl);
					} else {
						geom.setTrl(null);
					}
					geom.setLargeur(largeurGeometrie);
					geom.setLongueur(longGeometrie);
					geom.setVitesse(vitesseGeometrie);

					// Same reference rule as the wedge selector: INCLINE maps ARRIERE to AVANT,
					// while PLAT always sets EMERGENCE.
					if(value == UiSabotGeometrie.EnumSabot.INCLINE) {
						if (getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.ARRIERE ) {
							getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.AVANT);
						}
					} else {
						getContext().getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
					}
					return geom;
				}
			};
		}
		return wedgeConverter;
	}


	/**
	 * Setter reached by the "uiTRLWedgeVisible" synchronization installed in install().
	 */
	public void setUiTRLWedgeVisible (boolean visible) {
		getComponent().getUiTRLWedge().setVisible(visible);
	}

	public boolean getUiTRLWedgeVisible() {
		return getComponent().getUiTRLWedge().isVisible();
	}




	/**
	 * Setter reached by the "sabotParametersVisible" synchronization; it toggles every wedge
	 * widget together.
	 */
	public void setSabotParametersVisible (boolean visible) {
		getComponent().getPanelWedges().setVisible(visible);
		getComponent().getBcsTypeSabot().setVisible(visible)	;

		getComponent().getWedgeSaveBtn().setVisible(visible);
		getComponent().getWedgeChoiceBtn().setVisible(visible);
		getComponent().getLblSpeed().setVisible(visible);
		getComponent().getFtfSpeed().setVisible(visible);
		getComponent().getLblUnitSpeed().setVisible(visible);

		// Hiding the wedge parameters also hides the TRL wedge editor, but showing them leaves it
		// to its own synchronization.
		if( visible == false ) {
			setUiTRLWedgeVisible( visible );
		}
	}

	/**
	 * Reports visibility from the wedge panel only, taken as standing for the whole group.
	 */
	public boolean getSabotParametersVisible() { return getComponent().getPanelWedges().isVisible();	}
}
