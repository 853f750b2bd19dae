/*
 * Popup that asks the user to choose a simulation system from a combo box listing
 * ProductTypes.SimulationSystem values. The cancel button is hidden, so OK is the only way out.
 * initComponent places the combo on the first row and the parent's show/hide check box below it,
 * then adds this block after the last line of the content panel.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.gui.tools.ShowHideImpactPopupCancelOk;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import unnamed.ProductTypes;

@SuppressWarnings("serial")
public class UiPlatformSelectionPopup extends ShowHideImpactPopupCancelOk {

    private EnumImpactComboBox<ProductTypes.SimulationSystem> cbbmuxUs;

    public UiPlatformSelectionPopup(ILocalizedString popupTitle) {
        super(popupTitle);
        // Hides the cancel button right after the parent is built, so the popup offers only OK.
        getBtnAnnuler().setVisible(false);
    }
    
    @Override
    public void initComponent() {
	JPanel selectPanel = new JPanel();
	
	GridBagLayout gbl_selectPanel = new GridBagLayout();
	gbl_selectPanel.columnWidths = new int[]{0, 120};
	gbl_selectPanel.columnWeights = new double[]{0.0, 1.0};
	gbl_selectPanel.rowHeights = new int[]{0, 0};
	gbl_selectPanel.rowWeights = new double[]{0.0, 0.0};
	selectPanel.setLayout(gbl_selectPanel);

	GridBagConstraints gbc_cbMuxSimul = new GridBagConstraints();
	gbc_cbMuxSimul.anchor = GridBagConstraints.WEST;
	gbc_cbMuxSimul.gridx = 0;
	gbc_cbMuxSimul.gridy = 0;
	// The combo spans three columns on row 0. The show/hide check box from the parent class sits
	// alone in column 0 of row 1, both anchored to the left.
	gbc_cbMuxSimul.gridwidth = 3;
	selectPanel.add(getCbbMuxSimul(), gbc_cbMuxSimul);

	GridBagConstraints gbc_cbShowHide = new GridBagConstraints();
	gbc_cbShowHide.anchor = GridBagConstraints.WEST;
	gbc_cbShowHide.gridx = 0;
	gbc_cbShowHide.gridy = 1;
	selectPanel.add(getCbShowHide(), gbc_cbShowHide);

	getContentPanel().add(selectPanel, BorderLayout.AFTER_LAST_LINE);
    }
    
    /**
     * Created once from the enum class and the default bundle, so its entries follow the
     * SimulationSystem constants with localized labels.
     */
    public EnumImpactComboBox<ProductTypes.SimulationSystem> getCbbMuxSimul() {
	if(cbbmuxUs == null) {
	    cbbmuxUs = 	new EnumImpactComboBox<ProductTypes.SimulationSystem>(ProductTypes.SimulationSystem.class, ResourceService.getDefault().getBundle());
	}
	return cbbmuxUs;
    }
}
