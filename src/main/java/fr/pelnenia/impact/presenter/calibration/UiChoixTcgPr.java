/*
 * Presenter of the TCG chooser popup, a file browser over the TCG library folder built on
 * UiChoixBasePr. The browser lists Impact files from that folder and filters them through a shared
 * validator that accepts only a TCG whose first rafale is compatible with the current rafale.
 * install binds each button to a topic, and the handlers subscribed to those topics run folder
 * creation, cut, paste, rename, delete, cancel and validate. On validation the chosen file's
 * amplitude calibration is cloned into the current rafale, with the current start and depth kept.
 * entryRoutine has to run before getSupport, because it is what fills the support field.
 */
package fr.pelnenia.impact.presenter.calibration;

import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TCGTreeNode;
import fr.pelnenia.impact.gui.calibration.UiChoixTcg;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibrationAmplitudePr;
import fr.pelnenia.impact.presenter.calibration.calibamp.mono.UiCalibrationAmplitudeMonoPr;
import fr.pelnenia.impact.presenter.infos.InfoTcg;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.io.File;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixTcgPr extends UiChoixBasePr<Impact, ImpactNode> {

	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
	/**
	 * Static, so it is built on the first call of getPojoValidatorNode and then handed to every
	 * later call on any instance.
	 */
	private static IMultiValidatorNode tcgValidatorNode;
	/**
	 * Holds null until entryRoutine fills it from the mono or the multi amplitude presenter.
	 */
	public ICalibrationAmplitudeSupport support;

	public UiChoixTcgPr(IGlobalContext context, UiChoixTcg component) {
		super(context, component);
	}

	@Override
	public void install() {
		super.install();
		// Each addAction binds a topic to a button; the same topic strings are subscribed by the
		// handler methods further down, so renaming one topic means renaming both places.
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Validate", getComponent().getBtnValider());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Delete", getComponent().getBtnDelete());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Validate", 
				getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Cancel", 
				getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_NewFolder", getComponent().getBtnNewFolder());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Validate", 
				getComponent().getNewFolderPopup().getBtnValider());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Cancel", 
				getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Cut", getComponent().getBtnCut());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Paste", getComponent().getBtnPaste());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Rename", getComponent().getBtnRename());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Validate",
				getComponent().getRenameFilePopup().getBtnValider());
		addAction("Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Cancel",
				getComponent().getRenameFilePopup().getBtnAnnuler());
	}

	@Override
	public IResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<InfoTcg> getInfoToolClass() {
		return InfoTcg.class;
	}

	@Override
	public ImageConverterService<Impact> getImageConverterService() {
		// A new converter is built on each call; nothing is cached.
		return new ImageConverterService<Impact>();
	}

	@Override
	public INode<Impact> getNode() {
		return this.getContext().getImpactNode();
	}

	@Override
	public String getFolderName() {
		return "tcg";
	}

	@Override
	public String getRepoFolder() {
		// The library path comes from the application properties, so the browser's root can change
		// without touching this class.
		return this.getAppProperties().getTcgLibraryPath();
	}

	@Override
	public Class<Impact> getPojoClass() {
		return Impact.class;
	}

	@Override
	public IMultiValidatorNode getPojoValidatorNode() {
		if (tcgValidatorNode == null) {
			tcgValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			// Built only when tcgValidatorNode is still null; otherwise the existing
			// multi-validator is returned as is.
			AValidatorNode<Impact> tcgValidatorNode2 = new AValidatorNode<Impact>(getNodeVisualized()) {
				@Override
				public boolean verify(Impact tcg) {
					// A null TCG counts as valid, so a state with nothing selected is never
					// flagged.
					if (tcg == null)
						return true;
					
					// Only the first rafale of the candidate file is compared with the current
					// rafale, and the check passes only on COMPATIBLE; the choice mode is passed
					// as a flag that is true for EXTERNAL.
					return ImpactCalibrationTools.matchTcg(getChoiceMode() == AChoiceContext.ChoiceMode.EXTERNAL, getTypeMode(), 
							(Rafale) getCurrentRafaleNode().getValue(), 
							tcg.getCalibration().getRafales().getRafale().get(0)) == ImpactCalibrationTools.EnumCompatibleTcg.COMPATIBLE;
				}
			};
			tcgValidatorNode.addValidatorNode(tcgValidatorNode2);
		}

		return tcgValidatorNode;
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {

	}

	/**
	 * Retrieves the amplitude calibration support of the mono or multi view.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// Picks the support of the mono amplitude presenter or of the multi one inside
		// CalibAmpHome, following ImpactTools.isMono on the current rafale.
		if (this.isMono()) {
			this.support = this
					.getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationAmplitudeMono(),
							UiCalibrationAmplitudeMonoPr.class)
					.getSupport();
		} else
			this.support = this
					.getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitude(),
							UiCalibrationAmplitudePr.class)
					.getSupport();
	}

	private boolean isMono() {
		return ImpactTools.isMono(this.getCurrentRafaleNode().getValue());
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolder")
	public void onChoixBaseNewFolder(String topic, Object data) {
		putNewFolderPopup();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Validate")
	public void onChoixBaselNewFolderValider(String topic, Object data) {
		validNewFolder();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_NewFolderPopup_Cancel")
	public void onChoixBaseNewFolderAnnuler(String topic, Object data) {
		this.getFrameImpact().removePanel(this.getComponent().getNewFolderPopup());
	}
	
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Cut")
	public void onChoixBaseCut(String topic, Object data) {
		cutFile();
	}
	
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Paste")
	public void onChoixBasePaste(String topic, Object data) {
		pasteFile();
	}
	

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Rename")
	public void onChoixTcgRename(String topic, Object data) {
		// The selection may be a file or a folder; the path is rebuilt from the selected name so
		// its parent and type can be read.
		File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
		
		RenameFilePopup popup = this.getComponent().getRenameFilePopup();
		popup.setRootPath(file.getParentFile().getAbsolutePath());
		String filename = file.getName();	
		String extension = getFileExtension();
		// Folders get an empty extension and their full name; a file whose name ends with the
		// extension has that suffix removed, so the user edits only the base name while the popup
		// holds the extension separately.
		if (!file.isFile())
			extension = "";
		else if (filename.endsWith(extension))
			filename = filename.substring(0, (filename.length() - extension.length()));
		
		popup.setFileExtension(extension);
		popup.setFilename(filename);

		this.getFrameImpact().putPanel(popup);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Validate")
	public void onChoixTcgRenameValider(String topic, Object data) {
		RenameFilePopup popup = this.getComponent().getRenameFilePopup();
		try {
			File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();
			String filename = popup.getFileName();
			String extension = getFileExtension();
			// For a file, the extension is added back only when the typed name lacks it; folders
			// are renamed exactly as typed.
			if (file.isFile() && !filename.endsWith(extension))
				filename += extension;
			
			File newFile = new File(file.getParentFile(), filename);
			// renameTo reports failure through its return value only, so a failed rename is merely
			// logged and the user sees no error.
			if (file.renameTo(newFile))
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, newFile));
			else
				LogSettings.printLn(String.format("Failed to rename file %s to %s", file, newFile));
		}
		finally {
			// The popup is removed in finally, so it closes even if building the path or renaming
			// throws.
			this.getFrameImpact().removePanel(popup);
		}
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Rename_Cancel")
	public void onChoixTcgRenameAnnuler(String topic, Object data) {
		this.getFrameImpact().removePanel(this.getComponent().getRenameFilePopup());
	}
	
	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Cancel")
	public void onChoixTcgAnnuler(String topic, Object data) {
		annuler();
	}

	@Override
	public void valider() {
		
		// With no visualized file or no model in it, nothing is copied, but the last-import info
		// below is still recorded and the popup still closes.
		if ((this.getNodeVisualized() != null) && (((ImpactNode) this.getNodeVisualized()).getValue() != null)) {
			// The loaded Impact is deep-cloned before its amplitude calibration is taken, so the
			// current rafale never shares objects with the browsed file's model.
			CalibrationAmplitude calibrationAmplitude = ImpactCalibrationTools.getCalibrationAmplitude((Impact) ((ImpactNode) this.getNodeVisualized()).getValue().deepClone());
			CalibrationAmplitudeNode ampNode = this.getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
			// Start and depth come from the current amplitude node and overwrite the loaded file's
			// values, so the user's current window survives the import.
			double depart = ampNode.getDepartNode().getValue().doubleValue();
			double largeur = ampNode.getProfondeurNode().getValue().doubleValue();
			
			calibrationAmplitude.setDepart(depart);
			calibrationAmplitude.setProfondeur(largeur);		
			calibrationAmplitude.setEtat(EnumEtatEtape.VALIDE);		
			// EXTERNAL keeps the loaded calibration as it is; INTERNAL casts it to the multi type
			// and sets manual true with validTcgManual for MANUAL, or manual false for MULTI,
			// leaving other type modes alone; any other choice mode throws UnknownModeException.
			switch (this.getChoiceMode()) {
			case EXTERNAL:
				break;
			case INTERNAL:
				switch (this.getTypeMode()) {
				case MANUAL:
					((CalibrationAmplitudeMulti) calibrationAmplitude).setManual(true);
					ImpactCalibrationTools.validTcgManual(calibrationAmplitude);
					break;
				case MULTI:
					((CalibrationAmplitudeMulti) calibrationAmplitude).setManual(false);
					break;
				default:
					break;
				}
				break;
			default:
				throw new UnknownModeException();
			}
			
			ampNode.setValue(calibrationAmplitude);
			
			// MONO always refits the mono gate range to the current start and depth; every other
			// mode refits the multi gate range only when a gate exists and its synchronisation is
			// NON.
			switch (getTypeMode()) {
			case MONO:
				ForEachProcedures.updateGateRange(depart, largeur, ampNode.getCalibrationAmplitudeMonoNode().getPorteNode().getRangeNode());							
				break;
			default:
				CalibrationAmplitudeMulti calibrationAmplitudeMulti2 = (CalibrationAmplitudeMulti) calibrationAmplitude;
				if (calibrationAmplitudeMulti2.getPorte() != null 
						&& calibrationAmplitudeMulti2.getPorte().getSynchronisation() == EnumTypeSynchronisation.NON)				
					ForEachProcedures.updateGateRange(depart, largeur, ampNode.getCalibrationAmplitudeMultiNode().getPorteNode().getRangeNode());				
				break;
			}
			
		}

		// For multi views the current 2D zone index of the multi amplitude presenter is reset to
		// -1.
		if (!this.isMono())
			this.getUiCalibrationAmplitudePr().getCurrentZone2DIndex().setValue(-1);
		// Save last import info
		this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap()
				.put(SaveFileFolderPopup.EnumSaveFileMode.TCG, getFileSelectedNode().getDirNode().getValue());
		// The name is stored without its extension, so a selection such as plate.xml is remembered
		// as plate for the TCG save mode.
		File file = new File(getFileSelectedNode().getFileSelectedName());
		this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.TCG,
				FilenameUtils.removeExtension(file.getName()));

		// Closing the popup is the last step, after both the model update and the recording of the
		// last directory and file name.
		this.getFrameImpact().removePanel(this.getComponent());
	}

	private UiCalibrationAmplitudePr getUiCalibrationAmplitudePr() {
		return this.getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitude(),
				UiCalibrationAmplitudePr.class);
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Validate")
	public void onChoixTcgValider(String topic, Object data) {
		valider();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_Delete")
	public void onChoixTcgSupprimer(String topic, Object data) {
		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Validate")
	public void onChoixTcgSupprimerYes(String topic, Object data) {
		deleteFileSelected();
	}

	@EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_LoadTCGPopup_DeletePopup_Cancel")
	public void onChoixTcgSupprimerNo(String topic, Object data) {
		closeDeletePopup();
	}

	@Override
	public boolean useFormatDateTime() {
		// Always true, which turns on the date-time formatting that the base chooser offers.
		return true;
	}

	public ICalibrationAmplitudeSupport getSupport() {
		return support;
	}
	
	public ImpactCalibrationTools.TypeMode getTypeMode() {
		// The type mode is read from the view on each call, so it follows the view's current
		// setting rather than a copy kept here.
		return ((UiChoixTcg) this.getComponent()).getTypeMode();
	}	
	
	private AChoiceContext.ChoiceMode getChoiceMode() {
		return ((UiChoixTcg) this.getComponent()).getChoiceMode();
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String nom, boolean isLeaf) {
		// The browser tree uses TCG-specific nodes for both folders and leaves.
		return new TCGTreeNode(nom, isLeaf);
	}
}
