/*
 * Builds the Swing form for weld settings, stacked in rows: a with/without weld selector, a
 * two-button direction choice, a two-button control choice, a card area that swaps between
 * tee-weld, butt-weld and empty parameter panels, then a HAZ with/without selector and the HAZ
 * parameter panel. Each field-backed widget is created on the first call to its getter and cached,
 * so layout code and outside callers always share one instance and may call the getters in any
 * order. Nothing is placed until initIHM runs initComponents, which lays the widgets out on a
 * GridBagLayout. The card area and the HAZ panel are also reported as lazy components.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.node.model.HazNode;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.ShapeToggleButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.prepverif.piece.weld.UiModifyWeld;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class UiWeld extends APanelEx {

	private static final long serialVersionUID = -7284297433031714190L;

	/**
	 * Fetched once when the class loads and used for the toggle button texts; the labels instead
	 * call getBundle() again each time they are built.
	 */
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Keys for the cards in panelParametre; NONE is bound to an empty transparent panel, so
	 * selecting it leaves the parameter area blank instead of showing a leftover card.
	 */
	public enum EnumWeld {
		TEE_WELD, BUTT_WELD, NONE
	}

	private JLabel lblSoudure;
	private CustomedBoolChoiceSelector weldSelector;
	private BoolChoiceSelector<HazNode.HazWithWithout> hazSelector;
	private JLabel lblHaz;
	private JSeparator separator_haz;
	private JLabel lblSens;
	private JPanel pnlSens;
	private ImpactButtonGroup bgSens;
	private ShapeToggleButton tglbtnCircular;
	private ShapeToggleButton tglbtnAxial;
	private JLabel lblControl;
	private JPanel pnlControl;
	private ImpactButtonGroup bgControl;
	private ShapeToggleButton tglbtnMainCylinder;
	private ShapeToggleButton tglbtnSecondCylinder;
	private CardPanel<EnumWeld> panelParametre;
	private UiButtWeldParameters uiButtWeldParameters;
	private UiTeeWeldParameters uiPieceTeeWeldParameters;
	private UiHazWeldParameters uiHazParameters;

	public JLabel getLblSoudure() {
		if (lblSoudure == null) {
			lblSoudure = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.LBL_WELD));
			lblSoudure.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblSoudure;
	}

	public CustomedBoolChoiceSelector getSelectWithWeldOrNot() {
		if (weldSelector == null) {
			weldSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, 45);
		}
		return weldSelector;
	}

	public BoolChoiceSelector<HazNode.HazWithWithout> getSelectWithHazWeldOrNot() {
		if (hazSelector == null) {
			// The first constructor argument is WithHaz and the second is WithoutHaz; swapping
			// them would swap which enum value each side of the selector yields.
			hazSelector = new BoolChoiceSelector<HazNode.HazWithWithout>(HazNode.HazWithWithout.WithHaz, HazNode.HazWithWithout.WithoutHaz);
		}
		return hazSelector;
	}

	public JLabel getLblHaz() {
		if (lblHaz == null) {
			lblHaz = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_HAZ));
			lblHaz.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblHaz;
	}

	public JSeparator getSeparator_haz() {
		if (separator_haz == null) {
			separator_haz = new JSeparator();
			// Same light grey as the unnamed separator built in initComponents, so both dividing
			// lines match.
			separator_haz.setForeground(new Color(197, 197, 197));
		}
		return separator_haz;
	}

	public JLabel getLblSens() {
		if (lblSens == null) {
			lblSens = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_DIRECTION));
			lblSens.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblSens;
	}

	public JPanel getSensPanel() {
		if (pnlSens == null) {
			pnlSens = UiPanelFactoryUtils.createNonOpaquePanel();
			// Zero rows with two columns lets GridLayout add rows as needed and gives the two
			// toggles equal widths side by side.
			pnlSens.setLayout(new GridLayout(0, 2, 0, 0));
			pnlSens.add(getTglbtnCircular());
			pnlSens.add(getTglbtnAxial());
		}
		return pnlSens;
	}

	/**
	 * initComponents never calls this, so the group exists only once a caller asks for it. Because
	 * the toggle getters cache, the buttons keyed here (ACROSS to circular, ALONG to axial) are
	 * the same objects shown in pnlSens.
	 */
	public ImpactButtonGroup getBgSens() {
		if (bgSens == null) {
			bgSens = UiFactory.createImpactButtonGroup();
			bgSens.addButtonForKey(EnumOrientation.ACROSS, getTglbtnCircular());
			bgSens.addButtonForKey(EnumOrientation.ALONG, getTglbtnAxial());
		}
		return bgSens;
	}

	public ShapeToggleButton getTglbtnCircular() {
		if (tglbtnCircular == null) {
			// The cast picks the String overload of the factory; the real text is set a few lines
			// below from the bundle.
			tglbtnCircular = UiButtonFactory.createImpactBoolSelectorToggleButton((String) null);
			// DEBUT on the first button and FIN on the second; the control pair follows the same
			// order, matching their left-to-right placement in their panels.
			tglbtnCircular.setType(ShapeToggleButton.EnumTypeButton.DEBUT);
			tglbtnCircular.setHauteur(45);
			tglbtnCircular.setText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_CIRCULAR));
		}
		return tglbtnCircular;
	}

	public ShapeToggleButton getTglbtnAxial() {
		if (tglbtnAxial == null) {
			tglbtnAxial = UiButtonFactory.createImpactBoolSelectorToggleButton((String) null);
			tglbtnAxial.setType(ShapeToggleButton.EnumTypeButton.FIN);
			tglbtnAxial.setText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_LONGI));
			tglbtnAxial.setHauteur(45);
		}
		return tglbtnAxial;
	}

	public JLabel getLblControl() {
		if (lblControl == null) {
			lblControl = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.LBL_CONTROL));
			lblControl.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblControl;
	}

	public JPanel getPnlControl() {
		if (pnlControl == null) {
			pnlControl = UiPanelFactoryUtils.createNonOpaquePanel();
			pnlControl.setLayout(new GridLayout(0, 2, 0, 0));
			pnlControl.add(getTglbtnMainCylinder());
			pnlControl.add(getTglbtnSecondCylinder());
		}
		return pnlControl;
	}

	/**
	 * Maps EnumControlType.MAIN to the main-cylinder toggle and SECOND to the second-cylinder
	 * toggle; like bgSens it is built only on demand and shares the cached buttons.
	 */
	public ImpactButtonGroup getBgControl() {
		if (bgControl == null) {
			bgControl = UiFactory.createImpactButtonGroup();
			bgControl.addButtonForKey(EnumControlType.MAIN, getTglbtnMainCylinder());
			bgControl.addButtonForKey(EnumControlType.SECOND, getTglbtnSecondCylinder());
		}
		return bgControl;
	}

	public ShapeToggleButton getTglbtnMainCylinder() {
		if (tglbtnMainCylinder == null) {
			tglbtnMainCylinder = UiButtonFactory.createImpactBoolSelectorToggleButton((String) null);
			tglbtnMainCylinder.setType(ShapeToggleButton.EnumTypeButton.DEBUT);
			tglbtnMainCylinder.setText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_MAIN));
			tglbtnMainCylinder.setHauteur(45);
		}
		return tglbtnMainCylinder;
	}

	public ShapeToggleButton getTglbtnSecondCylinder() {
		if (tglbtnSecondCylinder == null) {
			tglbtnSecondCylinder = UiButtonFactory.createImpactBoolSelectorToggleButton((String) null);
			tglbtnSecondCylinder.setType(ShapeToggleButton.EnumTypeButton.FIN);
			tglbtnSecondCylinder.setText(resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.TGLBTN_SECOND));
			tglbtnSecondCylinder.setHauteur(45);
		}
		return tglbtnSecondCylinder;
	}

	public CardPanel<EnumWeld> getPanelParametre() {
		if (panelParametre == null) {
			// Creating this panel also creates the tee-weld and butt-weld sub-panels through their
			// getters, so they exist once the card area does.
			panelParametre = new CardPanel<EnumWeld>();
			panelParametre.setOpaque(false);
			panelParametre.add(getUiPieceTeeWeldParameters(), EnumWeld.TEE_WELD);
			panelParametre.add(getUiButtWeldParameters(), EnumWeld.BUTT_WELD);
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panelParametre.add(panel, EnumWeld.NONE);
		}
		return panelParametre;
	}

	private void initComponents() {
		this.setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 (130 px) holds the labels, columns 1 to 4 hold the selectors and toggle panels,
		// and column 7 is the only one with weight 1.0, so it takes all extra width and the
		// controls keep fixed sizes on the left.
		gridBagLayout.columnWidths = new int[] { 130, 22, 73, 41, 27, 73, 41, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// Rows 0 to 7 carry components; row 8 is empty with weight 1.0, absorbing extra height so
		// the form stays pinned to the top.
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
		this.setLayout(gridBagLayout);
		GridBagConstraints gbcLblSoudure = new GridBagConstraints();
		gbcLblSoudure.fill = GridBagConstraints.NONE;
		gbcLblSoudure.anchor = GridBagConstraints.EAST;
		// Labels get a top inset of 9 while the controls beside them get 15, shifting label text
		// down relative to the taller selectors.
		gbcLblSoudure.insets = new Insets(9, 0, 5, 10);
		gbcLblSoudure.gridx = 0;
		gbcLblSoudure.gridy = 0;
		this.add(getLblSoudure(), gbcLblSoudure);
		GridBagConstraints gbcSelectWeldOrNot = new GridBagConstraints();
		gbcSelectWeldOrNot.fill = GridBagConstraints.BOTH;
		// Spanning four columns (1 to 4) gives the selector their combined width, 22+73+41+27 =
		// 163 px minimum.
		gbcSelectWeldOrNot.gridwidth = 4;
		gbcSelectWeldOrNot.insets = new Insets(15, 0, 5, 0);
		gbcSelectWeldOrNot.gridx = 1;
		gbcSelectWeldOrNot.gridy = 0;
		this.add(getSelectWithWeldOrNot(), gbcSelectWeldOrNot);
		GridBagConstraints gbcLblSens = new GridBagConstraints();
		gbcLblSens.fill = GridBagConstraints.NONE;
		gbcLblSens.anchor = GridBagConstraints.EAST;
		gbcLblSens.insets = new Insets(9, 0, 5, 10);
		gbcLblSens.gridx = 0;
		gbcLblSens.gridy = 1;
		this.add(getLblSens(), gbcLblSens);
		GridBagConstraints gbcPnlSens = new GridBagConstraints();
		gbcPnlSens.fill = GridBagConstraints.BOTH;
		gbcPnlSens.gridwidth = 4;
		gbcPnlSens.insets = new Insets(15, 0, 5, 0);
		gbcPnlSens.gridx = 1;
		gbcPnlSens.gridy = 1;
		this.add(getSensPanel(), gbcPnlSens);
		GridBagConstraints gbcLblControl = new GridBagConstraints();
		gbcLblControl.fill = GridBagConstraints.NONE;
		gbcLblControl.anchor = GridBagConstraints.EAST;
		gbcLblControl.insets = new Insets(9, 0, 5, 10);
		gbcLblControl.gridx = 0;
		gbcLblControl.gridy = 2;
		this.add(getLblControl(), gbcLblControl);
		GridBagConstraints gbcPnlControl = new GridBagConstraints();
		gbcPnlControl.fill = GridBagConstraints.BOTH;
		gbcPnlControl.gridwidth = 4;
		gbcPnlControl.insets = new Insets(15, 0, 5, 0);
		gbcPnlControl.gridx = 1;
		gbcPnlControl.gridy = 2;
		this.add(getPnlControl(), gbcPnlControl);
		// This separator exists only as an unnamed local, so after layout it is reachable only
		// through the component tree.
		GridBagConstraints gbc_seperator_1 = new GridBagConstraints();
		gbc_seperator_1.insets = new Insets(4, 10, 0, 10);
		gbc_seperator_1.fill = GridBagConstraints.BOTH;
		gbc_seperator_1.gridx = 0;
		gbc_seperator_1.gridy = 3;
		// A width of 8 runs the line across every column, including the stretching column 7.
		gbc_seperator_1.gridwidth = 8;
		JSeparator seperator = new JSeparator();
		seperator.setForeground(new Color(197, 197, 197));
		this.add(seperator, gbc_seperator_1);
		GridBagConstraints gbcPanelParametre = new GridBagConstraints();
		gbcPanelParametre.fill = GridBagConstraints.BOTH;
		gbcPanelParametre.gridwidth = 8;
		gbcPanelParametre.gridx = 0;
		// Row 4 holds the card area across the full width; its height follows whichever card is
		// showing.
		gbcPanelParametre.gridy = 4;
		this.add(getPanelParametre(), gbcPanelParametre);
		GridBagConstraints gbcSeparator_haz = new GridBagConstraints();
		gbcSeparator_haz.insets = new Insets(4, 10, 0, 10);
		gbcSeparator_haz.fill = GridBagConstraints.BOTH;
		gbcSeparator_haz.gridx = 0;
		gbcSeparator_haz.gridy = 5;
		gbcSeparator_haz.gridwidth = 8;
		this.add(getSeparator_haz(), gbcSeparator_haz);
		GridBagConstraints gbcLabelHaz = new GridBagConstraints();
		// Unlike the other labels this one fills its cell, so the anchor has no visible effect and
		// the right alignment comes from the label's own TRAILING setting.
		gbcLabelHaz.fill = GridBagConstraints.BOTH;
		gbcLabelHaz.anchor = GridBagConstraints.EAST;
		gbcLabelHaz.insets = new Insets(9, 0, 5, 10);
		gbcLabelHaz.gridx = 0;
		gbcLabelHaz.gridy = 6;
		this.add(getLblHaz(), gbcLabelHaz);
		GridBagConstraints gbcSelectHazWeldOrNot = new GridBagConstraints();
		gbcSelectHazWeldOrNot.insets = new Insets(15, 0, 5, 0);
		gbcSelectHazWeldOrNot.fill = GridBagConstraints.BOTH;
		gbcSelectHazWeldOrNot.gridwidth = 4;
		gbcSelectHazWeldOrNot.gridx = 1;
		gbcSelectHazWeldOrNot.gridy = 6;
		this.add(getSelectWithHazWeldOrNot(), gbcSelectHazWeldOrNot);
		GridBagConstraints gbcUiHazParameters = new GridBagConstraints();
		gbcUiHazParameters.fill = GridBagConstraints.BOTH;
		gbcUiHazParameters.gridwidth = 8;
		gbcUiHazParameters.gridx = 0;
		// Row 7 is the last occupied row; anything added below it would sit above the stretching
		// row 8.
		gbcUiHazParameters.gridy = 7;
		this.add(getUiHazParameters(), gbcUiHazParameters);
	}

	@Override
	public void initIHM() {
		initComponents();
	}

	public UiButtWeldParameters getUiButtWeldParameters() {
		if (uiButtWeldParameters == null) {
			// Built through the factory from its class rather than with new.
			uiButtWeldParameters = UiFactory.createUiEx(UiButtWeldParameters.class);
		}
		return uiButtWeldParameters;
	}

	public UiHazWeldParameters getUiHazParameters() {
		if (uiHazParameters == null) {
			uiHazParameters = UiFactory.createUiEx(UiHazWeldParameters.class);
		}
		return uiHazParameters;
	}

	public UiTeeWeldParameters getUiPieceTeeWeldParameters() {
		if (uiPieceTeeWeldParameters == null) {
			uiPieceTeeWeldParameters = UiFactory.createUiEx(UiTeeWeldParameters.class);
		}
		return uiPieceTeeWeldParameters;
	}

	/**
	 * Each call returns a new array, but its two entries are the cached card panel and HAZ panel;
	 * the tee and butt panels are reachable only inside the card panel.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] { getPanelParametre(), getUiHazParameters() };
	}

	/**
	 * Goes through the butt-weld getter, so it creates that panel if needed and returns its editor
	 * no matter which card is showing.
	 */
	public UiModifyWeld getUiModifyWeld() {
		return getUiButtWeldParameters().getUiModifyWeld();
	}
}
