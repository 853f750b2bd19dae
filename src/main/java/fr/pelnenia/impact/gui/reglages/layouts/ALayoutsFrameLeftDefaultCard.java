/*
 * Builds an abstract settings card for picking a screen layout: a name row at the top, a paged
 * area in the middle holding thirty-six clickable layout previews, and a delete button plus two
 * initially hidden load and save buttons at the bottom. Every child component is created lazily by
 * its getter on first call. initIHM runs initComponents, which calls those getters in order to
 * wire everything into a BorderLayout. Each preview getter creates its LayoutPreview bound to one
 * shared button group and records it in the layoutPreviews map under its enum value, so that map
 * is filled only once initIHM has run. Callers then read a preview's table support either from the
 * group's current selection or by enum key.
 */
package fr.pelnenia.impact.gui.reglages.layouts;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.reglages.layouts.component.LayoutPreview;
import fr.pelnenia.impact.gui.reglages.layouts.component.UiLayoutFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.util.layouts.Table;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Declared abstract, so only a subclass can be instantiated. Nothing in this body attaches
 * listeners to the buttons, previews or name field, so reactions to user input are handled outside
 * it.
 */
public abstract class ALayoutsFrameLeftDefaultCard extends APanelEx {

	/**
	 * Single selection group shared by all thirty-six previews. Each preview is created with it,
	 * and the group is itself built from the paged pane, so requesting the group also creates that
	 * pane.
	 */
	private ImpactButtonGroup layoutPreviewGroup;
	/**
	 * Preview fields are named pair, then row: page p holds first numbers 2p-1 (left column) and
	 * 2p (right column), and the second number is the row, 1 to 3. For example, layoutPreview_2_1
	 * sits top right of page 1 and layoutPreview_3_1 sits top left of page 2.
	 */
	private LayoutPreview layoutPreview_1_1;
	private LayoutPreview layoutPreview_1_2;
	private LayoutPreview layoutPreview_1_3;
	private LayoutPreview layoutPreview_2_1;
	private LayoutPreview layoutPreview_2_2;
	private LayoutPreview layoutPreview_2_3;
	private LayoutPreview layoutPreview_3_1;
	private LayoutPreview layoutPreview_3_2;
	private LayoutPreview layoutPreview_3_3;
	private LayoutPreview layoutPreview_4_1;
	private LayoutPreview layoutPreview_4_2;
	private LayoutPreview layoutPreview_4_3;
	private LayoutPreview layoutPreview_5_1;
	private LayoutPreview layoutPreview_5_2;
	private LayoutPreview layoutPreview_5_3;
	private LayoutPreview layoutPreview_6_1;
	private LayoutPreview layoutPreview_6_2;
	private LayoutPreview layoutPreview_6_3;
	private LayoutPreview layoutPreview_7_1;
	private LayoutPreview layoutPreview_7_2;
	private LayoutPreview layoutPreview_7_3;
	private LayoutPreview layoutPreview_8_1;
	private LayoutPreview layoutPreview_8_2;
	private LayoutPreview layoutPreview_8_3;
	private LayoutPreview layoutPreview_9_1;
	private LayoutPreview layoutPreview_9_2;
	private LayoutPreview layoutPreview_9_3;
	private LayoutPreview layoutPreview_10_1;
	private LayoutPreview layoutPreview_10_2;
	private LayoutPreview layoutPreview_10_3;
	private LayoutPreview layoutPreview_11_1;
	private LayoutPreview layoutPreview_11_2;
	private LayoutPreview layoutPreview_11_3;
	private LayoutPreview layoutPreview_12_1;
	private LayoutPreview layoutPreview_12_2;
	private LayoutPreview layoutPreview_12_3;
	/**
	 * Label shown to the left of the name field in the top row.
	 */
	private ImpactLabel lblLayoutName;
	/**
	 * Editable layout name; its public getter lets outside code read or set the text.
	 */
	private JFormattedTextField ftfLayoutName;
	private JPanel pnlTop;
	/**
	 * Six plain panels, one per page of the paged pane, each holding a 3 x 2 grid of previews.
	 */
	private JPanel pageLayoutPreview_1;
	private JPanel pageLayoutPreview_2;
	private JPanel pageLayoutPreview_3;
	private JPanel pageLayoutPreview_4;
	private JPanel pageLayoutPreview_5;
	private JPanel pageLayoutPreview_6;
	/**
	 * Holds the six preview pages, laid out vertically and added in page order 1 to 6.
	 */
	private JPageLayeredPane pageLayeredPane;

	/**
	 * Permet de retrouver le layoutPreview a partir de l'enum
	 */
	public final Map<EnumLayoutConfigurableType, LayoutPreview> layoutPreviews = new HashMap<>();

	/**
	 * Bottom strip with the delete button on the west side and the load and save pair on the east
	 * side.
	 */
	private JPanel pnlBottom;
	private JPanel pnlBottomRightButtons;

	// <_. BUTTONS ._>
	private JShapedButton btnDeleteLayout;

	/**
	 * Load and save start hidden; see their getters.
	 */
	private JShapedButton btnLoadLayout;
	private JShapedButton btnSaveLayout;

	/**
	 * The only step needed to build the card. Until it runs, the layoutPreviews map is empty and
	 * this panel holds none of the children built here.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		// Outer padding is 30 px at the top, 20 px on each side and 5 px at the bottom. The
		// BorderLayout vertical gap of 20 px separates the name row, the preview pages and the
		// bottom button strip.
		this.setBorder(new EmptyBorder(30, 20, 5, 20));
		this.setLayout(new BorderLayout(0, 20));

		// <_. TOP PANEL .__>
		GridBagLayout gblPnlTop = new GridBagLayout();
		// Minimum column widths: column 0 (label) is at least 1 px, column 1 receives no component
		// and stays at 0 px, and column 2 (name field) is at least 374 px. The fourth entry
		// belongs to an extra empty column.
		gblPnlTop.columnWidths = new int[] { 1, 0, 374, 0 };
		gblPnlTop.rowHeights = new int[] { 0, 0 };
		// Only column 2 has weight 1.0, so all extra horizontal space goes to the name field.
		// Double.MIN_VALUE gives the trailing empty column and row a near-zero weight.
		gblPnlTop.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gblPnlTop.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		getPnlTop().setLayout(gblPnlTop);

		GridBagConstraints gbc_lblLayoutName = new GridBagConstraints();
		gbc_lblLayoutName.anchor = GridBagConstraints.WEST;
		// The 5 px right inset keeps a gap between the label and the field, because column 1
		// between them is empty and 0 px wide.
		gbc_lblLayoutName.insets = new Insets(0, 0, 0, 5);
		gbc_lblLayoutName.gridx = 0;
		gbc_lblLayoutName.gridy = 0;
		getPnlTop().add(getLblLayoutName(), gbc_lblLayoutName);

		GridBagConstraints gbc_ftfLayoutName = new GridBagConstraints();
		// HORIZONTAL fill stretches the field across the whole weighted column, so it widens with
		// the card.
		gbc_ftfLayoutName.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfLayoutName.gridx = 2;
		gbc_ftfLayoutName.gridy = 0;
		getPnlTop().add(getFtfLayoutName(), gbc_ftfLayoutName);

		// pnlTop is created as a plain JPanel, unlike the factory-made bottom panels, so
		// transparency is applied here to let the card background show through.
		getPnlTop().setBackground(UiColorFactory.TRANSPARENT);
		getPnlTop().setOpaque(false);

		// <_. 6 LAYOUT PREVIEW PAGES (3 x 2 each)

		// <__. 1st page .__>
		getPageLayoutPreview_1().setLayout(new GridLayout(3, 2, 5, 5));

		// GridLayout(3, 2) fills row by row, left to right. Adding 1_1 and then 2_1 places them in
		// row 0, columns 0 and 1, and the next two pairs go to rows 1 and 2. Gaps are 5 px both
		// ways.
		getPageLayoutPreview_1().add(getLayoutPreview_1_1());
		getPageLayoutPreview_1().add(getLayoutPreview_2_1());

		getPageLayoutPreview_1().add(getLayoutPreview_1_2());
		getPageLayoutPreview_1().add(getLayoutPreview_2_2());

		getPageLayoutPreview_1().add(getLayoutPreview_1_3());
		getPageLayoutPreview_1().add(getLayoutPreview_2_3());

		// Each page is a plain JPanel, so the same transparency as the top row is set on every
		// page.
		getPageLayoutPreview_1().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_1().setOpaque(false);

		// <__. 2nd page .__>
		getPageLayoutPreview_2().setLayout(new GridLayout(3, 2, 5, 5));

		// Page 2 repeats the pattern with pairs 3 and 4. In general, page n holds first indices
		// 2n-1 and 2n.
		getPageLayoutPreview_2().add(getLayoutPreview_3_1());
		getPageLayoutPreview_2().add(getLayoutPreview_4_1());

		getPageLayoutPreview_2().add(getLayoutPreview_3_2());
		getPageLayoutPreview_2().add(getLayoutPreview_4_2());

		getPageLayoutPreview_2().add(getLayoutPreview_3_3());
		getPageLayoutPreview_2().add(getLayoutPreview_4_3());

		getPageLayoutPreview_2().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_2().setOpaque(false);

		// <__. 3rd page .__>
		getPageLayoutPreview_3().setLayout(new GridLayout(3, 2, 5, 5));

		getPageLayoutPreview_3().add(getLayoutPreview_5_1());
		getPageLayoutPreview_3().add(getLayoutPreview_6_1());

		getPageLayoutPreview_3().add(getLayoutPreview_5_2());
		getPageLayoutPreview_3().add(getLayoutPreview_6_2());

		getPageLayoutPreview_3().add(getLayoutPreview_5_3());
		getPageLayoutPreview_3().add(getLayoutPreview_6_3());

		getPageLayoutPreview_3().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_3().setOpaque(false);

		// <__. 4th page .__>
		getPageLayoutPreview_4().setLayout(new GridLayout(3, 2, 5, 5));

		getPageLayoutPreview_4().add(getLayoutPreview_7_1());
		getPageLayoutPreview_4().add(getLayoutPreview_8_1());

		getPageLayoutPreview_4().add(getLayoutPreview_7_2());
		getPageLayoutPreview_4().add(getLayoutPreview_8_2());

		getPageLayoutPreview_4().add(getLayoutPreview_7_3());
		getPageLayoutPreview_4().add(getLayoutPreview_8_3());

		getPageLayoutPreview_4().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_4().setOpaque(false);

		// <__. 5th page .__>
		getPageLayoutPreview_5().setLayout(new GridLayout(3, 2, 5, 5));

		getPageLayoutPreview_5().add(getLayoutPreview_9_1());
		getPageLayoutPreview_5().add(getLayoutPreview_10_1());

		getPageLayoutPreview_5().add(getLayoutPreview_9_2());
		getPageLayoutPreview_5().add(getLayoutPreview_10_2());

		getPageLayoutPreview_5().add(getLayoutPreview_9_3());
		getPageLayoutPreview_5().add(getLayoutPreview_10_3());

		getPageLayoutPreview_5().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_5().setOpaque(false);

		// <__. 6th page .__>
		getPageLayoutPreview_6().setLayout(new GridLayout(3, 2, 5, 5));

		// Last page, holding pairs 11 and 12; 6 pages x 6 cells gives the 36 previews.
		getPageLayoutPreview_6().add(getLayoutPreview_11_1());
		getPageLayoutPreview_6().add(getLayoutPreview_12_1());

		getPageLayoutPreview_6().add(getLayoutPreview_11_2());
		getPageLayoutPreview_6().add(getLayoutPreview_12_2());

		getPageLayoutPreview_6().add(getLayoutPreview_11_3());
		getPageLayoutPreview_6().add(getLayoutPreview_12_3());

		getPageLayoutPreview_6().setBackground(UiColorFactory.TRANSPARENT);
		getPageLayoutPreview_6().setOpaque(false);

		// <_. LAYOUT NAME .__>
		this.add(getPnlTop(), BorderLayout.NORTH);
		// <_. LAYOUTS .__>
		this.add(getPageLayeredPane(), BorderLayout.CENTER);

		// By this point every preview getter has run, so layoutPreviews holds all 36 entries.
		// Pages are handed to the pane in page-number order.
		getPageLayeredPane().addPage(getPageLayoutPreview_1());
		getPageLayeredPane().addPage(getPageLayoutPreview_2());
		getPageLayeredPane().addPage(getPageLayoutPreview_3());
		getPageLayeredPane().addPage(getPageLayoutPreview_4());
		getPageLayeredPane().addPage(getPageLayoutPreview_5());
		getPageLayeredPane().addPage(getPageLayoutPreview_6());

		// <_. DELETE + LOAD - SAVE .__>
		getPnlBottom().setLayout(new BorderLayout(0, 0));
		// WEST and EAST keep the delete button at the left edge and the load/save pair at the
		// right edge whatever the card's width.
		getPnlBottom().add(getBtnDeleteLayout(), BorderLayout.WEST);
		getPnlBottom().add(getPnlBottomRightButtons(), BorderLayout.EAST);
		this.add(getPnlBottom(), BorderLayout.SOUTH);

		// Zero rows with two columns lets GridLayout derive the row count from the children: two
		// buttons give one row of two equal cells.
		getPnlBottomRightButtons().setLayout(new GridLayout(0, 2, 0, 0));
		getPnlBottomRightButtons().add(getBtnLoadLayout());
		getPnlBottomRightButtons().add(getBtnSaveLayout());
	}

	/**
	 * Public lazy getter. The first call builds the group from the paged pane, creating that pane
	 * if needed. Every preview getter calls this, so the group exists before the first preview
	 * does.
	 */
	public ImpactButtonGroup getLayoutPreviewGroup() {
		if (layoutPreviewGroup == null) {
			layoutPreviewGroup = UiFactory.createImpactPageLayoutButtonGroup(getPageLayeredPane());
		}
		return layoutPreviewGroup;
	}

	/**
	 * Both bottom panels come from the factory already non-opaque, so initComponents sets no
	 * transparency on them.
	 */
	private JPanel getPnlBottom() {
		if (pnlBottom == null) {
			pnlBottom = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlBottom;
	}

	private JPanel getPnlBottomRightButtons() {
		if (pnlBottomRightButtons == null) {
			pnlBottomRightButtons = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlBottomRightButtons;
	}

	/**
	 * Delete button with a trash icon, visible from creation, unlike load and save.
	 */
	public JShapedButton getBtnDeleteLayout() {
		if (btnDeleteLayout == null) {
			btnDeleteLayout = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
		}
		return btnDeleteLayout;
	}

	public JShapedButton getBtnLoadLayout() {
		if (btnLoadLayout == null) {
			btnLoadLayout = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("load.png");
			// Stays hidden until other code calls setVisible(true). GridLayout still lays out
			// hidden children, so its cell in the right-hand panel remains reserved.
			btnLoadLayout.setVisible(false);
		}
		return btnLoadLayout;
	}

	public JShapedButton getBtnSaveLayout() {
		if (btnSaveLayout == null) {
			btnSaveLayout = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("save.png");
			btnSaveLayout.setVisible(false);
		}
		return btnSaveLayout;
	}

	/**
	 * Reads the group's selected index, fetches the button at that index, casts it to
	 * LayoutPreview and returns its table support. The cast holds only while the group contains
	 * the previews built here.
	 */
	public Table getLayoutTableSupportSelected() {
		return ((LayoutPreview) getLayoutPreviewGroup().getButtonAtIndex(getLayoutPreviewGroup().getSelectedIndex())).getLayoutTableSupport();
	}

	/**
	 * Looks the preview up in layoutPreviews by enum key. Before initIHM fills the map, or for a
	 * key not mapped here, get returns null and the chained call throws NullPointerException.
	 */
	public Table getLayoutTableSupport(final EnumLayoutConfigurableType pLayoutConfigurableType) {
		return layoutPreviews.get(pLayoutConfigurableType).getLayoutTableSupport();
	}

	/**
	 * Every preview getter follows one pattern. On the first call it creates the preview for one
	 * EnumLayoutConfigurableType, tied to the shared group, and registers it in layoutPreviews.
	 * Later calls return the cached instance without touching the map.
	 */
	private LayoutPreview getLayoutPreview_1_1() {
		if (layoutPreview_1_1 == null) {
			// getLayoutPreviewGroup is evaluated here, so building this first preview also creates
			// the group and the paged pane.
			layoutPreview_1_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_1, getLayoutPreviewGroup());
			// Registration happens only inside the null check, so each key is put once. A key
			// whose getter never ran would be absent from the map.
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_1, layoutPreview_1_1);
		}
		return layoutPreview_1_1;
	}

	private LayoutPreview getLayoutPreview_1_2() {
		if (layoutPreview_1_2 == null) {
			layoutPreview_1_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_2_V, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_2_V, layoutPreview_1_2);
		}
		return layoutPreview_1_2;
	}

	private LayoutPreview getLayoutPreview_1_3() {
		if (layoutPreview_1_3 == null) {
			layoutPreview_1_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_2_H, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_2_H, layoutPreview_1_3);
		}
		return layoutPreview_1_3;
	}

	/**
	 * Second child added to page 1, so it lands top right (row 0, column 1).
	 */
	private LayoutPreview getLayoutPreview_2_1() {
		if (layoutPreview_2_1 == null) {
			layoutPreview_2_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_2_V_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_2_V_T_1, layoutPreview_2_1);
		}
		return layoutPreview_2_1;
	}

	private LayoutPreview getLayoutPreview_2_2() {
		if (layoutPreview_2_2 == null) {
			layoutPreview_2_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_2_H_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_2_H_T_1, layoutPreview_2_2);
		}
		return layoutPreview_2_2;
	}

	private LayoutPreview getLayoutPreview_2_3() {
		if (layoutPreview_2_3 == null) {
			layoutPreview_2_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_V, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_V, layoutPreview_2_3);
		}
		return layoutPreview_2_3;
	}

	/**
	 * First child added to page 2, so it lands at the top left of that page.
	 */
	private LayoutPreview getLayoutPreview_3_1() {
		if (layoutPreview_3_1 == null) {
			layoutPreview_3_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_3, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_3, layoutPreview_3_1);
		}
		return layoutPreview_3_1;
	}

	private LayoutPreview getLayoutPreview_3_2() {
		if (layoutPreview_3_2 == null) {
			layoutPreview_3_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_1, layoutPreview_3_2);
		}
		return layoutPreview_3_2;
	}

	private LayoutPreview getLayoutPreview_3_3() {
		if (layoutPreview_3_3 == null) {
			layoutPreview_3_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_2, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_2, layoutPreview_3_3);
		}
		return layoutPreview_3_3;
	}

	private LayoutPreview getLayoutPreview_4_1() {
		if (layoutPreview_4_1 == null) {
			layoutPreview_4_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_5, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_5, layoutPreview_4_1);
		}
		return layoutPreview_4_1;
	}

	private LayoutPreview getLayoutPreview_4_2() {
		if (layoutPreview_4_2 == null) {
			layoutPreview_4_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_4, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_4, layoutPreview_4_2);
		}
		return layoutPreview_4_2;
	}

	private LayoutPreview getLayoutPreview_4_3() {
		if (layoutPreview_4_3 == null) {
			layoutPreview_4_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_3_T_6, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_3_T_6, layoutPreview_4_3);
		}
		return layoutPreview_4_3;
	}

	/**
	 * First child of page 3, at its top left.
	 */
	private LayoutPreview getLayoutPreview_5_1() {
		if (layoutPreview_5_1 == null) {
			layoutPreview_5_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4, layoutPreview_5_1);
		}
		return layoutPreview_5_1;
	}

	private LayoutPreview getLayoutPreview_5_2() {
		if (layoutPreview_5_2 == null) {
			layoutPreview_5_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_3, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_3, layoutPreview_5_2);
		}
		return layoutPreview_5_2;
	}

	private LayoutPreview getLayoutPreview_5_3() {
		if (layoutPreview_5_3 == null) {
			layoutPreview_5_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_4, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_4, layoutPreview_5_3);
		}
		return layoutPreview_5_3;
	}

	private LayoutPreview getLayoutPreview_6_1() {
		if (layoutPreview_6_1 == null) {
			layoutPreview_6_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_1, layoutPreview_6_1);
		}
		return layoutPreview_6_1;
	}

	private LayoutPreview getLayoutPreview_6_2() {
		if (layoutPreview_6_2 == null) {
			layoutPreview_6_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_5, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_5, layoutPreview_6_2);
		}
		return layoutPreview_6_2;
	}

	private LayoutPreview getLayoutPreview_6_3() {
		if (layoutPreview_6_3 == null) {
			layoutPreview_6_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_2, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_2, layoutPreview_6_3);
		}
		return layoutPreview_6_3;
	}

	/**
	 * First child of page 4, at its top left.
	 */
	private LayoutPreview getLayoutPreview_7_1() {
		if (layoutPreview_7_1 == null) {
			layoutPreview_7_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_6, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_6, layoutPreview_7_1);
		}
		return layoutPreview_7_1;
	}

	private LayoutPreview getLayoutPreview_7_2() {
		if (layoutPreview_7_2 == null) {
			layoutPreview_7_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_7, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_7, layoutPreview_7_2);
		}
		return layoutPreview_7_2;
	}

	private LayoutPreview getLayoutPreview_7_3() {
		if (layoutPreview_7_3 == null) {
			layoutPreview_7_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_4_T_8, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_4_T_8, layoutPreview_7_3);
		}
		return layoutPreview_7_3;
	}

	private LayoutPreview getLayoutPreview_8_1() {
		if (layoutPreview_8_1 == null) {
			layoutPreview_8_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_1, layoutPreview_8_1);
		}
		return layoutPreview_8_1;
	}

	private LayoutPreview getLayoutPreview_8_2() {
		if (layoutPreview_8_2 == null) {
			layoutPreview_8_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_4, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_4, layoutPreview_8_2);
		}
		return layoutPreview_8_2;
	}

	private LayoutPreview getLayoutPreview_8_3() {
		if (layoutPreview_8_3 == null) {
			layoutPreview_8_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_6, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_6, layoutPreview_8_3);
		}
		return layoutPreview_8_3;
	}

	/**
	 * First child of page 5, at its top left.
	 */
	private LayoutPreview getLayoutPreview_9_1() {
		if (layoutPreview_9_1 == null) {
			layoutPreview_9_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_7, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_7, layoutPreview_9_1);
		}
		return layoutPreview_9_1;
	}

	private LayoutPreview getLayoutPreview_9_2() {
		if (layoutPreview_9_2 == null) {
			layoutPreview_9_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_8, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_8, layoutPreview_9_2);
		}
		return layoutPreview_9_2;
	}

	private LayoutPreview getLayoutPreview_9_3() {
		if (layoutPreview_9_3 == null) {
			layoutPreview_9_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_5_T_9, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_5_T_9, layoutPreview_9_3);
		}
		return layoutPreview_9_3;
	}

	private LayoutPreview getLayoutPreview_10_1() {
		if (layoutPreview_10_1 == null) {
			layoutPreview_10_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6, layoutPreview_10_1);
		}
		return layoutPreview_10_1;
	}

	private LayoutPreview getLayoutPreview_10_2() {
		if (layoutPreview_10_2 == null) {
			layoutPreview_10_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6_T_2, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6_T_2, layoutPreview_10_2);
		}
		return layoutPreview_10_2;
	}

	private LayoutPreview getLayoutPreview_10_3() {
		if (layoutPreview_10_3 == null) {
			layoutPreview_10_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6_T_3, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6_T_3, layoutPreview_10_3);
		}
		return layoutPreview_10_3;
	}

	/**
	 * First child of page 6, at its top left.
	 */
	private LayoutPreview getLayoutPreview_11_1() {
		if (layoutPreview_11_1 == null) {
			layoutPreview_11_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6_T_4, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6_T_4, layoutPreview_11_1);
		}
		return layoutPreview_11_1;
	}

	private LayoutPreview getLayoutPreview_11_2() {
		if (layoutPreview_11_2 == null) {
			layoutPreview_11_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6_T_1, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6_T_1, layoutPreview_11_2);
		}
		return layoutPreview_11_2;
	}

	private LayoutPreview getLayoutPreview_11_3() {
		if (layoutPreview_11_3 == null) {
			layoutPreview_11_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_6_T_5, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_6_T_5, layoutPreview_11_3);
		}
		return layoutPreview_11_3;
	}

	/**
	 * Top right of page 6. This slot maps to VIEW_8 while 12_2 maps to VIEW_7; the map key for
	 * each slot is whatever its getter passes, independent of the field numbering.
	 */
	private LayoutPreview getLayoutPreview_12_1() {
		if (layoutPreview_12_1 == null) {
			layoutPreview_12_1 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_8, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_8, layoutPreview_12_1);
		}
		return layoutPreview_12_1;
	}

	private LayoutPreview getLayoutPreview_12_2() {
		if (layoutPreview_12_2 == null) {
			layoutPreview_12_2 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_7, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_7, layoutPreview_12_2);
		}
		return layoutPreview_12_2;
	}

	/**
	 * Bottom right of page 6, the last of the 36 cells, and the last entry added to
	 * layoutPreviews.
	 */
	private LayoutPreview getLayoutPreview_12_3() {
		if (layoutPreview_12_3 == null) {
			layoutPreview_12_3 = UiLayoutFactory.createLayoutPreview(EnumLayoutConfigurableType.VIEW_9, getLayoutPreviewGroup());
			this.layoutPreviews.put(EnumLayoutConfigurableType.VIEW_9, layoutPreview_12_3);
		}
		return layoutPreview_12_3;
	}

	/**
	 * Label text is a LocalizedString resolved through the default ResourceService bundle rather
	 * than a fixed string.
	 */
	private ImpactLabel getLblLayoutName() {
		if (lblLayoutName == null) {
			lblLayoutName = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Display.Interior.LBL_NAME));
		}
		return lblLayoutName;
	}

	/**
	 * Created by the shared string text field factory; public so callers can read or fill in the
	 * layout name.
	 */
	public JFormattedTextField getFtfLayoutName() {
		if (ftfLayoutName == null) {
			ftfLayoutName = UiFactory.createStringTextField();
		}
		return ftfLayoutName;
	}

	/**
	 * The 30 px side padding adds to the card's own 20 px border, so the name row sits 50 px in
	 * from each side edge.
	 */
	private JPanel getPnlTop() {
		if (pnlTop == null) {
			pnlTop = new JPanel();
			pnlTop.setBorder(new EmptyBorder(0, 30, 0, 30));
		}
		return pnlTop;
	}

	/**
	 * Each page gets 20 px side padding on top of the card's 20 px border, so previews sit 40 px
	 * in from the side edges.
	 */
	private JPanel getPageLayoutPreview_1() {
		if (pageLayoutPreview_1 == null) {
			pageLayoutPreview_1 = new JPanel();
			pageLayoutPreview_1.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_1;
	}

	private JPanel getPageLayoutPreview_2() {
		if (pageLayoutPreview_2 == null) {
			pageLayoutPreview_2 = new JPanel();
			pageLayoutPreview_2.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_2;
	}

	private JPanel getPageLayoutPreview_3() {
		if (pageLayoutPreview_3 == null) {
			pageLayoutPreview_3 = new JPanel();
			pageLayoutPreview_3.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_3;
	}

	private JPanel getPageLayoutPreview_4() {
		if (pageLayoutPreview_4 == null) {
			pageLayoutPreview_4 = new JPanel();
			pageLayoutPreview_4.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_4;
	}

	private JPanel getPageLayoutPreview_5() {
		if (pageLayoutPreview_5 == null) {
			pageLayoutPreview_5 = new JPanel();
			pageLayoutPreview_5.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_5;
	}

	private JPanel getPageLayoutPreview_6() {
		if (pageLayoutPreview_6 == null) {
			pageLayoutPreview_6 = new JPanel();
			pageLayoutPreview_6.setBorder(new EmptyBorder(0, 20, 0, 20));
		}
		return pageLayoutPreview_6;
	}

	/**
	 * Built with SwingConstants.VERTICAL, the only setting passed to the pane here.
	 */
	private JPageLayeredPane getPageLayeredPane() {
		if (pageLayeredPane == null) {
			pageLayeredPane = new JPageLayeredPane(SwingConstants.VERTICAL);
		}
		return pageLayeredPane;
	}

	/**
	 * Passes the group's current index straight back to setSelectedIndex, so whatever that setter
	 * does on selection runs again while the selection stays the same.
	 */
	public void refreshLayeredPane() {
		getLayoutPreviewGroup().setSelectedIndex(getLayoutPreviewGroup().getSelectedIndex());
	}

	/**
	 * Reports only the paged pane's own visibility flag, not whether the card itself is showing.
	 */
	public boolean isLayoutPreviewVisible() {
		return getPageLayeredPane().isVisible();
	}

	/**
	 * Shows or hides only the preview pages. The name row and bottom buttons keep their
	 * visibility.
	 */
	public void setLayoutPreviewVisible(final boolean pVisible) {
		getPageLayeredPane().setVisible(pVisible);
	}
}
