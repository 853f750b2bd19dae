/*
 * Builds a popup that shows an information line and three instruction steps for a USB connection
 * to a Panther. The constructor fixes the width at 650 and gives the parent's validate button a
 * retry text. initIHM runs the parent setup and then initComponent, which places the four labels
 * in a GridBagLayout panel at the page end of the content panel. Each label is built lazily by its
 * getter and cached in a field, so the layout and any caller share the same instances. The popup
 * holds no input fields.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class UIPantherUsbConnectionPopup extends ImpactPopupCancelValid
{	
	/**
	 * Each label field starts null and is set once by its getter; usbLabel holds the information
	 * text and label_1 to label_3 the steps.
	 */
	private ImpactLabel label_2;
	private ImpactLabel label_3;
	private ImpactLabel usbLabel;
	private ImpactLabel label_1;
		
	/**
	 * Creates an instance of the Class
	 * UIPantherUsbConnectionPopup
	 * 
	 * @param p_title : Title for the popup
	 */
	public UIPantherUsbConnectionPopup(ILocalizedString p_title)
	{
		// Call the parent constructor
		super(p_title);

		// Set UI properties
		setFixedWidth(650);
		
		// Use more explicit labels for this popup
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_RETRY));
	}
	
	/**
	 * The parent's initIHM runs first, and only then does initComponent add the step panel to
	 * getContentPanel().
	 */
	@Override
	public void initIHM()

	/*-------------------------------------------------------*/
	/* Description de la methode initIHM :                   */
	/*  Methode d'initialisation des differents composants   */
	/*  graphiques constituant l'interface homme-machine     */
	/*  pour l'utilisateur.                                  */
	/*-------------------------------------------------------*/
	{
		super.initIHM();

		initComponent();
	}

	/**
	 * Initialize IHM
	 */
	public void initComponent()
	{
        JPanel panel = new JPanel();
        GridBagLayout gbl_panel = new GridBagLayout();
        // Three columns are declared, and column 2 has a 120-pixel minimum and the only non-zero
        // weight (1.0), so any width the panel gets beyond its preferred size goes to that column.
        gbl_panel.columnWidths = new int[]{0, 0, 120};
        gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0};
        gbl_panel.rowHeights = new int[]{0, 0, 0, 0};
        gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
        panel.setLayout(gbl_panel);
        
        // Information
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.anchor = GridBagConstraints.WEST;
        gbc_label_2.insets = new Insets(2, 0, 10, 0);
        // The information label starts at column 0 and spans columns 0 to 2, while every step
        // starts at column 1, so the steps begin one grid column to the right of it.
        gbc_label_2.gridx = 0;
        gbc_label_2.gridy = 0;
        gbc_label_2.gridwidth = 3;
        panel.add(getLabelInfo(), gbc_label_2);
        
        // Step 1
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.anchor = GridBagConstraints.WEST;
        // Every step keeps only a 2-pixel bottom gap, unlike steps 3 to 6 of the fiber popup, so
        // the three steps stay close together.
        gbc_label.insets = new Insets(0, 0, 2, 0);
        gbc_label.gridx = 1;
        gbc_label.gridy = 1;
        gbc_label.gridwidth = 3;
        panel.add(getLabelStep1(), gbc_label);
        
        // Step 2
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.anchor = GridBagConstraints.WEST;
        gbc_label_1.insets = new Insets(0, 0, 2, 0);
        gbc_label_1.gridx = 1;
        gbc_label_1.gridy = 2;
        gbc_label_1.gridwidth = 3;
        panel.add(getLabelStep2(), gbc_label_1);
        
        // Step 3
        GridBagConstraints gbc_label_1a = new GridBagConstraints();
        gbc_label_1a.anchor = GridBagConstraints.WEST;
        gbc_label_1a.insets = new Insets(0, 0, 2, 0);
        gbc_label_1a.gridx = 1;
        gbc_label_1a.gridy = 3;
        gbc_label_1a.gridwidth = 3;
        panel.add(getLabelStep3(), gbc_label_1a);
		
		getContentPanel().add(panel, BorderLayout.AFTER_LAST_LINE);
	}
	
	/**
	 * Retourne le label d'information
	 */
	public ImpactLabel getLabelInfo()
	{
		// The first call builds the label from the USB INFO key of the default ResourceService
		// bundle, and later calls return the cached instance; the step getters below do the same
		// with INFO1 to INFO3.
		if (usbLabel == null)
			usbLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO));
		return usbLabel;
	}
	
	/**
	 * Retourne le label de la première étape
	 */
	public ImpactLabel getLabelStep1()
	{
		if (label_1 == null)
			label_1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO1));
		return label_1;
	}
	
	/**
	 * Retourne le label de la deuxième étape
	 */
	public ImpactLabel getLabelStep2()
	{
		if (label_2 == null)
			label_2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO2));
		return label_2;
	}
	
	/**
	 * Retourne le label de la troisième étape
	 */
	public ImpactLabel getLabelStep3()
	{
		if (label_3 == null)
			label_3 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO3));
		return label_3;
	}
}
