package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.gesture.IPressEventController;
import fr.pelnenia.impact.core.utils.gesture.IPressSupport;
import fr.pelnenia.impact.core.utils.gesture.PressEventController;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/** Gui representing the 'control' section of an analog cell.
 */
public abstract class UiIndicatorDisplay extends APanel implements IPressSupport, IEffectStandAlone
{
	private boolean alarm;
	/** Contains the editable contents */
	private JLabel lblValue;

	private boolean editionMode;

	private final UiNavigationSwitcherViewBase parent;
	
	private IPressEventController controller;

	/** Editable salvo value */
	private ImpactLabel lblSalvo;
	/** Editable gate */
	private ImpactLabel lblGate;
	/** Editable shot */
	private ImpactLabel lblShot;
	private ImpactLabel lblDataType;
	private ImpactLabel lblUnit;
	private ImpactLabel lblSkew;
	private ImpactLabel iconLocked;
	private ImpactLabel lblDetectionMode;
	
	private ImpactLabel lblIndicatorMainName;
	private ImpactLabel lblIndicatorSecName;
	private final IGlobalContext context;
	

 	/**
 	 * Constructor
 	 * @param context
 	 * @param parent
 	 */
	public UiIndicatorDisplay(IGlobalContext context,
 			UiNavigationSwitcherViewBase parent)
	{
		super(context);

		this.context = context;
		this.parent = parent;
	}
	
	/**
 	 * Get the gobal context
 	 * @return the context
 	 */
	public IGlobalContext getContext()
	{
		return context;
	}

	/**
 	 * Init the gui
 	 */
	@Override
	public void initIHM()
	{
		initComponent();
	}

	/**
 	 * Init the gui
 	 */
	private void initComponent()
	{
		setOpaque(false);

		// Ten columns (0..9) and four rows; the top row and the value row take the spare height,
		// and column 5 is the only one that takes spare width.
		GridBagLayout gbl_UiAnalogIndicatorPanel = new GridBagLayout();
		
		// Column widths are minimums in pixels: 10 + 8*20 + 10 = 180 pixels before any stretching.
		gbl_UiAnalogIndicatorPanel.columnWidths = new int[]
		{ 10, 20, 20, 20, 20, 20, 20, 20,20,  10 };
		gbl_UiAnalogIndicatorPanel.rowHeights = new int[]
		{ 5,
				15,
				25, // value
				15 };

		gbl_UiAnalogIndicatorPanel.columnWeights = new double[]
		{ 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0,  0.0, };
		gbl_UiAnalogIndicatorPanel.rowWeights = new double[]
		{ 1.0, 0.0, 1.0, 0.0, };
		setLayout(gbl_UiAnalogIndicatorPanel);

		// Salvo text and lock icon share row 1, columns 0 to 2, packed left with no gaps.
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(getLblSalvo());
		panel.add(getIconLocked());
		panel.setOpaque(false);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		gbc_panel.gridwidth = 3;
		add(panel, gbc_panel);

		// Detection mode, data type, gate and shot sit in row 1, columns 3 to 9, right-aligned, in
		// that order from left to right.
		JPanel panelA = new JPanel();
		panelA.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		panelA.add(getLblDetectionMode());

		panelA.add(getLblDataType());

		panelA.add(getLblGate());

		panelA.add(getLblShot());

		panelA.setOpaque(false);
		// The 3 pixel top inset lowers this row slightly so it lines up with the salvo label,
		// which has a 4 pixel top inset.
		Border border = BorderFactory.createEmptyBorder(3, 0, 0, 0);
		panelA.setBorder(border);
		
		GridBagConstraints gbc_panelA = new GridBagConstraints();
		gbc_panelA.anchor = GridBagConstraints.SOUTHEAST;
		gbc_panelA.fill = GridBagConstraints.BOTH;
		gbc_panelA.gridx = 3;
		gbc_panelA.gridy = 1;
		gbc_panelA.gridwidth = 7;
		add(panelA, gbc_panelA);
		
		// Value and unit share row 2, columns 5 to 9, so they sit to the right of the main name,
		// which spans columns 0 to 4.
		JPanel panneauValeur = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		panneauValeur.add(getLblValue());
		panneauValeur.add(getLblUnit());
		panneauValeur.setOpaque(false);
		GridBagConstraints gbc_panneauValeur = new GridBagConstraints();
		gbc_panneauValeur.anchor = GridBagConstraints.SOUTHEAST;
		gbc_panneauValeur.gridx = 5;
		gbc_panneauValeur.gridy = 2;
		gbc_panneauValeur.gridwidth = 5;
		add(panneauValeur, gbc_panneauValeur);

		// Row 3 mirrors row 2: skew on the right, secondary name on the left.
		GridBagConstraints gbc_lblSkew = new GridBagConstraints();
		gbc_lblSkew.anchor = GridBagConstraints.EAST;
		gbc_lblSkew.gridx = 5;
		gbc_lblSkew.gridy = 3;
		gbc_lblSkew.gridwidth = 5;
		add(getLblSkew(), gbc_lblSkew);

		GridBagConstraints gbc_label_channel_mainName = new GridBagConstraints();
		gbc_label_channel_mainName.anchor = GridBagConstraints.SOUTHEAST;
		gbc_label_channel_mainName.gridx = 0;
		gbc_label_channel_mainName.gridy = 2;
		gbc_label_channel_mainName.gridwidth = 5;
		gbc_label_channel_mainName.fill=GridBagConstraints.BOTH;
		add(getLblIndicatorMainName(), gbc_label_channel_mainName);
		
		GridBagConstraints gbc_label_channel_secondName = new GridBagConstraints();
		gbc_label_channel_secondName.anchor = GridBagConstraints.EAST;
		gbc_label_channel_secondName.gridx = 0;
		gbc_label_channel_secondName.gridy = 3;
		gbc_label_channel_secondName.gridwidth = 5;
		add(getLblIndicatorSecName(), gbc_label_channel_secondName);				
	
	}

	/**
 	 * Get the salvo indicator
 	 * @return the salvo indicator
 	 */
	public ImpactLabel getLblSalvo()
	{
		// Every label getter builds its label on first call and reuses it afterwards, so
		// setValueColor can safely run before initIHM.
		if (lblSalvo == null)
		{
			lblSalvo = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
			lblSalvo.setForeground(Color.GRAY);
			Border border = BorderFactory.createEmptyBorder(4, 0, 0, 0);
			lblSalvo.setBorder(border);
		}
		return lblSalvo;
	}

	/**
 	 * Get the lock indicator
 	 * @return the lock indicator
 	 */
	public ImpactLabel getIconLocked()
	{
		if (iconLocked == null)
		{
			iconLocked = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
			// The lock icon is looked up by file name, with no text on the label.
			iconLocked.setIcon(ResourceService.getDefault().getIconFor("locked.png", null));
		}
		return iconLocked;
	}
	/**
	 * Get the gate indicator
	 * @return the gate indicator
	 */
	public JLabel getLblGate()
	{
		if (lblGate == null)
		{
			lblGate = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
			// The gate label always starts with the text "G", and the data type label with "Data".
			lblGate.setText("G");
		}
		return lblGate;
	}

	/**
	 * Get the shot indicator
	 * @return the shot indicator
	 */
	public ImpactLabel getLblShot()
	{
		if (lblShot == null)
		{
			lblShot = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
		}
		return lblShot;
	}

	/**
	 * Get the value indicator
	 * @return the value indicator
	 */
	public JLabel getLblValue()
	{
		if (lblValue == null)
		{
			// Only the value label is made with createLabel and the value font; the other
			// indicators use createClassicLabel.
			lblValue = UiLabelFactory.createLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_VALUE);
		}
		return lblValue;
	}

	/**
	 * Get the data type indicator
	 * @return the data type indicator
	 */
	public ImpactLabel getLblDataType()
	{
		if (lblDataType == null)
		{
			lblDataType = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
			lblDataType.setText("Data");
		}
		return lblDataType;
	}

	/**
	 * get the label for the channel mainName
	 * @return the label for the channel mainName
	 */
	public ImpactLabel getLblIndicatorMainName()
	{
		if (lblIndicatorMainName == null)
		{
			lblIndicatorMainName = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE,IFontFactory.FontType.FONT_INDICATOR_MAIN_NAME);
			lblIndicatorMainName.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return lblIndicatorMainName;
	}

	/**
	 * get the label for the channel secondary name
	 * @return the label for the channel secondary name
	 */
	public ImpactLabel getLblIndicatorSecName()
	{
		if (lblIndicatorSecName == null)
		{
			lblIndicatorSecName = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE,IFontFactory.FontType.FONT_INDICATOR_TYPE);
		}
		return lblIndicatorSecName;
	}

	/**
	 * get the the unity
	 * @return the unity
	 */
	public ImpactLabel getLblUnit()
	{
		if (lblUnit == null)
		{
			lblUnit = UiLabelFactory.createLabelUnite(LocalizedStringEmpty.INSTANCE);
			// The 8 pixel top inset lowers the unit so it sits near the baseline of the larger
			// value text beside it.
			Border border = BorderFactory.createEmptyBorder(8, 2, 0, 0);
			lblUnit.setBorder(border);
		}
		return lblUnit;
	}

	/**
	 * Get the skew indicator
	 * @return the skew indicator
	 */
	public ImpactLabel getLblSkew()
	{
		if (lblSkew == null)
		{
			lblSkew = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
		}
		return lblSkew;
	}

	/**
	 * get the detection mode indicator
	 * @return the detection mode indicator
	 */
	public ImpactLabel getLblDetectionMode()
	{
		if (lblDetectionMode == null)
		{
			lblDetectionMode = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INDICATOR_TYPE);
		}
		return lblDetectionMode;
	}

	/**
	 * Empty and final, so press feedback never changes how an indicator looks, even in a subclass.
	 */
	public final void setPressed(boolean pressed)
	{
	}

	/**
	 * Hook for the indicator color; currently does nothing
	 * @param color
	 */
	private void setIndicatorColor(Color color)
	{
	}

	/**
	 * Set the edition mode for the indicator
	 * @param mode
	 */
	public void setModeEdition(boolean mode)
	{
		editionMode = mode;
		if (editionMode)
		{
			setOpaque(true);
			setIndicatorColor(Color.WHITE);
			setValueColor(Color.WHITE);
			// A line border of thickness 0 takes up no space, so switching between modes does not
			// shift the layout.
			setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 0));
			setGradientType(EnumGradientType.SELECTED_INDICATOR_PANEL);
		}
		else
		{
			setBorder(BorderFactory.createEmptyBorder());
			if (alarm)
			{
				setIndicatorColor(Color.WHITE);
				setValueColor(Color.WHITE);
				setOpaque(true);
				setGradientType(EnumGradientType.ALARM);
			}
			else
			{
				setOpaque(false);
				setIndicatorColor(Color.GRAY);
				setValueColor(Color.BLACK);
				setGradientType(EnumGradientType.DEFAULT);
			}
		}
	}

	/**
	 * Apply the color to all the indicators
	 * @param color
	 */
	private void setValueColor(Color color)
	{
		getLblSalvo().setForeground(color);
		getLblValue().setForeground(color);
		getLblUnit().setForeground(color);
		getLblSkew().setForeground(color);
		getLblIndicatorMainName().setForeground(color);
		getLblIndicatorSecName().setForeground(color);

		getLblShot().setForeground(color);
		getLblDataType().setForeground(color);
		getLblGate().setForeground(color);
		getLblDetectionMode().setForeground(color);
	}

	public IPressEventController getPressEventController()
	{
		// One controller is created on demand and shared by all callers.
		if (controller == null)
		{
			controller = new PressEventController(this);
		}
		
		return controller;
	}

	/**
	 * Test if the indicator display is in acquisition mode
	 * @return true if acquisition mode
	 */
	public boolean isAcquisition()
	{
		// The check uses the runtime class name, so any subclass whose name contains "Acquisition"
		// counts as acquisition mode.
		boolean contains = this.getClass().toString().contains("Acquisition");
		return contains;
	}
	
	/**
	 * Set the alarm state for the indicator
	 * @param alarm the state of the alaram
	 */
	public void setAlarm(boolean alarm)
	{
		this.alarm = alarm;
		if (alarm)
		{
			setIndicatorColor(Color.WHITE);
			setValueColor(Color.WHITE);
			setOpaque(true);
			setGradientType(EnumGradientType.ALARM);
		}
		else
		{
			setIndicatorColor(Color.GRAY);
			setValueColor(Color.BLACK);
			setOpaque(false);
			setGradientType(EnumGradientType.DEFAULT);
		}
		// This repaints the parent view's navigation panel, so parent must be non-null when this
		// is called.
		parent.getPanelNavigation().repaint();
	}

	/**
	 * Get the alarm state of the indicator
	 * @return the alarm state
	 */
	public boolean isAlarm()
	{
		return alarm;
	}
}
