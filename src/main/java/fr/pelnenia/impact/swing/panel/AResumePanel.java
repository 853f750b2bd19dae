/*
 * Builds a titled summary panel with a content area above a bottom bar of buttons: a modify button
 * on the right, an optional load button and an optional second button on the left. The constructor
 * chains to ATitlePanel, then initComponent puts the content panel and the bottom bar into the
 * inherited content container. Each piece is created lazily through its getter. setSummaryEnabled
 * then turns every placed button on or off along with the inherited summary state.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AResumePanel extends ATitlePanel {

	private static final long serialVersionUID = -5043373128698614700L;


	private JShapedButton btnModifier;
	private JShapedButton btnLoad;

	private JPanel pnlContent;
	private JPanel pnlSouth;
	/**
	 * Fixed at construction; decides whether the load button is placed in the bottom bar and
	 * whether setSummaryEnabled touches it, so the two stay in step.
	 */
	private final boolean loadActive;

	/**
	 * Uses the Void constructor of ATitlePanel, so its placeholder titles apply, and the load
	 * button is never shown.
	 */
	public AResumePanel(Void n) {
		super(n);
		loadActive = false;
		initComponent();
	}

	public AResumePanel(ILocalizedString title) {
		this(title, false);
	}

	public AResumePanel(ILocalizedString title, boolean debugframe) {
		super(title, LocalizedStringEmpty.INSTANCE);
		this.loadActive = debugframe;
		initComponent();
	}

	private void initComponent() {
		getContentPanelContainer().setLayout(new BorderLayout(0, 0));
		getContentPanelContainer().add(getPnlContent(), BorderLayout.CENTER);
		getContentPanelContainer().add(getBottomPanel(), BorderLayout.SOUTH);
	}

	public JShapedButton getBtnModifier() {
		if (btnModifier == null) {
			btnModifier = UiButtonFactory.createImpactResumeModifyButton(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.BTN_MODIFY_RESUME));
		}
		return btnModifier;
	}

	public JShapedButton getBtnLoad() {
		if (btnLoad == null) {
			// Created only on first call, which getBottomPanel and setSummaryEnabled make only
			// when loadActive is true.
			btnLoad = UiButtonFactory.createImpactButtonIcon(null, "libraryFolder.png", null, false, false, ImpactButtonShape.class);
			btnLoad.setHauteur(52);
		}
		return btnLoad;
	}

	public JPanel getPnlContent() {
		if (pnlContent == null) {
			pnlContent = UiPanelFactoryUtils.createBasicPanel();
			pnlContent.setOpaque(false);
		}
		return pnlContent;
	}
	public JPanel getBottomPanel() {
		if (pnlSouth == null) {
			pnlSouth = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout gbl_pnlSouth = new GridBagLayout();
			// Three columns give at least 150 px for the second button and 55 px for the load
			// button, with a zero-width column for the modify button that grows to its own size.
			// Spare width is shared equally by the first two columns, and the last gets almost
			// none.
			gbl_pnlSouth.columnWidths = new int[]{150, 55, 0};
			gbl_pnlSouth.rowHeights = new int[]{50};
			gbl_pnlSouth.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
			gbl_pnlSouth.rowWeights = new double[]{1.0};
			pnlSouth.setLayout(gbl_pnlSouth);
			// getBottomPanel first runs inside the constructor, so the second button is placed
			// only if getSecondButton already returns non-null then; setting the field later never
			// adds it.
			if (getSecondButton() != null) {
				GridBagConstraints gbc_secondButton = new GridBagConstraints();
				gbc_secondButton.anchor = GridBagConstraints.WEST;
				gbc_secondButton.insets = new Insets(0, 0, 5, 0);
				gbc_secondButton.gridx = 0;
				gbc_secondButton.gridy = 0;
				pnlSouth.add(getSecondButton(), gbc_secondButton);
			}
			if (this.loadActive) {
				GridBagConstraints gbc_btnLoad = new GridBagConstraints();
				gbc_btnLoad.anchor = GridBagConstraints.EAST;
				gbc_btnLoad.insets = new Insets(0, 0, 5, 3);
				gbc_btnLoad.gridx = 1;
				gbc_btnLoad.gridy = 0;
				pnlSouth.add(getBtnLoad(), gbc_btnLoad);
			}
			GridBagConstraints gbc_btnModifier = new GridBagConstraints();
			gbc_btnModifier.fill = GridBagConstraints.BOTH;
			gbc_btnModifier.anchor = GridBagConstraints.WEST;
			gbc_btnModifier.insets = new Insets(0, 5, 5, 5);
			gbc_btnModifier.gridx = 2;
			gbc_btnModifier.gridy = 0;
			pnlSouth.add(getBtnModifier(), gbc_btnModifier);
		}
		return pnlSouth;
	}
	public JComponent createSecondButton() {return null;}
	public JComponent secondButton;
	public JComponent getSecondButton()
	{
		return secondButton;
	}
	@Override
	public void setSummaryEnabled(boolean enabled) {
		super.setSummaryEnabled(enabled);
		getBtnModifier().setEnabled(enabled);	
		if (loadActive)
			getBtnLoad().setEnabled(enabled);
		if (getSecondButton() != null)
			getSecondButton().setEnabled(enabled);
	}
}
