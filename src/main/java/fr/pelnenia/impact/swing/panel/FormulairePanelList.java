/*
 * Builds a titled form panel around a list: a header with two title labels, a middle area with an
 * initially hidden tools panel above a slider pane that wraps a JList drawn by the given cell
 * renderer, and a bottom strip holding a trash button. The constructor assembles everything once
 * through initComponent. The getters hand the pieces to callers so they can fill the tools panel
 * or wire up the list and button. The bottom strip shows and hides together with the trash button,
 * through a listener on the button's visible property.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class FormulairePanelList<T> extends JPanel {
	private static final long serialVersionUID = 61297643970723930L;
	private final JLabel lblTitre1;
	private final JLabel lblTitre2;
	private JPanel panelOutils;
	private JSliderLayeredPane<JList<T>> cellPane;
	private final ADefaultSliderCellRenderer<T> renderer;
	private AbstractButton btnDeleteRendered;
	private JPanel panelTrashButton;

	/**
	 * @wbp.parser.constructor
	 */
	public FormulairePanelList(ILocalizedString title1, ILocalizedString title2, ADefaultSliderCellRenderer<T> renderer) {
		this.lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(title1);
		this.lblTitre2 = UiLabelFactory.createLabelTitre3Formulaire(title2);
		// Must be assigned before initComponent, because getCellPane, called from there, builds
		// the slider pane from this field.
		this.renderer = renderer;
		initComponent();
	}

	/**
	 * Initialisation des composants
	 * 
	 */
	private void initComponent() {
		// Placed in row 0 of panelSub further down, hidden and disabled, until a caller shows it
		// through getPanelOutils.
		panelOutils = UiPanelFactory.createGradientPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 100 };
		gridBagLayout.rowHeights = new int[] { 49, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		// Row 0 is the 49-pixel title bar with weight 0, and extra height is split 100 to 1
		// between the list area and the trash strip, so 101 spare pixels give the list row 100 and
		// the strip 1.
		gridBagLayout.rowWeights = new double[] { 0.0, 100.0, 1.0 };
		this.setLayout(gridBagLayout);

		JPanel panelTop = UiPanelFactory.createTopTitlePanel();
		GridBagLayout gbl_panelTop = new GridBagLayout();
		gbl_panelTop.columnWidths = new int[] { 50, 50 };
		gbl_panelTop.rowHeights = new int[] { 49 };
		gbl_panelTop.columnWeights = new double[] { 0., 1.0 };
		gbl_panelTop.rowWeights = new double[] { 0.0 };
		panelTop.setLayout(gbl_panelTop);
		GridBagConstraints gbc_lblTitre1 = new GridBagConstraints();
		gbc_lblTitre1.fill = GridBagConstraints.BOTH;
		gbc_lblTitre1.insets = new Insets(0, 18, 0, 0);
		gbc_lblTitre1.gridx = 0;
		gbc_lblTitre1.gridy = 0;
		panelTop.add(lblTitre1, gbc_lblTitre1);
		GridBagConstraints gbc_lblTitre = new GridBagConstraints();
		gbc_lblTitre.fill = GridBagConstraints.BOTH;
		gbc_lblTitre.insets = new Insets(0, 5, 0, 36);
		gbc_lblTitre.gridx = 1;
		gbc_lblTitre.gridy = 0;
		panelTop.add(lblTitre2, gbc_lblTitre);

		// Res GBC
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		gbc_panelTop.gridx = 0;
		gbc_panelTop.gridy = 0;
		this.add(panelTop, gbc_panelTop);

		JPanel panelSub = UiPanelFactory.createGradientPanel();
		GridBagLayout gbl_panelSub = new GridBagLayout();
		gbl_panelSub.columnWidths = new int[] { 100 };
		gbl_panelSub.rowHeights = new int[] { 0, 121 };
		gbl_panelSub.columnWeights = new double[] { 100. };
		gbl_panelSub.rowWeights = new double[] { 0.0, 1.0 };
		panelSub.setLayout(gbl_panelSub);
		MatteBorder left = BorderFactory.createMatteBorder(0, 1, 0, 0, UiColorFactory.IMPACT_WHITE);
		// Outer 1-pixel right line in the panel border color, inner 1-pixel white line on the
		// left.
		panelSub.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UiColorFactory.BORDER_PANEL), left));
		// Res GBC
		GridBagConstraints gbc_panelSub = new GridBagConstraints();
		gbc_panelSub.insets = new Insets(0, 20, 5, 0);
		gbc_panelSub.fill = GridBagConstraints.BOTH;
		gbc_panelSub.gridx = 0;
		gbc_panelSub.gridy = 0;
		// While this panel is hidden, its row has height 0 and weight 0, so the list takes the
		// whole middle area.
		panelOutils.setVisible(false);
		panelOutils.setEnabled(false);
		panelOutils.setBackground(UiColorFactory.IMPACT_WHITE);
		panelOutils.setBorder(BorderFactory.createLineBorder(UiColorFactory.BORDER_PANEL));
		panelSub.add(panelOutils, gbc_panelSub);

		// Res GBC
		GridBagConstraints gbc_panelMain = new GridBagConstraints();
		gbc_panelMain.fill = GridBagConstraints.BOTH;
		gbc_panelMain.gridx = 0;
		gbc_panelMain.gridy = 1;
		this.add(panelSub, gbc_panelMain);

		// base pan
		GridBagConstraints gbc_cellPane = new GridBagConstraints();
		gbc_cellPane.fill = GridBagConstraints.BOTH;
		gbc_cellPane.gridx = 0;
		gbc_cellPane.gridy = 1;
		// Row 1 of panelSub has all the row weight (1 against 0), so the list grows with the
		// panel.
		panelSub.add(getCellPane(), gbc_cellPane);

		// Bottom Panel
		panelTrashButton = UiPanelFactoryUtils.createBasicPanel();
		panelTrashButton.setBackground(UiColorFactory.PAINT2_PANEL);
		panelTrashButton.setBorder(new MatteBorder(0, 0, 0, 1, UiColorFactory.BORDER_PANEL));
		// Relies on createBasicPanel returning a panel whose layout is a FlowLayout; any other
		// layout makes this cast throw ClassCastException.
		FlowLayout flowLayout = (FlowLayout) panelTrashButton.getLayout();
		flowLayout.setHgap(18);
		flowLayout.setAlignment(FlowLayout.RIGHT);
		GridBagConstraints gbc_panelbottom = new GridBagConstraints();
		gbc_panelbottom.fill = GridBagConstraints.BOTH;
		gbc_panelbottom.gridx = 0;
		gbc_panelbottom.gridy = 2;
		this.add(panelTrashButton, gbc_panelbottom);
		// Added only after panelTrashButton is assigned, since the button's visibility listener
		// reads that field whenever the button is shown or hidden.
		panelTrashButton.add(getBtnDeleteRendered());
	}

	/**
	 * Getter du lblTitre1
	 * 
	 * @return the lblTitre1
	 */
	public JLabel getLblTitre1() {
		return lblTitre1;
	}

	/**
	 * Getter du lblTitre2
	 * 
	 * @return the lblTitre2
	 */
	public JLabel getLblTitre2() {
		return lblTitre2;
	}

	/**
	 * Getter du panelOutils
	 * 
	 * @return the panelOutils
	 */
	public JPanel getPanelOutils() {
		return panelOutils;
	}

	/**
	 * Getter du slider
	 * 
	 * @return the slider
	 */
	public JSliderLayeredPane<JList<T>> getCellPane() {
		// Created on the first call and reused afterwards; initComponent makes that first call, so
		// later calls return the pane already placed in the layout.
		if (cellPane == null) {
			cellPane = UiFactory.createSliderPane(renderer);
			// Not opaque, so whatever is painted behind the list shows through.
			cellPane.setOpaque(false);
		}
		return cellPane;
	}

	/**
	 * Getter du renderer
	 * 
	 * @return the renderer
	 */
	public ADefaultSliderCellRenderer<T> getCellRenderer() {
		return renderer;
	}

	/**
	 * Getter du btnDeleteRendered
	 * 
	 * @return the btnDeleteRendered
	 */
	public AbstractButton getBtnDeleteRendered() {
		if (btnDeleteRendered == null) {
			btnDeleteRendered = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			// Mirrors the button's visibility onto the whole bottom strip, so hiding the button
			// also hides its row.
			btnDeleteRendered.addPropertyChangeListener("visible", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					panelTrashButton.setVisible((Boolean) evt.getNewValue());
				}
			});

		}
		return btnDeleteRendered;
	}

}
