/*
 * Popup saying the gate limit was reached, with an HTML message filled with the maximum C-scan
 * count from HardwarePropertiesManager. initIHM puts the message in the centre and a right-aligned
 * button row below it. The row holds OK and, only when the popup is cancellable, a cancel button
 * to its left.
 */
package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.ModelImpactPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class GateLimitReachedPopup extends ModelImpactPopup {

	private ImpactEditorPane  editorPane = null;
	private JShapedButton	  btnValider = null;
	private JShapedButton     btnAnnuler = null;
	/**
	 * Fixed at construction and read only in initComponents, where it decides whether the cancel
	 * button is laid out. getBtnAnnuler still builds a button when asked either way.
	 */
	private final boolean     cancellable;

	public GateLimitReachedPopup(final boolean cancellable) {
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.LBL_GATE_LIMIT_REACHED));
		// Runs before cancellable is assigned, which it does not use. The lazy getter creates the
		// pane here, so initComponents adds this same instance.
		getMessageEditorPane().setLocalizedString(
				new LocalizedStringFormattedConstantArg(
				   ResourceService.getDefault().getBundle(), 
				   LocalizedResources.Specific.Settings.Gates.Interior.LBL_GATE_LIMIT_REACHED_MSG, 
				   new Object[] { HardwarePropertiesManager.getCountOfCScanMax() }));
		this.cancellable = cancellable;
	}
	
	@Override
	public void initIHM() {
		super.initIHM();
		
		initComponents();
	}

	private void initComponents() {
		getContentPanel().setLayout(new BorderLayout());
		// Leaves 15 pixels above and below the message and 12 on each side.
		getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
		getContentPanel().add(getMessageEditorPane(),  BorderLayout.CENTER);
		
		getButtonPanel().setLayout(new BorderLayout(5, 0));
		JPanel buttonPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		if (cancellable) {
			// Added first so cancel sits to the left of OK in the right-aligned row.
			buttonPanel.add(getBtnAnnuler());
		}
		buttonPanel.add(getBtnValider());
		// EAST keeps the button group at the right edge of the popup's button panel.
		getButtonPanel().add(buttonPanel, BorderLayout.EAST);

	}

	public ImpactEditorPane getMessageEditorPane() {
		if (editorPane == null) {
			editorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_PARAMETRE_TITRE);
			editorPane.setOpaque(false);
			editorPane.setEditable(false);
			editorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			editorPane.setText("No text");
			editorPane.setContentType("text/html");
			// With this client property, HTML is drawn in the component's own font and foreground,
			// so FONT_PARAMETRE_TITRE and the dark green apply to the message.
			editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		}
		return editorPane;
	}
	
	/**
	 * Final and lazy, so the button is created once and every caller, initComponents included,
	 * gets the same instance.
	 */
	public final JShapedButton getBtnValider() {
		if (btnValider == null) {
			btnValider =  UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.PopUp.Generic.LBL_OK));
		}
		return btnValider;
	}
	
	public final JShapedButton getBtnAnnuler() {
		if (btnAnnuler == null) {
			btnAnnuler =  UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
		}
		return btnAnnuler;
	}
	
	@Override
	public boolean isSingleton() {
		return false;
	}

}
