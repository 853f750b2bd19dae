/*
 * Presents a picker that loads saved assisted-analysis settings files from the configured library
 * folder and applies the chosen one to the capture-assist analysis context. The constructor
 * creates an external node for the pojo and registers a listener that resets the node to a fresh
 * AssistAnalysisPa on entry. install() binds each button of the view and of its delete, new-folder
 * and rename popups to an event topic. Each @EventTopicSubscriber method handles one topic, either
 * by delegating to the base class or by renaming the selected file itself. The validate button is
 * enabled only when the selection can be loaded, the validator passes and the settings carry the
 * same chamfer flag as the current application.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.context.CaptureAssistAnalysisContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AssistAnalysisPaNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.AASettingsDataFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AASettingsTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.controle.relecture.UiChoixAASettings;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.popup.saveas.RenameFilePopup;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoAssistAnalysisPa;
import fr.pelnenia.impact.presenter.tools.UiChoixBasePr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.privenex.impact.analysisassist.CaptureAssistApplicationPA;
import fr.privenex.impact.analysisassist.CaptureAssistValidationPA;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiChoixAASettingsPr extends UiChoixBasePr<AssistAnalysisPa, AssistAnalysisPaNode>
{
	/**
	 * Fetched once per class from the default ResourceService and handed out by getResourceBundle.
	 */
	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();
	/**
	 * Static, so every instance of this presenter shares one validator node, which
	 * getPojoValidatorNode creates on first use.
	 */
	private static IMultiValidatorNode	indicatorsValidatorNode;
	/**
	 * Cached by getEnableBtnValid so that its dependencies are registered a single time.
	 */
	private AComputeNode<Boolean>	choixEnableNode;
	
	/**
	 * External node holding the settings pojo that getNode exposes to the base presenter; the
	 * listener's entryRoutine replaces its value.
	 */
	public final INode<AssistAnalysisPa> assitNode;

	public UiChoixAASettingsPr(IGlobalContext global, UiChoixAASettings component)
	{
		super(global, component);
		assitNode = NodeFactory.getInstance().createExternalNode(AssistAnalysisPa.class);

		// Field initializers run after super() returns and before this line, so listener is
		// already assigned here even though it is declared further down.
		addActivityUpdate(listener);
	}

	@Override
	public void install()
	{
		super.install();

		// The topic string given with each button is the same string that one of the
		// @EventTopicSubscriber handlers below listens on.
		addAction("Settings_LoadContextAASettings_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_LoadContextAASettings_Validate", getComponent().getBtnValider());
		addAction("Settings_LoadContextAASettings_Delete", getComponent().getBtnDelete());
		addAction("Settings_LoadContextAASettings_DeletePopup_Validate", getComponent().getDeleteFilePopup().getBtnValider());
		addAction("Settings_LoadContextAASettings_DeletePopup_Cancel", getComponent().getDeleteFilePopup().getBtnAnnuler());
		addAction("Settings_LoadContextAASettings_NewFolder", getComponent().getBtnNewFolder());
		addAction("Settings_LoadContextAASettings_NewFolderPopup_Validate", getComponent().getNewFolderPopup().getBtnValider());
		addAction("Settings_LoadContextAASettings_NewFolderPopup_Cancel", getComponent().getNewFolderPopup().getBtnAnnuler());
		addAction("Settings_LoadContextAASettings_Cut", getComponent().getBtnCut());
		addAction("Settings_LoadContextAASettings_Paste", getComponent().getBtnPaste());
		addAction("Settings_LoadContextAASettings_Rename", getComponent().getBtnRename());
		addAction("Settings_LoadContextAASettings_Rename_Validate", getComponent().getRenameFilePopup().getBtnValider());
		addAction("Settings_LoadContextAASettings_Rename_Cancel", getComponent().getRenameFilePopup().getBtnAnnuler());

	}

	@Override
	public AComputeNode<Boolean> getEnableBtnValid()
	{
		// Built on first call, so later calls return the same node with its dependencies already
		// wired.
		if (choixEnableNode == null)
		{
			choixEnableNode = new AComputeNode<Boolean>(Boolean.class)
			{
				@Override
				public Boolean computePropertyValue()
				{
					final EquipmentSelectedFileNode fileSelectedNode = getFileSelectedNode();
					// Base conditions: a tree entry is selected, that entry reports it can be
					// loaded, and the shared validator node's value is true.
					final boolean res =
							getFileSelectedNode().hasSelection() &&
									fileSelectedNode.getImpactTreeNodeSelected().canBeLoaded() &&
									getPojoValidatorNode().getValue();
					if(res) {
						// the loaded settings must match the chamfer type of the current application
						final CaptureAssistApplicationPA app = CaptureAssistValidationPA.getInstance().getApplicationNode().getValue();
						// Without a current application there is nothing to match against, so the
						// button stays disabled.
						if(app==null) {
							return false;
						}
						// The cast reaches the AssistAnalysisPa held by the visualized node; a
						// null pojo, meaning nothing is previewed, disables validation.
						AssistAnalysisPa aaPa = ((AssistAnalysisPaNode)getNodeVisualized()).getValue();
						if(aaPa==null) {
							return false;
						}
						// V is tested before X. An application with chamfer V needs settings with
						// chanfer V, so app V with settings X gives false. An application that is
						// neither falls through to false.
						if(app.isChamferV()) {
							return aaPa.isChanferV();		
						}
						if(app.isChamferX()) {
							return aaPa.isChanferX();		
						}
					}
					return false;
				}
			};

			// Only these three nodes are registered as dependencies; the application node read
			// above is not registered here.
			choixEnableNode.addDependency(getFileSelectedNode());
			choixEnableNode.addDependency(getPojoValidatorNode());
			choixEnableNode.addDependency(getNodeVisualized());
		}
		return choixEnableNode;
	}

	@Override
	public final IFrameImpact getFrameImpact()
	{
		return getComponent().getFrameImpact();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Cancel")
	public void onChoixContextAASettingsAnnuler(String topic, Object event)
	{
		annuler();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Validate")
	public void onChoixContextAASettingsValider(String topic, Object event)
	{
		// valider() runs first, then the pojo shown in the visualized node is read and handed to
		// the shared capture-assist context, which restores its settings from it.
		valider();

		final AssistAnalysisPa choix = getNodeVisualized().getValue();

		CaptureAssistAnalysisContext.getInstance().restoreContext(choix);
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Delete")
	public void onChoixContextAASettingsSupprimer(String topic, Object event)
	{
		showDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_DeletePopup_Validate")
	public void onChoixContextAASettingsSupprimerYes(String topic, Object event)
	{
		deleteFileSelected();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_DeletePopup_Cancel")
	public void onChoixContextAASettingsSupprimerNo(String topic, Object event)
	{
		closeDeletePopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_NewFolder")
	public void onChoixContextAASettingsNewFolder(String topic, Object event)
	{
		putNewFolderPopup();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_NewFolderPopup_Validate")
	public void onChoixContextAASettingsNewFolderValider(String topic, Object event)
	{
		validNewFolder();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_NewFolderPopup_Cancel")
	public void onChoixContextAASettingsNewFolderAnnuler(String topic, Object event)
	{
		// Closes the new-folder popup without creating anything.
		getFrameImpact().removePanel(getComponent().getNewFolderPopup());
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Cut")
	public void onChoixContextAASettingsCut(String topic, Object event)
	{
		cutFile();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Paste")
	public void onChoixContextAASettingsPaste(String topic, Object event)
	{
		pasteFile();
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Rename")
	public void onChoixContextAASettingsRename(String topic, Object event)
	{
		// Expects a selection: the selected name becomes a File, and its parent directory becomes
		// the popup's root.
		final Path path = Paths.get(getFileSelectedNode().getFileSelectedName());
		final File file = path.toFile();

		final RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();
		renameFilePopup.setRootPath(file.getParentFile().getAbsolutePath());

		String fileName = file.getName();
		final String fileExtension = getFileExtension();
		String _fileExtension = "";
		// Only regular files lose their extension for editing; directories keep their full name
		// and get an empty extension. For example, with extension ".ext" the file "run.ext" is
		// shown as "run".
		if (file.isFile())
		{
			_fileExtension = fileExtension;
			if (fileName.endsWith(_fileExtension))
			{
				fileName = fileName.substring(0, fileName.length() - _fileExtension.length());
			}
		}

		renameFilePopup.setFileExtension(_fileExtension);
		renameFilePopup.setFilename(fileName);
		getFrameImpact().putPanel(renameFilePopup);
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Rename_Validate")
	public void onChoixContextAASettingsRenameValider(String topic, Object event)
	{
		final RenameFilePopup renameFilePopup = getComponent().getRenameFilePopup();

		try
		{
			final Path path = Paths.get(getFileSelectedNode().getFileSelectedName());
			final File fileOld = path.toFile();

			String fileName = renameFilePopup.getFileName();
			final String fileExtension = getFileExtension();
			// Re-appends the extension only for files, and only if the user did not type it, so
			// "run" and "run.ext" both become "run.ext"; a directory name is used as typed.
			if (fileOld.isFile() && !fileName.endsWith(fileExtension))
			{
				fileName = fileName + fileExtension;
			}

			// The new name is resolved in the same parent directory, so the entry is renamed in
			// place rather than moved.
			final File fileNew = new File(fileOld.getParentFile(), fileName);

			// File.renameTo reports failure by returning false rather than by throwing; the
			// outcome is only logged.
			final boolean res = fileOld.renameTo(fileNew);

			if (res)
			{
				LogSettings.printLn(String.format("File %s successfuly renamed to %s", fileOld, fileNew));
			} 
			else
			{
				LogSettings.printLn(String.format("Failed to rename file %s to %s", fileOld, fileNew));
			}
		}
		finally
		{
			// The popup is removed whether the rename succeeded, failed or threw.
			getFrameImpact().removePanel(renameFilePopup);
		}
	}

	@EventTopicSubscriber(topic = "Settings_LoadContextAASettings_Rename_Cancel")
	public void onChoixContextAASettingsRenameAnnuler(String topic, Object event)
	{
		getFrameImpact().removePanel(getComponent().getRenameFilePopup());
	}

	/**
	 * Registered through addActivityUpdate in the constructor. It ignores property changes, and on
	 * entry it resets the settings node to a new default AssistAnalysisPa.
	 */
	public final PresenterPropertyChangeListener listener = new PresenterPropertyChangeListener(this)
	{
		@Override
		public void propertyChangeRoutine(PropertyChangeEvent evt)
		{
		}

		@Override
		public void entryRoutine()
		{
			assitNode.setValue(new AssistAnalysisPa());
		}
	};

	@Override
	public IResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<AssistAnalysisPa> getPojoClass()
	{
		return AssistAnalysisPa.class;
	}

	@Override
	public ImageConverterService<AssistAnalysisPa> getImageConverterService()
	{
		// Each call returns a new converter that yields no image for any pojo.
		return new ImageConverterService<AssistAnalysisPa>()
		{
			@Override
			public Image convertForward(AssistAnalysisPa pojo)
			{
				return null;
			}
		};
	}

	@Override
	public String getFolderName()
	{
		// Last segment of the library path; for example, "/data/libs/aa" gives "aa".
		return new File(getRepoFolder()).getName();
	}

	@Override
	public void preInitModel()
	{
	}

	@Override
	public String getRepoFolder()
	{
		// The library folder is the assisted-analysis path from the application properties.
		return getAppProperties().getAssistedAnalysisLibraryPath();
	}

	@Override
	public void validateModel()
	{
	}

	@Override
	public IMultiValidatorNode getPojoValidatorNode()
	{
		// Created on first use and then kept in the static field for every instance.
		if (indicatorsValidatorNode == null)
		{
			indicatorsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return indicatorsValidatorNode;
	}

	@Override
	public Class<? extends AInfoTool<? extends INode<AssistAnalysisPa>, AssistAnalysisPa>> getInfoToolClass()
	{
		return InfoAssistAnalysisPa.class;
	}
	
	@Override
	public INode<AssistAnalysisPa> getNode()
	{
		return assitNode;
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String path, boolean oldFormat)
	{
		// The tree node has a null parent and wraps the path as an AASettingsDataFile; oldFormat
		// is ignored.
		return new AASettingsTreeNode(null, new AASettingsDataFile(new File(path)));

	}
}
