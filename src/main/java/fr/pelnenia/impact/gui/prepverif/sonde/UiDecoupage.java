/*
 * Builds the probe dicing-geometry editor from three stacked parts: a top row with a label and a
 * combo box of EnumDecoupage values, a CardPanel holding one parameter sub-panel per enum
 * constant, and a bottom block with a numbering button and fields for the first emission and
 * reception channels. Each child is created by its getter on first call and cached, so the getters
 * return the same instance whether they are called before or after layout. The private
 * initComponents builds the layout and is reached either through the Void constructor or through
 * initIHM; the no-argument constructor builds nothing. The enum also gives each constant a mutable
 * active flag and a license check.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiDecoupage extends APanel {

    private static final long serialVersionUID = 3694046642034757279L;

    /**
     * Dicing geometry choices; each constant carries the resource key of its display label and
     * implements the IActivable, ILicenseInfo and IResourceBundleKey contracts.
     */
    public enum EnumDecoupage implements IActivable, ILicenseInfo, IResourceBundleKey {
        DecMultiLineaire(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR),
        DecMultiMatriciel(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX),
        DecMonoCirculaire(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR),
        DecMonoRectangle(LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR); 

        /**
         * Public and mutable on a singleton enum constant, so a change made directly or through
         * setActive is seen by every holder of that constant for the rest of the run.
         */
        public boolean active = true;
        private IResourceBundleKey key;

        private EnumDecoupage(IResourceBundleKey key) {
            this.key = key;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
        @Override
        public boolean isLicenseAvailable() {
            // Only the matrix geometry depends on the license: each call reads the validator value
            // of the LICF_Probe_PA_Matrix feature node, casts it to Boolean and auto-unboxes it.
            // The other three geometries are always available.
            switch (this) {
            case DecMultiMatriciel:
                return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Probe_PA_Matrix).getValidatorNode()
                        .getValue();
			case DecMultiLineaire:
			case DecMonoCirculaire:
			case DecMonoRectangle:
			return true;
			// Cannot be reached while the switch names all four constants; a constant added to the
			// enum without a case here makes this method throw UnsupportedOperationException.
			default:
				throw new UnsupportedOperationException();
            }
        }


        @Override
        public String getKey() {
            // Delegates to the label key given at construction, so each constant's resource key is
            // the key of its display text; for example, DecMultiLineaire yields the key of
            // LBL_LINEAR.
            return key.getKey();
        }
    }

    /**
     * Create the panel.
     */
    public UiDecoupage(Void v) {
    	// Builds the full layout right after the base panel is set up, unlike the no-argument
    	// constructor below.
    	super(v);
    	initComponents();
    }

    /**
     * Creates an empty panel: no child is added until initIHM is called.
     */
    public UiDecoupage() {
    }


    private ImpactComboBox<EnumDecoupage> cbbTypeDecoupage;
    public ImpactComboBox<EnumDecoupage> getCbbTypeDecoupage() {
        if (cbbTypeDecoupage == null) {
            cbbTypeDecoupage = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
            // The minimum and preferred widths of 23 and 28 px are small, so the combo's width
            // comes from the 220 px grid column it fills in the top row; the 40 px height matches
            // that row's height.
            cbbTypeDecoupage.setMinimumSize(new Dimension(23, 40));
            cbbTypeDecoupage.setPreferredSize(new Dimension(28, 40));
        }
        return cbbTypeDecoupage;
    }

    private JLabel lblDecoupage;

    public JLabel getLblDecoupage() {
        if (lblDecoupage == null) {
        	lblDecoupage = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_FOOTPRINT));
        	// Right-aligns the text against the combo box in the next column, consistent with the
        	// EAST anchor used in getTopPanel.
        	lblDecoupage.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return lblDecoupage;
    }

    private CardPanel<EnumDecoupage> panelParametre;

    public CardPanel<EnumDecoupage> getPanelParametre() {
        if (panelParametre == null) {
        	// Registers one sub-panel per EnumDecoupage constant, keyed by that constant, so a
        	// card is selected by the constant itself. Each sub-panel comes from its own lazy
        	// getter, so these are the same instances callers later reach through those getters.
        	panelParametre = new CardPanel<EnumDecoupage>();
        	panelParametre.setOpaque(false);
        	panelParametre.add(getUiDecoupageMonoCirculaire(), EnumDecoupage.DecMonoCirculaire);
        	panelParametre.add(getUiDecoupageMonoRectangulaire(), EnumDecoupage.DecMonoRectangle);
        	panelParametre.add(getUiDecoupageMultiLineaire(), EnumDecoupage.DecMultiLineaire);
        	panelParametre.add(getUiDecoupageMultiMatriciel(), EnumDecoupage.DecMultiMatriciel);
        }
        return panelParametre;
    }
    
    private UiDecoupageMonoRectangulaire uiDecoupageMonoRectangulaire;

	/**
	 * Like the three getters below, this creates its sub-panel through UiFactory on the first call
	 * and caches it; getPanelParametre relies on this so that the cards it holds are the instances
	 * the getters return.
	 */
	public UiDecoupageMonoCirculaire getUiDecoupageMonoCirculaire() {
		if (uiDecoupageMonoCirculaire == null) {
			uiDecoupageMonoCirculaire = UiFactory.createUiDecoupageMonoCirculaire();
		}
		return uiDecoupageMonoCirculaire;
	}

	public UiDecoupageMonoRectangulaire getUiDecoupageMonoRectangulaire() {
		if (uiDecoupageMonoRectangulaire == null) {
			uiDecoupageMonoRectangulaire=UiFactory.createUiDecoupageMonoRectangulaire();
		}
		return uiDecoupageMonoRectangulaire;
	}

	public UiDecoupageMultiLineaire getUiDecoupageMultiLineaire() {
		if (uiDecoupageMultiLineaire == null) {
			uiDecoupageMultiLineaire = UiFactory.createUiDecoupageMultiLineaire();
		}
		return uiDecoupageMultiLineaire;
	}

	public UiDecoupageMultiMatriciel getUiDecoupageMultiMatriciel() {
		if (uiDecoupageMultiMatriciel == null) {
			uiDecoupageMultiMatriciel = UiFactory.createUiDecoupageMultiMatriciel();
		}
		return uiDecoupageMultiMatriciel;
	}
	

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Exposes the card panel as the only lazy child of this panel.
        return new ILazyPanel[] {getPanelParametre()};
    }

    private UiDecoupageMonoCirculaire uiDecoupageMonoCirculaire;
    private UiDecoupageMultiLineaire uiDecoupageMultiLineaire;
    private UiDecoupageMultiMatriciel uiDecoupageMultiMatriciel;
    private JPanel panel;
    private JPanel topPanel;
    private JPanel configPanel;
    private JShapedButton numberingButton;
    private UiNumberingPopup numberingPopup;
    private JLabel lblChannelConfiguration;
    private JLabel lblWarningSameChannel;
    private JLabel lblFirstElement;
    private JLabel lblFirstEmissionElement;
    private NumberImpactTextField<Integer> ftfFirstEmissionElement;
    private JLabel lblFirstReceptionElement;
    private NumberImpactTextField<Integer> ftfFirstReceptionElement;

    private void initComponents() {
    	setOpaque(false);
        setLayout(new BorderLayout(0, 0));
        setBorder(new EmptyBorder(20, 10, 10, 10));
        // The geometry selector goes at the top, the parameter cards fill the centre (an add with
        // no constraint means BorderLayout.CENTER), and the channel configuration goes at the
        // bottom, all inside the 20 px top and 10 px side padding.
        add(getTopPanel(), BorderLayout.NORTH);
        add(getPanel());
        add(getConfigPanel(), BorderLayout.SOUTH);
    }

	@Override
	public void initIHM() {
		// Builds the layout for a panel created with the no-argument constructor.
		initComponents();
	}

	/**
	 * update i18n
	 */
	@Override
	public void updateI18n() {
		super.updateI18n();
		// Redraws the combo box so its entries are painted again after a language change.
		getCbbTypeDecoupage().repaint();
	}

	private JPanel getPanel() {
		if (panel == null) {
			panel = UiPanelFactoryUtils.createNonOpaquePanel();
			// The 15 px top border separates the cards from the selector row above.
			panel.setBorder(new EmptyBorder(15, 0, 0, 0));
			panel.setOpaque(false);
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getPanelParametre(), BorderLayout.CENTER);
		}
		return panel;
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gblMainPanel = new GridBagLayout();
			// Columns are 150, 220 and 356 px and only the third is weighted, so spare width goes
			// to the empty third column while the label and combo keep fixed widths; the trailing
			// 0 and Double.MIN_VALUE entries are the extra GridBagLayout slot.
			// UiDecoupageMonoCirculaire uses the same widths, so its diameter row lines up with
			// this row.
			gblMainPanel.columnWidths = new int[] { 150, 220, 356, 0 };
			gblMainPanel.rowHeights = new int[] { 40, 0 };
			gblMainPanel.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
			gblMainPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			topPanel.setLayout(gblMainPanel);
			GridBagConstraints gbcLabel = new GridBagConstraints();
			gbcLabel.anchor = GridBagConstraints.EAST;
			gbcLabel.fill = GridBagConstraints.VERTICAL;
			// The 10 px right inset spaces the label from the combo box.
			gbcLabel.insets = new Insets(0, 0, 0, 10);
			gbcLabel.gridx = 0;
			gbcLabel.gridy = 0;
			topPanel.add(getLblDecoupage(), gbcLabel);

			GridBagConstraints gbcComboBox = new GridBagConstraints();
			gbcComboBox.insets = new Insets(0, 0, 0, 5);
			gbcComboBox.fill = GridBagConstraints.BOTH;
			gbcComboBox.gridx = 1;
			gbcComboBox.gridy = 0;
			topPanel.add(getCbbTypeDecoupage(), gbcComboBox);
		}
		return topPanel;
	}

	public JPanel getConfigPanel() {
		if (configPanel == null) {
			configPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			// There are eight column entries: columns 1, 2 and 5 have a 73 px minimum, column 6 is
			// the only weighted column and takes the spare width, and the last entry is the
			// trailing slot.
			gbl_panel.columnWidths = new int[] { 0, 73, 73, 0, 0, 73, 0, 0 };
			gbl_panel.rowHeights = new int[] { 0, 0 };
			gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
			gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0 };
			configPanel.setLayout(gbl_panel);
			GridBagConstraints gbc_numberingButton = new GridBagConstraints();
			// In row 0, the numbering button spans columns 2 to 4 and is anchored to the top of
			// its cell.
			gbc_numberingButton.anchor = GridBagConstraints.NORTH;
			gbc_numberingButton.gridx = 2;
			gbc_numberingButton.gridy = 0;
			gbc_numberingButton.gridwidth = 3;
			configPanel.add(getNumberingButton(), gbc_numberingButton);
			JSeparator separator = new JSeparator();
			separator.setForeground(new Color(197, 197, 197));

			// In row 1, a separator spans all 7 columns in light grey, with a 20 px gap above and
			// a 10 px left indent.
			GridBagConstraints gbc_separator = new GridBagConstraints();
			gbc_separator.fill = GridBagConstraints.BOTH;
			gbc_separator.anchor = GridBagConstraints.SOUTH;
			gbc_separator.gridwidth = 7;
			gbc_separator.insets = new Insets(20, 10, 5, 0);
			gbc_separator.gridx = 0;
			gbc_separator.gridy = 1;
			configPanel.add(separator, gbc_separator);

			// In row 2, the channel configuration title spans all 7 columns starting from column
			// 0.
			GridBagConstraints gbc_lblChannelConfiguration = new GridBagConstraints();
			gbc_lblChannelConfiguration.anchor = GridBagConstraints.WEST;
			gbc_lblChannelConfiguration.insets = new Insets(0, 0, 5, 14);
			gbc_lblChannelConfiguration.gridwidth = 7;
			gbc_lblChannelConfiguration.gridx = 0;
			gbc_lblChannelConfiguration.gridy = 2;
			configPanel.add(getLblChannelConfiguration(), gbc_lblChannelConfiguration);
			// The warning label spans columns 2 to 6 of the same row, inside the range the title
			// already covers, so the two are laid out in overlapping space.
			GridBagConstraints gbc_lblWarningSameChannel = new GridBagConstraints();
			gbc_lblWarningSameChannel.anchor = GridBagConstraints.WEST;
			gbc_lblWarningSameChannel.insets = new Insets(0, 0, 5, 14);
			gbc_lblWarningSameChannel.gridwidth = 5;
			gbc_lblWarningSameChannel.gridx = 2;
			gbc_lblWarningSameChannel.gridy = 2;
			configPanel.add(getLblWarningSameChannel(), gbc_lblWarningSameChannel);
			// Row 3 holds the emission label in column 0, the emission field in column 1, the
			// reception label across columns 3 and 4, and the reception field in column 5.
			GridBagConstraints gbc_lblFirstEmissionElement = new GridBagConstraints();
			gbc_lblFirstEmissionElement.anchor = GridBagConstraints.EAST;
			gbc_lblFirstEmissionElement.insets = new Insets(5, 0, 5, 14);
			gbc_lblFirstEmissionElement.gridx = 0;
			gbc_lblFirstEmissionElement.gridy = 3;
			configPanel.add(getLblFirstEmissionElement(), gbc_lblFirstEmissionElement);
			// This label goes in the same cell (column 0, row 3) as the first-emission label, so
			// the two share one slot.
			GridBagConstraints gbc_lblFirstElement = new GridBagConstraints();
			gbc_lblFirstElement.anchor = GridBagConstraints.EAST;
			gbc_lblFirstElement.insets = new Insets(5, 0, 5, 14);
			gbc_lblFirstElement.gridx = 0;
			gbc_lblFirstElement.gridy = 3;
			configPanel.add(getLblFirstElement(), gbc_lblFirstElement);
			GridBagConstraints gbc_ftfFirstEmissionElement = new GridBagConstraints();
			gbc_ftfFirstEmissionElement.insets = new Insets(5, 0, 5, 5);
			gbc_ftfFirstEmissionElement.fill = GridBagConstraints.BOTH;
			gbc_ftfFirstEmissionElement.gridx = 1;
			gbc_ftfFirstEmissionElement.gridy = 3;
			configPanel.add(getFtfFirstEmissionElement(), gbc_ftfFirstEmissionElement);
			GridBagConstraints gbc_lblFirstReceptionElement = new GridBagConstraints();
			gbc_lblFirstReceptionElement.anchor = GridBagConstraints.EAST;
			gbc_lblFirstReceptionElement.insets = new Insets(5, 0, 5, 14);
			gbc_lblFirstReceptionElement.gridx = 3;
			gbc_lblFirstReceptionElement.gridy = 3;
			gbc_lblFirstReceptionElement.gridwidth = 2;
			configPanel.add(getLblFirstReceptionElement(), gbc_lblFirstReceptionElement);
			GridBagConstraints gbc_ftfFirstReceptionElement = new GridBagConstraints();
			gbc_ftfFirstReceptionElement.insets = new Insets(5, 0, 5, 5);
			gbc_ftfFirstReceptionElement.fill = GridBagConstraints.BOTH;
			gbc_ftfFirstReceptionElement.gridx = 5;
			gbc_ftfFirstReceptionElement.gridy = 3;
			configPanel.add(getFtfFirstReceptionElement(), gbc_ftfFirstReceptionElement);

		}
		return configPanel;
	}

	public JShapedButton getNumberingButton() {
		if (numberingButton == null) {
			numberingButton = UiButtonFactory.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.BTN_NUMBERING));
		}
		return numberingButton;
	}
	
    public UiNumberingPopup getNumberingPopup() {
        if (numberingPopup == null) {
        	numberingPopup = UiFactory.createUiNumberingPopup();
        }
        return numberingPopup;
    }

	public JLabel getLblChannelConfiguration() {
		if (lblChannelConfiguration == null) {
			lblChannelConfiguration = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_CHANNEL_CONFIGURATION));
		}
		return lblChannelConfiguration;
	}

	public JLabel getLblWarningSameChannel() {
		if (lblWarningSameChannel == null) {
			lblWarningSameChannel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_WARNING_SAME_CHANNEL));
			// Red text sets the warning apart from the plain parameter labels.
			lblWarningSameChannel.setForeground(Color.RED);
		}
		return lblWarningSameChannel;
	}

	public JLabel getLblFirstElement() {
		if (lblFirstElement == null) {
			lblFirstElement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_CHANNEL));
		}
		return lblFirstElement;
	}

	public JLabel getLblFirstEmissionElement() {
		if (lblFirstEmissionElement == null) {
			lblFirstEmissionElement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_EMISSION_CHANNEL));
		}
		return lblFirstEmissionElement;
	}

	public JLabel getLblFirstReceptionElement() {
		if (lblFirstReceptionElement == null) {
			lblFirstReceptionElement = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_RECEPTION_CHANNEL));
		}
		return lblFirstReceptionElement;
	}

	public NumberImpactTextField<Integer> getFtfFirstEmissionElement() {
		if (ftfFirstEmissionElement == null) {
			// Integer-valued field; the emission and reception fields are separate instances, so
			// each starting channel is edited on its own.
			ftfFirstEmissionElement = UiFactory.createIntegerTextField();
		}
		return ftfFirstEmissionElement;
	}

	public NumberImpactTextField<Integer> getFtfFirstReceptionElement() {
		if (ftfFirstReceptionElement == null) {
			ftfFirstReceptionElement = UiFactory.createIntegerTextField();
		}
		return ftfFirstReceptionElement;
	}
}
