/*
 * Lays out a gate settings popup from the widgets of UiCreationPorteBase: a row of gate-type radio
 * buttons, then the synchronization, detection, phase and colour combo boxes, one labelled row
 * each, with Cancel and Validate buttons aligned to the right. initIHM runs the base
 * initialization and then sets the gate-settings title.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

public class UiGateSettingsPopup extends UiCreationPorteBase {

	@Override
	public void initIHM() {
		super.initIHM();
		// Applied after the base initialization, so the popup shows the gate-settings title.
		setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.EditionBar.Gate.GATE_SETTINGS));
	}

	@Override
	public void initComponents() {
		setFixedWidth(500);

		// Rows start at 1 and each block moves down one, leaving row 0 of the center panel empty.
		int row = 1;

		getPanelCenter().addComponent(getLblType(), 1, row, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getRdbTypeSoundpath(), 2, row, 1, 1, GridBagConstraints.WEST);
		getPanelCenter().addComponent(getRdbTypeTrueDepth(), 3, row, 2, 1, GridBagConstraints.WEST);

		// Each radio button is tied to its RangeType key in the button group, so selecting a
		// button selects that range type.
		getBgType().addButtonForKey(RangeNode.RangeType.Soundpath, getRdbTypeSoundpath());
		getBgType().addButtonForKey(RangeNode.RangeType.Depth, getRdbTypeTrueDepth());
		getBgType().addButtonForKey(RangeNode.RangeType.DistanceAndDepth, getRdbType2D());

		row++;
		getPanelCenter().addComponent(getLblSynchronization(), 1, row, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbSynchronization(), 2, row, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		row++;
		getPanelCenter().addComponent(getLblDetection(), 1, row, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbDetection(), 2, row, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		row++;
		getPanelCenter().addComponent(getLblPhase(), 1, row, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbPhase(), 2, row, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		row++;
		getPanelCenter().addComponent(getLblColor(), 1, row, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbCouleur(), 2, row, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Cancel is added before Validate, so in this right-aligned flow it appears to the left of
		// Validate.
		getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonPanel().add(getBtnAnnuler());
		getButtonPanel().add(getBtnValider());

		getContentPanel().add(getPanelCenter(), BorderLayout.CENTER);
	}
}
