/*
 * Wraps a JPanel in a GridBagLayout built from column and row counts or from explicit width,
 * height and weight arrays, then places components, spacers and separators by cell index. The
 * topView flag must be set before a setLayout call, because it is read only while the grid is
 * built, where it adds a filler row that keeps content at the top. The addComponent overloads
 * chain down to one method that fills GridBagConstraints, applying the shared default insets and a
 * red border when debug is on.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.group.ILabelComponentUnit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class ImpactMatrixPanel extends JPanel {

	/**
	 * Used by every add method that takes no explicit insets; replacing it through
	 * setDefaultInsets affects only components added afterward.
	 */
	private Insets defaultInsets = new Insets(5, 0, 2, 5);
	public boolean topView = false;
	public boolean debug = false;
	
	/**
	 * No grid is installed here; the panel keeps JPanel's default layout until a setLayout
	 * overload is called, and the grid constraints passed by the add methods only take effect once
	 * a GridBagLayout is in place.
	 */
	public ImpactMatrixPanel() {
		setOpaque(false);
	}
	
	public ImpactMatrixPanel(int[] colWidth, int[] rowHeight) {
		setLayout(colWidth, rowHeight);
		setOpaque(false);
	}
	
	public ImpactMatrixPanel(int[] colWidth, int[] rowHeight, double[] colWeight, double[] rowWeight) {
		this(false, colWidth, rowHeight, colWeight, rowWeight);
	}
	
	public ImpactMatrixPanel(boolean topViewOnly, int[] colWidth, int[] rowHeight, double[] colWeight, double[] rowWeight) {
		// topView is set first because setLayout reads it when sizing the rows.
		setTopView(topViewOnly);
		setLayout(colWidth, rowHeight, colWeight, rowWeight);
		setOpaque(false);
	}
	
	public void setDebug(boolean debug) {
	    this.debug = debug;
	}
	
	/** Ajoute une ligne de remplissage en bas du layout pour plaquer le contenu en haut. */
	public void setTopView(boolean topView) {
	    this.topView = topView;
	}
	
	/**
	 * Every column and row gets size and weight 0, so each takes its children's preferred size.
	 * With topView the extra last row gets Double.MIN_VALUE; as the only positive weight it
	 * absorbs all spare height and pushes the rows up. Example: 3 lines with topView give 4 rows,
	 * index 3 holding the weight.
	 */
	public void setLayout(int nbColonnes, int nbLignes) {
		GridBagLayout layout = new GridBagLayout();

		layout.columnWidths = new int[nbColonnes];
		layout.columnWeights = new double[nbColonnes];
		
		for (int i = 0; i < nbColonnes; i++) {
			layout.columnWidths[i] = 0;
			layout.columnWeights[i] = 0;
		}
		
		layout.rowHeights = new int[topView ? nbLignes + 1 : nbLignes];
		int nbLignesLayout = nbLignes;
        if (topView) {
            nbLignesLayout++;
        }
		layout.rowWeights = new double[nbLignesLayout];

		for (int i = 0; i < nbLignesLayout; i++) {
			layout.rowHeights[i] = 0;
			layout.rowWeights[i] = 0;
		}

		if (topView) {
		    layout.rowWeights[nbLignesLayout - 1] = Double.MIN_VALUE;
		}
		
		setLayout(layout);
	}

	public void setLayout(int nbColonnes, int nbLignes, double[] colWeight, double[] rowWeight) {

		GridBagLayout layout = new GridBagLayout();

		layout.columnWidths = new int[nbColonnes];
		layout.columnWeights = new double[nbColonnes];
		
		for (int i = 0; i < nbColonnes; i++) {
			layout.columnWidths[i] = 0;
			// colWeight must hold at least nbColonnes entries.
			layout.columnWeights[i] = colWeight[i];
		}
		
		layout.rowHeights = new int[topView ? nbLignes + 1 : nbLignes];
		int nbLignesLayout = nbLignes;
		if (topView) {
		    nbLignesLayout++;
		}
		layout.rowWeights = new double[nbLignesLayout];

		for (int i = 0; i < nbLignesLayout; i++) {
			layout.rowHeights[i] = 0;
			// rowWeight needs only nbLignes entries: the extra topView row is set separately below.
			layout.rowWeights[i] = i < nbLignes ? rowWeight[i] : 0;
		}

		if (topView) {
		    layout.rowWeights[nbLignesLayout - 1] = Double.MIN_VALUE;
		}
		
		setLayout(layout);
	}
	
	/**
	 * topView is set before delegating so the filler row is included in the grid.
	 */
	public void setLayout(boolean topViewOnly, int[] colWidth, int[] rowHeight) {

		setTopView(topViewOnly);

		setLayout(colWidth, rowHeight);
	}
	
	public void setLayout(int[] colWidth, int[] rowHeight) {

		GridBagLayout layout = new GridBagLayout();

		int colNb = colWidth.length;
		int rowNb = rowHeight.length;

		layout.columnWidths = new int[colNb];
		layout.columnWeights = new double[colNb];
		
		for (int i = 0; i < colNb; i++) {
			layout.columnWidths[i] = colWidth[i];
			layout.columnWeights[i] = 0;
		}
		
		// Example: rowHeight {20, 30} with topView gives heights {20, 30, 1}, the 1 px filler row
		// carrying the only row weight.
		int nbLignesLayout = topView?rowNb+1:rowNb;
		layout.rowHeights = new int[nbLignesLayout];
		layout.rowWeights = new double[nbLignesLayout];
		
		for (int i = 0; i < rowNb; i++) {
			layout.rowHeights[i] = rowHeight[i];
			layout.rowWeights[i] = 0;
		}
		
		if (topView) {
			layout.rowHeights[nbLignesLayout - 1] = 1;
			layout.rowWeights[nbLignesLayout - 1] = Double.MIN_VALUE;
		}
		
		setLayout(layout);
	}

	public void setLayout(int[] colWidth, int[] rowHeight, double[] colWeight, double[] rowWeight) {

		GridBagLayout layout = new GridBagLayout();

		int colNb = colWidth.length;
		int rowNb = rowHeight.length;

		layout.columnWidths = new int[colNb];
		layout.columnWeights = new double[colNb];
		
		for (int i = 0; i < colNb; i++) {
			layout.columnWidths[i] = colWidth[i];
			// colWeight and rowWeight need at least as many entries as colWidth and rowHeight.
			layout.columnWeights[i] = colWeight[i];
		}
		
		int nbLignesLayout = topView?rowNb+1:rowNb;
		layout.rowHeights = new int[nbLignesLayout];
		layout.rowWeights = new double[nbLignesLayout];
		
		for (int i = 0; i < rowNb; i++) {
			layout.rowHeights[i] = rowHeight[i];
			layout.rowWeights[i] = rowWeight[i];
		}
		
		if (topView) {
			layout.rowHeights[nbLignesLayout - 1] = 1;
			layout.rowWeights[nbLignesLayout - 1] = Double.MIN_VALUE;
		}
		setLayout(layout);
	}
	
	public void addTransparentComponent(int colIndex, int rowIndex, int colSpan, int rowSpan) {
		JPanel pan = new JPanel();
		pan.setOpaque(false);
		// An empty non-opaque panel filling its cells, occupying grid space without drawing
		// anything.
		addComponent(pan, colIndex, rowIndex, colSpan, rowSpan, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH);
	}

	public void addComponent(JComponent component, int colIndex, int rowIndex) {
		// The shorter overloads add defaults as they chain down: a 1x1 span, CENTER anchor,
		// HORIZONTAL fill, defaultInsets and zero weights.
		addComponent(component, colIndex, rowIndex, 1, 1, GridBagConstraints.CENTER);
	}

	public void addComponent(JComponent component, int colIndex, int rowIndex, int anchor) {
		addComponent(component, colIndex, rowIndex, 1, 1, anchor);
	}

	public void addComponent(JComponent component, int colIndex, int rowIndex, int colSpan, int rowSpan, int anchor) {
		addComponent(component, colIndex, rowIndex, colSpan, rowSpan, anchor, GridBagConstraints.HORIZONTAL);
	}
	
	public void addComponent(JComponent component, int colIndex, int rowIndex, int colSpan, int rowSpan, int anchor, int fill) {
		addComponent(component, colIndex, rowIndex, colSpan, rowSpan, anchor, fill, defaultInsets);
	}
	
	public void addComponent(JComponent component, int colIndex, int rowIndex, int colSpan, int rowSpan, int anchor, int fill, Insets insets) {
		// Zero cell weights leave spare space to the layout's column and row weights.
		addComponent(component, colIndex, rowIndex, colSpan, rowSpan, anchor, fill, insets, 0.0, 0.0);
	}

	public void addComponent(JComponent component, int colIndex, int rowIndex, int colSpan, int rowSpan,
			int anchor, int fill, double weightx, double weighty) {
		addComponent(component, colIndex, rowIndex, colSpan, rowSpan, anchor, fill, defaultInsets, weightx, weighty);
	}
	
	public void addComponent(JComponent component, int colIndex, int rowIndex, int colSpan, int rowSpan,
			int anchor, int fill, Insets insets, double weightx, double weighty) {

		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = colIndex;
		constraint.gridy = rowIndex;
		constraint.gridwidth = colSpan;
		constraint.gridheight = rowSpan;
		constraint.anchor = anchor;
		constraint.insets = insets;

		constraint.fill = fill;
		constraint.weightx = weightx;
		constraint.weighty = weighty;
		
		// debug
		if (debug) {
		    // Replaces any border the component already had, so cell bounds show in red while
		    // debugging.
		    component.setBorder(BorderFactory.createLineBorder(Color.red));
		}
		
		this.add(component, constraint);
	}

	public void addVSeparator(int colIndex, int rowIndex, int heightLine) {
	    addVSeparator(colIndex, rowIndex, heightLine, defaultInsets);
	}

	public void addVSeparator(int colIndex, int rowIndex, int heightLine, Insets insets) {
		JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		separator.setOrientation(SwingConstants.VERTICAL);

		GridBagConstraints constraint = new GridBagConstraints();
		// Spans heightLine rows and stretches vertically across them.
		constraint.fill = GridBagConstraints.VERTICAL;
		constraint.gridheight = heightLine;
		constraint.gridx = colIndex;
		constraint.gridy = rowIndex;
		constraint.anchor = GridBagConstraints.CENTER;
		constraint.insets = insets;
		this.add(separator, constraint);
	}

	public void addHSeparator(int colIndex, int rowIndex, int widthLine) {
		addHSeparator(colIndex, rowIndex, widthLine, defaultInsets);
	}
	
	public void addHSeparator(int colIndex, int rowIndex, int widthLine, Insets insets) {
		JSeparator separator = new JSeparator();
		separator.setForeground(UiColorFactory.PAINT_SEPARATOR);

		GridBagConstraints constraint = new GridBagConstraints();
		// Spans widthLine columns and stretches horizontally across them.
		constraint.fill = GridBagConstraints.HORIZONTAL;
		constraint.gridwidth = widthLine;
		constraint.gridx = colIndex;
		constraint.gridy = rowIndex;
		constraint.insets = insets;
		constraint.anchor = GridBagConstraints.CENTER;
		this.add(separator, constraint);
	}

	public void setDefaultInsets(Insets defaultInsets) {
		this.defaultInsets = defaultInsets;
	}

	/**
	 * Components added afterward sit against their neighbours with no gap.
	 */
	public void setEmptyInsets() {
		setDefaultInsets(new Insets(0, 0, 0, 0));
	}
	
	public void addLabelComponent(ILabelComponentUnit component, int colIndex, int rowIndex) {
		// Places the unit in three consecutive columns: the label right-aligned at colIndex, the
		// component itself filling colIndex+1 and the unit label left-aligned at colIndex+2. The
		// unit must also be a JComponent for the cast below.
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = colIndex;
		constraint.gridy = rowIndex;
		constraint.anchor = GridBagConstraints.EAST;
		constraint.insets = defaultInsets;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		this.add(component.getLbl(), constraint);

		GridBagConstraints constraintC = new GridBagConstraints();
		constraintC.gridx = colIndex + 1;
		constraintC.gridy = rowIndex;
		constraintC.anchor = GridBagConstraints.CENTER;
		constraintC.insets = defaultInsets;
		constraintC.fill = GridBagConstraints.BOTH;
		this.add((JComponent) component, constraintC);

		GridBagConstraints constraintU = new GridBagConstraints();
		constraintU.gridx = colIndex + 2;
		constraintU.gridy = rowIndex;
		constraintU.anchor = GridBagConstraints.WEST;
		constraintU.insets = defaultInsets;
		this.add(component.getLblUnit(), constraintU);
	}
}
