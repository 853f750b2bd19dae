/*
 * Lays out a mode-selection area in three rows. The first row holds the wave-type label, three
 * radio buttons and an inspection-face button. The second holds the mode label and the card panel
 * of mode images, and the third is a separator. The radio buttons are keyed by the same
 * EnumWaveTypeMode constants that name the image cards, and the image group is reached through the
 * nested UiFTPPanelImageMode. Nothing is laid out until initIHM runs, but every getter creates its
 * component on first call, so callers get the same instances before or after layout.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class UiFTPPanelMode extends APanel {

	/**
	 * Captured once when the class loads, so the default resource service must already be usable
	 * then. Only the inspection-face button reads it; the other getters ask the service on each
	 * call.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Its constants key both the radio buttons in the wave-type group and the cards in
	 * UiFTPPanelImageMode.
	 */
	public static enum EnumWaveTypeMode {
		L,
		T,
		Convert
	}

	private JLabel lblMode;
	private JLabel lblTypeOnde;

	private ImpactButtonGroup bgWaveType;
	private JRadioButton rbWaveL;
	private JRadioButton rbWaveT;
	private JRadioButton rbConvertMode;

	private UiFTPPanelImageMode uiFTPPanelImageMode;
	private JShapedButton btnChooseInspectionFace;

	private void initComponents() {
		this.setOpaque(false);
		// Nine column widths and three row heights. The middle row is given 100 for the image
		// cards, and the separator in the last row spans all nine columns.
		int[] columnWidths = new int[] { 140, 25, 60, 60, 50, 80, 60, 30, 7 };
		int[] rowHeights = new int[] { 0, 100, 0 };

		ImpactMatrixPanel panel = new ImpactMatrixPanel(columnWidths, rowHeights);

		panel.addComponent(this.getLblTypeOnde(), 0, 0, GridBagConstraints.EAST);
		// Each button is stored in the group under the wave type it stands for.
		this.getBgWaveType().addButtonForKey(EnumWaveTypeMode.L, this.getRbWaveL());
		this.getBgWaveType().addButtonForKey(EnumWaveTypeMode.T, this.getRbWaveT());
		this.getBgWaveType().addButtonForKey(EnumWaveTypeMode.Convert, this.getRbConvertMode());
		panel.addComponent(this.getRbWaveL(), 2, 0);
		panel.addComponent(this.getRbWaveT(), 3, 0);
		panel.addComponent(this.getRbConvertMode(), 4, 0, 2, 1, GridBagConstraints.WEST);
		panel.addComponent(this.getBtnChooseInspectionFace(), 5, 0);

		panel.addComponent(this.getLblMode(), 0, 1, GridBagConstraints.EAST);
		// The image cards start at column 2, below the first radio button, and span five columns.
		panel.addComponent(this.getUiFTPPanelImageMode(), 2, 1, 5, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		panel.addHSeparator(0, 2, 9);

		this.add(panel);
	}

	private JLabel getLblMode() {
		if(this.lblMode == null) {
			this.lblMode = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_MODE
							)
					);
			this.lblMode.setHorizontalAlignment(JLabel.TRAILING);
		}
		return lblMode;
	}

	private JLabel getLblTypeOnde() {
		if(this.lblTypeOnde == null) {
			this.lblTypeOnde = UiLabelFactory.createLabelParametreBold(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_TYPE
							)
					);
			this.lblTypeOnde.setHorizontalAlignment(JLabel.TRAILING);
		}
		return lblTypeOnde;
	}

	public ImpactButtonGroup getBgWaveType() {
		if(this.bgWaveType == null) {
			this.bgWaveType = UiFactory.createImpactButtonGroup();
		}
		return bgWaveType;
	}

	private JRadioButton getRbWaveL() {
		if(this.rbWaveL == null) {
			this.rbWaveL = UiButtonFactory.createRadioButton(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_L
							)
					);
		}
		return rbWaveL;
	}

	public JRadioButton getRbWaveT() {
		if(this.rbWaveT == null) {
			this.rbWaveT = UiButtonFactory.createRadioButton(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_T
							)
					);
		}
		return rbWaveT;
	}

	public JRadioButton getRbConvertMode() {
		if(this.rbConvertMode == null) {
			this.rbConvertMode = UiButtonFactory.createRadioButton(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_CONVERT_MODE
							)
					);
		}
		return rbConvertMode;
	}

	public UiFTPPanelImageMode getUiFTPPanelImageMode() {
		if(this.uiFTPPanelImageMode == null) {
			this.uiFTPPanelImageMode = new UiFTPPanelImageMode();
		}
		return uiFTPPanelImageMode;
	}

	public ImpactImageGroup<EnumFTPMode> getIgMode() {
		// Delegates, so this panel and the image card panel share a single group. Calling it also
		// creates the image card panel if it does not exist yet.
		return this.getUiFTPPanelImageMode().getIgMode();
	}

	@Override
	public void initIHM() {
		// Each call builds and adds a fresh matrix panel that holds the same component instances.
		this.initComponents();
	}

	public JShapedButton getBtnChooseInspectionFace() {
		if(this.btnChooseInspectionFace == null) {
			this.btnChooseInspectionFace = UiButtonFactory.createImpactButton(
					new LocalizedString(
							UiFTPPanelMode.resourceBundle,
							LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE
							)
					);
			// Trailing alignment places the button text toward the trailing edge, which is the
			// right in left-to-right layouts.
			this.btnChooseInspectionFace.setHorizontalAlignment(JLabel.TRAILING);
		}
		return this.btnChooseInspectionFace;
	}

}
