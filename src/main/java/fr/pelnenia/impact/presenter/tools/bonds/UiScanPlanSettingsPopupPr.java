/*
 * Presenter for the scan plan settings popup: it binds the popup's checkboxes, combos, reflector
 * button group and orientation field to nodes of a ScanPlanSettingsContext, and drives their
 * visibility and enabled state through computed boolean nodes. Each computed node is built on the
 * first call of its getter and cached in a field, and getters call one another so dependencies
 * exist before use, for example isMulti is built from isMono. The Validate and Cancel buttons
 * publish event topics that the two subscriber methods handle by committing or cancelling and then
 * removing the popup panel from the frame.
 */
package fr.pelnenia.impact.presenter.tools.bonds;

import fr.pelnenia.impact.context.ScanPlanSettingsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.tools.bonds.UiScanPlanSettingsPopup;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConverter;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.tools.V3DTools;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiScanPlanSettingsPopupPr extends AManageContextPresenter<UiScanPlanSettingsPopup, ScanPlanSettingsContext> {

	/**
	 * Lazily built computed nodes, null until their getter first runs; always read them through
	 * the getters, never the fields directly.
	 */
	private IRONode<Boolean> isMultiNode;
	private IRONode<Boolean> isMonoNode;
	private IRONode<Boolean> visibleDimensionNode;
	private IRONode<Boolean> visibleChbAngleNode;
	private IRONode<Boolean> visibleCbbAngleNode;
	private IRONode<Boolean> isTFMorATFM;
	private IRONode<Boolean> mapEnableNode;
	private IRONode<Boolean> mapVisibleNode;
	private IRONode<Boolean> chbMapEnableNode;

	public UiScanPlanSettingsPopupPr(IGlobalContext globalContext, UiScanPlanSettingsPopup component)
	{
		super(component);
	}

	@Override
	public ScanPlanSettingsContext createContext() {
		// The context wraps the scan plan settings node under the acquisition layout of the global
		// application tree, with ScanPlanSettings as its model class.
		return new ScanPlanSettingsContext(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode(),ScanPlanSettings.class);
	}

	public FTPNode getFtpNode(){
		// The rafale is looked up in the calibration rafale list by the global current index, not
		// through the context's current salvo node.
		int currentRafaleIndex = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
		RafaleNode curRaf = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, currentRafaleIndex);

		return curRaf.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
	}


	@Override
	public void install() {
		super.install();

		// Button clicks publish these topic strings, which must match the EventTopicSubscriber
		// topics on the Validate and Cancel handlers below.
		addAction("_Scan_Plan_Settings_Popup_Validate" , getComponent().getBtnValider());
		addAction("_Scan_Plan_Settings_Popup_Cancel" , getComponent().getBtnAnnuler());

		addSynchro(getContext().getDisplayAngleAnnotationNode().createSynchro(getComponent().getChbAngleAnnotation(), "selected"));

		// Maps the model's angle annotation enum onto the popup's combo enum; forward accepts only
		// ADVANCED and SIMPLIFIED and throws UnsupportedOperationException for any other constant,
		// and a null value fails in the switch with a NullPointerException; reverse relies on the
		// popup enum's getAnnotation.
		Converter<EnumAngleAnnotation, UiScanPlanSettingsPopup.EAngleAnnotation> converter = new Converter<EnumAngleAnnotation, UiScanPlanSettingsPopup.EAngleAnnotation>() {
			@Override
			public UiScanPlanSettingsPopup.EAngleAnnotation convertForward(EnumAngleAnnotation from) {
				switch (from) {
				case ADVANCED:
					return UiScanPlanSettingsPopup.EAngleAnnotation.ADVANCED;
				case SIMPLIFIED:
					return UiScanPlanSettingsPopup.EAngleAnnotation.SIMPLIFIED;
				default:
					throw new UnsupportedOperationException();
				}
			}
			@Override
			public EnumAngleAnnotation convertReverse(UiScanPlanSettingsPopup.EAngleAnnotation from) {
				return from.getAnnotation();
			}
		};
		addSynchro(getContext().getEnumAngleAnnotationNode().createSynchro(getComponent().getCbbAngleAnnotation(), "selectedItem",converter));

		addSynchro(getContext().getDisplayCuttingPlaneNode().createSynchro(getComponent().getChbCuttingPlane(), "selected"));
		addSynchro(getContext().getDisplayLengthAnnotationNode().createSynchro(getComponent().getChbLengthAnnotation(), "selected"));
		addSynchro(getContext().getDisplayElemRefAnnotationNode().createSynchro(getComponent().getChbElemRefAnnotationLabel(), "selected"));
		addSynchro(getContext().getDisplayBeamSpreadNode().createSynchro(getComponent().getChbBeamDisplay(), "selected"));
		addSynchro(getContext().getEnumDbDropTresholdNode().createSynchro(getComponent().getCbbDropTreshold(), "selectedItem"));

		// Mono and multi controls are mutually exclusive because isMulti is the negation of
		// isMono: in multi the element reference label shows, in mono the beam display checkbox
		// and drop threshold combo show.
		addSynchro(getIsMultiNode().createUniSynchro(getComponent().getChbElemRefAnnotationLabel(), "visible"));
		addSynchro(getIsMonoNode().createUniSynchro(getComponent().getChbBeamDisplay(), "visible"));
		addSynchro(getIsMonoNode().createUniSynchro(getComponent().getCbbDropTreshold(), "visible"));

		addSynchro(getChbAngleAnnotationVisibilityNode().createUniSynchro(getComponent().getChbAngleAnnotation(), "visible"));
		addSynchro(getCbbAngleAnnotationVisibilityNode().createUniSynchro(getComponent().getCbbAngleAnnotation(), "visible"));

		// dimension
		addSynchro(getVisibleDimensionNode().createUniSynchro(getComponent().getChbLengthAnnotation()	, "visible"));

		// The same nodes that hold the checkboxes' selected state also enable the dependent
		// combos, so unticking beam spread greys out the drop threshold and unticking angle
		// annotation greys out the annotation type combo.
		addSynchro(getContext().getDisplayBeamSpreadNode().createUniSynchro(getComponent().getCbbDropTreshold()	, "enabled"));
		addSynchro(getContext().getDisplayAngleAnnotationNode().createUniSynchro(getComponent().getCbbAngleAnnotation()	, "enabled"));

		// map
		addSynchro(getMapVisibleNode().createUniSynchro(getComponent(), "mapVisible"));
		addSynchro(getMapEnableNode().createUniSynchro(getComponent(), "mapEnable"));
		// The checkbox's selected state is bound to the sensitivity map node through a
		// ModelConverter for SensitivityMap; getMapEnableNode tests this node's value for null.
		addSynchro(getContext().getSensitivityMapNode().createSynchro(getComponent().getChbSensitivityMap(), "selected",new ModelConverter(SensitivityMap.class)));
		addSynchro(getChbMapEnableNode().createUniSynchro(getComponent().getChbSensitivityMap(), "enabled"));

		// Reflector type and orientation are sub-nodes of the sensitivity map node, bound to the
		// button group and the formatted field.
		addSynchro(getContext().getSensitivityMapNode().getReflectorTypeNode().createSynchro(getComponent().getGrpReflectorType(), "selectedItem"));
		addSynchro(getContext().getSensitivityMapNode().getReflectorOrientationNode().createSynchro(getComponent().getFtfReflectorOrientation(), "value"));

	}



	/**
	 * True only when all three gates pass: the global model mode is Calibration_PosBal, the
	 * sensitivity map value is non-null, and the current salvo passes SEETools.checkTfmMode; for
	 * example in Calibration_PosBal with no map it returns false without testing the salvo.
	 */
	public IRONode<Boolean> getMapEnableNode(){

		if (this.mapEnableNode==null){
			this.mapEnableNode = new AComputeNode<Boolean>(Boolean.class,this) {
				{
					addActivityUpdate(this);
					addDependency(getContext().getSensitivityMapNode());
					addDependency(getContext().getFtpNode().getModeNode());
				}
				@Override
				public Boolean computePropertyValue() {
					// ne pas generer de map si on n'est pas en phase d'acquisition avec calibration pos bal
					if (DefaultContext.getGlobalContext().getModelModeNode().getValue()!=ModelMode.Calibration_PosBal){
						return false;
					}

					// Choix des modes
					if (getContext().getSensitivityMapNode().getValue()==null){
						return false;
					}

					return SEETools.checkTfmMode(getContext().getCurrentSalvoNode().getValue());
				}
			};

		}
		return this.mapEnableNode;
	}

	/**
	 * Delegates entirely to SEETools.checkCompatibleMode on the parametric piece and current
	 * salvo; the dependencies (geometry, outer cylinder orientation, probe configuration, matrix
	 * split, FTP mode) make it recompute when any of those change.
	 */
	public IRONode<Boolean> getMapVisibleNode(){

		if (this.mapVisibleNode==null){
			this.mapVisibleNode = new AComputeNode<Boolean>(Boolean.class,this) {
				{
					addActivityUpdate(this);
					addDependency(getContext().getPieceParametriqueNode().getGeometrieNode());
					addDependency(getContext().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getOrientationNode());
					addDependency(getContext().getCurrentSalvoNode().getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
					addDependency(getContext().getCurrentSalvoNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());
					addDependency(getContext().getCurrentSalvoNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode());
				}
				@Override
				public Boolean computePropertyValue() {
					return SEETools.checkCompatibleMode(getContext().getPieceParametriqueNode().getValue(),getContext().getCurrentSalvoNode().getValue());
				}
			};

		}
		return this.mapVisibleNode;
	}

	/**
	 * Shares the mode and TFM gates of getMapEnableNode but does not test whether a map exists,
	 * and adds the compatible-mode check of getMapVisibleNode, so the checkbox's enabled state
	 * does not depend on the map being non-null.
	 */
	public IRONode<Boolean> getChbMapEnableNode(){

		if (this.chbMapEnableNode==null){
			this.chbMapEnableNode = new AComputeNode<Boolean>(Boolean.class,this) {
				{
					addActivityUpdate(this);
					addDependency(DefaultContext.getGlobalContext().getModelModeNode());
					addDependency(getContext().getSensitivityMapNode());
					addDependency(getContext().getCurrentSalvoNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode());
				}
				@Override
				public Boolean computePropertyValue() {
					// ne pas generer de map si on n'est pas en phase d'acquisition avec calibration pos bal
					if (DefaultContext.getGlobalContext().getModelModeNode().getValue()!=ModelMode.Calibration_PosBal){
						return false;
					}

					// Choix des modes
					if (SEETools.checkTfmMode(getContext().getCurrentSalvoNode().getValue())==false){
						return false;
					}

					return SEETools.checkCompatibleMode(getContext().getPieceParametriqueNode().getValue(),getContext().getCurrentSalvoNode().getValue());
				}
			};

		}
		return this.chbMapEnableNode;
	}


	/**
	 * Commits the context with onValidate before removing the panel, then revalidates the frame so
	 * the layout is redone without the popup.
	 */
	@EventTopicSubscriber(topic= "_Scan_Plan_Settings_Popup_Validate")
	     public void onBeamDisplayPopup_Validate(String topic, Object object) {
		onValidate();
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().doRevalidate();
	}
	@EventTopicSubscriber(topic= "_Scan_Plan_Settings_Popup_Cancel")
	     public void onBeamDisplayPopup_Cancel(String topic, Object object) {
		onCancel();
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().doRevalidate();
	}

	@Override
	public void preInitModel() {

	}

	/**
	 * Shows the length annotation checkbox when the piece has no nozzle or the mode is
	 * Calibration_PosBal; for example with a nozzle present and mode Reglage_Deplacement it yields
	 * false.
	 */
	public IRONode<Boolean> getVisibleDimensionNode(){
		if (this.visibleDimensionNode == null){
			// The nozzle and model mode nodes are resolved once here and captured by the anonymous
			// node; the cast to IRONode below is needed because the mode node is held as INode.
			final NozzleNode nozzleNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getNozzleNode();
			final INode modelModeNode =DefaultContext.getGlobalContext().getModelModeNode(); 
			this.visibleDimensionNode= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependencies(nozzleNode,(IRONode) modelModeNode);
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return (nozzleNode.getValue()==null || ((IRONode)modelModeNode).getValue() == ModelMode.Calibration_PosBal);			
				}
			} ;
		}
		return this.visibleDimensionNode;
	}

	/**
	 * In Reglage_Deplacement the first rafale of the current transducer is tested, otherwise the
	 * global current rafale; both rafale nodes are resolved once, when this getter first runs.
	 */
	public IRONode<Boolean> getIsTFMorATFMNode(){
		if (this.isTFMorATFM == null){
			final RafaleNode currentRafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
			final RafaleNode currentTransducerRafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getCurrentTransducerNode().getRafaleListNode().getNodeAt(Rafale.class, 0);
			this.isTFMorATFM= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(DefaultContext.getGlobalContext().getModelModeNode());
					addDependency(DefaultContext.getGlobalContext().getCurrentTransducerNode());
					addDependency(currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
					addDependency(currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode());
					addDependency(currentTransducerRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
					addDependency(currentTransducerRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode());

					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					Rafale currentRafale ;
					if (DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Reglage_Deplacement) {
						currentRafale = currentTransducerRafaleNode.getValue();
					} else {
						currentRafale = currentRafaleNode.getValue();
					}
					// Since && binds tighter than ||, this reads as ATFM or (FTP and not PWI): an
					// ATFM rafale that is also PWI gives true, a non-ATFM FTP rafale that is PWI
					// gives false.
					return ImpactTools.isBalayageATFM(currentRafale) || ImpactTools.isBalayageFTP(currentRafale) && !ImpactTools.isPWI(currentRafale);
				}
			} ;
		}
		return this.isTFMorATFM;
	}
	/**
	 * The angle annotation checkbox shows only when the transducer is not TOFD, the sweep is
	 * neither TFM nor ATFM, and the geometry is not a Cao2D5.
	 */
	public IRONode<Boolean> getChbAngleAnnotationVisibilityNode(){
		if (this.visibleChbAngleNode == null){
			final GeometrieNode geometrieNode = this.getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			this.visibleChbAngleNode= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getContext().getCurrentTransducerNode());
					addDependency(getIsTFMorATFMNode());
					addDependency(getContext().getCurrentSalvoNode().getIsTofdNode());
					addDependency(geometrieNode);
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return !ImpactTools.isTOFD(getContext().getCurrentTransducerNode().getValue()) && !getIsTFMorATFMNode().getValue() && !(geometrieNode.getValue() instanceof Cao2D5 );
				}
			} ;
		}
		return this.visibleChbAngleNode;
	}

	/**
	 * The annotation type combo is hidden whenever V3DTools resolves the piece and salvo to the
	 * ADVANCED annotation; otherwise it shows only for a non-TOFD, multi-element, non-TFM/ATFM
	 * configuration.
	 */
	public IRONode<Boolean> getCbbAngleAnnotationVisibilityNode(){
		if (this.visibleCbbAngleNode == null){
			this.visibleCbbAngleNode= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getContext().getCurrentTransducerNode());
					addDependency(getIsTFMorATFMNode());
					// Calling the getters here builds isTFMorATFM and isMulti if they do not exist
					// yet, so the order of getter calls in install does not matter.
					addDependency(getIsMultiNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if ( V3DTools.getAngleAnnotation(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(),getContext().getCurrentSalvoNode().getValue())
							== EnumAngleAnnotation.ADVANCED){
						return false;	
					}
					return !ImpactTools.isTOFD(getContext().getCurrentTransducerNode().getValue()) && getIsMultiNode().getValue() && !getIsTFMorATFMNode().getValue() ;
				}
			} ;
		}
		return this.visibleCbbAngleNode;
	}
	/**
	 * Reglage_Deplacement tests the current transducer, any other mode the current rafale; the two
	 * split-node dependencies cover both sources so a change in either triggers a recompute.
	 */
	public IRONode<Boolean> getIsMonoNode(){
		if (this.isMonoNode == null){
			this.isMonoNode= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(DefaultContext.getGlobalContext().getModelModeNode());
					addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode());
					addDependency(DefaultContext.getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if (DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Reglage_Deplacement){
						return ImpactTools.isMono(DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue());
					}else{
						return ImpactTools.isMono(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());
					}
				}
			} ;
		}

		return this.isMonoNode;
	}
	/**
	 * Pure negation of isMono with isMono as its only dependency; a null isMono value would throw
	 * a NullPointerException on unboxing.
	 */
	public IRONode<Boolean> getIsMultiNode(){
		if (this.isMultiNode == null){
			this.isMultiNode= new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getIsMonoNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return !getIsMonoNode().getValue() ;
				}
			} ;
		}

		return this.isMultiNode;
	}}
