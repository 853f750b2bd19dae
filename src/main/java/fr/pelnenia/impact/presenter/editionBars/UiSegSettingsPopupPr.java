package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.CaptureAssistAnalysisContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IImpactSelectedItem;
import fr.pelnenia.impact.gui.editionBars.UiSegSettingsPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ISaveCallBack;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileAASettingsPopupPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.segmentation.CaptureSegmentationConsignManager;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.pelnenia.impact.uimodel.EnumTypeCode;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.privenex.impact.analysisassist.CaptureAssistApplicationPA;
import fr.privenex.impact.analysisassist.CaptureAssistProcessingPA;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Classe presenteur de l'ihm de saisie des consignes de segmentation.
 */
public class UiSegSettingsPopupPr extends AContextPresenter<UiSegSettingsPopup, CaptureAssistAnalysisContext> {

	/**
	 * Constructeur.
	 *
	 * @param ihm
	 *            Ihm.
	 */
	public UiSegSettingsPopupPr(final UiSegSettingsPopup ihm) {
		super(ihm);
	}

	@Override
	public void install() {

		// bouton calculer les parametres du filtrage
		addAction("Analysis_Segmentation_Advanced_Settings",
				getComponent().getBtnAdvancedSettingPopup());

		// bouton init
		addAction(
				"Analysis_Segmentation_Settings_Init",
				getComponent().getBtnInit());

		// bouton valider du widget des consignes avancees
		addAction(
				"Analysis_Segmentation_Advanced_Settings_Popup_Ok",
				getComponent().getSegAdvancedSettingsPopup().getBtnValider());

		// bouton fermer du widget des consignes avancees
		addAction(
				"Analysis_Segmentation_Advanced_Settings_Popup_Cancel",
				getComponent().getSegAdvancedSettingsPopup().getBtnAnnuler());

		// bouton valider du message d'avertissement
		addAction(
				"Analysis_Segmentation_Warning_Message_Popup_OK",
				getComponent().getWarningMessageSegmentPopup().getBtnValider());

		// bouton fermer du message d'avertissement
		addAction(
				"Analysis_Segmentation_Warning_Message_Popup_Cancel",
				getComponent().getWarningMessageSegmentPopup().getBtnAnnuler());

		// bouton valider du message de suppression des indications existantes
		addAction(
				"Analysis_Segmentation_Delete_Message_Popup_OK",
				getComponent().getMessageDeleteSegmentPopup().getBtnValider());

		// bouton fermer du message de suppression des indications existantes
		addAction(
				"Analysis_Segmentation_Delete_Message_Popup_Cancel",
				getComponent().getMessageDeleteSegmentPopup().getBtnAnnuler());

		// bouton valider
		addAction(
				"Analysis_Segmentation_Settings_Popup_Ok", getComponent()
						.getBtnValider());

		// bouton fermer
		addAction(
				"Analysis_Segmentation_Settings_Popup_Cancel",
				getComponent()
						.getBtnAnnuler());

		// bouton etape suivante
		addAction(
				"Analysis_Segmentation_Action_Characterization",
				getComponent().getBtnCharacterization());

		// bouton sauvegarde des parametres
		addAction(
				"Analysis_Segmentation_Action_Save_Settings",
				getComponent().getBtnSaveAASettings());

		// bouton chargement sauvegarde des parametres
		addAction(
				"Analysis_Segmentation_Action_Load_Settings",
				getComponent().getBtnLoadAASettings());

		// Creation des validateurs des valeurs de filtrage (niveaux bas haut
		// pour le noeud filtreBas)
		BasicDoubleValidator doubleValidatorSeuilBrut;
		doubleValidatorSeuilBrut = new BasicDoubleValidator(Double.valueOf(0.),
				Double.valueOf(getAppProperties().getGainSoftMin()),
				Double.valueOf(.1));
		getContext().getSegmentationNode().getNoiseThresholdNode().setDefaultValidator(doubleValidatorSeuilBrut);
		// The noise and detection thresholds share one validator instance, so they accept the same
		// range.
		getContext().getSegmentationNode().getDetectionThresholdNode()
				.setDefaultValidator((INumberValidator) doubleValidatorSeuilBrut);
		// Attention le seuil de caracterisation n'a pas le meme validateur
		// que les autres champs de la page : il y a le seuil de detection + une
		// marge en plus
		BasicDoubleValidator doubleValidatorSeuilCarac = new BasicDoubleValidator(Double.valueOf(0.),
				Double.valueOf(getAppProperties().getGainSoftMin()), Double.valueOf(.1));
		// This validator only holds until listenerThresholdDetection runs at the end of install
		// and replaces it.
		getContext().getSegmentationNode().getCharacterizationThresholdNode().setDefaultValidator(doubleValidatorSeuilCarac);

		// Si le seuil de detection change, alors on doit invalider le seuil de
		// caracterisation, pour forcer le calcul du validateur
		getContext().getSegmentationNode().getDetectionThresholdNode().addListener(listenerThresholdDetection);

		// Synchronisation
		addSynchro(getContext().getSegmentationNode().getDetectionThresholdNode()
				.createSynchro(getComponent().getTxtDetectionThreshold(), "value"));

		addSynchro(getContext().getSegmentationNode().getCharacterizationThresholdNode()
				.createSynchro(getComponent().getTxtCharacThreshold(), "value"));

		addSynchro(getContext().getSegmentationNode().getTempoNode()
				.createSynchro(getComponent().getTxtTempo(), "value"));

		// Synchronisation dans le widget parametres avances

		// Onglet parametre
		addSynchro(getContext().getSegmentationNode().getDetectionThresholdNode()
				.createSynchro(getComponent().getSegAdvancedSettingsPopup().getTxtDetectionThreshold(), "value"));
		addSynchro(getContext().getSegmentationNode().getCharacterizationThresholdNode()
				.createSynchro(getComponent().getSegAdvancedSettingsPopup().getTxtCharacThreshold(), "value"));
		addSynchro(getContext().getSegmentationNode().getTempoNode().createSynchro(
				getComponent().getSegAdvancedSettingsPopup().getTxtTempo(), "value"));

		BasicIntegerValidator intBounds = new BasicIntegerValidator(1000, 1, 1);
		getContext().getSegmentationNode().getDxNode().setDefaultValidator(intBounds);
		addSynchro(getContext().getSegmentationNode().getDxNode().createSynchro(getComponent().getSegAdvancedSettingsPopup().getTxtDx(), "value"));
		addSynchro(getContext().getSegmentationNode().getDtNode().createSynchro(getComponent().getSegAdvancedSettingsPopup().getTxtDt(), "value"));

		addSynchro(getContext().getSegmentationNode().getTemporalDistanceNode().createSynchro(
				getComponent().getSegAdvancedSettingsPopup().getTxtDistance(), "value"));

		// Onglet selection

		addSynchro(getContext().getSegmentationNode().getDyNode().createSynchro(
				getComponent().getSegAdvancedSettingsPopup().getTxtDy(), "value"));

		// Onglet recherche
		addSynchro(getContext().getSegmentationNode().getScanningThresholdNode().createSynchro(
				getComponent().getSegAdvancedSettingsPopup().getTxtScanningThreshold(), "value"));

		// Synchronisation filtrage
		addSynchro(getContext().getExaminationVolumeNode().createSynchro(
				getComponent().getTxtFilteringWidthArea(), "value"));
		addSynchro(((CaptureAssistAnalysisContext) getContext()).getPunctualLengthNode().createSynchro(
				getComponent().getTxtFilteringLength(), "value"));
		addSynchro(((CaptureAssistAnalysisContext) getContext()).getAxialToleranceNode().createSynchro(
				getComponent().getTxtFilteringAxial(), "value"));

		// synch dropDown type code
		addSynchro(((CaptureAssistAnalysisContext) getContext()).getEnumTypeCodeNode().createSynchro(
				getComponent().getFilteringTypeCodeComboBox(), "selectedItem"));

		addSynchro(((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().createSynchro(
				getComponent().getFilteringLampButton(), "selected"));

		// Listener bouton auto
		((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().addPropertyChangeListener("value", lampButtonSelectedListener);

		// listener type code : quand il est modifie on veut changer la valeur de emb vol
		((CaptureAssistAnalysisContext) getContext()).getEnumTypeCodeNode().addPropertyChangeListener("value", typeCodeListener);

		// The tree root is set at install and again when moving to the characterization tab,
		// because entryRoutine may have replaced it since.
		getComponent().getDefectTree().getImpactTreeModel()
				.setRoot((AImpactTreeNode) getContext().getDefectTreeNodeNode().getValue());
		getComponent().getDefectTree().getImpactTreeContext().switchStateMultipleSelectionNode();

		addSynchro(getContext().getIncludeGeometryNode().createSynchro(getComponent().getCbxCharaGeo(), "selected"));

		TreeSelectionListener defectTreeSelectionListener = new TreeSelectionListener(){
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Invalidating this node makes the characterization image recompute for the new
				// selection.
				getDefectSelectedNode().invalidate();
			}			
		};
		
		getComponent().getDefectTree().addTreeSelectionListener(defectTreeSelectionListener);

		addSynchro(getDisplayedImageCharaNode().createUniSynchro(getComponent().getImageCharacterizationPanel(), "image"));

		RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode().addListener(dataFileChangeListener);
		addGuiConstraint(getComponent().getTxtFilteringWidthArea(),
				APresenterEx.GuiConstraintType.Enabled, getTxtFilteringWidthAreaEnableNode());
		
		addGuiConstraint(getComponent().getBtnValider(),
				APresenterEx.GuiConstraintType.Enabled, getProceedButonEnabledNode());
		
		// Run the detection-threshold listener once by hand so that the characterization threshold
		// gets its detection-based validator at install. Without this call, the fixed validator
		// set above stays in place until the detection threshold first changes.
		listenerThresholdDetection.invalidated(null);
	}

	/**
	 * Rebuilds the characterization validator each time the detection threshold changes. The
	 * detection threshold value becomes its first bound, in place of the 0 used at install. The
	 * other bound (gain soft min) and the .1 step stay as they were. The characterization
	 * threshold therefore depends on the current detection threshold.
	 */
	private final InvalidationListener listenerThresholdDetection = new InvalidationListener() {
		/**
		 * Appele a la modification du seuil de detection.
		 *
		 * @param nSeuilUtili
		 *            Le changeur
		 */
		@Override
		public void invalidated(final Observable nSeuilUtili) {

			// Calcul du nouveau validateur
			BasicDoubleValidator doubleValidatorSeuilCarac = new BasicDoubleValidator(getContext()
					.getSegmentationNode().getDetectionThresholdNode().getValue(),
					Double.valueOf(APresenterEx.getAppProperties().getGainSoftMin()),
					Double.valueOf(.1));

			// Validation du validateur dans le noeud du seuil de
			// caracterisation
			getContext().getSegmentationNode().getCharacterizationThresholdNode().setDefaultValidator(
					doubleValidatorSeuilCarac);

			// A ce point on force l'invalidation du noeud du seuil de
			// caracterisation pour qu'il prenne en compte le nouveau validateur
			getContext().getSegmentationNode().getCharacterizationThresholdNode().invalidate();

		}
	};
	
	private IRONode<Boolean> proceedButonEnabledNode;

	private IRONode<Boolean> getProceedButonEnabledNode() {
		if (proceedButonEnabledNode == null) {
			proceedButonEnabledNode = new AComputeNode<Boolean>(Boolean.class, this,
							getContext()
									.getSegmentationNode()
									.getDetectionThresholdNode()
									.getValidatorNode(),
							getContext()
									.getSegmentationNode()
									.getCharacterizationThresholdNode()
									.getValidatorNode()
							) {
				@Override
				public Boolean computePropertyValue() {
					// The button is enabled only when both threshold validators report valid. Both
					// values are unboxed, so a null validator value would throw here.
					return (Boolean) getContext().getSegmentationNode().getDetectionThresholdNode()
							.getValidatorNode().getValue() && (Boolean) getContext().getSegmentationNode().getCharacterizationThresholdNode().getValidatorNode().getValue();
				}
			};
		}
		return proceedButonEnabledNode;
	}

	
	/**
	 * Ecouteur de modification des types code pour mise a jour des param. automatiques
	 *
	 */
	public final PropertyChangeListener typeCodeListener = new PropertyChangeListener() {
		/**
		 * Appele a la modification du type code.
		 */
		@Override
		public void propertyChange(final PropertyChangeEvent arg0) {
			EnumTypeCode typeCode = (EnumTypeCode) ((CaptureAssistAnalysisContext) getContext()).getEnumTypeCodeNode().getValue();

			// si on sort de auto :
			if ((Boolean)((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().getValue() && typeCode!=buildAutoTypeCode()) {
				((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().setValue(false);
			}

			// The volume is recomputed whether or not the lamp was on. For USER, and for any other
			// code, the volume stays as it is.
			buildParamAutoFromTypeCode(typeCode);
		}
	};

	// invalide : l'entree dans la routine sera lancee seulement si un fichier de resultat a ete charge
	private transient boolean dataFileInvalid = true;

	// Noeud de l'image
	private IRONode<Image> displayedImageCharaNode;

	private IRONode<Image> getDisplayedImageCharaNode() {
		if (displayedImageCharaNode == null) {
			displayedImageCharaNode = new AComputeNode<Image>(Image.class,
					getDefectSelectedNode()) {
				@Override
				public Image computePropertyValue() {					
					AImpactTreeNode selectedNode = getDefectSelectedNode().getValue();
					// Only defect tree nodes carry a family. Other nodes, and no selection, fall
					// through to the default image.
					if (selectedNode != null && selectedNode instanceof CaptureAssistClassificationUtil.DefectTreeNode){
						CaptureAssistClassificationUtil.DefectTreeNode item =  (CaptureAssistClassificationUtil.DefectTreeNode) selectedNode;
						CaptureAssistApplicationPA pa=CaptureAssistApplicationPA.build();

						switch (item.getCaptureTypeFamily()) {
						// Embedded and wall families get a picture that depends on the chamfer
						// type. None gets the same default image as the fallback.
						case Embedded:
							return ResourceService
									.getImageFor(pa.isChamferV()
											? "assistAnalysisEmbeddedV.png"
											: "assistAnalysisEmbeddedX.png");
						case InnerWall:
						case OuterWall:
							return ResourceService
									.getImageFor(pa.isChamferV()
											? "assistAnalysisGeomtV.png"
											: "assistAnalysisGeomtX.png");

						case None:
							return ResourceService
									.getImageFor("assistAnalysisVisuel.png");

						} 
					}
					return ResourceService
							.getImageFor("assistAnalysisVisuel.png");
				}
			};
		}
		return displayedImageCharaNode;
	}
	private IRONode<Boolean> txtFilteringWidthAreaEnableNode;

	private IRONode<Boolean> getTxtFilteringWidthAreaEnableNode() {
		if (txtFilteringWidthAreaEnableNode == null) {
			txtFilteringWidthAreaEnableNode = new AComputeNode<Boolean>(Boolean.class,
					((CaptureAssistAnalysisContext) getContext()).getEnumTypeCodeNode(),
					((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode()) {
				@Override
				public Boolean computePropertyValue() {
					// The width field is editable only for USER. The lamp node is listed as a
					// dependency only so that the value is recomputed when the lamp changes.
					return  (((CaptureAssistAnalysisContext) getContext()).getEnumTypeCodeNode().getValue() == EnumTypeCode.USER);
				}
			};
		}
		return txtFilteringWidthAreaEnableNode;
	}
	/**
	 * Listener du fichier d'inspection
	 */
	private final InvalidationListener dataFileChangeListener = new InvalidationListener() {
		@Override
		public void invalidated(Observable o) {
			UiSegSettingsPopupPr.this.dataFileInvalid = true;
		}
	};

	@EventTopicSubscriber(topic = "Analysis_Segmentation_Action_Characterization")
	public void onRelectureSegActionCharacterization(final String topic,
			final Object event) {
		getComponent().getParameter().setSelectedItem(UiSegSettingsPopup.EnumSegTab.Characterization);

		// Mise a jour de la root
		getComponent().getDefectTree().getImpactTreeModel()
				.setRoot((AImpactTreeNode) getContext().getDefectTreeNodeNode().getValue());
		getComponent().getDefectTree().getImpactTreeModel().refreshModel(); 
		getComponent().getDefectTree().getImpactTreeContext().forceRepaint();
	}
	private IRONode<AImpactTreeNode> defectSelectedNode;
	
	private IRONode<AImpactTreeNode> getDefectSelectedNode() {
		if (defectSelectedNode == null) {
			// This node has no source dependencies. It is refreshed only through the tree
			// selection listener, which invalidates it.
			defectSelectedNode = new AComputeNode<AImpactTreeNode>(AImpactTreeNode.class) {
				@Override
				public AImpactTreeNode computePropertyValue() {
					return getComponent().getDefectTree().getImpactTreeModel().getCurrentSelectedItem();
				}
			};
		}
		return defectSelectedNode;
	}
	
	public final PropertyChangeListener lampButtonSelectedListener = new PropertyChangeListener() {

		/**
		 * Appele a la modification de la presence du calcul automatique des parametres.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent arg0) {
			// Only switching the lamp on applies the automatic settings. Switching it off keeps
			// the current values.
			if ((Boolean) ((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().getValue()) {
				buildAutoConsign();
			}
		}
	};

	@Override
	public void entryRoutine() {
		// The model is rebuilt only after a new inspection data file has been signalled, or on
		// first entry, since the flag starts true. Later entries keep what the user typed. They
		// only reapply the automatic settings if the lamp is on.
		if (dataFileInvalid) {

			CaptureAssistApplicationPA paas = CaptureAssistApplicationPA.build();
			getComponent().getParameter().setSelectedItem(UiSegSettingsPopup.EnumSegTab.Detection);
			// image filtrage
			getComponent().getImageFilteringPanel().setImage(ResourceService.getImageFor(paas.isChamferV()? "soudureV.png":"soudureX.png"));
			
			// defect tree : media sera une liste vide, assitAnalysisApplication doit absolument etre initialise avant.
			
			if(paas.isChamferV()){
				// The defect tree root depends on the chamfer type. With neither V nor X chamfer,
				// the root is null.
				getContext().getDefectTreeNodeNode().setValue(CaptureAssistClassificationUtil.buildTreeRootFromWeldV());
			} else if(paas.isChamferX()){
				getContext().getDefectTreeNodeNode().setValue(CaptureAssistClassificationUtil.buildTreeRootFromWeldX());
			}else{
				getContext().getDefectTreeNodeNode().setValue(null);
			}

			AssistAnalysisPa aaPa= DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAssistAnalysisPaNode().getValue();
			// Chargement
			if (aaPa == null) {
				// With no saved settings, start in automatic mode. The punctual length is then set
				// from the application parameters, which automatic mode does not fill.
				getContext().getLampButtonSelectedNode().setValue(true);
				buildAutoConsign();
				getContext().getPunctualLengthNode().setValue(paas.getPunctualLength());
			} else {
				// Saved settings take precedence over automatic values and leave the lamp as
				// stored.
				getContext().loadContext(aaPa);
			}

		} else if ((Boolean) ((CaptureAssistAnalysisContext) getContext()).getLampButtonSelectedNode().getValue()) {
			buildAutoConsign();
		}
		// Runs on every entry, after the values above are in place.
		getContext().entry();

		// on a lance la routine donc on peut supprimer le invalide
		this.dataFileInvalid = false;
	}

	/**
	 * Fills the type code, examination volume and axial tolerance from the thickness. The ranges
	 * are: [3.2, 6) gives C_20601 with volume 1.25 x thickness (4.0 gives 5.0) and tolerance 2.0.
	 * [6, 8] on a plane gives C_13588 with volume 10.0 and tolerance 5.0. [6, 8] on a cylinder
	 * with a circumferential weld gives the C_20601 values. (8, 50] gives C_13588. Anything else
	 * gives USER. These bounds must stay the same as in buildAutoTypeCode, or the lamp gets
	 * switched off by typeCodeListener.
	 */
	private void buildAutoConsign(){
		CaptureAssistApplicationPA paas=CaptureAssistApplicationPA.build();

		if (paas.getThickness() >= 3.2 && paas.getThickness() < 6.) {
			// Setting the type code fires typeCodeListener, which sets the volume again from the
			// same code. Because the code matches buildAutoTypeCode, the lamp stays selected.
			getContext().getEnumTypeCodeNode().setValue(EnumTypeCode.C_20601);
			getContext().getExaminationVolumeNode().setValue(1.25 * paas.getThickness());
			getContext().getAxialToleranceNode().setValue(2.0);
		} else if (paas.getThickness() >= 6. && paas.getThickness() <= 8.) {
			// In the [6, 8] range with neither geometry, this method changes no node.
			// buildAutoTypeCode returns USER for that same case.
			if (paas.isGeometryPlane()) {
				getContext().getEnumTypeCodeNode().setValue(EnumTypeCode.C_13588);
				getContext().getExaminationVolumeNode().setValue(10.0);
				getContext().getAxialToleranceNode().setValue(5.0);
			} else if (paas.isGeometryCylindricWithWeldCirc()) {
				getContext().getEnumTypeCodeNode().setValue(EnumTypeCode.C_20601);
				getContext().getExaminationVolumeNode().setValue(1.25 * paas.getThickness());
				getContext().getAxialToleranceNode().setValue(2.0);
			}
		} else if (paas.getThickness() > 8. && paas.getThickness() <= 50.) {
			getContext().getEnumTypeCodeNode().setValue(EnumTypeCode.C_13588);
			getContext().getExaminationVolumeNode().setValue(10.0);
			getContext().getAxialToleranceNode().setValue(5.0);
		} else {
			// Only the type code changes here. The volume and axial tolerance keep their previous
			// values.
			getContext().getEnumTypeCodeNode().setValue(EnumTypeCode.USER);
			// et on ne change pas le volume
		}
	}

	/**
	 * Only C_20601 (1.25 x thickness, so 6.0 gives 7.5) and C_13588 (fixed 10.0) set a volume. The
	 * axial tolerance is not touched here.
	 */
	private void buildParamAutoFromTypeCode(EnumTypeCode typeCode) {
		CaptureAssistApplicationPA paas=CaptureAssistApplicationPA.build();

		if (typeCode==EnumTypeCode.C_20601) {
			getContext().getExaminationVolumeNode().setValue(1.25 * paas.getThickness());
		} else if (typeCode==EnumTypeCode.C_13588) {
			getContext().getExaminationVolumeNode().setValue(10.0);
		} 
	}
	/**
	 * Gives the code that buildAutoConsign would pick for the current thickness and geometry.
	 * typeCodeListener compares against it to tell whether the user has moved away from the
	 * automatic choice.
	 */
	private EnumTypeCode buildAutoTypeCode(){
		CaptureAssistApplicationPA paas=CaptureAssistApplicationPA.build();

		if (paas.getThickness() >= 3.2 && paas.getThickness() < 6.) {
			return EnumTypeCode.C_20601;
		} else if (paas.getThickness() >= 6. && paas.getThickness() <= 8.) {
			if (paas.isGeometryPlane()) {
				return EnumTypeCode.C_13588;
			} else if (paas.isGeometryCylindricWithWeldCirc()) {
				return EnumTypeCode.C_20601;
			} else{
				return EnumTypeCode.USER;
			}
		} else if (paas.getThickness() > 8. && paas.getThickness() <= 50.) {
			return EnumTypeCode.C_13588;
		} else {
			return EnumTypeCode.USER;
		}
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Calculer.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Advanced_Settings")
	public void onRelectureSegAdvancedSettings(final String topic,
			final Object event) {
		getFrameImpact().putPanel(getComponent().getSegAdvancedSettingsPopup(), false);
	}

	/**
	 * Methode invoquee quand l'utilisateur valide le widget d'assistance.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Advanced_Settings_Popup_Ok")
	public void onRelectureSegAdvancedSettingsPopupValider(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getSegAdvancedSettingsPopup());
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Fermer du widget
	 * d'assistance.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Advanced_Settings_Popup_Cancel")
	public void onRelectureSegAdvancedSettingsPopupAnnuler(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getSegAdvancedSettingsPopup());
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Init.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Settings_Init")
	public void onRelectureSegSettingsInit(final String topic,
			final Object event) {
		initSegmentationConsignNodeValue();
	}

	/**
	 * Procedure pour reinitialiser les valeurs des noeud a leur valeur par
	 * defaut.
	 */
	private void initSegmentationConsignNodeValue() {
		CaptureSegmentationConsignManager.getInstance().initSegmentConsignNode();
	}
	
	private static ICaptureIndicationManager getIndicationManager()
    {
        return RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
    }

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Valider.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Settings_Popup_Ok")
	public void onRelectureSegSettingsPopupValider(final String topic,
			final Object event) {
		// on verifie si il y a des indications existantes
		ICaptureIndicationManager indManager =getIndicationManager();
		// Existing segment indications, or existing weld-sized indications, must be confirmed for
		// deletion before processing starts.
		boolean containsSegment = CaptureIndicationTools.existIndicationWithTag(indManager
				.getIndications(), CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name());
		boolean containsIntendedDefect = CaptureIndicationTools.existIndicationWithSizingType(indManager
				.getIndications(), CaptureIndicationTools.SizingType.AA_Weld);
		// si elles existent un message le signale
		if (containsSegment || containsIntendedDefect) {
			getFrameImpact().putPanel(getComponent().getMessageDeleteSegmentPopup());
			// The request is completed here because the flow stops on the confirmation popup. The
			// delete OK handler carries it on.
			RequestService.instance().complete(topic);

		} else {
			getFrameImpact().removePanel(getComponent());
			goToProcessing();
		}
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Fermer du
	 * widget.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Settings_Popup_Cancel")
	public void onRelectureSegSettingsPopupAnnuler(final String topic,
			final Object event) {
		// Cancel rolls the context back to its state before the edits, then closes the popup.
		getContext().undo();
		getFrameImpact().removePanel(getComponent());
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Valider du
	 * message d'avertissement.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Warning_Message_Popup_OK")
	public void onRelectureSegWarningMessagePopupValider(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getWarningMessageSegmentPopup());
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Fermer du
	 * message d'avertissement.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Warning_Message_Popup_Cancel")
	public void onRelectureSegWarningMessagePopupAnnuler(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getWarningMessageSegmentPopup());
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Valider du
	 * message de suppression des indications existantes.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Delete_Message_Popup_OK")
	public void onRelectureSegDeleteMessagePopupValider(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getMessageDeleteSegmentPopup());
		getFrameImpact().removePanel(getComponent());
		goToProcessing();
	}

	/**
	 * Methode invoquee quand l'utilisateur appui sur le bouton Fermer du message
	 * de suppression des indications existantes.
	 *
	 * @param topic
	 *            Le topic
	 * @param event
	 *            L'evenement
	 */
	@EventTopicSubscriber(topic = "Analysis_Segmentation_Delete_Message_Popup_Cancel")
	public void onRelectureSegDeleteMessagePopupAnnuler(
			final String topic, final Object event) {
		getFrameImpact().removePanel(
				getComponent().getMessageDeleteSegmentPopup());
	}

	@Override
	public CaptureAssistAnalysisContext createContext() {
		return CaptureAssistAnalysisContext.getInstance();
	}

	@Override
	public void preInitModel() {
	}


	/**
	 * Procedure pour mettre a jour le model puis demarrer l'analyse.
	 */
	private void goToProcessing() {
		// The current settings are stored in the global model before processing, so that the next
		// entry loads them instead of the automatic values.
		DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAssistAnalysisPaNode().setValue(getContext().buildContextToSave());
		CaptureAssistApplicationPA paas=CaptureAssistApplicationPA.build();

		getComponent().getDefectTree().getImpactTreeModel().refreshModel();
		List<CaptureAssistClassificationUtil.CaptureTypeClassification> classifications = new ArrayList<CaptureAssistClassificationUtil.CaptureTypeClassification>();
		
		// Browse the genealogy from top-down and get selectedNodes 
		for(AImpactTreeNode selectedTreeNode : ((IImpactSelectedItem) getComponent().getDefectTree().getImpactTreeSelectedModel().getSelectedItemsNode().getValue()).getSelectedTreeNodes() ){
			// for the tree fetched from impactTree : they are DefectTreeNode
			CaptureAssistClassificationUtil.DefectTreeNode defectTreeNode=(CaptureAssistClassificationUtil.DefectTreeNode)selectedTreeNode;
			// the families and geom type are known 
			if (defectTreeNode.getCaptureTypeFamily()!=CaptureAssistClassificationUtil.CaptureTypeFamily.None){
				// the defect tree leave are the technical one
				if (defectTreeNode.isLeaf()&&defectTreeNode.isSelected() && !classifications.contains(defectTreeNode.getCaptureTypeClassification())){
					classifications.add(defectTreeNode.getCaptureTypeClassification());
				}				
				
				// if a family is selected while the father is not (likely for an embededfamily or for a geom type is geom are excluded)
				if (!defectTreeNode.isLeaf()&&defectTreeNode.isSelected() && defectTreeNode.getCaptureTypeClassification()==null  && ((Boolean) getContext().getIncludeGeometryNode().getValue())){
					for(CaptureAssistClassificationUtil.CaptureTypeClassification triangleType : CaptureAssistClassificationUtil.getClassifGeomFromFamily(defectTreeNode.getCaptureTypeFamily(),paas.isChamferV())){
						if (!classifications.contains(triangleType))
						classifications.add(triangleType);
					}
				}
			}
		}
			
		// ajout des potentielDefect permet d'afficher les classif de douteux en plus.
		classifications.add(CaptureAssistClassificationUtil.CaptureTypeClassification.PotentielDefect);
		
		
		CaptureAssistProcessingPA rsppa =new CaptureAssistProcessingPA(
				getIndicationManager(), getContext().getAnalysisInputNode().getValue(),
				getContext().buildAnalysisInputUser(), classifications,
				getAppProperties().filteredGDisplay());
		rsppa.goToProcessing();
	}

	@EventTopicSubscriber(topic = "Analysis_Segmentation_Action_Save_Settings")
	public void onRelectureSegActionSaveSettings(String topic, Object event) {
		getComponent().getSaveFileAASettingsPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.AA_SETTINGS);
		SaveFileAASettingsPopupPr presenter = (SaveFileAASettingsPopupPr) getComponent().getSaveFileAASettingsPopup().getPresenter();
		presenter.setSaveCallBack(new ISaveCallBack() {
			@Override
			public void save(String fullPath) {

				// The context is built when the user confirms a path, not when the popup opens, so
				// edits made in between are saved.
				AssistAnalysisPa pa = getContext().buildContextToSave();
				// Methode de sauvegarde du contexte

				try {
					ModelImpactFileHelper.getSingleton().save(pa, AssistAnalysisPa.class, new File(fullPath));
				} catch (IOException e) {
					// The cast to Object lets the FullDiskException test compile against an
					// IOException variable. A full disk shows a popup. Any other IO error is
					// rethrown unchecked.
					if (((Object) e) instanceof FullDiskException) {
						GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
					} else
						throw new RuntimeException(e);
				}
			}
		});
		getFrameImpact().putPanel(getComponent().getSaveFileAASettingsPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_Segmentation_Action_Load_Settings")
	public void onRelectureSegActionLoadSettings(String topic, Object event) {
		getFrameImpact().putPanel(getComponent().getLoadContextPopup());
	}
}
