package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Panel containing the analog indicators laid out in a single row
 */
public abstract class UiNavigationSwitcherView2 extends UiNavigationSwitcherViewBase 
{
	private UiIndicatorDisplay uiAnalogCanal1;

	private UiIndicatorDisplay uiAnalogCanal2;
	private UiIndicatorDisplay uiAnalogCanal3;
	private UiIndicatorDisplay uiAnalogCanal4;
	private UiIndicatorDisplay uiAnalogCanal5;
	private UiIndicatorDisplay uiAnalogCanal6;
	private UiIndicatorDisplay uiAnalogCanal7;
	private UiIndicatorDisplay uiAnalogCanal8;
	private static int margin = 2;
	
	public static final int RESOLUTION_WIDTH = 1700;
	public final JPanel panel;
	/**
	 * Holds one wrapper panel per indicator, in index order, so that resizing can add them back in
	 * the same order.
	 */
	private final List<JPanel> panels = new ArrayList<>();
	/**
	 * Always shown indicators: the resize handler reads the first four entries, so at least four
	 * must exist.
	 */
	private static final int COUNT_SUPP = 4;
	
	/**
	 * Constructor
	 */
	public UiNavigationSwitcherView2()
	{
		super();
		this.panel = UiPanelFactoryUtils.createNonOpaquePanel();
		initComponents();
	}

	/**
 	 * Init UI
 	 */
	private void initComponents()
	{
		setOpaque(false);
	
		// GridLayout with one row and any number of columns shares the width equally among the
		// indicators shown.
		panel.setBorder(new EmptyBorder(0, 0, 0, 0));
		getPanelNavigation().add(panel, BorderLayout.CENTER);
		panel.setLayout(new GridLayout(1, 0, 0, 0));
		
		// The count comes from the global context node; getIndicator accepts only indexes 0 to 7,
		// so a count above 8 throws.
		for (int i = 0; i < DefaultContext.getGlobalContext().getCountIndicatorAvailableNode().getValue(); i++)
		{
			addGui(i, panel);
		}
		getContentPanel().add(getPanelNavigation(), BorderLayout.CENTER);
		
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent event)
			{
				// The indicators are added back on every resize, so only the frame width decides
				// how many are visible.
				panel.removeAll();
				// Only wide frames show the indicators beyond the first COUNT_SUPP
				boolean bigScreen = getFrameImpact().getFrameSize().
				getWidth() > RESOLUTION_WIDTH;
				
				for (int i = 0; i < COUNT_SUPP; i++)
				{
					panel.add(panels.get(i));
				}
				if (bigScreen)
				{
					for (int i = COUNT_SUPP; i < DefaultContext.getGlobalContext().getCountIndicatorAvailableNode().getValue(); i++)
					{
						panel.add(panels.get(i));
					}
				}
				// The panel is revalidated so the layout is recomputed, then repainted.
				panel.revalidate();
				panel.repaint();
			}
			
		});
	
	}
	
	
	/**
	 * Each indicator is wrapped with a vertical separator on its right; column 0 takes all spare
	 * width, and a margin of 2 pixels follows both the indicator and the separator.
	 */
	private void addGui(int i, JPanel panel)
	{
		JPanel tmpPan = UiPanelFactoryUtils.createNonOpaquePanel();

		GridBagLayout subLayout = new GridBagLayout();
		subLayout.columnWidths = new int[]{0, 0, 0};
		subLayout.rowHeights = new int[]{0, 0};
		subLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		subLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};

		tmpPan.setLayout(subLayout);

		GridBagConstraints gbc_tmpPan = new GridBagConstraints();
		gbc_tmpPan.fill = GridBagConstraints.BOTH;
		gbc_tmpPan.insets = new Insets( 0, 0, 0, margin);
		gbc_tmpPan.gridx = 0;
		gbc_tmpPan.gridy = 0;
		tmpPan.add(getIndicator(i), gbc_tmpPan);

		JSeparator tmpSep = new JSeparator();
		GridBagConstraints gbc_separator = new GridBagConstraints();
		gbc_separator.fill = GridBagConstraints.VERTICAL;
		gbc_separator.insets = new Insets( 0, 0, 0, margin);
		gbc_separator.anchor = GridBagConstraints.EAST;
		gbc_separator.gridx = 1;
		gbc_separator.gridy = 0;
		tmpPan.add(tmpSep, gbc_separator);
		tmpSep.setForeground(Color.DARK_GRAY);
		tmpSep.setOrientation(SwingConstants.VERTICAL);

		panel.add(tmpPan);
		panels.add(tmpPan);
	}

	/**
	 * Maps index 0 to 7 to the eight lazily created cells; any other index throws.
	 */
	private UiIndicatorDisplay getIndicator(int i)
	{
		switch (i)
		{
			case 0:
				return getIndicatorDisplay1();
			case 1:
				return getIndicatorDisplay2();
			case 2:
				return getIndicatorDisplay3();
			case 3:
				return getIndicatorDisplay4();
			case 4:
				return getIndicatorDisplay5();
			case 5:
				return getIndicatorDisplay6();
			case 6:
				return getIndicatorDisplay7();
			case 7:
				return getIndicatorDisplay8();
			default:
				throw new RuntimeException();
		}
	}
	
 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay1()
	{
		if (uiAnalogCanal1 == null)
		{
			uiAnalogCanal1 = createIndicatorDisplay1();
		}
		
		return uiAnalogCanal1;
	}
	
	public abstract UiIndicatorDisplay createIndicatorDisplay1();
	
 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay2()
	{
		if (uiAnalogCanal2 == null)
		{
			uiAnalogCanal2 = createIndicatorDisplay2();
		}
		
		return uiAnalogCanal2;
	}
	
	public abstract UiIndicatorDisplay createIndicatorDisplay2();
 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay3()
	{
		if (uiAnalogCanal3 == null)
		{
			uiAnalogCanal3 = createIndicatorDisplay3();
		}
		
		return uiAnalogCanal3;
	}
	
	public abstract UiIndicatorDisplay createIndicatorDisplay3();
 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay4()
	{
		if (uiAnalogCanal4 == null)
		{
			uiAnalogCanal4 = createIndicatorDisplay4();
		}
		
		return uiAnalogCanal4;
	}
	
	public abstract UiIndicatorDisplay createIndicatorDisplay4();
 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay5()
	{
		if (uiAnalogCanal5 == null)
		{
			uiAnalogCanal5 = createIndicatorDisplay5();
		}
		
		return uiAnalogCanal5;
	}
	
	/**
 	 * @return the cell
 	 */
	public abstract UiIndicatorDisplay createIndicatorDisplay5();

 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay6()
	{
		if (uiAnalogCanal6 == null)
		{
			uiAnalogCanal6 = createIndicatorDisplay6();
		}
		
		return uiAnalogCanal6;
	}
	
	/**
 	 * @return the cell
 	 */
	public abstract UiIndicatorDisplay createIndicatorDisplay6();

	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay7()
	{
		if (uiAnalogCanal7 == null)
		{
			uiAnalogCanal7 = createIndicatorDisplay7();
		}
		
		return uiAnalogCanal7;
	}
	
	/**
 	 * @return the cell
 	 */
	public abstract UiIndicatorDisplay createIndicatorDisplay7();

 	/**
 	 * Get the cell a specific position of the line
 	 * @return the cell to be displayed
 	 */
	public UiIndicatorDisplay getIndicatorDisplay8()
	{
		if (uiAnalogCanal8 == null)
		{
			uiAnalogCanal8 = createIndicatorDisplay8();
		}
		
		return uiAnalogCanal8;
	}
	
	/**
 	 * @return the cell
 	 */
	public abstract UiIndicatorDisplay createIndicatorDisplay8();

}
