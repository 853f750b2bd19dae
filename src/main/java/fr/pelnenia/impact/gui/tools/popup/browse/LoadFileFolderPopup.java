/*
 * A browse popup for loading a file: it adds a labelled filename row under the browse content and
 * keeps a load mode that sets the popup title and is passed to the presenter. The selected file
 * comes from the presenter's selected directory, not from this view. Two maps remember the last
 * directory and the last filename for each mode, and clearMaps empties both. initIHM must run
 * before the filename row and the relabelled validate button exist. Code that sets the mode or
 * reads the selection needs the presenter to be a LoadFileFolderPopupPr.
 */
package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.presenter.tools.popup.browse.LoadFileFolderPopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.VerticalLayout;

public class LoadFileFolderPopup extends ABrowsePopup
{

	/**
	 * Null until setLoadFileMode is first called.
	 */
	private EnumLoadFileMode loadFileMode;
	
	private JFormattedTextField ftfName;
	private JPanel filenamePanel;
	private final ILocalizedString lsFilename;
	private INode<File> refFileNode;
	
	
	public LoadFileFolderPopup(ILocalizedString title, ILocalizedString lsFilename)
	{
		super(title);
		this.lsFilename = lsFilename;
	}
	
	/**
	 * Each mode carries the resource key of its popup title; getKey hands back that key's string.
	 */
	public enum EnumLoadFileMode implements IResourceBundleKey
	{
		CHARACTERISTICS(LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_CHARACTERISTICS_TITLE),
		BART(LocalizedResources.General.PopUp.ImportExport.LBL_IMPORT_BART_CSV_TITLE);
		
		private IResourceBundleKey key;
		private EnumLoadFileMode(IResourceBundleKey key)
		{
			this.key = key;
		}
		
		@Override
		public String getKey()
		{
			return this.key.getKey();
		}
		
		public IResourceBundleKey getBundleKey()
		{
			return this.key;
		}
		
		@Override
		public String toString()
		{
			// Enum's toString gives the constant name, such as BART, not the resource key.
			return super.toString();
		}
	};
	
	/**
	 * At most one entry per mode, since the keys are enum constants in a HashMap.
	 */
	private final Map<EnumLoadFileMode, String> lastLoadedFilenameMap = new HashMap<EnumLoadFileMode, String>();
	private final Map<EnumLoadFileMode, String> lastLoadedDirMap = new HashMap<EnumLoadFileMode, String>();
	
	@Override
	public void initIHM()
	{
		super.initIHM();
		this.initComponents();
	}

	private void initComponents()
	{
		// The validate button gets a directory-confirm label in place of the parent's text.
		this.getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.ImportExport.BTN_DIRECTORY_OK));
		
		final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new VerticalLayout());
		
		// The filename row sits at the bottom of the content panel, below whatever the parent
		// placed in the centre.
		getContentPanel().add(getFilenamePanel(), BorderLayout.SOUTH);
		getButtonPanel().add(panel, BorderLayout.NORTH);
		
		// 300 px wide and 600 px tall.
		this.setPreferredSize(new Dimension(300, 600));
	}
	
	@Override
	public File getSelectedFile()
	{
		// The cast throws ClassCastException if the presenter is of any other type.
		return ((LoadFileFolderPopupPr)this.getPresenter()).getSelectedDirectory();
	}
	
	/**
	 * Built lazily on first call. The grid has a label column at least 105 px wide and a field
	 * column at least 100 px wide. The field column alone has weight 1.0, so any extra width goes
	 * to the text field.
	 */
	public JPanel getFilenamePanel()
	{
		if (filenamePanel == null)
		{
			filenamePanel = new JPanel();
			GridBagLayout gbl_filenamePanel = new GridBagLayout();
			gbl_filenamePanel.columnWidths = new int[]{105, 100, 0};
			gbl_filenamePanel.rowHeights = new int[]{41, 0};
			gbl_filenamePanel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_filenamePanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			filenamePanel.setLayout(gbl_filenamePanel);
			
			JLabel lblFilename = UiLabelFactory.createLabelParametre(lsFilename);
			lblFilename.setForeground(Color.BLACK);
			GridBagConstraints gbc_lblFilename = new GridBagConstraints();
			gbc_lblFilename.anchor = GridBagConstraints.WEST;
			// A 15 px top gap matches the field's, and the 20 px left margin mirrors the field's
			// 20 px right margin.
			gbc_lblFilename.insets = new Insets(15, 20, 0, 5);
			gbc_lblFilename.gridx = 0;
			gbc_lblFilename.gridy = 0;
			filenamePanel.add(lblFilename, gbc_lblFilename);
			
			GridBagConstraints gbc_ftfName = new GridBagConstraints();
			gbc_ftfName.fill = GridBagConstraints.BOTH;
			gbc_ftfName.insets = new Insets(15, 0, 0, 20);
			gbc_ftfName.gridx = 1;
			gbc_ftfName.gridy = 0;
			filenamePanel.add(getFtfName(), gbc_ftfName);
		}
		return filenamePanel;
	}

	/**
	 * Created on first use, so the filename row and any caller share this one field.
	 */
	public JFormattedTextField getFtfName()
	{
		if (ftfName == null)
		{
			ftfName = UiFactory.createStringTextField();
		}
		return ftfName;
	}
	
	public EnumLoadFileMode getLoadFileMode()
	{
		return loadFileMode;
	}

	/**
	 * A null mode throws at getBundleKey, before the title changes or the presenter is told.
	 */
	public void setLoadFileMode(EnumLoadFileMode loadFileMode)
	{
		this.loadFileMode = loadFileMode;
		this.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), loadFileMode.getBundleKey()));
		((LoadFileFolderPopupPr)this.getPresenter()).updateLoadFileMode(loadFileMode);
	}

	/**
	 * Created once with a null initial value and reused on later calls.
	 */
	public INode<File> getWizardRefFileNode()
	{
		if (refFileNode == null)
		{
			refFileNode = NodeFactory.getInstance().createExternalNode(null);
		}
		return refFileNode;
	}
	
	/**
	 * Returns the map itself, so a caller's puts and removes change the popup's own state.
	 */
	public Map<EnumLoadFileMode, String> getLastLoadedDirMap()
	{
		return lastLoadedDirMap;
	}

	public Map<EnumLoadFileMode, String> getLastLoadedFilenameMap()
	{
		return lastLoadedFilenameMap;
	}
	
	public void clearMaps()
	{
		getLastLoadedDirMap().clear();
		getLastLoadedFilenameMap().clear();
	}
}
