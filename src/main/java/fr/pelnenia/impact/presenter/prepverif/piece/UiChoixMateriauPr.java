package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.MaterialChoiceContext;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.MaterialTreeNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiChoixMateriau;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.InfoMateriau;
import fr.pelnenia.impact.presenter.tools.CalibrationUtils;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.m2m.resources.IResourceBundle;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Controller of the UiChoixMateriau view.
 */
public class UiChoixMateriauPr extends UiChoixBaseExPr<UiChoixMateriau, Materiau, MaterialChoiceContext>
{
	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
	private static IMultiValidatorNode materiauValidatorNode;

	/**
	 * Constructor
	 * Constructs the controller of the view UiChoixMateriau.
	 * 
	 * @param _ui
	 *            : the view UiChoixMateriau.
	 */
	public UiChoixMateriauPr(final UiChoixMateriau _ui)
	{
		super(_ui);
	}
	
	/**
	 * Install to bind listener.
	 */
	@Override
	public void install()
	{
		// The parent registers its own bindings first; the buttons of this view and of its popups
		// are then bound to their event topics.
		super.install();
		// Linking button
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cancel", this.getComponent().getBtnAnnuler());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Validate", this.getComponent().getBtnValider());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Delete", this.getComponent().getBtnDelete());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Validate", this.getComponent().getDeleteFilePopup().getBtnValider());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Cancel", this.getComponent().getDeleteFilePopup().getBtnAnnuler());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolder", this.getComponent().getBtnNewFolder());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Validate", this.getComponent().getNewFolderPopup().getBtnValider());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Cancel", this.getComponent().getNewFolderPopup().getBtnAnnuler());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cut", this.getComponent().getBtnCut());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Paste", this.getComponent().getBtnPaste());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename", this.getComponent().getBtnRename());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Validate", this.getComponent().getRenameFilePopup().getBtnValider());
		this.addAction("Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Cancel", this.getComponent().getRenameFilePopup().getBtnAnnuler());
	}

	@Override
	public IMultiValidatorNode getPojoValidatorNode()
	{
		// The validator node is static and created lazily on first request, so every instance of
		// this controller shares one node for the whole application.
		if (materiauValidatorNode == null)
		{
			materiauValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return materiauValidatorNode;
	}

	//####################################################################################################
	// Action Events
	//####################################################################################################

	/**
	 * Listener of the cancel button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cancel")
	public void onChoixMateriauAnnuler(final String _topic, final Object _data)
	{
		this.annuler();
	}

	/**
	 * Listener of the validate button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Validate")
	public void onChoixMateriauValider(final String _topic, final Object _data)
	{
		// The selected directory and material name are remembered only after the choice is
		// applied, so the save popup later proposes the same folder and name for materials. This
		// assumes a file node is selected and the visualized node holds a Materiau; otherwise
		// these lines throw.
		this.valider();
		this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedDirMap().put(SaveFileFolderPopup.EnumSaveFileMode.MATERIAL, this.getFileSelectedNode().getDirNode().getValue());
		this.getFrameImpact().getUiImpact().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.MATERIAL, ((Materiau) this.getVisualizedNode().getValue()).getIdNom());
	}

	/**
	 * Listener of the delete button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Delete")
	public void onChoixMateriauSupprimer(final String _topic, final Object _data)
	{
		this.showDeletePopup();
	}

	/**
	 * Listener of the yes button of the delete popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Validate")
	public void onChoixMateriauSupprimerYes(final String _topic, final Object _data)
	{
		this.deleteFileSelected();
	}

	/**
	 * Listener of the no button of the delete popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_DeletePopup_Cancel")
	public void onChoixMateriauSupprimerNo(final String _topic, final Object _data)
	{
		this.closeDeletePopup();
	}

	/**
	 * Listener of the new folder button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolder")
	public void onChoixBaseNewFolder(final String _topic, final Object _data)
	{
		this.putNewFolderPopup();
	}

	/**
	 * Listener of the validate button of the new folder popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Validate")
	public void onChoixBaselNewFolderValider(final String _topic, final Object _data)
	{
		this.validNewFolder();
	}

	/**
	 * Listener of the cancel button of the new folder popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_NewFolderPopup_Cancel")
	public void onChoixBaseNewFolderAnnuler(final String _topic, final Object _data)
	{
		// Cancelling only removes the popup, no folder is created.
		this.getFrameImpact().removePanel(this.getComponent().getNewFolderPopup());
	}

	/**
	 * Listener of the cut button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Cut")
	public void onChoixMateriauCut(final String _topic, final Object _data)
	{
		this.cutFile();
	}

	/**
	 * Listener of the paste button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Paste")
	public void onChoixMateriauPaste(final String _topic, final Object _data)
	{
		this.pasteFile();
	}

	/**
	 * Listener of the rename button of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename")
	public void onChoixMateriauRename(final String _topic, final Object _data)
	{
		// The selected entry may be a file or a folder; only files get their extension split off
		// so the popup edits the bare name and shows the extension separately. For a folder the
		// extension shown stays empty and the full name is edited.
		final File file = Paths.get(this.getFileSelectedNode().getFileSelectedName()).toFile();
		RenameFilePopup renameFilePopup = this.getComponent().getRenameFilePopup();

		renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());
		String name = file.getName();
		String fileExtension = this.getFileExtension();
		String visibleExtension = "";
		if (file.isFile())
		{
			visibleExtension = fileExtension;
			// The extension is stripped only when the name really ends with it, so a file saved
			// without the library extension keeps its whole name in the popup.
			if (name.endsWith(fileExtension))
			{
				name = name.substring(0,  name.length() - fileExtension.length());
			}
		}
		renameFilePopup.setFileExtension(visibleExtension);
		renameFilePopup.setFilename(name);
		this.getFrameImpact().putPanel(renameFilePopup);
	}

	/**
	 * Listener of the validate button of the rename popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Validate")
	public void onChoixMateriauRenameValider(final String _topic, final Object _data)
	{
		RenameFilePopup renameFilePopup = this.getComponent().getRenameFilePopup();
		try
		{
			final File file = Paths.get(this.getFileSelectedNode().getFileSelectedName()).toFile();
			String fileName = renameFilePopup.getFileName();
			String fileExtension = this.getFileExtension();

			// The extension is added back only for files and only when the user did not type it,
			// so "steel" becomes "steel" plus the extension, while a name already ending with it
			// is not doubled. Folders are renamed exactly as typed.
			if (file.isFile() && !fileName.endsWith(fileExtension))
			{
				fileName += fileExtension;
			}
			File newFile = new File(file.getParentFile(), fileName);
			// File.renameTo reports failure by returning false rather than throwing, for example
			// when the target already exists on some platforms; the failure is only logged and the
			// popup still closes.
			if (file.renameTo(newFile))
			{
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", file, newFile));
			}
			else
			{
				LogSettings.printLn(String.format("Failed to rename file %s to %s", file, newFile));
			}
		}
		finally
		{
			this.getFrameImpact().removePanel(renameFilePopup);
		}
	}

	/**
	 * Listener of the cancel button of the rename popup of the view UiChoixMateriau.
	 * 
	 * @param _topic
	 *            : the topic.
	 * @param _data
	 *            : the data exchange that comes with the topic.
	 */
	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_LoadMaterialPopup_Rename_Cancel")
	public void onChoixMateriauRenameAnnuler(final String _topic, final Object _data)
	{
		// Cancelling only removes the popup, the file keeps its name.
		this.getFrameImpact().removePanel(this.getComponent().getRenameFilePopup());
	}

	//####################################################################################################
	// Getters/Setters
	//####################################################################################################

	@Override
	public IResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<InfoMateriau> getInfoToolClass()
	{
		return InfoMateriau.class;
	}

	@Override
	public Class<Materiau> getPojoClass()
	{
		return Materiau.class;
	}

	/**
	 * This method throws a {@link UnsupportedOperationException}, because this view does not contain any image.
	 */
	@Override
	public ImageConverterService<Materiau> getImageConverterService()
	{
		// Calling this is a programming error for this view, since materials carry no image to
		// convert.
		throw new UnsupportedOperationException("This view does not contain any image, no image converter should be called.");
	}

	@Override
	public String getFolderName()
	{
		// Sub-folder name used by the parent for material files.
		return "materiau";
	}

	/**
	 * No preparation of the model is needed before materials are loaded.
	 */
	@Override
	public void preInitModel()
	{
	}

	@Override
	public String getRepoFolder()
	{
		// Materials are browsed from the library path set in the application properties.
		return this.getAppProperties().getMaterialLibraryPath();
	}

	@Override
	public MaterialChoiceContext createContext()
	{
		// The first node is the material held in the global model for the parametric piece; the
		// second is the one held by the specimen controller's context. Both are handed to the
		// choice context so the loaded material can be copied from one to the other.
		final MateriauNode materialToSet = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
		final MateriauNode material = ((SpecimenContext) this.getPresenter(UiMateriauPr.class).getContext()).getPieceParametriqueNode().getMateriauNode();

		return new MaterialChoiceContext(materialToSet, material);
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String _text, boolean _isRoot)
	{
		// The root flag is ignored; root and child nodes are the same tree node type.
		return new MaterialTreeNode(_text);
	}

	@Override
	public Consumer<Materiau> getPostLoadConsumer()
	{
		// Each loaded material is passed through the calibration initialization before it is used.
		return CalibrationUtils::initMateriau;
	}

}
// Local Variables: 
// mode: java 
// c-basic-offset: 4 
// tab-width: 4 
// indent-tabs-mode: t 
// End:
