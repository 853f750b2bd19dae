/*
 * Builds a one-row toolbar of navigation parameter blocks in a GridBagLayout: delay, depth, five
 * gain fields, a depth field with a lamp button, a dynamic-range combo box and a config button.
 * initIHM sizes the panel from the frame's content pane and places each block in a fixed column.
 * Each block is created lazily by its getter and can be reached before or after layout. Visibility
 * and enabled state live in nullable Boolean properties. Their setters update the component, set
 * the block's column minimum width to BLOCK_WIDTH or 0, and fire a property change under the
 * matching PN_ name. EnumDynamic and EDynamicConverter map the multipliers 1, 2, 4 and 8 to combo
 * entries.
 */
package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.presenter.tools.navigation.NavigationPanel;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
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
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.Converter;

/**
 * Being abstract, it is only instantiated through a subclass. The constructor only passes the
 * context on, so no block is placed until initIHM runs.
 */
public abstract class UiNavigationParameters extends NavigationPanel implements IUiNavigation {

	/**
	 * Read once when the class loads and used for most block labels.
	 */
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Minimum column width given to a visible block by the visibility setters; a hidden block's
	 * column gets 0.
	 */
	public static final int BLOCK_WIDTH = 120;
	public static final int BLOCK_HEIGHT = 68;
	private UiFieldParameter delayParameters;
	private UiFieldParameter depthParameters;
	private UiFieldLampParameter depthLampParameters;
	private UiFieldParameter gainRefParameters;
	private UiFieldParameter gainAdjParameters;
	private UiFieldParameter gainAnalysisParameters;
	private UiFieldParameter gainParameter;
	private UiFieldParameter gainNumParameter;
	private UiComboBoxParameter<EnumDynamic> uiDynamic;
	private JShapedButton btnConfig;

	/***********************************/
	/* Ne pas utiliser IResourceBundle */
	/***********************************/
	public enum EnumDynamic implements IActivable, ILicenseInfo, ILocalizedString {
		/**
		 * The constructor argument is the multiplier; EDynamicConverter matches these exact
		 * values.
		 */
		EDynamic_100percent(1), 
		EDynamic_200percent(2), 
		EDynamic_400percent(4), 
		EDynamic_800percent(8);

		private double value;
		/**
		 * Starts true for every constant. Enum constants are single shared instances, so setActive
		 * changes the flag for every user of that constant.
		 */
		private boolean active = true;
		
		private EnumDynamic(double value) {
			this.value = value;
		}
		
		@Override
		public boolean isActive() {
			return active;
		}
		
		public void setActive(boolean active) {
			this.active = active;
		}

		/**
		 * Reports every constant as licensed, with no condition.
		 */
		@Override
		public boolean isLicenseAvailable() {
			return true;
		}

		@Override
		public String getValue() {
			// Multiplier times 100, truncated to int, with a percent sign appended: 2 gives "200%"
			// and 8 gives "800%".
			return (int) (value * 100) + "%";
		}
		
		public Double getDoubleValue() {
			return value;
		}
	}

	/**
	 * Beans binding converter between a Double multiplier and its combo entry.
	 */
	public static class EDynamicConverter extends Converter<Double, EnumDynamic> {

		@Override
		public EnumDynamic convertForward(Double value) {
			// Auto-unboxing means a null value throws NullPointerException. Matching is exact: 2.0
			// returns the 200% constant, while 2.5 or 3.0 reaches the final branch and throws
			// UnsupportedOperationException.
			if (value == 1) {
				return EnumDynamic.EDynamic_100percent;
			} else if (value == 2) {
				return EnumDynamic.EDynamic_200percent;
			} else if (value == 4) {
				return EnumDynamic.EDynamic_400percent;
			} else if (value == 8) {
				return EnumDynamic.EDynamic_800percent;
			} else {
				throw new UnsupportedOperationException();
			}
		}

		@Override
		public Double convertReverse(EnumDynamic value) {
			// Returns the constant's multiplier. A null selection throws NullPointerException.
			return value.getDoubleValue();
		}
	}

	/**
	 * Filled lazily by getSeparator. Only slot 0 is placed (column 2, between depth and the gain
	 * blocks), and an index outside 0–4 throws ArrayIndexOutOfBoundsException.
	 */
	private final JSeparator[] separators = new JSeparator[5];

	/**
	 * Each state field is null until its setter first runs. A null value is stored and fired but
	 * leaves the component untouched, and its column width is left unchanged.
	 */
	private Boolean delayVisibility;

	private Boolean depthVisibility;

	private Boolean gainRefVisibility;

	private Boolean gainRefEnabled;

	private Boolean gainAdjVisibility;

	private Boolean gainAdjEnabled;

	private Boolean gainAnalysisVisibility;

	private Boolean gainAnalysisEnabled;

	private Boolean gainVisibility;

	private Boolean gainNumVisibility;

	private Boolean depthLampVisibility;

	private Boolean dynamicVisibility;

	private Boolean dynamicEnabled;

	private Boolean configVisibility;

	private Boolean configEnabled;

	/**
	 * Property names passed to firePropertyChange by the matching setters. Each string equals its
	 * field name, so bean-style bindings can address the property by name.
	 */
	public static final String PN_DELAY_VISIBILITY = "delayVisibility";
	public static final String PN_DEPTH_VISIBILITY = "depthVisibility";

	public static final String PN_GAIN_REF_ENABLED = "gainRefEnabled";
	public static final String PN_GAIN_REF_VISIBILITY = "gainRefVisibility";

	public static final String PN_GAIN_ADJ_VISIBILITY = "gainAdjVisibility";
	public static final String PN_GAIN_ADJ_ENABLED = "gainAdjEnabled";
	
	public static final String PN_GAIN_ANALYSIS_VISIBILITY = "gainAnalysisVisibility";
	public static final String PN_GAIN_ANALYSIS_ENABLED = "gainAnalysisEnabled";
	
	public static final String PN_GAIN_VISIBILITY = "gainVisibility";
	
	public static final String PN_GAIN_NUM_VISIBILITY = "gainNumVisibility";
	
	public static final String PN_DEPTH_LAMP_VISIBILITY = "depthLampVisibility";
	public static final String PN_DYNAMIC_VISIBILITY = "dynamicVisibility";
	public static final String PN_DYNAMIC_ENABLED = "dynamicEnabled";
	public static final String PN_CONFIG_VISIBILITY = "configVisibility";
	public static final String PN_CONFIG_ENABLED = "configEnabled";

	/**
	 * GridBag column indices. Column 2 holds the separator, column 9 stays empty and column 11
	 * holds the config button.
	 */
	private static final int delayPos = 0;
	private static final int depthPos = 1;

	private static final int gainRefPos = 3;
	private static final int gainAdjPos = 4;
	private static final int gainAnalysisPos = 5;
	private static final int gainPos = 6;
	private static final int gainNumPos = 7;

	private static final int depthLampPos = 8;

	private static final int dynamicPos = 10;

	/**
	 * The visibility setters edit this layout's columnWidths array in place. A change applies on
	 * the next layout pass, since no setter calls revalidate.
	 */
	public final GridBagLayout layout = new GridBagLayout();

	/**
	 * Last rectangle computed by updateBounds; it is null until then.
	 */
	public Rectangle bounds;
	
	public UiNavigationParameters(IGlobalContext context) {
		super(context);
	}

	@Override
	public void initIHM() {
		initComponent();
	}
	
	public void updateBounds() {
		// Width is the content pane width minus 110 at a fixed height of 63; for example, a
		// 1280-pixel pane gives a 1170×63 panel at the origin. It relies on GekkoUtil.getFrame()
		// returning a frame with a content pane.
		bounds = new Rectangle(0, 0, (int) (GekkoUtil.getFrame().getContentPane().getSize().getWidth() - 110), 63);
		setBounds(bounds);
	}

	private void initComponent() {
		
		// Bounds are set before the layout, so the panel has its size before any block is added.
		updateBounds();
		
		// Thirteen columns, all with a 0 minimum; the visibility setters later raise a block's
		// column to 120 or set it back to 0. The setters index this array, so it must be assigned
		// before any of them run.
		layout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// Column 10 is the only column with a non-zero weight, so all spare width goes to it. With
		// its EAST anchor, this pushes the dynamic combo and the config button to the right edge
		// of the panel.
		layout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0 };
		// One 63-pixel row, matching the height set by updateBounds.
		layout.rowHeights = new int[] { 63 };
		layout.rowWeights = new double[] { 0.0 };

		setLayout(layout);

		GridBagConstraints gbc_delayParameter = new GridBagConstraints();
		gbc_delayParameter.anchor = GridBagConstraints.WEST;
		gbc_delayParameter.gridx = delayPos;
		gbc_delayParameter.gridy = 0;
		add(getDelayParameters(), gbc_delayParameter);

		GridBagConstraints gbc_depthParameter = new GridBagConstraints();
		gbc_depthParameter.anchor = GridBagConstraints.WEST;
		gbc_depthParameter.gridx = depthPos;
		gbc_depthParameter.gridy = 0;
		add(getDepthParameters(), gbc_depthParameter);

		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.anchor = GridBagConstraints.CENTER;
		// Fill BOTH stretches the vertical separator over the full row height, with 5 pixels of
		// padding on each side.
		gbc_separator.fill = GridBagConstraints.BOTH;
		gbc_separator.insets = new Insets(0, 5, 0, 5);
		gbc_separator.gridx = 2;
		gbc_separator.gridy = 0;
		add(getSeparator(0), gbc_separator);
		
		GridBagConstraints gbc_gainRefPanel = new GridBagConstraints();
		gbc_gainRefPanel.anchor = GridBagConstraints.WEST;
		gbc_gainRefPanel.gridx = gainRefPos;
		gbc_gainRefPanel.gridy = 0;
		add(getGainRefParameters(), gbc_gainRefPanel);
		
		GridBagConstraints gbc_gainAdjPanel = new GridBagConstraints();
		gbc_gainAdjPanel.anchor = GridBagConstraints.WEST;
		gbc_gainAdjPanel.gridx = gainAdjPos;
		gbc_gainAdjPanel.gridy = 0;
		add(getGainAdjParameters(), gbc_gainAdjPanel);
		// The blocks from here on are hidden right after being added, and each setter call also
		// zeros the block's column. Delay, depth and gainRef get no call, so they stay visible
		// with a null state. The separator is only recomputed once both the delay and depth states
		// are non-null.
		setGainAdjVisibility(false);
		
		GridBagConstraints gbc_gainAnalysisPanel = new GridBagConstraints();
		gbc_gainAnalysisPanel.anchor = GridBagConstraints.WEST;
		gbc_gainAnalysisPanel.gridx = gainAnalysisPos;
		gbc_gainAnalysisPanel.gridy = 0;
		add(getGainAnalysisParameters(), gbc_gainAnalysisPanel);
		setGainAnalysisVisibility(false);
		
		GridBagConstraints gbc_gainPanel = new GridBagConstraints();
		gbc_gainPanel.anchor = GridBagConstraints.WEST;
		gbc_gainPanel.gridx = gainPos;
		gbc_gainPanel.gridy = 0;
		add(getGainParameters(), gbc_gainPanel);
		setGainVisibility(false);
		
		GridBagConstraints gbc_gainNumPanel = new GridBagConstraints();
		gbc_gainNumPanel.anchor = GridBagConstraints.WEST;
		gbc_gainNumPanel.gridx = gainNumPos;
		gbc_gainNumPanel.gridy = 0;
		add(getGainNumParameter(), gbc_gainNumPanel);
		setGainNumVisibility(false);

		GridBagConstraints gbc_depthLampPanel = new GridBagConstraints();
		gbc_depthLampPanel.anchor = GridBagConstraints.WEST;
		gbc_depthLampPanel.gridx = depthLampPos;
		gbc_depthLampPanel.gridy = 0;
		add(getDepthLampParameters(), gbc_depthLampPanel);
		setDepthLampVisibility(false);

		GridBagConstraints gbc_dynamicPanel = new GridBagConstraints();
		// EAST anchor and a 10-pixel right inset keep the combo against the config button's side
		// of its stretched column.
		gbc_dynamicPanel.anchor = GridBagConstraints.EAST;
		gbc_dynamicPanel.gridx = dynamicPos;
		gbc_dynamicPanel.gridy = 0;
		gbc_dynamicPanel.insets = new Insets(0, 5, 0, 10);
		add(getDynamicParameter(), gbc_dynamicPanel);
		setDynamicVisibility(false);

		GridBagConstraints gbc_btnConfig = new GridBagConstraints();
		gbc_btnConfig.gridx = 11;
		gbc_btnConfig.gridy = 0;
		// A 10-pixel top inset lowers the button within the 63-pixel row.
		gbc_btnConfig.insets = new Insets(10, 5, 0, 10);
		add(getBtnConfig(), gbc_btnConfig);
		setConfigVisibility(false);
	}
	
	/**
	 * Each block getter creates its component on first call and returns the same instance
	 * afterwards. Callers may use a block before initComponent has placed it.
	 */
	public UiFieldParameter getDelayParameters() {
		if (delayParameters == null) {
			delayParameters = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_DELAY));
		}
		return delayParameters;
	}
	
	/**
	 * Delegates to the block's main component; delay and depth keep their default editor and unit,
	 * unlike the gain blocks.
	 */
	public NumberImpactTextField<Double> getDelayField() {
		return getDelayParameters().getMainComponent();
	}
	
	public ImpactLabelMulti<EnumUnit> getDelayUnitLabel() {
		return getDelayParameters().getLblUnit();
	}
	
	public UiFieldParameter getDepthParameters() {
		if (depthParameters == null) {
			depthParameters = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_RANGE));
		}
		return depthParameters;
	}
	
	public NumberImpactTextField<Double> getDepthField() {
		return getDepthParameters().getMainComponent();
	}

	public ImpactLabelMulti<EnumUnit> getDepthUnitLabel() {
		return getDepthParameters().getLblUnit();
	}
	
	public UiFieldLampParameter getDepthLampParameters() {
		if (depthLampParameters == null) {
			// Reuses the depth label, LBL_RANGE. Its field is reached through
			// getNumberImpactTextField rather than getMainComponent.
			depthLampParameters = new UiFieldLampParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_RANGE));
		}
		return depthLampParameters;
	}

	public NumberImpactTextField<Double> getDepthLampField() {
		return getDepthLampParameters().getNumberImpactTextField();
	}

	public ImpactLabelMulti<EnumUnit> getDepthLampUnitLabel() {
		return getDepthLampParameters().getLblUnit();
	}

	public JShapedButton getDepthLampButton() {
		return getDepthLampParameters().getAmpouleButton();
	}
	
	public UiFieldParameter getGainRefParameters() {
		if (gainRefParameters == null) {
			gainRefParameters = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_GAIN));
			
			// All five gain blocks are set up the same way: a global editor mode keyed "GEM_GAIN"
			// with P01 precision, a slider editor, and a decibel unit label.
			gainRefParameters.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN", SliderPiedACoulissePrecision.P01);
			
			gainRefParameters.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainRefParameters.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainRefParameters;
	}
	
	public NumberImpactTextField<Double> getGainRefField() {
		return getGainRefParameters().getMainComponent();
	}
	
	public UiFieldParameter getGainAdjParameters() {
		if (gainAdjParameters == null) {
			gainAdjParameters = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_GAIN_ADJUSTMENT));
			
			gainAdjParameters.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN", SliderPiedACoulissePrecision.P01);
			
			gainAdjParameters.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainAdjParameters.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainAdjParameters;
	}
	
	public NumberImpactTextField<Double> getGainAdjField() {
		return getGainAdjParameters().getMainComponent();
	}

	public UiFieldParameter getGainParameters() {
		if (gainParameter == null) {
			gainParameter = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_GAIN_ANALOG));
			
			gainParameter.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN", SliderPiedACoulissePrecision.P01);
			
			gainParameter.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainParameter.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainParameter;
	}
	
	public NumberImpactTextField<Double> getGainField() {
		return getGainParameters().getMainComponent();
	}
	
	public UiFieldParameter getGainNumParameter() {
		if (gainNumParameter == null) {
			gainNumParameter = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_GAIN_DIGITAL));
			
			gainNumParameter.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN", SliderPiedACoulissePrecision.P01);
			
			gainNumParameter.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainNumParameter.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainNumParameter;
	}
	
	public NumberImpactTextField<Double> getGainNumField() {
		return getGainNumParameter().getMainComponent();
	}
	
	public UiFieldParameter getGainAnalysisParameters() {
		if (gainAnalysisParameters == null) {
			// The only gain block built with the three-argument constructor, passing two extra
			// true flags.
			gainAnalysisParameters = new UiFieldParameter(new LocalizedString(resourceBundle, Specific.Navigation.LBL_GAIN_ANALYSIS), true, true);
			
			gainAnalysisParameters.getMainComponent().setGlobalEditorMode(true, "GEM_GAIN", SliderPiedACoulissePrecision.P01);
			
			gainAnalysisParameters.getMainComponent().setEditor(ImpactTextField.EnumEditor.SLIDER);
			gainAnalysisParameters.getLblUnit().setValue(EnumUnit.DECIBEL);
		}
		return gainAnalysisParameters;
	}
	
	public NumberImpactTextField<Double> getGainAnalysisField() {
		return getGainAnalysisParameters().getMainComponent();
	}
	
	public UiComboBoxParameter<EnumDynamic> getDynamicParameter() {
		if (uiDynamic == null) {
			// Labelled from a fresh ResourceService bundle lookup rather than the static
			// resourceBundle field.
			uiDynamic = new UiComboBoxParameter<EnumDynamic>(new LocalizedString(ResourceService.getDefault().getBundle(), Specific.Navigation.LBL_DYNAMIC), true);
			
			final DefaultComboBoxModel<EnumDynamic> comboBoxModel = new DefaultComboBoxModel<EnumDynamic>();
			
			// The model is filled in declaration order, so 100% is the first entry.
			for (EnumDynamic dynamic : EnumDynamic.values()) {
				comboBoxModel.addElement(dynamic);				
			}
			
			uiDynamic.getMainComponent().setModel(comboBoxModel);
			// The unit label is hidden, and the combo is made non-focusable.
			uiDynamic.getLblUnit().setVisible(false);
			uiDynamic.getMainComponent().focus(false);
			uiDynamic.getMainComponent().setFocusable(false);			
		}
		return uiDynamic;		
	}
	
	public ImpactComboBox<EnumDynamic> getCbbDynamic() {
		// Unchecked cast; it requires the main component of UiComboBoxParameter to be an
		// ImpactComboBox.
		return (ImpactComboBox<EnumDynamic>) getDynamicParameter().getMainComponent();
	}

	public JButton getBtnConfig() {
		if (btnConfig == null) {
			// The icon button is built once. Its preferred size of 48×45 matches the height passed
			// to setHauteur.
			btnConfig = UiButtonFactory.createImpactButtonIcon("optionsButton.png");
			btnConfig.setMargin(new Insets(8, 8, 0, 8));
			btnConfig.setHauteur(45);
			btnConfig.setPreferredSize(new Dimension(48, 45));
		}
		return btnConfig;
	}
	
	private JSeparator getSeparator(int pos) {
		if (separators[pos] == null) {
			separators[pos] = new JSeparator();
			// Lazily built vertical separator drawn in the theme's separator colour.
			separators[pos].setForeground(UiColorFactory.PAINT_SEPARATOR);
			separators[pos].setOrientation(SwingConstants.VERTICAL);
		}
		return separators[pos];
	}

	public Boolean getDelayVisibility() {
		return delayVisibility;
	}

	public void setDelayVisibility(Boolean delayVisibility) {
		// The guard compares Boolean references, so a repeat of the same boxed value, or null
		// followed by null, returns without firing. For a non-null value, the setter sets the
		// block's visibility and its column width (true gives 120, false gives 0), then fires the
		// old and new values.
		if (delayVisibility != this.delayVisibility) {
			final Boolean oldDelayVisibility = this.delayVisibility;
			this.delayVisibility = delayVisibility;
			if (delayVisibility!=null) {
				getDelayParameters().setVisible(delayVisibility);
				if (getDepthVisibility()!=null) {
					// The shared separator shows if either the delay or the depth block is
					// visible, but only once both states are non-null; for example, delay false
					// and depth true keeps it shown.
					getSeparator(0).setVisible(delayVisibility||getDepthVisibility());
				}
				layout.columnWidths[delayPos] = delayVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_DELAY_VISIBILITY, oldDelayVisibility, delayVisibility);
		}

	}

	public Boolean getDepthVisibility() {
		return depthVisibility;
	}

	public void setDepthVisibility(Boolean depthVisibility) {
		if (depthVisibility != this.depthVisibility) {
			final Boolean oldDepthVisibility = this.depthVisibility;
			this.depthVisibility = depthVisibility;
			if (depthVisibility!=null) {
				getDepthParameters().setVisible(depthVisibility);
				if (getDelayVisibility()!=null) {
					// Mirrors the delay setter: both false hides the separator, while either true
					// shows it.
					getSeparator(0).setVisible(getDelayVisibility()||depthVisibility);
				}
				layout.columnWidths[depthPos] = depthVisibility ? BLOCK_WIDTH : 0;
			}
			
			
			firePropertyChange(PN_DEPTH_VISIBILITY, oldDepthVisibility, depthVisibility);
		}

	}
	
	public Boolean getGainRefVisibility() {
		return gainRefVisibility;
	}

	public void setGainRefVisibility(Boolean gainRefVisibility) {
		// Same pattern as the delay setter, without a separator; it updates column 3.
		if (gainRefVisibility != this.gainRefVisibility) {
			final Boolean oldGainRefVisibility = this.gainRefVisibility;
			this.gainRefVisibility = gainRefVisibility;
			if (gainRefVisibility!=null) {
				getGainRefParameters().setVisible(gainRefVisibility);
				layout.columnWidths[gainRefPos] = gainRefVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_GAIN_REF_VISIBILITY, oldGainRefVisibility, gainRefVisibility);
		}
		
	}
	
	public Boolean getGainRefEnabled() {
		return gainRefEnabled;
	}

	public void setGainRefEnabled(Boolean gainRefEnabled) {
		// Enabled setters only toggle the component's enabled state and fire; they never touch the
		// layout widths.
		if (gainRefEnabled != this.gainRefEnabled) {
			final Boolean oldGainRefEnabled = this.gainRefEnabled;
			this.gainRefEnabled = gainRefEnabled;
			if (gainRefEnabled!=null) {
				getGainRefParameters().setEnabled(gainRefEnabled);
			}
			
			firePropertyChange(PN_GAIN_REF_ENABLED, oldGainRefEnabled, gainRefEnabled);
		}
		
	}
	
	public Boolean getGainAdjVisibility() {
		return gainAdjVisibility;
	}

	/**
	 * Called with false by initComponent, which leaves column 4 at 0 until true is set.
	 */
	public void setGainAdjVisibility(Boolean gainAdjVisibility) {
		if (gainAdjVisibility != this.gainAdjVisibility) {
			final Boolean oldGainAdjVisibility = this.gainAdjVisibility;
			this.gainAdjVisibility = gainAdjVisibility;
			if (gainAdjVisibility!=null) {
				getGainAdjParameters().setVisible(gainAdjVisibility);
				layout.columnWidths[gainAdjPos] = gainAdjVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_GAIN_ADJ_VISIBILITY, oldGainAdjVisibility, gainAdjVisibility);
		}
		
	}
	
	public Boolean getGainVisibility() {
		return gainVisibility;
	}

	/**
	 * Updates column 6.
	 */
	public void setGainVisibility(Boolean gainVisibility) {
		if (gainVisibility != this.gainVisibility) {
			final Boolean oldGainVisibility = this.gainVisibility;
			this.gainVisibility = gainVisibility;
			if (gainVisibility!=null) {
				getGainParameters().setVisible(gainVisibility);
				layout.columnWidths[gainPos] = gainVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_GAIN_VISIBILITY, oldGainVisibility, gainVisibility);
		}
		
	}
	
	public Boolean getGainNumVisibility() {
		return gainNumVisibility;
	}

	/**
	 * Updates column 7.
	 */
	public void setGainNumVisibility(Boolean gainNumVisibility) {
		if (gainNumVisibility != this.gainNumVisibility) {
			final Boolean oldGainNumVisibility = this.gainNumVisibility;
			this.gainNumVisibility = gainNumVisibility;
			if (gainNumVisibility!=null) {
				getGainNumParameter().setVisible(gainNumVisibility);
				layout.columnWidths[gainNumPos] = gainNumVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_GAIN_NUM_VISIBILITY, oldGainNumVisibility, gainNumVisibility);
		}
		
	}

	public Boolean getDepthLampVisibility() {
		return depthLampVisibility;
	}

	/**
	 * Toggles the whole lamp block, including its field and button, and updates column 8.
	 */
	public void setDepthLampVisibility(Boolean depthLampVisibility) {
		if (depthLampVisibility != this.depthLampVisibility) {
			final Boolean oldDepthLampVisibility = this.depthLampVisibility;
			this.depthLampVisibility = depthLampVisibility;
			if (depthLampVisibility!=null) {
				getDepthLampParameters().setVisible(depthLampVisibility);
				layout.columnWidths[depthLampPos] = depthLampVisibility ? BLOCK_WIDTH : 0;
			}
			firePropertyChange(PN_DEPTH_LAMP_VISIBILITY, oldDepthLampVisibility, depthLampVisibility);
		}
		
	}

	public Boolean getGainAdjEnabled() {
		return gainAdjEnabled;
	}
	
	/**
	 * Same enabled pattern, applied to the adjustment gain block.
	 */
	public void setGainAdjEnabled(Boolean gainAdjEnabled) {
		if (gainAdjEnabled != this.gainAdjEnabled) {
			final Boolean oldGainAdjEnabled = this.gainAdjEnabled;
			this.gainAdjEnabled = gainAdjEnabled;
			if (gainAdjEnabled!=null) {
				getGainAdjParameters().setEnabled(gainAdjEnabled);
			}
			
			firePropertyChange(PN_GAIN_ADJ_ENABLED, oldGainAdjEnabled, gainAdjEnabled);
		}
		
	}

	public Boolean getGainAnalysisVisibility() {
		return gainAnalysisVisibility;
	}

	/**
	 * Updates column 5. It is hidden during initComponent, like the other gain blocks except
	 * gainRef.
	 */
	public void setGainAnalysisVisibility(Boolean gainAnalysisVisibility) {
		if (gainAnalysisVisibility != this.gainAnalysisVisibility) {
			final Boolean oldGainAnalysisVisibility = this.gainAnalysisVisibility;
			this.gainAnalysisVisibility = gainAnalysisVisibility;
			if (gainAnalysisVisibility!=null) {
				getGainAnalysisParameters().setVisible(gainAnalysisVisibility);
				layout.columnWidths[gainAnalysisPos] = gainAnalysisVisibility ? BLOCK_WIDTH : 0;
			}

			
			firePropertyChange(PN_GAIN_ANALYSIS_VISIBILITY, oldGainAnalysisVisibility, gainAnalysisVisibility);
		}
		
	}

	public Boolean getGainAnalysisEnabled() {
		return gainAnalysisEnabled;
	}

	/**
	 * Same enabled pattern, applied to the analysis gain block.
	 */
	public void setGainAnalysisEnabled(Boolean gainAnalysisEnabled) {
		if (gainAnalysisEnabled != this.gainAnalysisEnabled) {
			final Boolean oldGainAnalysisEnabled = this.gainAnalysisEnabled;
			this.gainAnalysisEnabled = gainAnalysisEnabled;
			if (gainAnalysisEnabled!=null) {
				getGainAnalysisParameters().setEnabled(gainAnalysisEnabled);
			}

			
			firePropertyChange(PN_GAIN_ANALYSIS_ENABLED, oldGainAnalysisEnabled, gainAnalysisEnabled);
		}
		
	}

	public Boolean getDynamicVisibility() {
		return dynamicVisibility;
	}

	/**
	 * Updates column 10, the only weighted column. It keeps its spare-width stretch even when the
	 * width is 0.
	 */
	public void setDynamicVisibility(Boolean dynamicVisibility) {
		if (dynamicVisibility != this.dynamicVisibility) {
			final Boolean oldDynamicVisibility = this.dynamicVisibility;
			this.dynamicVisibility = dynamicVisibility;
			if (dynamicVisibility!=null) {
				getDynamicParameter().setVisible(dynamicVisibility);
				layout.columnWidths[dynamicPos] = dynamicVisibility? BLOCK_WIDTH: 0;
			}

			
			firePropertyChange(PN_DYNAMIC_VISIBILITY, oldDynamicVisibility, dynamicVisibility);
		}
		
	}

	public Boolean getDynamicEnabled() {
		return dynamicEnabled;
	}

	/**
	 * Enables or disables the whole combo block, label included.
	 */
	public void setDynamicEnabled(Boolean dynamicEnabled) {
		if (dynamicEnabled != this.dynamicEnabled) {
			final Boolean oldDynamicEnabled = this.dynamicEnabled;
			this.dynamicEnabled = dynamicEnabled;
			if (dynamicEnabled!=null) {
				getDynamicParameter().setEnabled(dynamicEnabled);
			}
			
			firePropertyChange(PN_DYNAMIC_ENABLED, oldDynamicEnabled, dynamicEnabled);
		}
		
	}

	public Boolean getConfigVisibility() {
		return configVisibility;
	}

	/**
	 * Unlike the other visibility setters, this changes no column width; column 11 keeps the
	 * button's own size.
	 */
	public void setConfigVisibility(Boolean configVisibility) {
		if (configVisibility != this.configVisibility) {
			final Boolean oldConfigVisibility = this.configVisibility;
			this.configVisibility = configVisibility;
			if (configVisibility!=null) {
				getBtnConfig().setVisible(configVisibility);
			}

			
			firePropertyChange(PN_CONFIG_VISIBILITY, oldConfigVisibility, configVisibility);
		}
		
	}

	public Boolean getConfigEnabled() {
		return configEnabled;
	}

	/**
	 * Toggles only the config button's enabled state and fires; nothing else on the panel changes.
	 */
	public void setConfigEnabled(Boolean configEnabled) {
		if (configEnabled != this.configEnabled) {
			final Boolean oldConfigEnabled = this.configEnabled;
			this.configEnabled = configEnabled;
			if (configEnabled!=null) {
				getBtnConfig().setEnabled(configEnabled);
			}
			
			firePropertyChange(PN_CONFIG_ENABLED, oldConfigEnabled, configEnabled);
		}
		
	}
}
