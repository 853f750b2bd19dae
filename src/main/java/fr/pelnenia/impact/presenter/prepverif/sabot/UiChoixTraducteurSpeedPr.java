/*
 * Runs the dialog that picks a transducer from the transducer library and loads it into the
 * wedge-velocity verification of the current transducer. `install` binds each button to a topic
 * string, and each topic has a matching `@EventTopicSubscriber` handler. Most handlers hand off to
 * base-class operations such as cancel, validate, delete, new folder, cut and paste. Renaming is
 * done here and takes two steps in order: the first handler fills the popup from the selected
 * file, and the second applies the edited name. Validation replaces the target node value with a
 * modified clone of the chosen transducer.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.TransducerTreeNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiChoixTraducteurSpeed;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.prepverif.cale.UiChoixTraducteurTempsExPr;
import fr.pelnenia.impact.presenter.prepverif.sonde.AFirPopupPr;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;
import java.nio.file.Paths;
import java.util.UUID;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

/**
 * The type arguments fix the base chooser to `Transducer` values written into a `TransducerNode`,
 * which is what `getPojoClass`, `getNode` and `createImpactTreeNode` return below.
 */
public class UiChoixTraducteurSpeedPr extends UiChoixBasePr<Transducer, TransducerNode> {

   /**
    * Ressource bundle of the class.
    */
   private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

   /**
    * Shared pojo validator node, created lazily. <br>
    */
   private static IMultiValidatorNode traducteurValidatorNode;

   /**
    * Constructor of the UiChoixTraducteur instance.
    * 
    * @param context The current UI context.
    * @param uiChoixTraducteur The modal dialog to display.
    */
   public UiChoixTraducteurSpeedPr(final IGlobalContext context, final UiChoixTraducteurSpeed uiChoixTraducteur) {
      // The dialog component passed here is what `getComponent()` returns in `install` and in the
      // handlers.
      super(context, uiChoixTraducteur);
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cancel")
   public final void onChoixTraducteurAnnuler(final String topic, final Object data) {
      annuler();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Validate")
   public final void onChoixTraducteurValider(final String topic, final Object data) {
      valider();
   }

   /**
    * @see fr.pelnenia.impact.presenter.tools.UiChoixBasePr#valider()
    */
   @Override
   public void valider() {
      // The imported transducer gets a fresh identifier and no creation metadata.
      final Transducer transducer = getNodeVisualized().getValue().deepClone();
      transducer.setCreationVersion(null);
      transducer.setCreationDate(null);
      transducer.setTransducerID(String.valueOf(UUID.randomUUID()));
      // Both checks run on the clone, so the library entry held by the visualized node is left
      // untouched whatever they adjust.
      AFirPopupPr.checkFirCoherency(transducer, transducer.getSonde().getFirFilter());
      // The clone is checked against the value of the prep-verif transducers node, not against the
      // transducer it will replace.
      UiChoixTraducteurTempsExPr.checkSamplingPeriod(
         getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getValue(), transducer);

      // The current verification is passed in but only a deep copy of it is modified and stored on
      // the new transducer.
      transducer.setVerificationSabotVitesse(checkCoherency(transducer,
         this.getContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getValue()));

      // The node assignment is the only step wrapped in `runVetoingSettings`; the clone and its
      // checks are prepared before it.
      Application2.runVetoingSettings(() -> {
         getNode().setValue(transducer);
      });

      // The dialog is closed only after the node has its new value, so a failure above leaves it
      // open.
      getFrameImpact().removePanel(getComponent());
   }

   /**
    * Calls `checkFirCoherency` again, deep-clones the given verification and fills the clone's
    * connector and channels from a mono split, without changing the argument. Example: a probe
    * whose split is a `DecMono` and a verification with a null connector gives a clone carrying
    * the probe's emission channel, reception channel and connector. A verification that already
    * has a connector, or a probe with any other split type, gives an unchanged copy.
    */
   private VerificationSabotVitesse checkCoherency(final Transducer transducer,
      final VerificationSabotVitesse verificationSabotVitesse) {
      AFirPopupPr.checkFirCoherency(transducer, transducer.getSonde().getFirFilter());
      final VerificationSabotVitesse verificationSabotVitesse2 = verificationSabotVitesse.deepClone();
      if (transducer.getSonde().getDecoupage() instanceof DecMono) {
         // An existing connector is kept, even when it differs from the one on the probe's split.
         if (verificationSabotVitesse2.getConnector() == null) {
            final DecMono decoupage = (DecMono) transducer.getSonde().getDecoupage();
            verificationSabotVitesse2.setEmissionChannel(decoupage.getEmissionChannel());
            verificationSabotVitesse2.setReceptionChannel(decoupage.getReceptionChannel());
            verificationSabotVitesse2.setConnector(decoupage.getConnector());
         }
      }
      // Always a new object, so `valider` never shares the verification instance with the previous
      // transducer.
      return verificationSabotVitesse2;
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Delete")
   public void onChoixTraducteurSupprimer(final String topic, final Object data) {
      showDeletePopup();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Validate")
   public void onChoixTraducteurSupprimerYes(final String topic, final Object data) {
      deleteFileSelected();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Cancel")
   public void onChoixTraducteurSupprimerNo(final String topic, final Object data) {
      closeDeletePopup();
   }

   /**
    * Allows to install the field binding.
    */
   @Override
   public void install() {
      // The base bindings are installed first; the lines below add the ones for this dialog,
      // including its delete, new-folder and rename popups.
      super.install();

      // Each topic string must equal the topic of the matching subscriber in this class, or the
      // click reaches no handler.
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cancel", getComponent().getBtnAnnuler());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Validate", getComponent().getBtnValider());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Delete", getComponent().getBtnDelete());

      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Validate",
         getComponent().getDeleteFilePopup().getBtnValider());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_DeletePopup_Cancel",
         getComponent().getDeleteFilePopup().getBtnAnnuler());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolder", getComponent().getBtnNewFolder());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Validate",
         getComponent().getNewFolderPopup().getBtnValider());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Cancel",
         getComponent().getNewFolderPopup().getBtnAnnuler());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cut", getComponent().getBtnCut());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Paste", getComponent().getBtnPaste());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename", getComponent().getBtnRename());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Validate",
         getComponent().getRenameFilePopup().getBtnValider());
      addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Cancel",
         getComponent().getRenameFilePopup().getBtnAnnuler());

   }

   /**
    *
    * @see fr.pelnenia.impact.presenter.tools.UiChoixBasePr#getPojoValidatorNode()
    */
   @Override
   public IMultiValidatorNode getPojoValidatorNode() {
      // Being static, the node is created on the first call and then returned to every instance of
      // this presenter.
      if (traducteurValidatorNode == null) {
         traducteurValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
      }
      return traducteurValidatorNode;
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolder")
   public void onChoixBaseNewFolder(final String topic, final Object data) {
      putNewFolderPopup();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Validate")
   public void onChoixBaselNewFolderValider(final String topic, final Object data) {
      validNewFolder();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_NewFolderPopup_Cancel")
   public void onChoixBaseNewFolderAnnuler(final String topic, final Object data) {
      // Unlike the validate path, cancelling only removes the popup, without calling any
      // base-class operation.
      getFrameImpact().removePanel(getComponent().getNewFolderPopup());
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Cut")
   public void onChoixBaseCut(final String topic, final Object data) {
      cutFile();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Paste")
   public void onChoixBasePaste(final String topic, final Object data) {
      pasteFile();
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename")
   public void onChoixTraducteurSpeedRename(final String topic, final Object data) {
      // The path is taken from the name held by the selected-file node, so it can point to a
      // folder as well as a file.
      final File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

      RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

      // The popup is given the parent folder as its root; the rename later creates the new file in
      // this same folder.
      renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());

      String filename = file.getName();

      String fileExtension = getFileExtension();

      String extensionToSet = "";

      // Only regular files get their extension split off. A folder shows its full name with an
      // empty extension. Example: if the extension were ".ext", a file "probe.ext" would show
      // "probe" with ".ext" beside it.
      if (file.isFile()) {
         // Files show the extension separately from the editable name
         extensionToSet = fileExtension;
         // Strip the extension from the displayed name when present
         if (filename.endsWith(fileExtension)) {
            // If the name does not end with the extension, it is shown whole and the extension is
            // still displayed separately.
            filename = filename.substring(0, filename.length() - fileExtension.length());
         }
      }

      renameFilePopup.setFileExtension(extensionToSet);
      renameFilePopup.setFilename(filename);

      getFrameImpact().putPanel(renameFilePopup);
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Validate")
   public void onChoixTraducteurSpeedRenameValider(final String topic, final Object data) {
      RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

      try {
         // The selected file is read again here rather than kept from the first rename handler, so
         // both handlers must see the same selection.
         final File file = Paths.get(getFileSelectedNode().getFileSelectedName()).toFile();

         String filename = renameFilePopup.getFileName();

         String fileExtension = getFileExtension();

         // Puts back the extension stripped for display. Example: if the extension were ".ext",
         // typing "probe" gives "probe.ext" and typing "probe.ext" keeps it as is. Folder names
         // are used exactly as typed.
         if (file.isFile() && !filename.endsWith(fileExtension)) {
            filename += fileExtension;
         }

         final File renameTo = new File(file.getParentFile(), filename);

         // `File.renameTo` reports failure through its return value rather than an exception, and
         // the result here is only logged.
         if (file.renameTo(renameTo)) {
            LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, renameTo));
         } else {
            LogSettings.printLn(String.format("Failed to rename file %s to %s", file, renameTo));
         }
      } finally {
         // In `finally`, so the popup closes even when building or applying the new name throws.
         getFrameImpact().removePanel(renameFilePopup);
      }
   }

   @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Rename_Cancel")
   public void onChoixTraducteurSpeedRenameAnnuler(final String topic, final Object data) {
      getFrameImpact().removePanel(getComponent().getRenameFilePopup());
   }

   @Override
   public TransducerNode getNode() {
      // The target is the transducer node nested in the current transducer's wedge-velocity
      // verification; `valider` writes its clone here.
      return getContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getTransducerNode();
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
   public Class<Transducer> getPojoClass() {
      return Transducer.class;
   }

   @Override
   public ImageConverterService<Transducer> getImageConverterService() {
      // Each call returns a new converter.
      return new ImageConverterService<Transducer>() {
         @Override
         public Image convertForward(final Transducer transducer) {
            // The parametric piece is read at each conversion, so images follow the piece
            // currently set rather than the piece present when the converter was made.
            return ResourceService.getDefault().getTransducerImage(transducer, getPieceParametrique());
         }
      };
   }

   private PieceParametrique getPieceParametrique() {
      return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
   }

   /**
    * @see fr.pelnenia.impact.presenter.tools.UiChoixBasePr#getFolderName()
    */
   @Override
   public String getFolderName() {
      // Fixed folder name returned to the base chooser.
      return "transducer";
   }

   /**
    * @see fr.pelnenia.impact.presenter.tools.UiChoixBasePr#validateModel()
    */
   @Override
   public void validateModel() {
   }

   /**
    * @see fr.pelnenia.impact.presenter.tools.UiChoixBasePr#preInitModel()
    */
   @Override
   public void preInitModel() {
   }

   /**
    * @see UiChoixBasePr#getRepoFolder()
    */
   @Override
   public String getRepoFolder() {
      // The library root comes from the application properties on each call.
      return getAppProperties().getTransducerLibraryPath();
   }

   @Override
   public AImpactTreeNode createImpactTreeNode(final String nodeName, final boolean isLeaf) {
      // Gives the base chooser tree nodes of the transducer type for both folders and leaves, as
      // chosen by `isLeaf`.
      return new TransducerTreeNode(nodeName, isLeaf);
   }
}
