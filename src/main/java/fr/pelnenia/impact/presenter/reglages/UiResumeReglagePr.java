/*
 * Presenter for the settings summary screen, which shows motion, layout and job-details summaries
 * and the button that validates the settings step. install binds each button to an event topic,
 * ties the validator nodes of the motion, layout, job-details and settings-state models to the
 * buttons' enabled and validMode properties, and keeps the info panes and images in sync with the
 * model. entryRoutine runs on entering the screen: it refreshes acquisition information,
 * reconciles the recording destination with the inspection library folder, forces the model mode
 * and updates the navigation. The info objects and the PRF controller are created on first use and
 * reused after that, so install and entryRoutine work on the same instances.
 */
package fr.pelnenia.impact.presenter.reglages;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.configuration.ConfigurationActivationNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.gui.reglages.UiResumeReglage;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoReglagesDistanceResume;
import fr.pelnenia.impact.presenter.infos.InfoResumeJobDetails;
import fr.pelnenia.impact.presenter.infos.InfoResumeLayouts;
import fr.pelnenia.impact.presenter.reglages.jobdetails.JobRecordingDirectoryBrowsePopupPr;
import fr.pelnenia.impact.presenter.reglages.jobdetails.UiDataFilePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;

import java.awt.Image;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Présenteur de UiResumeReglage
 *
 */
public class UiResumeReglagePr extends APresenter<UiResumeReglage> {

	/**
	 * Mode handed to the PRF controller's navigation on entry; it is separate from the
	 * Reglage_Deplacement value that entryRoutine writes to the global model mode node.
	 */
	private static final ModelMode PrfControllerMode = ModelMode.Acquisition_Enregistrement;

	/**
	 * Info objects built lazily by their getters. Only infoDistance is refreshed again by
	 * updateI18n.
	 */
	private InfoResumeLayouts infoLayouts;
	private InfoReglagesDistanceResume infoDistance;
	private InfoResumeJobDetails infoResumeJobDetails;
	/**
	 * Created lazily by getPrfController, so entryRoutine and the validator synchro in
	 * addSynchroResumePanelState act on one controller.
	 */
	private UiNavigationParametersPr.PrfController prfController;

	/**
	 * Constructeur
	 *
	 * @param context Contexte applicatif
	 * @param ui      UiResumeReglage
	 */
	public UiResumeReglagePr(IGlobalContext context, UiResumeReglage ui) {
		super(context, ui);
	}

	@Override
	public void entryRoutine() {
		// The parent routine runs first, then images are refreshed, and only then is the
		// destination reconciled and the mode reset.
		super.entryRoutine();
		// Les images doivent toujours être à jour
		getApplication().updateAcquisitionInformationSafe();

		// Harmonise if necessary
		destinationCoherency();

		// on s'assure que le model de contrôle soit celui voulue
		DefaultContext.getGlobalContext().getModelModeNode().setValue(ModelMode.Reglage_Deplacement);
		// update navigation menu
		getPrfController().setCurrentMode(PrfControllerMode);

		// Shows the main-step navigation. After this, the data-file presenter recomputes its
		// compression factor from the transducer list and the current recording settings, so the
		// displayed file size matches the model on every entry.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());

		// update selected data file file size
		getUiDataFilePr().updateCompressionFactor(
				getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode(),
				getJobRecordingNode().getValue());
	}

	/**
	 * Always returns MAIN_STEPS; this screen has no other navigation variant.
	 */
	private ImpactNavigationPanel.StepNavigation getStepNavigation() {
		return ImpactNavigationPanel.StepNavigation.MAIN_STEPS;
	}

	/**
	 * Listener du bouton "Valider et Suivant"
	 *
	 */
	@EventTopicSubscriber(topic = "Configuration_Next")
	public void onResumeReglageValiderSuivant(String topic, Object event) {
		// Marks the settings step as VALIDE and then selects the acquisition button of the main
		// frame. The topic is the one that install binds to the "Valider et Suivant" button.
		getFacade().getImpactNode().getReglageNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
		getFrameImpact().getUiImpact().getBtnAcquisition().setSelected(true);
	}

	/**
	 * Publie via Presenter les informations courantes (appli et disposition)
	 *
	 * @return InfoResumeLayouts
	 */
	private InfoResumeLayouts getInfoResumeLayouts() {
		// Built once with the impact node as source and the layouts editor pane as target. Later
		// calls return the same object.
		if (infoLayouts == null) {
			infoLayouts = InfoFactory.createInfo(this, InfoResumeLayouts.class, getContext().getImpactNode(),
					getComponent().getEPLayouts());
		}
		return infoLayouts;
	}

	/**
	 * Publie via Presenter les informations courantes (dép. et PeakrealFreq)
	 *
	 * @return InfoReglagesDistanceResume
	 */
	private InfoReglagesDistanceResume getInfoReglagesDistanceResume() {
		// Uses the motion node of the settings model as source, with the distance editor pane as
		// target.
		if (infoDistance == null) {
			infoDistance = InfoFactory.createInfo(this, InfoReglagesDistanceResume.class, getMotionNode(),
					getComponent().getEPDistance());
		}
		return infoDistance;
	}

	private InfoResumeJobDetails getInfoResumeJobDetails() {
		// Sourced from the job-details node, and rendered into the recording summary's editor
		// pane.
		if (infoResumeJobDetails == null) {
			infoResumeJobDetails = InfoFactory.createInfo(this, InfoResumeJobDetails.class,
					getContext().getImpactNode().getReglageNode().getJobDetailsNode(),
					getComponent().getResumeRecording().getEditorPane());
		}
		return infoResumeJobDetails;
	}

	/**
	 * Installe les data bindings, listeners, etc.
	 */
	@Override
	public void install() {
		// Order is actions, validator bindings, info-panel synchros, image synchros, then GUI
		// constraints. The info getters called below create the info objects here if they do not
		// exist yet.
		super.install();
		addAction("Configuration_SaveAs", getComponent().getBtnSaveAs());
		addAction("Configuration_Display_Edit", getComponent().getBtnModifierLayout());
		addAction("Configuration_Motion_Edit", getComponent().getBtnModifierDistance());
		// Same component that getPRFButton returns, cast to JShapedButton for addAction.
		addAction("Configuration_Motion_PRF", (JShapedButton) getComponent().getResumePanelDistance().getSecondButton());
		addAction("Configuration_JobDetails_Edit", getComponent().getResumeRecording().getBtnModifier());
		addAction("Configuration_Next", getComponent().getBtnValiderSuivant());
		addSynchroResumePanelState();
		addSynchroNodeEtatBtnValiderSuivant();

		addSynchro(new SynchroInfoPanel(getInfoReglagesDistanceResume(), getComponent().getEPDistance()));
		addSynchro(new SynchroInfoPanel(getInfoResumeLayouts(), getComponent().getEPLayouts()));
		addSynchro(new SynchroInfoPanel(getInfoResumeJobDetails(), getComponent().getResumeRecording().getEditorPane()));

		// The job-details image panel's "image" property follows the job-details node through an
		// ImageConverterService.
		addSynchro(getJobDetailsNode().createSynchro(getComponent().getImagePanelJobDetails(), "image",
				new ImageConverterService()));
		// The distance panel image depends only on whether the second trajectory axis is set: null
		// gives the one-axis picture, and any non-null axis gives the two-axis picture whatever
		// its value.
		addSynchro(getMotionNode().getTrajectoryNode().getSecondAxisNode().createSynchro(
				getComponent().getResumePanelDistance().getImagePanel(), "image",
				new AForwardConverterWithNullSource<TrajectoryAxis, Image>() {

					@Override
					public Image getValueIfSourceNull() {
						// Used when the second-axis node holds null.
						return ResourceService.getImageFor("ImageOneAxis.png");
					}

					@Override
					public Image convertForward(TrajectoryAxis axe) {
						// The axe argument is ignored; every non-null value maps to the same
						// image.
						return ResourceService.getImageFor("ImageTwoAxis.png");
					}
				}));
		addGuiConstraint();
	}
	
	private void addGuiConstraint() {
		// The three summary panels follow the enabled nodes of their activation nodes under
		// SummaryEnabled. The Save As button follows its own node under plain Enabled.
		addGuiConstraint(getComponent().getResumePanelDistance(), GuiConstraintType.SummaryEnabled, getConfigurationActivationNode().getMotionActivationNode().getEnabledNode());
		addGuiConstraint(getComponent().getResumeLayouts(), GuiConstraintType.SummaryEnabled, getConfigurationActivationNode().getDisplayActivationNode().getEnabledNode());
		addGuiConstraint(getComponent().getResumeRecording(), GuiConstraintType.SummaryEnabled, getConfigurationActivationNode().getJobDetailsActivationNode().getEnabledNode());
		addGuiConstraint(getComponent().getBtnSaveAs(), GuiConstraintType.Enabled, getConfigurationActivationNode().getSaveAsActivationNode().getEnabledNode());
	}
	
	private ConfigurationActivationNode getConfigurationActivationNode() {
		// Walks down the activation tree from the capture-home node to the configuration
		// activation node on every call; nothing is cached.
		return getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getConfigurationActivationNode();
	}
	
	private void addSynchroResumePanelState() {
		// Handle synchro on states of panels layout
		addSynchro(getMotionNode().getEtatNode().getValidatorNode()
				.createUniSynchro(getComponent().getResumePanelDistance().getBtnModifier(), "validMode"));
		// The PRF button's "enabled" follows the motion validator, while its "validMode" is bound
		// separately to the PRF controller's validator below.
		addSynchro(getMotionNode().getEtatNode().getValidatorNode()
				.createUniSynchro(getPRFButton(), "enabled"));
		// Each Modifier button's validMode reflects the validator of the model it edits: layouts
		// for the layout acquisition node, and recording for the job-details node.
		addSynchro(getLayoutAcquisitionNode().getEtatNode().getValidatorNode()
				.createUniSynchro(getComponent().getResumeLayouts().getBtnModifier(), "validMode"));
		addSynchro(getJobDetailsNode().getEtatNode().getValidatorNode()
				.createUniSynchro(getComponent().getResumeRecording().getBtnModifier(), "validMode"));
		addSynchro(getPrfController().getValidatorNode()
				.createUniSynchro(getPRFButton(), "validMode"));
	}
	
	private LayoutAcquisitionNode getLayoutAcquisitionNode() {
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
	}
	
	private MotionNode getMotionNode() {
		return getContext().getImpactNode().getReglageNode().getMotionNode();
	}

	/**
	 * Lie l'état de validation du réglage au bouton "Valider et Suivant"
	 */
	private void addSynchroNodeEtatBtnValiderSuivant() {
			// Both properties of the Valider et Suivant button follow the settings state
			// validator, so it is enabled and marked valid from the same source.
			addSynchro(getReglageEtatNode().getValidatorNode().createUniSynchro(getComponent().getBtnValiderSuivant(),
					"enabled"));
			addSynchro(getReglageEtatNode().getValidatorNode().createUniSynchro(getComponent().getBtnValiderSuivant(),
					"validMode"));
	}

	/**
	 * @return the prfController
	 */
	private UiNavigationParametersPr.PrfController getPrfController() {
		// The anonymous subclass supplies the three nodes that the controller needs. The rafales
		// come from the calibration node, the current rafale index comes from the global context,
		// and the hide-unlicensed-items flag comes from preferences.
		if (prfController == null) {
			prfController = new UiNavigationParametersPr.PrfController(this) {
				
				@Override
				public RafalesNode getRafalesNode() {
					return UiResumeReglagePr.this.getContext().getImpactNode().getCalibrationNode().getRafalesNode();
				}
				
				@Override
				public IRONode<Integer> getCurrentRafaleIndexProperty() {
					return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
				}
				
				@Override
				public IRONode<Boolean> getHideItemWithoutLicenseNode() {
					return UiResumeReglagePr.this.getContext().getPreferencesNode().getHideItemWithoutLicenseNode();
				}
			};
			
		}
		return prfController;
	}

	/**
	 * The distance panel's second button serves as the PRF button.
	 */
	private JComponent getPRFButton() {
		return getComponent().getResumePanelDistance().getSecondButton();
	}

	private EnumEtatEtapeNode getReglageEtatNode() {
		return getContext().getImpactNode().getReglageNode().getEtatNode();
	}

	@Override
	public void updateI18n() {
		super.updateI18n();
		// Only the distance info is retranslated, and only when it was already created. The
		// layouts and job-details infos are left to super.updateI18n.
		if (infoDistance != null) {
			infoDistance.updateI18n();
		}
	}

	@Override
	public void validateModel() {
		// nothing to do here
	}

	@Override
	public void preInitModel() {
		// nothing to do here		
	}
	
	public JobDetailsNode getJobDetailsNode() {
		return getContext().getImpactNode().getReglageNode().getJobDetailsNode();
	}
	
	public JobRecordingNode getJobRecordingNode() {
		return getJobDetailsNode().getJobRecordingNode();
	}
	
	public void destinationCoherency() {
		// A null destination is replaced by an empty string and the browse popup is left
		// unchanged.
		String destination = getJobRecordingNode().getDestinationNode().getValue();
		if (destination == null) {
			getJobRecordingNode().getDestinationNode().setValue("");
		} else {
			// The destination is resolved against the inspection library path. With a library of
			// /lib and a destination of "jobA", /lib/jobA is checked. If it exists, the node keeps
			// "jobA" and the popup shows /lib/jobA. Otherwise the node is cleared and the popup
			// shows /lib. An absolute destination resolves to itself.
			Path context = Paths.get(getApplication().getAppProperties().getInspectionLibraryPath());
			Path result = Paths.get(destination);
			File directory = ((context.resolve(result)).toFile());
			if (directory.exists()) {
				getJobRecordingNode().getDestinationNode().setValue(result.toString());
			} else {
				directory = context.toFile();
				getJobRecordingNode().getDestinationNode().setValue("");
			}
			getJobRecordingDirectoryBrowsePopupPr().getCurrentDirDisplayedNode().setValue(directory);
		}		
	}
	
	private JobRecordingDirectoryBrowsePopupPr getJobRecordingDirectoryBrowsePopupPr() {
		// Looks up the presenter attached to the destination popup of the data-file UI in the
		// settings frame.
		return getUiPresenter(getFrameImpact().getUiReglage().getUiJobDetails().getUiDataFile().getDestinationPopup(), 
				JobRecordingDirectoryBrowsePopupPr.class);
	}

	private UiDataFilePr getUiDataFilePr() {
		// Presenter of the data-file panel, used by entryRoutine to refresh the compression
		// factor.
		return getUiPresenterEx(getFrameImpact().getUiReglage().getUiJobDetails().getUiDataFile(), 
				UiDataFilePr.class);
	}
	
}
