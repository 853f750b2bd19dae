/*
 * Shows the offline licensing procedure as a PDF inside a scroll pane, in a 1000 by 700 popup
 * whose only visible button is a relabelled validate button.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactScrollPane;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.CapturePdfPanel;
import fr.m2m.resources.LocalizedString;

import javax.swing.JScrollPane;

public class UiLicenseOfflinePopup extends EmptyImpactPopupCancelValid {

	public UiLicenseOfflinePopup() {
		super(
			new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpLicenseOffline.TITLE));
		this.setFixedWidth(1000);
		this.setHeight(700);
		// Hiding cancel leaves validate as the only visible button of the pair.
		this.getBtnAnnuler().setVisible(false);
	}

	/**
	 * Initialisation de l'interface.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
		// The border is cleared after the scroll pane is added, so no border is drawn around the
		// PDF view.
		getContentPanel().setBorder(null);
	}

	private void initComponents() {
		getContentPanel().add(createCapturePdfPanel());
	}

	private static JScrollPane createCapturePdfPanel() {
		ImpactScrollPane scrollPane = new ImpactScrollPane();
		scrollPane.setPriorityComponent(GekkoUtil.getFrame().getUiSliderPanel());
		// The path joins the internal resources directory and the fixed relative part with
		// backslashes; for example, a directory C:\res gives
		// C:\res\LicenseProcedures\Capture-Offline-Procedure-en.pdf.
		scrollPane.setViewportView(
			new CapturePdfPanel(GekkoUtil.getApplication().getAppProperties().getInternalResourcesDirPath()
				+ "\\LicenseProcedures\\Capture-Offline-Procedure-en.pdf",
				110f));
		return scrollPane;
	}

	@Override
	public JShapedButton createBtnValider() {
		return UiButtonFactory.createValidImpactButton(
			new LocalizedString(
				ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpLicenseOffline.BTN_OK));
	}

}
