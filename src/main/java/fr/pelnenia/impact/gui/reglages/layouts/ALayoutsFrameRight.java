/*
 * Abstract right frame holding a tabbed card panel with one tab, the subclass-supplied layout card
 * labelled from the resource bundle; that same card is its registered lazy child.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.SimpleTabbedCardPanel;
import fr.m2m.resources.LocalizedString;

import java.awt.GridLayout;

public abstract class ALayoutsFrameRight extends APanelEx {
	
	private SimpleTabbedCardPanel tabbedCardPanel;


	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getALayoutsFrameRightLayoutCard() };
	}

	/**
	 * Init layout and tabbed panel.
	 */
	private void initComponents() {
		setLayout(new GridLayout(0, 1, 0, 0));
	
		add(getTabbedCardPanel());

		// The tab label is a LocalizedString built from the default resource bundle and the
		// interior layout label key.
		getTabbedCardPanel().addTab(getALayoutsFrameRightLayoutCard(),
				new LocalizedString(ResourceService.getDefault().getBundle(),
						LocalizedResources.Specific.Configuration.Display.Interior.LBL_LAYOUT));

		// Index 0 is the layout card, the only tab added here, so it starts selected.
		getTabbedCardPanel().setSelectedItem(0);
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	public SimpleTabbedCardPanel getTabbedCardPanel() {
		if (this.tabbedCardPanel == null) {
			this.tabbedCardPanel = new SimpleTabbedCardPanel();
		}
		return this.tabbedCardPanel;
	}

	public abstract ALayoutsFrameRightLayoutCard getALayoutsFrameRightLayoutCard();

}
