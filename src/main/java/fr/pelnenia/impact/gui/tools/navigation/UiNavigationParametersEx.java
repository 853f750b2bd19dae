/*
 * Builds a one-row navigation toolbar of parameter blocks laid out in fixed GridBagLayout columns:
 * delay, depth, several gain fields, a dynamic combo box and a config button. The constructor and
 * initIHM both run initComponent, which sizes the panel from the main frame, resets the shared
 * layout, creates each block through its getter and places it at its column. The visibility or
 * enabled state of each block is a nullable Boolean bean property. Its setter shows, hides,
 * enables or disables the component, sets that column's minimum width to 120 or 0, and fires a
 * property change. Each getter builds its component once and then returns that same instance, so
 * callers and the layout share it.
 */
package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.presenter.tools.navigation.NavigationPanelEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JSeparator;

public abstract class UiNavigationParametersEx extends NavigationPanelEx implements IUiNavigation {
	//---------------------------------------------------------------
	//	Constantes statiques
	//---------------------------------------------------------------
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/** Taille des composants. */
	public final static int BLOCK_WIDTH = 120;
	public final static int BLOCK_HEIGHT = 68;

	//---------------------------------------------------------------
	//	Champs
	//---------------------------------------------------------------
	private UiFieldParameter uiDelay = null;
	/**
	 * Each block field starts null and is filled by its getter on first use. Code should go
	 * through the getters, not these fields, to avoid seeing null.
	 */
	private UiFieldParameter uiDepth = null;
	private UiFieldParameter uiGainRef = null;
	private UiFieldParameter uiGainAdjus = null;
	private UiFieldParameter uiGainAnalysis = null;
	private UiFieldParameter uiGain = null;
	private UiFieldParameter uiGainNum = null;
	private UiComboBoxParameter<UiNavigationParameters.EnumDynamic> uiDynamic = null;
	private JShapedButton btnConfig = null;

	/**
	 * One slot for each lazily created vertical separator. getSeparator accepts indexes 0 to 4,
	 * and initComponent places index 0 in column 2, between depth and the gain blocks.
	 */
	private final JSeparator[] separators = new JSeparator[5];

	//---------------------------------------------------------------
	//	Valeurs
	//---------------------------------------------------------------
	private Boolean delayVisibility;
	/**
	 * The flags are tri-state: null means never set. A setter called with null stores it and fires
	 * an event without touching the component or the column width.
	 */
	private Boolean depthVisibility;
	private Boolean gainRefVisibility;
	private Boolean gainRefEnabled;
	private Boolean gainAdjVisibility;
	private Boolean gainAdjEnabled;
	private Boolean gainAnalysisVisibility;
	private Boolean gainVisibility;
	private Boolean gainNumVisibility;
	private Boolean dynamicVisibility;
	private Boolean configVisibility;
	private Boolean configEnabled;

	//---------------------------------------------------------------
	//	Bean properties
	//---------------------------------------------------------------
	public static final String PN_DELAY_VISIBILITY = "delayVisibility"; 
	/**
	 * Property names passed to firePropertyChange by the matching setters, so listeners can filter
	 * on them.
	 */
	public static final String PN_DEPTH_VISIBILITY = "depthVisibility"; 
	public static final String PN_GAIN_REF_ENABLED = "gainRefEnabled"; 
	public static final String PN_GAIN_REF_VISIBILITY = "gainRefVisibility"; 
	public static final String PN_GAIN_ADJ_VISIBILITY = "gainAdjVisibility"; 
	public static final String PN_GAIN_ADJ_ENABLED = "gainAdjEnabled"; 
	public static final String PN_GAIN_ANALYSIS_VISIBILITY = "gainAnalysisVisibility"; 
	public static final String PN_GAIN_VISIBILITY = "gainVisibility"; 
	public static final String PN_GAIN_NUM_VISIBILITY = "gainNumVisibility"; 
	public static final String PN_DYNAMIC_VISIBILITY = "dynamicVisibility"; 
	public static final String PN_CONFIG_VISIBILITY = "configVisibility"; 
	public static final String PN_CONFIG_ENABLED = "configEnabled"; 

	//---------------------------------------------------------------
	//	Index dans GridBagLayout
	//---------------------------------------------------------------
	private static final int delayPos = 0;
	/**
	 * Grid column of each block. Column 2 holds the first separator, 8 and 9 stay empty, and 11
	 * holds the config button. The setters index layout.columnWidths with these same numbers
	 * written as literals, so moving a block means changing both places.
	 */
	private static final int depthPos = 1;
	private static final int gainRefPos = 3;
	private static final int gainAdjPos = 4;
	private static final int gainAnalysisPos = 5;
	private static final int gainPos = 6;
	private static final int gainNumPos = 7;
	private static final int dynamicPos = 10;

	/**
	 * Kept across initComponent runs. Its columnWidths array is replaced on each run and then
	 * written in place by the visibility setters.
	 */
	public final GridBagLayout layout = new GridBagLayout();
	private Rectangle bounds;

	/**
	 * Builds the whole panel at once, so the frame returned by GekkoUtil.getFrame must already
	 * exist when an instance is created.
	 */
	public UiNavigationParametersEx() {
		initComponent();
	}

	/**
	 * Repeats initComponent on the same instance. The getters return the components already built
	 * and the column widths are reset to 0. Any setter called there returns early if its flag
	 * already holds false.
	 */
	@Override
	public void initIHM() {
		initComponent();
	}

	/**
	 * Sizes the panel to the content pane width less 110 pixels and a fixed 63 pixel height, which
	 * matches the single row height. For example, a 1280 pixel wide content pane gives bounds
	 * 0,0,1170,63; the double-to-int cast drops any fraction.
	 */
	public void updateBounds() {
		
		bounds = new Rectangle(
				0,
				0,
				(int) (GekkoUtil.getFrame().getContentPane().getSize()
						.getWidth() - 110), 63);
		setBounds(bounds);
	
	}

	/**
	 * Order matters. Bounds and the layout arrays are set before any add, and each optional block
	 * is added before its setter runs. The setters write into columnWidths, which must already
	 * hold 13 entries.
	 */
	private void initComponent() {
		updateBounds();
		
		//Layout initialisé en global
		layout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0 };
		// Column 10 is the only column with a non-zero weight, so GridBagLayout gives it all the
		// spare width. With the combo anchored EAST, this pushes the dynamic combo and the config
		// button to the right edge.
		layout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0 };
		// A single row, 63 pixels high, the same height updateBounds gives the panel.
		layout.rowHeights = new int[] { 63 };
		layout.rowWeights = new double[] { 0.0 };
		setLayout(layout);

		GridBagConstraints gbc;

		// Delay
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = delayPos;
		gbc.gridy = 0;
		add(getDelayParameters(), gbc);

		// Depth
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = depthPos;
		gbc.gridy = 0;
		add(getDepthParameters(), gbc);

		// 1er separateur
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		// fill BOTH stretches the vertical separator over the full row height, with 5 pixels of
		// space on each side.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 2;
		gbc.gridy = 0;
		add(getSeparator(0), gbc);

		// Gain reference
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = gainRefPos;
		gbc.gridy = 0;
		add(getGainRefParameters(), gbc);

		// Gain Adjustment
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = gainAdjPos;
		gbc.gridy = 0;
		add(getGainAdjParameters(), gbc);
		// Gain adjustment, analysis, analog gain, digital gain, the dynamic combo and the config
		// button all start hidden. Delay, depth and gain reference keep the visibility they were
		// created with, and their flags stay null until a caller sets them.
		setGainAdjVisibility(false);

		// Gain Analysis
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = gainAnalysisPos;
		gbc.gridy = 0;
		add(getGainAnalysisParameters(), gbc);
		setGainAnalysisVisibility(false);

		// Gain
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = gainPos;
		gbc.gridy = 0;
		add(getGainParameters(), gbc);
		setGainVisibility(false);

		// Gain Numérique
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = gainNumPos;
		gbc.gridy = 0;
		add(getGainNumParameter(), gbc);
		setGainNumVisibility(false);

		//Combo dynamic
		 gbc = new GridBagConstraints();
		 gbc.anchor = GridBagConstraints.EAST;
		 gbc.gridx = dynamicPos;
		 gbc.gridy = 0;
		 gbc.insets = new Insets(0, 5, 0, 10);
		 add(getDynamicParameter(), gbc);
		 setDynamicVisibility(false);
		 
		 // Bouton de config
		 gbc = new GridBagConstraints();
		 gbc.gridx = 11;
		 gbc.gridy = 0;
		 // The 10 pixel top inset lowers the 45 pixel high button inside the 63 pixel row.
		 gbc.insets = new Insets(10, 5, 0, 10);
		 add(getBtnConfig(),gbc);
		 setConfigVisibility(false);

	}

	/**
	 * Created once with the delay label; later calls return the same instance.
	 */
	public UiFieldParameter getDelayParameters() {
		if (uiDelay == null) {
			uiDelay = new UiFieldParameter(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_DELAY));
		}
		return uiDelay;
	}

	/**
	 * Get {@link ImpactTextField} of delay parameter.
	 * 
	 * @return the first component of the delay {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getDelayField() {
		return getDelayParameters().getMainComponent();
	}

	/**
	 * Get unit {@link ImpactLabelMulti} of delay field.
	 * 
	 * @return the second component of the delay {@link UiFieldParameter}
	 */
	public ImpactLabelMulti<EnumUnit> getDelayUnitLabel() {
		return getDelayParameters().getLblUnit();
	}

	public UiFieldParameter getDepthParameters() {
		if (uiDepth == null) {
			uiDepth = new UiFieldParameter(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_RANGE));
		}
		return uiDepth;
	}

	/**
	 * Get {@link ImpactTextField} of depth parameter.
	 * 
	 * @return the first component of depth {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getDepthField() {
		return getDepthParameters().getMainComponent();
	}

	/**
	 * Get unit {@link ImpactLabelMulti} of depth field.
	 * 
	 * @return the second component of the depth {@link UiFieldParameter}
	 */
	public ImpactLabelMulti<EnumUnit> getDepthUnitLabel() {
		return getDepthParameters().getLblUnit();
	}

	/**
	 * Every gain block is built the same way. Its number field is put in global editor mode under
	 * the shared key "GEM_GAIN" with SliderPiedACoulissePrecision.P01, it is edited through the
	 * slider editor, and its unit label is fixed to decibels.
	 */
	public UiFieldParameter getGainRefParameters() {
		if (uiGainRef == null) {
			uiGainRef = new UiFieldParameter(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_GAIN));
			uiGainRef.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN",
					SliderPiedACoulissePrecision.P01);
			uiGainRef.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			uiGainRef.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return uiGainRef;
	}

	/**
	 * Get {@link ImpactTextField} of gain parameter.
	 * 
	 * @return the first component of gain {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getGainRefField() {
		return getGainRefParameters().getMainComponent();
	}

	/**
	 * Same gain setup with the gain adjustment label, stored in the uiGainAdjus field and placed
	 * in column 4.
	 */
	public UiFieldParameter getGainAdjParameters() {
		if (uiGainAdjus == null) {
			uiGainAdjus = new UiFieldParameter(new LocalizedString(
					resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_GAIN_ADJUSTMENT));
			uiGainAdjus.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN",
					SliderPiedACoulissePrecision.P01);
			uiGainAdjus.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			uiGainAdjus.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return uiGainAdjus;
	}

	/**
	 * Get {@link ImpactTextField} of gain parameter.
	 * 
	 * @return the first component of gain {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getGainAdjField() {
		return getGainAdjParameters().getMainComponent();
	}

	/**
	 * Same gain setup with the analog gain label, placed in column 6.
	 */
	public UiFieldParameter getGainParameters() {
		if (uiGain == null) {
			uiGain = new UiFieldParameter(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_GAIN_ANALOG));
			uiGain.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN",
					SliderPiedACoulissePrecision.P01);
			uiGain.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			uiGain.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return uiGain;
	}

	/**
	 * Get {@link ImpactTextField} of gain parameter.
	 * 
	 * @return the first component of gain {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getGainField() {
		return getGainParameters().getMainComponent();
	}

	/**
	 * Same gain setup with the digital gain label, placed in column 7.
	 */
	public UiFieldParameter getGainNumParameter() {
		if (uiGainNum == null) {
			uiGainNum = new UiFieldParameter(new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_GAIN_DIGITAL));
			uiGainNum.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN",
					SliderPiedACoulissePrecision.P01);
			uiGainNum.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			uiGainNum.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return uiGainNum;
	}

	/**
	 * Get {@link ImpactTextField} of gain parameter.
	 * 
	 * @return the first component of gain {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getGainNumField() {
		return getGainNumParameter().getMainComponent();
	}

	/**
	 * Same gain setup with the analysis gain label, placed in column 5.
	 */
	public UiFieldParameter getGainAnalysisParameters() {
		if (uiGainAnalysis == null) {
			uiGainAnalysis = new UiFieldParameter(new LocalizedString(
					resourceBundle,
					LocalizedResources.Specific.Navigation.LBL_GAIN_ANALYSIS));
			uiGainAnalysis.getMainComponent().setGlobalEditorMode(true,
					"GEM_GAIN", SliderPiedACoulissePrecision.P01);
			uiGainAnalysis.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			uiGainAnalysis.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return uiGainAnalysis;
	}

	/**
	 * Get {@link ImpactTextField} of gain parameter.
	 * 
	 * @return the first component of gain {@link UiFieldParameter}
	 */
	public NumberImpactTextField<Double> getGainAnalysisField() {
		return getGainAnalysisParameters().getMainComponent();
	}

	/**
	 * Builds the combo once and fills a new model with every EnumDynamic constant in declaration
	 * order. Its unit label is hidden and the combo is not focusable.
	 */
	public UiComboBoxParameter<UiNavigationParameters.EnumDynamic> getDynamicParameter() {
		if (uiDynamic == null) {
			uiDynamic = new UiComboBoxParameter<UiNavigationParameters.EnumDynamic>(
					new LocalizedString(
							ResourceService.getDefault().getBundle(),
							LocalizedResources.Specific.Navigation.LBL_DYNAMIC),
					true);

			// A raw DefaultComboBoxModel holds the enum values; getCbbDynamic casts the combo back
			// to its typed form.
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			UiNavigationParameters.EnumDynamic[] dynamics = UiNavigationParameters.EnumDynamic.values();
			for (UiNavigationParameters.EnumDynamic dynamic : dynamics) {
				model.addElement(dynamic);
			}
			uiDynamic.getMainComponent().setModel(model);
			uiDynamic.getLblUnit().setVisible(false);
			uiDynamic.getMainComponent().focus(false);
			uiDynamic.getMainComponent().setFocusable(false);

		}
		return uiDynamic;
	}

	/**
	 * Get {@link ImpactComboBox} of dynamic parameter.
	 * 
	 * @return the {@link ImpactComboBox} from {@link UiComboBoxParameter}
	 */
	public ImpactComboBox<UiNavigationParameters.EnumDynamic> getCbbDynamic() {
		// Unchecked cast of the parameter's main component to the typed combo.
		return (ImpactComboBox<UiNavigationParameters.EnumDynamic>) getDynamicParameter()
				.getMainComponent();
	}

	/**
	 * Creates the options icon button once, with a 48 by 45 preferred size. It is stored as the
	 * factory's JShapedButton and returned as a JButton.
	 */
	public JButton getBtnConfig() {
		if (btnConfig == null) {
			btnConfig = UiButtonFactory.createImpactButtonIcon("optionsButton.png");
			btnConfig.setMargin(new Insets(8,8,0,8));
			btnConfig.setHauteur(45);
			btnConfig.setPreferredSize(new Dimension(48, 45));
		}
		return btnConfig;
	}

	/**
	 * Creates the vertical separator for slot i on first use, with the theme separator color. An i
	 * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	private JSeparator getSeparator(int i) {
		if (separators[i] == null) {
			separators[i] = new JSeparator();
			separators[i].setForeground(UiColorFactory.PAINT_SEPARATOR);
			separators[i].setOrientation(JSeparator.VERTICAL);
		}
		return separators[i];
	}

	public Boolean getDelayVisibility() {
		return delayVisibility;
	}

	/**
	 * Returns early when the new value is the same Boolean object as the stored one; autoboxed
	 * true and false are shared instances, so setting the same value twice does nothing. Otherwise
	 * it stores the value. For a non-null value it shows or hides the block and sets the minimum
	 * width of column 0, then it fires the change.
	 */
	public void setDelayVisibility(Boolean delayVisibility) {
		if (delayVisibility != this.delayVisibility) {
			Boolean previousDelayVisibility = this.delayVisibility;
			this.delayVisibility = delayVisibility;
			if (delayVisibility != null) {
				getDelayParameters().setVisible(delayVisibility);
				// Separator 0 is shown when delay or depth is visible, but it is only updated once
				// both flags are non-null. For example, delay false with depth false hides it,
				// while delay false with depth true keeps it.
				if (getDepthVisibility() != null) {
					getSeparator(0).setVisible(
							delayVisibility || getDepthVisibility());
				}
				// A hidden block plus a 0 minimum lets the empty column collapse; 120 equals
				// BLOCK_WIDTH.
				layout.columnWidths[0] = (delayVisibility ? 120 : 0);
			}
			// Listeners receive the old and new flags, either of which may be null.
			firePropertyChange(PN_DELAY_VISIBILITY, previousDelayVisibility,
					delayVisibility);
		}
	}

	public Boolean getDepthVisibility() {
		return depthVisibility;
	}

	/**
	 * Mirror of setDelayVisibility for the depth block in column 1, sharing separator 0 with it.
	 */
	public void setDepthVisibility(Boolean depthVisibility) {
		if (depthVisibility != this.depthVisibility) {
			Boolean previousDepthVisibility = this.depthVisibility;
			this.depthVisibility = depthVisibility;
			if (depthVisibility != null) {
				getDepthParameters().setVisible(depthVisibility);
				if (getDelayVisibility() != null) {
					getSeparator(0).setVisible(
							getDelayVisibility() || depthVisibility);
				}
				layout.columnWidths[1] = (depthVisibility ? 120 : 0);
			}
			firePropertyChange(PN_DEPTH_VISIBILITY, previousDepthVisibility,
					depthVisibility);
		}
	}

	public Boolean getGainRefVisibility() {
		return gainRefVisibility;
	}

	/**
	 * Shows or hides the gain reference block and sets the minimum width of column 3. Unlike delay
	 * and depth, it touches no separator.
	 */
	public void setGainRefVisibility(Boolean gainRefVisibility) {
		if (gainRefVisibility != this.gainRefVisibility) {
			Boolean previousGainRefVisibility = this.gainRefVisibility;
			this.gainRefVisibility = gainRefVisibility;
			if (gainRefVisibility != null) {
				getGainRefParameters().setVisible(gainRefVisibility);
				layout.columnWidths[3] = (gainRefVisibility ? 120 : 0);
			}
			firePropertyChange(PN_GAIN_REF_VISIBILITY,
					previousGainRefVisibility, gainRefVisibility);
		}
	}

	public Boolean getGainRefEnabled() {
		return gainRefEnabled;
	}

	/**
	 * Enables or disables the gain reference block. The column width is left alone, so a disabled
	 * block keeps its space.
	 */
	public void setGainRefEnabled(Boolean gainRefEnabled) {
		if (gainRefEnabled != this.gainRefEnabled) {
			Boolean previousGainRefEnabled = this.gainRefEnabled;
			this.gainRefEnabled = gainRefEnabled;
			if (gainRefEnabled != null) {
				getGainRefParameters().setEnabled(gainRefEnabled);
			}
			firePropertyChange(PN_GAIN_REF_ENABLED, previousGainRefEnabled,
					gainRefEnabled);
		}
	}

	public Boolean getGainAdjVisibility() {
		return gainAdjVisibility;
	}

	/**
	 * Same pattern for gain adjustment in column 4. initComponent calls it with false, so the
	 * block starts hidden.
	 */
	public void setGainAdjVisibility(Boolean gainAdjVisibility) {
		if (gainAdjVisibility != this.gainAdjVisibility) {
			Boolean previousGainAdjVisibility = this.gainAdjVisibility;
			this.gainAdjVisibility = gainAdjVisibility;
			if (gainAdjVisibility != null) {
				getGainAdjParameters().setVisible(gainAdjVisibility);
				layout.columnWidths[4] = (gainAdjVisibility ? 120 : 0);
			}
			firePropertyChange(PN_GAIN_ADJ_VISIBILITY,
					previousGainAdjVisibility, gainAdjVisibility);
		}
	}
	public Boolean getGainVisibility() {
		return gainVisibility;
	}
	
	/**
	 * Same pattern for the analog gain block in column 6.
	 */
	public void setGainVisibility(Boolean gainVisibility) {
		if (gainVisibility != this.gainVisibility) {
			Boolean previousGainVisibility = this.gainVisibility;
			this.gainVisibility = gainVisibility;
			if (gainVisibility != null) {
				getGainParameters().setVisible(gainVisibility);
				layout.columnWidths[6] = (gainVisibility ? 120 : 0);
			}
			firePropertyChange(PN_GAIN_VISIBILITY,
					previousGainVisibility, gainVisibility);
		}
	}

	
	public Boolean getGainNumVisibility() {
		return gainNumVisibility;
	}
	
	/**
	 * Same pattern for the digital gain block in column 7.
	 */
	public void setGainNumVisibility(Boolean gainNumVisibility) {
		if (gainNumVisibility != this.gainNumVisibility) {
			Boolean previousGainNumVisibility = this.gainNumVisibility;
			this.gainNumVisibility = gainNumVisibility;
			if (gainNumVisibility != null) {
				getGainNumParameter().setVisible(gainNumVisibility);
				layout.columnWidths[7] = (gainNumVisibility ? 120 : 0);
			}
			firePropertyChange(PN_GAIN_NUM_VISIBILITY,
					previousGainNumVisibility, gainNumVisibility);
		}
	}

	
	public Boolean getGainAdjEnabled() {
		return gainAdjEnabled;
	}

	/**
	 * Enabled flag of the gain adjustment block. Null is stored and fired without changing the
	 * component.
	 */
	public void setGainAdjEnabled(Boolean gainAdjEnabled) {
		if (gainAdjEnabled != this.gainAdjEnabled) {
			Boolean previousGainAdjEnabled = this.gainAdjEnabled;
			this.gainAdjEnabled = gainAdjEnabled;
			if (gainAdjEnabled != null) {
				getGainAdjParameters().setEnabled(gainAdjEnabled);
			}
			firePropertyChange(PN_GAIN_ADJ_ENABLED, previousGainAdjEnabled,
					gainAdjEnabled);
		}
	}

	public Boolean getGainAnalysisVisibility() {
		return gainAnalysisVisibility;
	}

	/**
	 * Same pattern for the analysis gain block in column 5.
	 */
	public void setGainAnalysisVisibility(Boolean gainAnalysisVisibility) {
		if (gainAnalysisVisibility != this.gainAnalysisVisibility) {
			Boolean previousGainAnalysisVisibility = this.gainAnalysisVisibility;
			this.gainAnalysisVisibility = gainAnalysisVisibility;
			if (gainAnalysisVisibility != null) {
				getGainAnalysisParameters().setVisible(gainAnalysisVisibility);
				layout.columnWidths[5] = (gainAnalysisVisibility ? 120 : 0);
			}
			firePropertyChange(PN_GAIN_ANALYSIS_VISIBILITY,
					previousGainAnalysisVisibility, gainAnalysisVisibility);
		}
	}

	public Boolean getDynamicVisibility() {
		return dynamicVisibility;
	}

	/**
	 * Hiding the combo sets only column 10's minimum to 0. The column's weight stays, so it still
	 * takes the spare width.
	 */
	public void setDynamicVisibility(Boolean dynamicVisibility) {
		if (dynamicVisibility != this.dynamicVisibility) {
			Boolean previousDynamicVisibility = this.dynamicVisibility;
			this.dynamicVisibility = dynamicVisibility;
			if (dynamicVisibility != null) {
				getDynamicParameter().setVisible(dynamicVisibility);
				layout.columnWidths[10] = (dynamicVisibility ? 120 : 0);

			}
			firePropertyChange(PN_DYNAMIC_VISIBILITY,
					previousDynamicVisibility, dynamicVisibility);
		}
	}

	public Boolean getConfigVisibility() {
		return configVisibility;
	}

	/**
	 * Only shows or hides the config button. Column 11 keeps a 0 minimum in every case, so its
	 * width comes from the button alone.
	 */
	public void setConfigVisibility(Boolean configVisibility) {
		if (configVisibility != this.configVisibility) {
			Boolean previousConfigVisibility = this.configVisibility;
			this.configVisibility = configVisibility;
			if (configVisibility != null) {
				getBtnConfig().setVisible(configVisibility);
			}
			firePropertyChange(PN_CONFIG_VISIBILITY,
					previousConfigVisibility, configVisibility);
		}
	}

	public Boolean getConfigEnabled() {
		return configEnabled;
	}

	/**
	 * Enables or disables the config button without changing its visibility or the config
	 * visibility flag.
	 */
	public void setConfigEnabled(Boolean configEnabled) {
		if (configEnabled != this.configEnabled) {
			Boolean previousConfigEnabled = this.configEnabled;
			this.configEnabled = configEnabled;
			if (configEnabled != null) {
				getBtnConfig().setEnabled(configEnabled);
			}
			firePropertyChange(PN_CONFIG_ENABLED, previousConfigEnabled,
					configEnabled);
		}
	}
}
