/*
 * Abstract left frame that fills itself with a tabbed card panel and registers a subclass-supplied
 * default card as its lazy child.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.SimpleTabbedCardPanel;

import java.awt.GridLayout;

public abstract class ALayoutsFrameLeft extends APanelEx {

	private SimpleTabbedCardPanel tabbedCardPanel;

	public ALayoutsFrameLeft() {
		super();
	}
	

	/**
	 * GridLayout(0, 1) gives a single column, so the tabbed panel fills the whole frame.
	 */
	private void initComponents() {
		setLayout(new GridLayout(0, 1, 0, 0));
		add(getTabbedCardPanel());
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


	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getALayoutsFrameLeftDefaultCard() };
	}

	/**
	 * Refreshes the default card's layered pane only while this frame is on screen; when it is
	 * hidden the call does nothing.
	 */
	public void refreshCardPanel() {
		if (this.isShowing()) {
			getALayoutsFrameLeftDefaultCard().refreshLayeredPane();
		}

	}

	public abstract ALayoutsFrameLeftDefaultCard getALayoutsFrameLeftDefaultCard();

}
