/*
 * Presenter for the popup that picks a transducer from the transducer library during velocity
 * calibration, built on UiChoixBaseExPr. install() binds each popup button to an event-bus topic,
 * and the matching @EventTopicSubscriber handlers run the base-class cancel, validate, delete,
 * new-folder, cut and paste operations plus a local rename flow. Validation runs inside
 * Application2.runVetoingSettings. It reads the chosen transducer from the UiCalibrationTempsPr
 * context, adjusts voltage, sampling period, element count and FIR coherency, then gives the
 * transducer a new random id. The choice context wraps the calibration presenter's transducer
 * node, and library entry images are rendered with the specimen's parametric piece.
 */
package fr.pelnenia.impact.presenter.prepverif.cale;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.context.TransducerChoiceContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.prepverif.cale.UiChoixTraducteurTempsEx;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.prepverif.sonde.AFirPopupPr;
import fr.pelnenia.impact.presenter.tools.HALHelper;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.UUID;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

public class UiChoixTraducteurTempsExPr extends UiChoixBaseExPr<UiChoixTraducteurTempsEx, Transducer, TransducerChoiceContext> {

	/**
	 * Bundle fetched once at class load and returned by getResourceBundle.
	 */
	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

	/**
	 * Static, so every instance of this presenter shares one validator node; getPojoValidatorNode
	 * creates it lazily.
	 */
	private static IMultiValidatorNode traducteurValidatorNode = null;

	public UiChoixTraducteurTempsExPr(final UiChoixTraducteurTempsEx component) {

		super(component);
	}

	@Override
	public Class<Transducer> getPojoClass() {

		return Transducer.class;
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cancel")
	public final void onChoixTraducteurAnnuler(final String topic, final Object event) {

		annuler();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate")
	public final void onChoixTraducteurValider(final String topic, final Object event) {

		// The whole validation sequence is passed as one block to runVetoingSettings.
		Application2.runVetoingSettings(() -> {

			// valider() runs before the context is read, so the transducer and connector read
			// below are the values present after the base validation.
			valider();

			final SpecimenSpeedContext context = getPresenter(UiCalibrationTempsPr.class).getContext();
			final Transducer transducer = context.getTransducerNode().getValue();
			final fr.pelnenia.impact.uimodel.EnumConnector connector = context.getEnumConnectorNode().getValue();

			UiCalibrationTempsPr.voltageCoherency(transducer, connector);

			// The auto-sampling flag comes from the prep-verif transducers node, while the period
			// that is checked and possibly changed belongs to the chosen transducer.
			checkSamplingPeriod(getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getValue(), transducer);

			// The element count on the calibration-time node is recomputed from the chosen
			// transducer.
			getFacade().getImpactNode().getPrepVerifNode().getCalibrationTempsNode().getNbElementsNode().setValue(ImpactTools.computeNbElements(transducer));

			// FIR filtre sonde
			AFirPopupPr.checkFirCoherency(transducer, transducer.getSonde().getFirFilter());

			// Each validation gives the transducer a fresh random UUID string as its id, even when
			// the same library entry is chosen again.
			transducer.setTransducerID(String.valueOf(UUID.randomUUID()));
		});
	}

	/**
	 * Asks the HAL helper for a sampling period that fits the probe's centre frequency and the
	 * auto-sampling flag, and writes it back only when it differs from the current one. For
	 * example, a current period of 10 with the HAL returning 10 leaves the transducer untouched,
	 * while a returned 20 sets the period to 20.
	 */
	public static void checkSamplingPeriod(final Transducers transducers, final Transducer transducer) {

		final HALHelper aHal = new HALHelper(GekkoUtil.getApplication().getHAL());

		final boolean isAutoSamplingFreq = transducers.isAutoSamplingFreq();
		final int actualSamplingPeriod = transducer.getReglageHardTransducer().getSamplingPeriod();
		final int checkedSamplingPeriod = aHal.checkSamplingPeriod(actualSamplingPeriod, transducer.getSonde().getFreqCentrale(), isAutoSamplingFreq);

		if (checkedSamplingPeriod != actualSamplingPeriod) {
			transducer.getReglageHardTransducer().setSamplingPeriod(checkedSamplingPeriod);
		}
	}

	/**
	 * Deletion takes two steps: this shows a confirmation popup, and its validate and cancel
	 * topics below either delete the selected file or close the popup.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Delete")
	public void onChoixTraducteurSupprimer(final String topic, final Object event) {

		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Validate")
	public void onChoixTraducteurSupprimerYes(final String topic, final Object event) {

		deleteFileSelected();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Cancel")
	public void onChoixTraducteurSupprimerNo(final String topic, final Object event) {

		closeDeletePopup();
	}

	@Override
	public void install() {

		// The base install runs first; each addAction then links a button to a topic handled in
		// this class, so a topic string changed here must also change in the matching annotation.
		super.install();

		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate", getComponent().getBtnValider());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Delete", getComponent().getBtnDelete());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolder", getComponent().getBtnNewFolder());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cut", getComponent().getBtnCut());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Paste", getComponent().getBtnPaste());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename", getComponent().getBtnRename());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());
	}

	@Override
	public String getFolderName() {

		return "transducer";
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public String getRepoFolder() {

		// The library root comes from the application properties.
		return getAppProperties().getTransducerLibraryPath();
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(final String name, final boolean isFile) {

		return new TransducerTreeNode(name);
	}

	@Override
	public TransducerChoiceContext createContext() {

		// The calibration presenter's context is cast to SpecimenSpeedContext; the choice context
		// gets null as its first argument and the calibration transducer node as its second.
		final TransducerNode transducerNode = ((SpecimenSpeedContext) getPresenter(UiCalibrationTempsPr.class).getContext()).getTransducerNode();
		return new TransducerChoiceContext(null, transducerNode);
	}

	@Override
	public IMultiValidatorNode getPojoValidatorNode() {

		// Lazy creation of the shared validator on the first call.
		if (traducteurValidatorNode == null) {
			traducteurValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}

		return traducteurValidatorNode;
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolder")
	public void onChoixBaseNewFolder(final String topic, final Object event) {

		putNewFolderPopup();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Validate")
	public void onChoixBaselNewFolderValider(final String topic, final Object event) {

		validNewFolder();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_NewFolderPopup_Cancel")
	public void onChoixBaseNewFolderAnnuler(final String topic, final Object event) {

		// Cancelling only removes the new-folder panel; no folder is created.
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Cut")
	public void onChoixBaseCut(final String topic, final Object event) {

		cutFile();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Paste")
	public void onChoixBasePaste(final String topic, final Object event) {

		pasteFile();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename")
	public void onChoixTraducteurTempsRename(final String topic, final Object event) {

		// The selected name is turned into a File whose parent folder becomes the popup's root
		// path, so the rename stays in the same folder.
		final File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

		final RenameFilePopup renameFilePopupInitial = getComponent().getRenameFilePopup();

		renameFilePopupInitial.setRootPath(file.getParentFile().getAbsolutePath());

		String filename = file.getName();
		String fileExtension = getFileExtension();
		// For a file ending in the library extension, the extension is hidden from the editable
		// name: with extension ".ext", "probeA.ext" is shown as "probeA". For a folder the
		// extension is blanked, so none is shown.
		if (file.isFile()) {
			if (filename.endsWith(fileExtension)) {
				filename = filename.substring(0, filename.length() - fileExtension.length());
			}
		} else {
			fileExtension = "";
		}

		renameFilePopupInitial.setFileExtension(fileExtension);
		renameFilePopupInitial.setFilename(filename);

		getFrameImpact().putPanel(renameFilePopupInitial);
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Validate")
	public void onChoixTraducteurTempsRenameValider(final String topic, final Object event) {

		final RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
		try {
			final File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

			String filename = renameFilePopup.getFileName();
			final String fileExtension = getFileExtension();
			// The extension is added back only for files, and only when the typed name lacks it:
			// "probeA" becomes "probeA.ext", while "probeA.ext" is kept as typed. Folders keep the
			// typed name unchanged.
			if (file.isFile() && !filename.endsWith(fileExtension)) {
				filename = filename + fileExtension;
			}
			final File newFile = new File(file.getParentFile(), filename);
			// renameTo reports failure by returning false rather than throwing; either outcome is
			// only logged here.
			if (file.renameTo(newFile)) {
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, newFile));
			} else {
				LogSettings.printLn(String.format("Failed to rename file %s to %s", file, newFile));
			}
		} finally {
			// The finally block removes the popup even when reading the selection or renaming
			// throws.
			getFrameImpact().removePanel(renameFilePopup);
		}
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Rename_Cancel")
	public void onChoixTraducteurTempsRenameAnnuler(final String topic, final Object event) {

		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}

	@Override
	public IResourceBundle getResourceBundle() {

		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<InfoTransducer> getInfoToolClass() {

		return InfoTransducer.class;
	}

	@Override
	public ImageConverterService<Transducer> getImageConverterService() {

		// Each call returns a new converter, which reads the current parametric piece at
		// conversion time and passes it to ResourceService with the transducer.
		return new ImageConverterService<Transducer>() {

			@Override
			public Image convertForward(final Transducer transducer) {

				return ResourceService.getDefault().getTransducerImage(transducer, UiChoixTraducteurTempsExPr.this.getPieceParametrique());
			}
		};
	}

	private PieceParametrique getPieceParametrique() {

		// Reads the parametric piece value from the prep-verif piece node on every call, so images
		// follow the current specimen.
		return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
	}
}
