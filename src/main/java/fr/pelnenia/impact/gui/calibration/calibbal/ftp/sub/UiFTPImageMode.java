/*
 * Shows one mode as an image with a caption centred beneath it, with 5 pixels between them. Both
 * the image and the caption are derived from the mode given at construction. setFeatureAvailable
 * switches the pair between a normal look and a no-license look. The caption text built on first
 * access is kept, so the normal caption can be restored after the no-license suffix has been
 * shown.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSelectionPanel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiFTPImageMode extends JPanel {

	private ImpactImageSelectionPanel imagePanel;
	private ImpactLabel label;

	private final EnumFTPMode mode;

	public UiFTPImageMode() {
		// Without an argument the panel shows the LL mode.
		this(EnumFTPMode.LL);
	}

	public UiFTPImageMode(EnumFTPMode mode) {
		this.mode = mode;

		// mode must be assigned before this call, because building the image panel and the label
		// both read it.
		this.initComponents();

	}

	private void initComponents() {
		this.setOpaque(false);
		BorderLayout layout = new BorderLayout();
		layout.setVgap(5);
		this.setLayout(layout);
		this.getLabel().setHorizontalAlignment(SwingConstants.CENTER);
		this.getLabel().setForeground(Color.DARK_GRAY);

		this.add(this.getImagePanel(), BorderLayout.CENTER);
		this.add(this.getLabel(), BorderLayout.SOUTH);
	}

	public ImpactImageSelectionPanel getImagePanel() {
		if (this.imagePanel == null) {
			// The resource name is the mode's toString plus ".png", so mode LL looks up "LL.png".
			this.imagePanel = new ImpactImageSelectionPanel(ResourceService.getImageFor(this.mode.toString() + ".png"));
		}
		return this.imagePanel;
	}

	/**
	 * Assigned only inside getLabel. This initializer runs before the constructor body, so the
	 * getLabel call in initComponents leaves it non-null before setFeatureAvailable can read it.
	 */
	private ILocalizedString lsLabel = null;
	private ImpactLabel getLabel() {
		if (this.label == null) {
			lsLabel = new LocalizedString(
					ResourceService.getDefault().getBundle(),
					LangUtils.getBundleKey(this.mode)
					);
			this.label = UiLabelFactory.createLabelParametre(lsLabel);
		}
		return this.label;
	}

	public void setFeatureAvailable(boolean featureAvailable) {
		this.getImagePanel().setFeatureAvailable(featureAvailable);
		if(featureAvailable) {
			this.getLabel().setLocalizedString(lsLabel);
			this.getLabel().setForeground(Color.DARK_GRAY);
		} else {
			// The caption becomes the base text followed by the no-license message in parentheses,
			// giving "base (message)".
			this.getLabel().setLocalizedString(new LocalizedStringConcat(new ILocalizedString[] { lsLabel,
					new LocalizedStringConstant(" ("),
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Mode.MSG_NO_LICENSE_AVAILABLE
							),
					new LocalizedStringConstant(")")
					}));
			this.getLabel().setForeground(UiColorFactory.General.Validation.NoLicense.FOREGROUND);
		}
	}

}
