/*
 * Builds a navigation strip of four indicator displays placed side by side, each followed by a
 * vertical separator. The base constructor runs first and prepares the content panel; this
 * constructor then creates the row panel and fills one cell for each index from 0 to 3. Each cell
 * asks getIndicator for its display, which maps the index to one of four lazy getters that call
 * the abstract create methods on first use, so subclasses supply the actual displays. The finished
 * navigation panel is then placed in the center of the base content panel.
 */
package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * GUI generation of the 1 panel associated to 4 indicators
 * 
 */

public abstract class UiNavigationSwitcherView3 extends UiNavigationSwitcherViewBase {
	

	/**
	 * Each display is created on its first request through its getter and cached here; null means
	 * it has not been created yet.
	 */
	private UiIndicatorDisplay indicatorDisplay9;
	private UiIndicatorDisplay indicatorDisplay10;
	private UiIndicatorDisplay indicatorDisplay11;
	private UiIndicatorDisplay indicatorDisplay12;
	/**
	 * Right inset in pixels given to both the indicator and the separator in every cell.
	 */
	private static int margin = 2;
	/**
	 * Row container holding one cell per indicator, assigned once in the constructor before
	 * initComponents uses it.
	 */
	public final JPanel panel;
	/**
	 * Cell panels in the order addGui builds them, index 0 first.
	 */
	private final List<JPanel> panels = new ArrayList<JPanel>();
	/**
	 * Number of cells; it must match the cases in getIndicator, which throws for any other index.
	 */
	private static final int COUNT_WINDOWS = 4;

	

	/**
	 * Create the panel.
	 */
	public UiNavigationSwitcherView3() {
		
		panel = UiPanelFactoryUtils.createNonOpaquePanel();

		initComponents();
	}

	private void initComponents() {
		// The base constructor has already set this panel opaque, and this call runs after it, so
		// the final state is non-opaque.
		setOpaque(false);

		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The navigation panel gets a BorderLayout when getPanelNavigation creates it, so CENTER
		// makes the row fill it.
		this.getPanelNavigation().add(panel, BorderLayout.CENTER);
		// One row and zero columns makes GridLayout add a column per component, so the four cells
		// share the width equally.
		panel.setLayout(new GridLayout(1, 0, 0, 0));
		for (int i = 0; i < COUNT_WINDOWS; ++i) {
			// This runs inside the constructor, so the abstract create methods are called before
			// any subclass field initializers have run and must not depend on subclass instance
			// state.
			addGui(i, panel);
		}
		this.getContentPanel().add(this.getPanelNavigation(), BorderLayout.CENTER);
	}

	/**
	 * Builds one cell: the indicator in column 0 takes all spare width (weight 1.0), the separator
	 * in column 1 keeps its preferred width, and the cell goes into both pan and panels.
	 */
	private void addGui(int index, JPanel pan) {

		// This local panel is the cell and hides the row field of the same name.
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		{
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
			gridBagLayout.rowHeights = new int[] { 0, 0 };
			gridBagLayout.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
			gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			panel.setLayout(gridBagLayout);
			GridBagConstraints gbc_leftArrowIcon = new GridBagConstraints();
			gbc_leftArrowIcon.fill = GridBagConstraints.BOTH;
			gbc_leftArrowIcon.insets = new Insets(0, 0, 0, margin);
			gbc_leftArrowIcon.gridx = 0;
			gbc_leftArrowIcon.gridy = 0;
			panel.add(getIndicator(index), gbc_leftArrowIcon);
		}

		JSeparator separator = new JSeparator();
		GridBagConstraints gbc_separator = new GridBagConstraints();
		// Vertical fill stretches the separator to the cell height; the east anchor keeps it
		// against the right margin.
		gbc_separator.fill = GridBagConstraints.VERTICAL;
		gbc_separator.insets = new Insets(0, 0, 0, margin);
		gbc_separator.anchor = GridBagConstraints.EAST;
		gbc_separator.gridx = 1;
		gbc_separator.gridy = 0;
		panel.add(separator, gbc_separator);
		separator.setForeground(Color.DARK_GRAY);
		separator.setOrientation(SwingConstants.VERTICAL);

		pan.add(panel);
		panels.add(panel);
	}

	

	/**
	 * Index 0 maps to display 9, and so on up to 3 mapping to 12; any other index throws a
	 * RuntimeException with no message.
	 */
	private UiIndicatorDisplay getIndicator(int index) {
		switch (index) {
		case 0:
			return getIndicatorDisplay9();
		case 1:
			return getIndicatorDisplay10();
		case 2:
			return getIndicatorDisplay11();
		case 3:
			return getIndicatorDisplay12();

		default:
			throw new RuntimeException();
		}
	}

	/**
	 * The first call creates the display through the abstract method, and later calls return the
	 * same instance that sits in the cell; if the create method returns null, it is called again
	 * next time.
	 */
	public UiIndicatorDisplay getIndicatorDisplay9() {
		if (indicatorDisplay9 == null) {
			indicatorDisplay9 = createIndicatorDisplay9();
		}
		return indicatorDisplay9;
	}

	public abstract UiIndicatorDisplay createIndicatorDisplay9();
	
	public UiIndicatorDisplay getIndicatorDisplay10() {
		if (indicatorDisplay10 == null) {
			indicatorDisplay10 = createIndicatorDisplay10();
		}
		return indicatorDisplay10;
	}

	public abstract UiIndicatorDisplay createIndicatorDisplay10();
	
	public UiIndicatorDisplay getIndicatorDisplay11() {
		if (indicatorDisplay11 == null) {
			indicatorDisplay11 = createIndicatorDisplay11();
		}
		return indicatorDisplay11;
	}

	public abstract UiIndicatorDisplay createIndicatorDisplay11();
	
	public UiIndicatorDisplay getIndicatorDisplay12() {
		if (indicatorDisplay12 == null) {
			indicatorDisplay12 = createIndicatorDisplay12();
		}
		return indicatorDisplay12;
	}

	public abstract UiIndicatorDisplay createIndicatorDisplay12();
	
}
