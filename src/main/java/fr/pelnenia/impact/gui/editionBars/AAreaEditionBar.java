package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/** Top left stack panel used to edit areas.
 */
public abstract class AAreaEditionBar extends AEditionBar {

	// GUI Components
	private DynamicSelectOneButton axisSelector;

	/** Pane containing the main buttons. */
	public UiAreaFirstAxisEditionBar firstAxisPanel;
	public UiAreaSecondAxisEditionBar secondAxisPanel;

	/** Whole Left panel. */
	private ImpactMatrixPanel leftPanel = null;

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/** Left panel.
	 * @return The left panel.
	 */
	public ImpactMatrixPanel getLeftPanel() {
		if(leftPanel == null) {
			// Three columns of 180, 240 and 60 wide and two rows of 20 and 60 high.
			final int[] column = { 180, 240, 60};
			final int[] rows = { 20, 60};

			leftPanel = new ImpactMatrixPanel(column, rows);

			// The default insets are set before each addComponent call, so the selector gets a top
			// inset of 0 and the axis panels a top inset of 5.
			leftPanel.setDefaultInsets(new Insets(0, 5, 15, 5));
			// The axis selector goes in the cell of the first column and second row.
			leftPanel.addComponent(getAxisSelector(), 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);

			leftPanel.setDefaultInsets(new Insets(5, 5, 15, 5));
			// Both axis panels share the same cell
			leftPanel.addComponent(getFirstAxisPanel(), 1, 0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
			// Both axis panels are placed in the same span, two columns wide from the second
			// column, so they overlay one another.
			leftPanel.addComponent(getSecondAxisPanel(), 1, 0, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		}
		return leftPanel;
	}

	/** Initializes the GUI components shown after the top panel.
	 */
	public void initComponents() {
		final ImpactMatrixPanel centerPanel = getCenterPanel();
		// The layout is replaced with BorderLayout so the left panel can sit on the WEST side.
		centerPanel.setLayout(new BorderLayout());

		centerPanel.add(getLeftPanel(), BorderLayout.WEST);
	}

	/** First button of the selection pane.
	 * @return The first button of the selection pane.
	 */
	public DynamicSelectOneButton getAxisSelector() {
		if(axisSelector == null) {
			// Created on first request and reused afterwards, so the left panel and any caller
			// share the same selector.
			axisSelector = new DynamicSelectOneButton(2, 70, true);
		}
		return axisSelector;
	}

	/** Gets the UiAreaFirstAxisEditionBar.
	 * @return The UiAreaFirstAxisEditionBar.
	 */
	abstract public UiAreaFirstAxisEditionBar getFirstAxisPanel();

	/** Gets the UiAreaSecondAxisEditionBar.
	 * @return The UiAreaSecondAxisEditionBar.
	 */
	abstract public UiAreaSecondAxisEditionBar getSecondAxisPanel();

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// Both abstract axis panels are returned; implementations must not return null from either
		// getter.
		return new ILazyPanel[] { getFirstAxisPanel(), getSecondAxisPanel()};
	}
}
