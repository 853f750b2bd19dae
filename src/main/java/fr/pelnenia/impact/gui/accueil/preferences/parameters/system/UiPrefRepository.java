/*
 * Builds a transparent preferences panel with two rows. The first row holds a bold section
 * heading, and the second holds a right-aligned equipment caption beside a flow panel containing
 * one reinitialisation button. initIHM hands off to initComponent, which sets up a three-column
 * GridBagLayout and gets every child from a lazy getter. Each getter creates its widget on the
 * first call and returns that same instance afterwards. The yes/no/cancel confirmation popup is
 * built the same lazy way, but it is never added to this panel or shown here; updateI18n is the
 * only place inside the class that requests it.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.system;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JPanelWithConstraint;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNoCancel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class UiPrefRepository extends APanelEx
{

	/**
	 * Read once when the class loads and shared by every instance. The button getter and the popup
	 * getter instead ask ResourceService for the default bundle again each time they create
	 * something.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	private ImpactLabel repositoryLabel = null;
	private ImpactLabel equipmentLabel = null;
	private JPanelWithConstraint equipmentButtonsPanel = null;	
	private JShapedButton equipmentReinitButton = null;
	/**
	 * Unlike its neighbours it has no explicit initialiser, but an instance field starts as null
	 * anyway, so the lazy check in its getter still works.
	 */
	private MessagePopupYesNoCancel repositoryEquipmentReinitPopup;

	@Override
	public void initIHM()
	{
		initComponent();
	}

	private void initComponent()
	{
		setOpaque(false);
		GridBagLayout gridBagLayout_1 = new GridBagLayout();
		// Column widths are minimums of 120, 0 and 60 pixels. Only the middle column has a
		// non-zero weight, so it takes all extra width while the caption column and the right
		// column keep their size.
		gridBagLayout_1.columnWidths = new int[] { 120, 0, 60 };
		gridBagLayout_1.columnWeights = new double[] { 0.0, 1.0, 0.0 };
		// Both row weights are zero, so GridBagLayout gives the rows no extra height and centres
		// the whole grid vertically in the panel.
		gridBagLayout_1.rowHeights = new int[] { 0, 0 };
		gridBagLayout_1.rowWeights = new double[] { 0.0, 0.0 };
		setLayout(gridBagLayout_1);
		GridBagConstraints gbc_lblRepository = new GridBagConstraints();
		gbc_lblRepository.anchor = GridBagConstraints.WEST;
		gbc_lblRepository.insets = new Insets(10, 10, 10, 0);
		gbc_lblRepository.gridx = 0;
		gbc_lblRepository.gridy = 0;
		// Spanning all three columns keeps the heading's width from widening the 120-pixel caption
		// column.
		gbc_lblRepository.gridwidth = 3;
		add(getRepositoryLabel(), gbc_lblRepository);
		GridBagConstraints gbc_lblEquipment = new GridBagConstraints();
		// The EAST anchor and the 15-pixel right inset push the caption against the button area
		// with a fixed gap.
		gbc_lblEquipment.anchor = GridBagConstraints.EAST;
		gbc_lblEquipment.insets = new Insets(0, 0, 5, 15);
		gbc_lblEquipment.gridx = 0;
		gbc_lblEquipment.gridy = 1;
		add(getEquipmentLabel(), gbc_lblEquipment);
		GridBagConstraints gbc_equipmentButtonsPanel = new GridBagConstraints();
		gbc_equipmentButtonsPanel.anchor = GridBagConstraints.WEST;
		gbc_equipmentButtonsPanel.insets = new Insets(0, 0, 5, 0);
		gbc_equipmentButtonsPanel.gridx = 1;
		gbc_equipmentButtonsPanel.gridy = 1;
		// Spans the middle and right columns, so the buttons can use the space beside the caption.
		gbc_equipmentButtonsPanel.gridwidth = 2;
		add(getEquipmentButtonsPanel(), gbc_equipmentButtonsPanel);
		// The layout and border are applied after the panel is added. This works because the
		// getter returns the same instance that was passed to add.
		getEquipmentButtonsPanel().setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		// FlowLayout also puts its 5-pixel gap before the first and after the last component. The
		// negative left and right border insets of -5 cancel that edge gap, so the button lines up
		// with the cell edges.
		getEquipmentButtonsPanel().setBorder(new EmptyBorder(0, -5, 0, -5));
		getEquipmentButtonsPanel().add(getEquipmentReinitButton());
	}

	/**
	 * Private, unlike the other getters. The first call creates a non-opaque container so the
	 * parent's background shows through it.
	 */
	private JPanelWithConstraint getEquipmentButtonsPanel()
	{
		if (equipmentButtonsPanel == null)
		{
			equipmentButtonsPanel = new JPanelWithConstraint();
			equipmentButtonsPanel.setOpaque(false);
		}
		return equipmentButtonsPanel;
	}
	
	public ImpactLabel getRepositoryLabel()
	{
		if (repositoryLabel == null)
		{
			// Built on first use from the localized heading key; later calls return this same
			// label.
			repositoryLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.LBL_REPOSITORY));
		}
		return repositoryLabel;
	}

	public ImpactLabel getEquipmentLabel()
	{
		if (equipmentLabel == null)
		{
			equipmentLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Repository.LBL_EQUIPMENT_LABEL));
		}
		return equipmentLabel;
	}

	public JShapedButton getEquipmentReinitButton()
	{
		if (equipmentReinitButton == null)
		{
			// Created once with a localized caption. Clicking it does nothing until a listener is
			// attached elsewhere.
			equipmentReinitButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Home.Preferences.SystemParameters.Repository.BTN_EQUIPMENT_REINIT));
		}
		return equipmentReinitButton;
	}
	
	public MessagePopupYesNoCancel getRepositoryEquipmentReinitPopup()
	{
		if (repositoryEquipmentReinitPopup == null)
		{
			// The title and message come from separate localized keys, set once at creation.
			repositoryEquipmentReinitPopup = new MessagePopupYesNoCancel(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.PopUpEquipmentReinit.MSG_TITLE_EQUIMENT_REINIT));
			repositoryEquipmentReinitPopup.setMessage(
					new LocalizedString(ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Home.PopUpEquipmentReinit.MSG_EQUIMENT_REINIT));
		}
		return repositoryEquipmentReinitPopup;
	}

	@Override
	public void updateI18n()
	{
		// The superclass refresh runs first and then the popup is refreshed. Going through the
		// getter means this call creates the popup if it does not exist yet.
		super.updateI18n();
		getRepositoryEquipmentReinitPopup().updateI18n();
	}

}
