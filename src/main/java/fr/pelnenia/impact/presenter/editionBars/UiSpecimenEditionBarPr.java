package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.SoftSpecimenContext;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.SoftSpecimenNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.editionBars.UiSpecimenEditionBar;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiMateriauPr;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SoftSpecimen;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiSpecimenEditionBarPr extends AEditionBarPr<UiSpecimenEditionBar, SoftSpecimenContext> {
	/**
	 * Node which contains thickness.
	 */
	private SwitchedNumberNode<GeometrieNode.GeometryType,Double> thicknessNode;
	/**
	 * Node for disabling ok button if the piece is not valid.
	 */
	private IValidityNode pieceValidatorNode;
	/**
	 * Node that contains the wave velocity.
	 */
	private SwitchedNumberNode<EnumTypeOnde, Double> vitesseOndeNode;
	/**
	 * Node to convert local velocity to global velocity.
	 */
	private ConvertedNumberNode<Double, Double> vitesseOndeConvertedNode;
	/**
	 * Node which contains the localized string in the Velocity field.
	 */
	private SwitchedNode<EnumTypeOnde, LocalizedString> libelleOndeNode;
	/**
	 * Velocity field must be disabled when the velocity does not exist.
	 */
	private IRONode<Boolean> velocityEnabledNode;
	/**
	 * Listener on the thickness property.
	 */
	private PresenterPropertyChangeListener thicknessListener;	
	private INode<Integer> localOverlayColorNode;
			
	/**
	 * Constructor.
	 * @param component UI
	 */
	public UiSpecimenEditionBarPr(UiSpecimenEditionBar component) {
		super(component);
	}

	@Override
	public SoftSpecimenContext createContext() {
		SoftSpecimenNode model = getFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode();
		return new SoftSpecimenContext(model);
	}

	@Override
	public void preInitModel() {
		//nothing to do here
	}

	@Override
	public void install() {
		super.install();
		addAction("Analysis_Specimen_Settings_Validate", getComponent().getOkButton());
		addAction("Analysis_Specimen_Settings_Cancel", getComponent().getCancelButton());

		// Synchro avec le node de validité de la pièce
		addSynchro(getPieceValidatorNode().createUniSynchro(getComponent().getOkButton(), "enabled"));
		addSynchro(getPieceValidatorNode().createUniSynchro(getComponent().getFtfThickness(), "enumValidityState",ConverterFactory.getSingleton().getValidationColorConverter()));
		addSynchro(getThicknessNode().createSynchro(getComponent().getFtfThickness(), "value"));
		// Actual instance used for all bar (ImpactNode)
		PreferencesNode prefs = DefaultContext.getGlobalContext().getPreferencesNode();
		addSynchro(prefs.getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfThickness(), "DecimalFormat"));
		addSynchro(prefs.getDistanceUnitNode().createSynchro(getComponent().getLblUnitThickness(), "value"));
		addSynchro(getVitesseOndeConvertedNode().createSynchro(getComponent().getFtfVelocity(), "value"));
		addSynchro(getLibelleOndeNode().createSynchro(getComponent().getLblVelocity(), "localizedString"));
		addSynchro(prefs.getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfVelocity(), "DecimalFormat"));
		addSynchro(prefs.getDistanceUnitNode().createSynchro(getComponent().getLblUnitVelocity(), "value",new SpeedUnitConverter()));
		addSynchro(getVelocityEnabledNode().createUniSynchro(getComponent().getFtfVelocity(), "enabled"));
		addSynchro(getLocalOverlayColorNode().createSynchro(((UiSpecimenEditionBar)getComponent()).getCbbOverlayColor(), "selectedItem"));
	}

	private INode<Integer> getLocalOverlayColorNode() {
		if (localOverlayColorNode == null) {
			// The colour node is resolved once for the salvo cursor current at first use; later
			// changes of the current salvo do not rebind it.
			ContextCursor cursor = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
			localOverlayColorNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNode(cursor).getAmpColorMapNode().getOverlayColorNode();
		}
		return localOverlayColorNode;
	}
	
	/**
	 * Callback for ok button. Validates the context, applies the specimen
	 * and ends the edition.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside (nothing here)
	 */
	@EventTopicSubscriber(topic = "Analysis_Specimen_Settings_Validate")
	public void onAnalysisSpecimenSettingsValidate(String topic, Object data) {
		// global context
		getContext().validate();
		// apply a duplication of the soft node specimen node to the relecture scene
		RelectureViewProvider.getSingleton().getUtilities().applySoftSpecimen();	//Duplication des données DANS relecture
		end();
	}

	/**
	 * Callback for cancel button. Undoes the context changes and ends the edition.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside (nothing here)
	 */
	@EventTopicSubscriber(topic = "Analysis_Specimen_Settings_Cancel")
	public void onAnalysisSpecimenSettingsCancel(String topic, Object data) {
		// global context model
		getContext().undo();
		end();
	}

	/**
	 * Callback for internal close button. It simulates a cancel.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside (nothing here)
	 */
	@EventTopicSubscriber(topic = "Analysis_Specimen_Settings_Close")
	public void onAnalysisSpecimenSettingsClose(String topic, Object data) {
		// Closing behaves exactly like cancel: changes are undone and the bar leaves to Analysis
		// mode.
		onAnalysisSpecimenSettingsCancel(null, null);
	}
	
	/**
	 * Ends the specimen edition.
	 */
	@SuppressWarnings("rawtypes")
	private void end() {
		// Both the global edition mode and the mode popup's own node are set to Analysis so they
		// do not disagree after leaving.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
	}
	
	
	
	/**
	 * Gets the node which contains the converted velocity (global).
	 * @return Node conversion.
	 */
	private ConvertedNumberNode<Double, Double> getVitesseOndeConvertedNode() {
		if (this.vitesseOndeConvertedNode == null) {
			this.vitesseOndeConvertedNode = UiMateriauPr.createVitesseOndeConvertedNode(getVitesseOndeNode(), DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(), this);
		}
		return this.vitesseOndeConvertedNode;
	}
	

	
	
	
	/**
	 * Gets the model node that contains the local velocity switched on wave type.
	 * @return Node.
	 */
	private SwitchedNumberNode<EnumTypeOnde, Double> getVitesseOndeNode() {
		if (vitesseOndeNode == null) {
			vitesseOndeNode = createVitesseOndeNode(getContext().getPieceParametriqueNode().getMateriauNode(), DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode(), this);
		}
		return vitesseOndeNode;
	}
	
	/**
	 * Static creation of the velocity node.
	 * @param materiauNode Reference to node which contains longitudinal and transversal velocity.
	 * @param typeOndeNode Wave type (longitudinal, transversal).
	 * @param activity Activity.
	 * @return Local velocity node.
	 */
	private static SwitchedNumberNode<EnumTypeOnde, Double> createVitesseOndeNode(final MateriauNode materiauNode, IRONode<EnumTypeOnde> typeOndeNode, IActivity activity) {
		// The switched value follows the wave type: longitudinal velocity for ONDE_L, transversal
		// for ONDE_T.
		return new SwitchedNumberNode<EnumTypeOnde, Double>(Double.class,typeOndeNode,activity) {{
				activity.addActivityUpdate(this);
				// Material velocity refs
				addRefNode(EnumTypeOnde.ONDE_L, materiauNode.getVitesseOndeLNode());
				addRefNode(EnumTypeOnde.ONDE_T, materiauNode.getVitesseOndeTNode());
			}
		};
	}
	
	/**
	 * Gives the node which contains the wave velocity type (L wave velocity, T wave velocity).
	 * @return Node which gives longitudinal or transversal symbol following parameters.
	 */
	private SwitchedNode<EnumTypeOnde, LocalizedString> getLibelleOndeNode() {
		if (libelleOndeNode == null) {
			libelleOndeNode = createLibelleOndeNode(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode(), this);
		}
		return libelleOndeNode;
	}
	
	/**
	 * Static creation of the label of the velocity node.
	 * @param node Wave type (longitudinal, transversal).
	 * @param activity Activity.
	 * @return Velocity label node.
	 */
	private static SwitchedNode<EnumTypeOnde, LocalizedString> createLibelleOndeNode(IRONode<EnumTypeOnde> node, IActivity activity) {
		// Label chosen by wave type, matching the velocity shown by the switched velocity node.
		return new SwitchedNode<EnumTypeOnde, LocalizedString>(LocalizedString.class,node,activity) {{
				activity.addActivityUpdate(this);
				addRefNode(EnumTypeOnde.ONDE_L, NodeFactory.getInstance().createExternalNode(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY)));
				addRefNode(EnumTypeOnde.ONDE_T, NodeFactory.getInstance().createExternalNode(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY)));
			}
		};
	}
	
	/**
	 * Gives the node which indicates if the velocity field must be disabled or not.
	 * @return Node.
	 */
	private IRONode<Boolean> getVelocityEnabledNode() {
		if (velocityEnabledNode == null) {
			velocityEnabledNode = new AComputeNode<Boolean>(Boolean.class,this) {
				@Override
				public Boolean computePropertyValue() {
					// The velocity field is always disabled
					return false;
				}
			};
		}
		return velocityEnabledNode;
	}
	/**
	 * Gives the node contains the thickness.
	 * @return Node 
	 */
	private SwitchedNumberNode<GeometrieNode.GeometryType,Double> getThicknessNode() {
		if (thicknessNode == null) {
			final PropertyTypeNode typeNode = getContext().getPieceParametriqueNode().getGeometrieNode().getTypeNode();
			// Thickness follows the geometry type: the plate thickness for PLAQUE_PLANE, the
			// cylinder wall thickness for CYLINDRE_EXTERNE, each seen through a millimetre/inch
			// node so the field shows the preferred unit.
			thicknessNode = new SwitchedNumberNode<GeometrieNode.GeometryType, Double>(Double.class, typeNode, this) {
				{
					UiSpecimenEditionBarPr.this.addActivityUpdate(this);
					addRefNode(GeometrieNode.GeometryType.PLAQUE_PLANE, NodeFactory.getInstance().
							createMmInchNode(getContext().getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode().getEpaisseurNode()
							));
					addRefNode(GeometrieNode.GeometryType.CYLINDRE_EXTERNE, NodeFactory.getInstance().
							createMmInchNode(getContext().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getEpaisseurNode()
							));
				}
			};
		}
		return thicknessNode;
	}


	public IValidityNode getPieceValidatorNode() {
		if (pieceValidatorNode == null) {
			// Specimen node validity.
			final IMultiValidatorNode validatorNode = UiPiecePr.buildValidatorNode(getContext().getPieceNode(), this);
			// Wraps the multi-validator so that a null piece counts as valid and the ok button
			// stays enabled while no piece is set; it reevaluates whenever the piece or the inner
			// validator changes.
			pieceValidatorNode = new AValidatorNode<Piece>(getContext().getPieceNode(),TrueActivity.get()) {
				{
					addDependency(validatorNode);
				}

				@Override
				public boolean verify(Piece data) {
					if (data == null) {
						return true;
					}
					return (boolean) validatorNode.getValue();
				}
			};
		}
		return pieceValidatorNode;
	}
	
	/**
	 * Lazy instanciation of the thickness listener.
	 * @return Thickness listener on the node thickness
	 */
	private PresenterPropertyChangeListener getThicknessListener() {
		if (thicknessListener == null) {
			thicknessListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent event) {
					// A null old value means the thickness node was just bound or switched rather
					// than edited, so no reflection or skip adjustment is made.
					if(event.getOldValue()==null){
						return;
					}
					GeometrieNode.GeometryType type = (GeometrieNode.GeometryType) getContext().getPieceParametriqueNode().getGeometrieNode().getTypeNode().getValue();
					if(type==null){
						return;
					}
					// Flat plates and cylinders edited across keep mirror display whenever skips
					// are in use; cylinders edited along drop all skips instead. Any other
					// geometry or orientation throws, so a new enum value must get its own case
					// here.
					switch(type){
					case PLAQUE_PLANE : 						
						if(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue()>0){
							DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.SPECIMEN_MIRROR);
						}
						break;
					case CYLINDRE_EXTERNE :
						EnumOrientation value = getContext().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue();
						if (value == EnumOrientation.ACROSS) {
							if(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue()>0){
								DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.SPECIMEN_MIRROR);
							}
						} else if (value == EnumOrientation.ALONG) {
							DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().setValue(0);							
						} else {
							throw new UnsupportedOperationException();
						}
						
						break;
					default : throw new UnsupportedOperationException();
					}
					// The edited specimen reaches the scene only while the piece validator accepts
					// it; it is cloned first so the scene does not share the value still being
					// edited.
					if (getPieceValidatorNode().getValue()) {
						applySpecimen(getContext().getPieceParametriqueNode().cloneValue());
					}
				}
			};
		}
		return thicknessListener;
	}
	

	@Override
	public void onSave() {
		super.onSave();

		SoftSpecimenNode softSpecimenNode = getContext().getSoftSpecimenNode();
		// A specimen is created only when none exists yet, seeded with a clone of the preparation
		// piece so edits here do not alter that piece.
		if(softSpecimenNode.getValue()==null){
			softSpecimenNode.setValue((SoftSpecimen) getFacade().createModel(SoftSpecimen.class));
			Piece piece = getFacade().getImpactNode().getPrepVerifNode().getPieceNode().cloneValue();
			softSpecimenNode.getPieceNode().setValue(piece);
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The listener is attached only while the bar is active and removed in leaveRoutine with
		// the same lazily built instance, so entering twice without leaving would register it
		// twice.
		getThicknessNode().addPropertyChangeListener("value", getThicknessListener());
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
		getThicknessNode().removePropertyChangeListener("value", getThicknessListener());
	}

	/**
	 * Apply a soft specimen that will be displayed and replace the context specimen.
	 * @param softSpecimen Soft specimen to apply
	 */
	public static void applySoftSpecimen(SoftSpecimen softSpecimen) {
		// The stored piece is expected to be a parametric piece; any other kind fails the cast.
		applySpecimen((PieceParametrique) ((Piece) softSpecimen.getPiece()));
	}

	/**
	 * Applies the specimen in the model and in the scene.
	 * @param piecepr Specimen to apply, to display
	 */
	public static void applySpecimen(PieceParametrique piecepr) {
		RelectureViewProvider.getSingleton().getUtilities().setSpecimen(piecepr);
	}
}
