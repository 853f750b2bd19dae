/*
 * Hosts the choice of a part's geometry. It has a header with a bold label and a GeometryType
 * combo, a CardPanel keyed by GeometryType holding one parameter panel per geometry, and a
 * right-aligned bar with a DXF import label and import and delete buttons. Each sub-component is
 * built lazily by its getter and cached. initComponents, run by initIHM, stacks the header north,
 * the cards in the center and the DXF bar south. This class neither fills the combo nor switches
 * the visible card; both are reachable through the public getters. The static getGeometryName
 * turns a model's geometry class into the localized name of the matching GeometryType.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.node.model.GeometrieNode.GeometryType;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Composant qui contient la saisie de la géométrie de la pièce. Ce panneau peut afficher plusieurs types de géométriques qui n'ont pas les mêmes paramètres. Par exemple, on retrouvera la saisie du parallépipède.
 */
public class UiGeometrie extends APanelEx {

	/** UID */
	private static final long serialVersionUID = 242519793674417241L;

	/**
	 * Resolved once at class load so the static getGeometryName can build strings without an
	 * instance. The instance getters fetch the bundle anew on each call instead.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/** Combobox sur la géométrie */
	private ImpactComboBox<GeometryType> CBXTypePiece;

	/** Label de la géométrie */
	private javax.swing.JLabel lblGeometrie;

	/** Panel d'en-tête avec le choix de la géométrie */
	private javax.swing.JPanel panelGeometrie;

	/** Panel qui contient les paramètres de la géométrie courante */
	private CardPanel<GeometryType> panelParametre;

	/** Paramètres du cylindre externe. */
	private UiCylindreExterne uiCylindreExterne;

	/** Paramètres de la plaque plane. */
	private UiPlaquePlane uiPlaquePlane;

	/** Paramètres des nozzle */
	private UiNozzle uiNozzle;

	/** Paramètres des pièces en tee weld avec pipe */
	private UiPieceTeeWeld uiPieceTeeWeld;

	/** Paramètres des CAO 2D5 */
	private UiCao2D5 uiCao2D5;

	/**
	 * Bouton d'import de la CAO
	 */
	private JShapedButton btnImportDXF;

	/**
	 * Label de l'importation de la CAO
	 */
	private JLabel lblImportDXF;

	/**
	 * Bouton qui supprime l'objet DXF de la structure
	 */
	private JShapedButton btnDeleteDXF;

	/**
	 * Panel du DXF
	 */
	private JPanel pnlDXF;

	public JLabel getLblGeometrie() {
		if (lblGeometrie == null) {
			lblGeometrie = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.SHAPE));
			lblGeometrie.setHorizontalAlignment(SwingConstants.TRAILING);
			lblGeometrie.setAlignmentX(Component.RIGHT_ALIGNMENT);
		}
		return lblGeometrie;
	}

	/**
	 * Panel qui possède la carte propre à la géométrie
	 *
	 * @return le panel des paramètres de la géométrie
	 */
	public CardPanel<GeometryType> getPanelParametre() {
		// Each geometry panel is registered under its GeometryType key. getGeometryName uses the
		// same enum values as resource keys, so a new geometry needs both a card here and a branch
		// there. The first call creates all five geometry panels at once.
		if (panelParametre == null) {
			panelParametre = new CardPanel<GeometryType>();
			panelParametre.setOpaque(false);
			panelParametre.add(getUiPlaquePlane(), GeometryType.PLAQUE_PLANE);
			panelParametre.add(getUiCylindreExterne(), GeometryType.CYLINDRE_EXTERNE);
			panelParametre.add(getUiNozzle(), GeometryType.NOZZLE);
			panelParametre.add(getUiPieceTeeWeld(), GeometryType.PIECE_TEE_WELD);
			panelParametre.add(getUiCao2D5(), GeometryType.CAO_2D5);

		}
		return panelParametre;
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// The card panel is the only lazy component declared here. Calling this before initIHM
		// also builds the card panel and every geometry panel, and the returned array is new on
		// each call but wraps the same cached CardPanel.
		return new ILazyPanel[] { getPanelParametre() };
	}

	public UiCylindreExterne getUiCylindreExterne() {
		if (uiCylindreExterne == null) {
			// Created through UiFactory.createUiEx like the other geometry panels. Turning off
			// opacity, as on panelParametre, lets this panel's background show through the card.
			uiCylindreExterne = UiFactory.createUiEx(UiCylindreExterne.class);
			uiCylindreExterne.setOpaque(false);
		}
		return uiCylindreExterne;
	}

	public UiCao2D5 getUiCao2D5() {
		if (uiCao2D5 == null) {
			uiCao2D5 = UiFactory.createUiEx(UiCao2D5.class);
			uiCao2D5.setOpaque(false);
		}
		return uiCao2D5;
	}

	public UiPlaquePlane getUiPlaquePlane() {
		if (uiPlaquePlane == null) {
			uiPlaquePlane = UiFactory.createUiEx(UiPlaquePlane.class);
			uiPlaquePlane.setOpaque(false);
		}
		return uiPlaquePlane;
	}

	public UiNozzle getUiNozzle() {
		if (uiNozzle == null) {
			uiNozzle = UiFactory.createUiEx(UiNozzle.class);
			uiNozzle.setOpaque(false);
		}
		return uiNozzle;
	}

	public UiPieceTeeWeld getUiPieceTeeWeld() {
		if (uiPieceTeeWeld == null) {
			uiPieceTeeWeld = UiFactory.createUiEx(UiPieceTeeWeld.class);
			uiPieceTeeWeld.setOpaque(false);
		}
		return uiPieceTeeWeld;
	}

	private void initComponents() {
		// Zero gaps between the BorderLayout regions, so header, cards and DXF bar sit flush.
		this.setOpaque(false);
		setLayout(new java.awt.BorderLayout(0, 0));

		// Added NORTH before its own layout is set; Swing only lays children out later, so this
		// order is harmless.
		panelGeometrie = UiPanelFactory.createGradientPanel();
		add(panelGeometrie, BorderLayout.NORTH);

		panelGeometrie.setOpaque(false);
		GridBagLayout gbl_pnl = new GridBagLayout();
		// The label column is 197 px and the combo column 175 px; the combo column has weight 1.0
		// and takes extra width. The third 59 px column holds nothing in row 0 and exists for the
		// separator's span.
		gbl_pnl.columnWidths = new int[] { 197, 175, 59 };
		// Row 0 is at least 55 px high; row 1, with no minimum, holds the separator.
		gbl_pnl.rowHeights = new int[] { 55, 0 };
		gbl_pnl.columnWeights = new double[] { 0.0, 1.0 };
		gbl_pnl.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelGeometrie.setLayout(gbl_pnl);
		GridBagConstraints gbc_getLblGeometrie = new GridBagConstraints();
		// With fill BOTH the label spans its whole cell, so its TRAILING alignment is what pushes
		// the text against the combo.
		gbc_getLblGeometrie.fill = GridBagConstraints.BOTH;
		gbc_getLblGeometrie.insets = new Insets(9, 0, 0, 10);
		gbc_getLblGeometrie.gridx = 0;
		gbc_getLblGeometrie.gridy = 0;
		panelGeometrie.add(this.getLblGeometrie(), gbc_getLblGeometrie);

		GridBagConstraints gbc_geometrie = new GridBagConstraints();
		gbc_geometrie.insets = new Insets(10, 0, 0, 0);
		gbc_geometrie.fill = GridBagConstraints.BOTH;
		gbc_geometrie.gridx = 1;
		gbc_geometrie.gridy = 0;
		panelGeometrie.add(getCBXTypePiece(), gbc_geometrie);

		// The separator under the header spans all three columns, inset 10 px on each side.
		GridBagConstraints gbc_js = new GridBagConstraints();
		gbc_js.insets = new Insets(4, 10, 0, 10);
		gbc_js.fill = GridBagConstraints.BOTH;
		gbc_js.gridx = 0;
		gbc_js.gridy = 1;
		gbc_js.gridwidth = 3;
		JSeparator separator = new JSeparator();
		separator.setForeground(new Color(197, 197, 197));
		panelGeometrie.add(separator, gbc_js);

		// The card panel in CENTER takes all height the header and DXF bar leave.
		add(this.getPanelParametre(), BorderLayout.CENTER);
		add(getPnlDXF(), BorderLayout.SOUTH);

	}

	public JPanel getPnlDXF() {
		if (pnlDXF == null) {
			pnlDXF = new JPanel();
			pnlDXF.setOpaque(false);
			// RIGHT alignment packs the DXF controls to the right edge, in the order label, import
			// button, delete button.
			FlowLayout fl_pnlDXF = new FlowLayout(FlowLayout.RIGHT);
			pnlDXF.setLayout(fl_pnlDXF);
			pnlDXF.add(getLblImportDXF());
			pnlDXF.add(getBtnImportDXF());
			pnlDXF.add(getBtnDeleteDXF());
		}
		return pnlDXF;
	}

	/**
	 * Combo business et model
	 *
	 * @return la combobox du type de géométrie
	 */
	public ImpactComboBox<GeometryType> getCBXTypePiece() {
		if (CBXTypePiece == null) {
			// No model is set here, so the combo stays empty until a caller supplies one. The
			// small preferred width matters little because the grid stretches the combo over its
			// 175 px column.
			CBXTypePiece = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
			CBXTypePiece.setMinimumSize(new Dimension(23, 33));
			CBXTypePiece.setPreferredSize(new Dimension(28, 33));
		}
		return CBXTypePiece;
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Fait un update i18n sur les paramètres de la géométrie
	 */
	@Override
	public void updateI18n() {
		// Repainting after the superclass update makes the combo redraw its items through its
		// renderer in the new language.
		super.updateI18n();
		getCBXTypePiece().repaint();
	}

	/**
	 * Bouton d'import de la CAO
	 */
	public JShapedButton getBtnImportDXF() {
		if (btnImportDXF == null) {
			btnImportDXF = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("import.png");
			btnImportDXF.setHauteur(48);
		}
		return btnImportDXF;
	}

	public JShapedButton getBtnDeleteDXF() {
		if (btnDeleteDXF == null) {
			btnDeleteDXF = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			btnDeleteDXF.setHauteur(48);
		}
		return btnDeleteDXF;
	}

	/**
	 * Label de l'importation de la CAO
	 */
	public JLabel getLblImportDXF() {
		if (lblImportDXF == null) {
			lblImportDXF = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.LBL_IMPORT_DXF));
			lblImportDXF.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblImportDXF;
	}

	/**
	 * Picks the resource key from the runtime class of the model's geometry, testing in order. A
	 * Parallelepipede maps to PLAQUE_PLANE, and CylindreExterne, Nozzle, PieceTeeWeld and Cao2D5
	 * map to the type of the same name. A geometry that is a subclass of two tested types takes
	 * the first match. Any other class, or a null geometry (instanceof is false for null), throws
	 * UnsupportedOperationException, and a null modelParListe fails at the first line.
	 */
	public static String getGeometryName(PieceParametrique modelParListe) {
		Geometrie geometry = modelParListe.getGeometrie();
		ILocalizedString str = null;
		if (geometry instanceof Parallelepipede) {
			str = new LocalizedString(resourceBundle, GeometryType.PLAQUE_PLANE);
		} else if (geometry instanceof CylindreExterne) {
			str = new LocalizedString(resourceBundle, GeometryType.CYLINDRE_EXTERNE);
		} else if (geometry instanceof Nozzle) {
			str = new LocalizedString(resourceBundle, GeometryType.NOZZLE);
		} else if (geometry instanceof PieceTeeWeld) {
			str = new LocalizedString(resourceBundle, GeometryType.PIECE_TEE_WELD);
		} else if (geometry instanceof Cao2D5) {
			str = new LocalizedString(resourceBundle, GeometryType.CAO_2D5);
		} else {
			throw new UnsupportedOperationException();
		}
		// The text is looked up in the static bundle when getValue is called.
		return str.getValue();
	}
}
