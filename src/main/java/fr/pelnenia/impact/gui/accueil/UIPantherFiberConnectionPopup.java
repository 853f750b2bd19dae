/*
 * Builds a popup that walks the user through a fiber connection to a Panther, with an information
 * line, six numbered step labels, a network-adapter combo with a scan button, a read-only adapter
 * IP field, a Panther combo with a detect button, and a Panther IP field. The constructor fixes
 * the width at 850 and gives the parent's validate button a retry text. initIHM runs the parent
 * setup and then initComponent, which lays every component out in one GridBagLayout panel placed
 * at the page end of the content panel. Each component is built lazily by its getter and cached in
 * a field, so the layout and outside callers share the same instances. This class puts no items,
 * values or listeners into the combos, fields or buttons; that has to happen through the public
 * getters.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.m2m.hal.platform.Network;
import fr.m2m.hal.platform.Panther;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class UIPantherFiberConnectionPopup extends ImpactPopupCancelValid
{	
	/**
	 * Every component field starts null and is set once by its matching getter; initComponent
	 * reaches them only through those getters, so reading a field directly before initIHM has run
	 * can still give null.
	 */
	private ImpactLabel label_2;
	private ImpactLabel label_3;
	private ImpactLabel usbLabel;
	private ImpactLabel label_1;
	private ImpactLabel label_4;
	private ImpactLabel label_5;
	private ImpactLabel label_6;
	private ImpactLabel label_cbNetwork;
	/**
	 * Holds Network items rendered by name; this class adds no items to it, so its contents come
	 * only from code using getCbNetwork.
	 */
	private ImpactComboBox<Network> cbNetwork;
	private JShapedButton scanButton;
	private ImpactLabel label_tfNetworkIp;
	private ImpactTextField tfNetworkIp;
	private ImpactLabel label_tfPanther;
	/**
	 * Holds Panther items rendered by serial number; like cbNetwork, nothing in this class adds
	 * items to it.
	 */
	private ImpactComboBox<Panther> cbPanther;
	private JShapedButton detectButton;
	private ImpactLabel label_tfPantherIp;
	private ImpactTextField tfPantherIp;
		
	/**
	 * Creates an instance of the Class
	 * UIPantherFiberConnectionPopup
	 * 
	 * @param p_title : Title for the popup
	 */
	public UIPantherFiberConnectionPopup(ILocalizedString p_title)
	{
		// Call the parent constructor
		super(p_title);

		// Set UI properties
		setFixedWidth(850);
		
		// Use more explicit labels for this popup
		getBtnValider().setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_RETRY));
	}
	
	/**
	 * The parent's initIHM runs first, and only after it has returned does initComponent add the
	 * step panel to getContentPanel().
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
        // Column 0 holds no component because every gridx starts at 1. Column 2 has a 140-pixel
        // minimum for the combos and fields, and column 3 a 70-pixel minimum for the detect button
        // beside the Panther combo. All weights are zero, so no column takes surplus width and the
        // grid keeps its preferred size.
        gbl_panel.columnWidths = new int[]{0, 0, 140, 70, 0, 0};
        gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        panel.setLayout(gbl_panel);
        
        // Information
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.anchor = GridBagConstraints.WEST;
        // The information line gets a 10-pixel bottom gap to set it apart from the steps. Spanning
        // five columns (1 to 5) lets a long text run across the whole control area rather than
        // forcing column 1 wide.
        gbc_label_2.insets = new Insets(2, 0, 10, 0);
        gbc_label_2.gridx = 1;
        gbc_label_2.gridy = 0;
        gbc_label_2.gridwidth = 5;
        panel.add(getLabelInfo(), gbc_label_2);
        
        // Step 1
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.anchor = GridBagConstraints.WEST;
        // Steps 1 and 2 keep only a 2-pixel bottom gap so they read as one group, while steps 3 to
        // 6 use 10 pixels.
        gbc_label.insets = new Insets(0, 0, 2, 0);
        gbc_label.gridx = 1;
        gbc_label.gridy = 1;
        gbc_label.gridwidth = 5;
        panel.add(getLabelStep1(), gbc_label);
        
        // Step 2
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.anchor = GridBagConstraints.WEST;
        gbc_label_1.insets = new Insets(0, 0, 2, 0);
        gbc_label_1.gridx = 1;
        gbc_label_1.gridy = 2;
        gbc_label_1.gridwidth = 5;
        panel.add(getLabelStep2(), gbc_label_1);
        
        // Step 3
        GridBagConstraints gbc_label_1a = new GridBagConstraints();
        gbc_label_1a.anchor = GridBagConstraints.WEST;
        gbc_label_1a.insets = new Insets(0, 0, 10, 0);
        gbc_label_1a.gridx = 1;
        gbc_label_1a.gridy = 3;
        gbc_label_1a.gridwidth = 5;
        panel.add(getLabelStep3(), gbc_label_1a);
        
        // Step 4
        GridBagConstraints gbc_label_4 = new GridBagConstraints();
        gbc_label_4.anchor = GridBagConstraints.WEST;
        gbc_label_4.insets = new Insets(0, 0, 10, 0);
        gbc_label_4.gridx = 1;
        gbc_label_4.gridy = 4;
        gbc_label_4.gridwidth = 5;
        panel.add(getLabelStep4(), gbc_label_4);
        
        // Step 5
        GridBagConstraints gbc_label_5 = new GridBagConstraints();
        gbc_label_5.anchor = GridBagConstraints.WEST;
        gbc_label_5.insets = new Insets(0, 0, 10, 0);
        gbc_label_5.gridx = 1;
        gbc_label_5.gridy = 5;
        gbc_label_5.gridwidth = 5;
        panel.add(getLabelStep5(), gbc_label_5);
        
        // Connexion Ethernet
        GridBagConstraints gbc_label_net_c = new GridBagConstraints();
        gbc_label_net_c.anchor = GridBagConstraints.WEST;
        // Row 6 puts the adapter label in column 1 and the combo over columns 2 to 4 (gridx 2,
        // gridwidth 3), which leaves column 5 free for the scan button at the right edge.
        gbc_label_net_c.insets = new Insets(5, 0, 5, 5);
        gbc_label_net_c.gridx = 1;
        gbc_label_net_c.gridy = 6;
        panel.add(getLabelNetworkAdapter(), gbc_label_net_c);
        GridBagConstraints gbc_cbNetwork = new GridBagConstraints();
        gbc_cbNetwork.anchor = GridBagConstraints.WEST;
        // fill BOTH stretches the combo across its three columns, so it is at least as wide as the
        // 140 + 70 = 210 pixels of minimum width of columns 2 and 3, less the 5-pixel right inset.
        gbc_cbNetwork.fill = GridBagConstraints.BOTH;
        gbc_cbNetwork.insets = new Insets(5, 0, 5, 5);
        gbc_cbNetwork.gridx = 2;
        gbc_cbNetwork.gridy = 6;
        gbc_cbNetwork.gridwidth = 3;
        panel.add(getCbNetwork(), gbc_cbNetwork);
        GridBagConstraints gbc_scanButton = new GridBagConstraints();
        gbc_scanButton.anchor = GridBagConstraints.WEST;
        gbc_scanButton.insets = new Insets(5, 0, 5, 0);
        gbc_scanButton.gridx = 5;
        gbc_scanButton.gridy = 6;
        panel.add(getBtnScanButton(), gbc_scanButton);
        
        // IP du réseau
        GridBagConstraints gbc_label_net = new GridBagConstraints();
        gbc_label_net.anchor = GridBagConstraints.WEST;
        gbc_label_net.fill = GridBagConstraints.BOTH;
        gbc_label_net.insets = new Insets(5, 0, 5, 5);
        gbc_label_net.gridx = 1;
        // Row 7 pairs the adapter IP label with its field. Having no gridwidth, the field takes
        // only column 2 and its 140-pixel minimum, unlike the combo above it.
        gbc_label_net.gridy = 7;
		panel.add(getLabelNetworkIp(), gbc_label_net);
        GridBagConstraints gbc_tfNetworkIp = new GridBagConstraints();
        gbc_tfNetworkIp.anchor = GridBagConstraints.WEST;
        gbc_tfNetworkIp.fill = GridBagConstraints.BOTH;
        gbc_tfNetworkIp.insets = new Insets(5, 0, 5, 5);
        gbc_tfNetworkIp.gridx = 2;
        gbc_tfNetworkIp.gridy = 7;
		panel.add(getTfNetworkIp(), gbc_tfNetworkIp);

		// Step 6
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
        gbc_label_6.anchor = GridBagConstraints.WEST;
        gbc_label_6.insets = new Insets(0, 0, 10, 0);
        gbc_label_6.gridx = 1;
        // Step 6 comes after the network rows, so the instructions are split around the adapter
        // controls and continue with the Panther rows below.
        gbc_label_6.gridy = 8;
        gbc_label_6.gridwidth = 5;
        panel.add(getLabelStep6(), gbc_label_6);
        
        // Choix de la panther
        GridBagConstraints gbc_label_tfPanther = new GridBagConstraints();
        gbc_label_tfPanther.anchor = GridBagConstraints.WEST;
        gbc_label_tfPanther.insets = new Insets(0, 0, 5, 5);
        gbc_label_tfPanther.gridx = 1;
        gbc_label_tfPanther.gridy = 9;
		panel.add(getLabelPanther(), gbc_label_tfPanther);
        GridBagConstraints gbc_cbPanther = new GridBagConstraints();
        gbc_cbPanther.anchor = GridBagConstraints.WEST;
        gbc_cbPanther.fill = GridBagConstraints.BOTH;
        gbc_cbPanther.insets = new Insets(5, 0, 5, 5);
        // The Panther combo stays in column 2 alone, so the detect button can sit at gridx 3, in
        // the 70-pixel minimum column, on the same row 9.
        gbc_cbPanther.gridx = 2;
        gbc_cbPanther.gridy = 9;
		panel.add(getCbPanther(), gbc_cbPanther);
		
		GridBagConstraints detect_button = new GridBagConstraints();
		detect_button.anchor = GridBagConstraints.WEST;
		detect_button.insets = new Insets(5, 0, 5, 0);
		detect_button.gridx = 3;
		detect_button.gridy = 9;
		panel.add(getBtnDetectButton(), detect_button);
		
		// IP de la panther
		GridBagConstraints gbc_label_tfPantherIp = new GridBagConstraints();
        gbc_label_tfPantherIp.anchor = GridBagConstraints.WEST;
        gbc_label_tfPantherIp.insets = new Insets(0, 0, 5, 5);
        gbc_label_tfPantherIp.gridx = 1;
        // Row 10 follows the same pattern as row 7, with the label in column 1 and the Panther IP
        // field in column 2.
        gbc_label_tfPantherIp.gridy = 10;
		panel.add(getLabelPantherIp(), gbc_label_tfPantherIp);
        GridBagConstraints gbc_tfPantherIp = new GridBagConstraints();
        gbc_tfPantherIp.anchor = GridBagConstraints.WEST;
        gbc_tfPantherIp.fill = GridBagConstraints.BOTH;
        gbc_tfPantherIp.insets = new Insets(5, 0, 5, 5);
        gbc_tfPantherIp.gridx = 2;
        gbc_tfPantherIp.gridy = 10;
		panel.add(getTfPantherIp(), gbc_tfPantherIp);
		
		// AFTER_LAST_LINE is a BorderLayout constraint meaning page end, so this line relies on
		// the content panel using a BorderLayout.
		getContentPanel().add(panel, BorderLayout.AFTER_LAST_LINE);
	}
	
	/**
	 * Retourne le label d'information
	 */
	public ImpactLabel getLabelInfo()
	{
		// The first call builds the label from the fiber INFO key of the default ResourceService
		// bundle and stores it in usbLabel. Later calls return that same instance.
		if (usbLabel == null)
			usbLabel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO));
		return usbLabel;
	}
	
	/**
	 * Retourne le label de la première étape
	 */
	public ImpactLabel getLabelStep1()
	{
		// Each step getter follows the same lazy pattern with its own key, INFO1 to INFO6, and its
		// own field, label_1 to label_6.
		if (label_1 == null)
			label_1 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO1));
		return label_1;
	}
	
	/**
	 * Retourne le label de la deuxième étape
	 */
	public ImpactLabel getLabelStep2()
	{
		if (label_2 == null)
			label_2 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO2));
		return label_2;
	}
	
	/**
	 * Retourne le label de la troisième étape
	 */
	public ImpactLabel getLabelStep3()
	{
		if (label_3 == null)
			label_3 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO3));
		return label_3;
	}
	
	/**
	 * Retourne le label de la quatrième étape
	 */
	public ImpactLabel getLabelStep4()
	{
		if (label_4 == null)
			label_4 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO4));
		return label_4;
	}
	
	/**
	 * Retourne le label de la cinquième étape
	 */
	public ImpactLabel getLabelStep5()
	{
		if (label_5 == null)
			label_5 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO5));
		return label_5;
	}
	
	/**
	 * Retourne le label de la sixieme étape
	 */
	public ImpactLabel getLabelStep6()
	{
		if (label_6 == null)
			label_6 = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO6));
		return label_6;
	}
	
	/**
	 * Retourne le label de la carte réseau
	 */
	private ImpactLabel getLabelNetworkAdapter()
	{
		// Private, because only initComponent places this label, while the controls callers must
		// fill or wire are public.
		if (label_cbNetwork == null)
			label_cbNetwork = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NETWORK));
		return label_cbNetwork;
	}
	
	/**
	 * Retourne la liste des cartes réseau
	 */
	public ImpactComboBox<Network> getCbNetwork()
	{
		if (cbNetwork == null)
		{
			cbNetwork = UiFactory.createComboBox();
			// The renderer shows each adapter's getName() wrapped as a constant string, so the
			// name is displayed as given and not looked up in the resource bundle.
			cbNetwork.setRenderer(new ImpactComboBoxCellRenderer<Network>()
			{
				@Override
				public ILocalizedString getTextForLabel(Network p_object)
				{
					return new LocalizedStringConstant(p_object.getName());
				}
			});
		}
		return cbNetwork;
	}
	
	/**
	 * Retourne le bouton pour lancer le scan réseau
	 */
	public JShapedButton getBtnScanButton()
	{
		if (scanButton == null)
		{
			scanButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_SCAN));
			// The scan and detect buttons both get setHauteur(41), so they match; this class
			// attaches no action listener to either one.
			scanButton.setHauteur(41);
		}
		return scanButton;
	}
	
	/*
	 * IP de la carte réseau
	 */
	private ImpactLabel getLabelNetworkIp()
	{
		if (label_tfNetworkIp == null)
			label_tfNetworkIp = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NETWORK_IP));
		return label_tfNetworkIp;
	}
	
	/*
	 * Champ affichant l'IP de la carte réseau
	 */
	public ImpactTextField getTfNetworkIp()
	{
		if (tfNetworkIp == null)
		{
			tfNetworkIp = UiFactory.createStringTextField();
			// Read-only, because the adapter IP is only displayed; this class never writes a value
			// into it, so it stays as UiFactory created it until other code sets it.
			tfNetworkIp.setEditable(false);
		}
		return tfNetworkIp;
	}
	
	/**
	 * Retourne le label du numéro de série de la panther
	 */
	private ImpactLabel getLabelPanther()
	{
		if (label_tfPanther == null)
			label_tfPanther = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_SN));
		return label_tfPanther;
	}
	
	/**
	 * Retourne la liste des panthers
	 */
	public ImpactComboBox<Panther> getCbPanther()
	{
		if (cbPanther == null)
		{
			cbPanther = UiFactory.createComboBox();
			cbPanther.setRenderer(new ImpactComboBoxCellRenderer<Panther>()
			{
				@Override
				public ILocalizedString getTextForLabel(Panther p_object)
				{
					// Each Panther is labelled by a fixed prefix plus its serial number; for
					// example, a Panther whose getSn() returns 1234 shows as Panther-1234.
					return new LocalizedStringConstant("Panther-" + p_object.getSn());
				}
			});
		}
		return cbPanther;
	}
	
	/**
	 * Retourne le bouton pour détecter l'IP de la panther
	 */
	public JShapedButton getBtnDetectButton()
	{
		if (detectButton == null)
		{
			detectButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT_IP));
			detectButton.setHauteur(41);
		}
		return detectButton;
	}
	
	/*
	 * IP de la panther
	 */
	private ImpactLabel getLabelPantherIp()
	{
		if (label_tfPantherIp == null)
			label_tfPantherIp = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_IP));
		return label_tfPantherIp;
	}
	
	/*
	 * Champ de saisie de l'IP de la panther
	 */
	public ImpactTextField getTfPantherIp()
	{
		if (tfPantherIp == null)
		{
			// Unlike tfNetworkIp, setEditable(false) is not called here, so the Panther IP field
			// keeps whatever editability UiFactory gives it.
			tfPantherIp = UiFactory.createStringTextField();
		}
		return tfPantherIp;
	}
}
