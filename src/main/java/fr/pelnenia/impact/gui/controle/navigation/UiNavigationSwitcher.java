/*
 * Hosts three navigation views as cards of a CardLayout and switches between them. Each view is
 * built once, on first request, by an abstract factory method that subclasses supply, and
 * initComponents adds all three under the names of the EnumUiNavigation constants. show flips the
 * visible card by that name and stores the chosen constant in a node that starts at
 * UI_NAVIGATION_1, matching the first card added, which CardLayout shows by default. show casts
 * the layout to CardLayout, so initComponents must have run before it is called.
 */
package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.swing.panel.APanel;

import java.awt.CardLayout;
import java.awt.Rectangle;

public abstract class UiNavigationSwitcher extends APanel
{
	private UiNavigationSwitcherView1 acq1;
	private UiNavigationSwitcherView2 acq2;
	private UiNavigationSwitcherView3 acq3;
	
	public enum EnumUiNavigation {UI_NAVIGATION_1, UI_NAVIGATION_2, UI_NAVIGATION_3}
	
	private final INode<EnumUiNavigation> currentEnumUiNavigationNode = NodeFactory.getInstance().<EnumUiNavigation>createExternalNode(EnumUiNavigation.UI_NAVIGATION_1);
	private Rectangle bounds;

	/**
	 * This constructor builds the cards at once; the no-argument one leaves that to a later
	 * initIHM call.
	 */
	public UiNavigationSwitcher(Void context)
	{
		super(context);
		initComponents();
	}

	public UiNavigationSwitcher()
	{
		super(EnumGradientType.NONE);
	}

	public UiNavigationSwitcherView1 getAcq1()
	{
		if (acq1 == null)
		{
			acq1 = createAcq1();
		}
		
		return acq1;
	}
	
	public abstract UiNavigationSwitcherView1 createAcq1();

	public UiNavigationSwitcherView2 getAcq2()
	{
		if (acq2 == null)
		{
			acq2 = createAcq2();
		}
		
		return acq2;
	}
	
	public abstract UiNavigationSwitcherView2 createAcq2();

	public UiNavigationSwitcherView3 getAcq3()
	{
		if (acq3 == null)
		{
			acq3 = createAcq3();
		}
		
		return acq3;
	}
	
	public abstract UiNavigationSwitcherView3 createAcq3();
	
	/**
	 * Get the ui navigation cursor
	 * @return the navigation
	 */
	public IUiNavigation getUiNavigation()
	{
		// The cursor is taken from the first view, so calling this creates that view if it does
		// not exist yet.
		IUiNavigation navigation = getAcq1().getUiNavigation();
		return navigation;
	}

	/**
 	 * init UI
 	 */
	@Override
	public void initIHM()
	{
		initComponents();
	}

	/**
	 * Show Card
	 * @param view
	 */
	public void show(EnumUiNavigation view)
	{
		((CardLayout)getLayout()).show(this, view.name());
		currentEnumUiNavigationNode.setValue(view);
	}

	/**
 	 * update bounds
 	 */
	public void updatedBounds()
	{
		// Spans the content pane width minus 110 pixels at a fixed height of 63; a 1280-pixel-wide
		// content pane gives the rectangle 0,0,1170,63.
		bounds = new Rectangle(0, 0,
				(int) (GekkoUtil.getFrame().getContentPane().getSize().getWidth() - 110), 63);

		setBounds(bounds);
	}

	/**
 	 * init UI
 	 */
	private void initComponents()
	{
		updatedBounds();
		setBackground( UiColorFactory.PAINT1_PANEL);
		setLayout(new CardLayout());
		add(getAcq1(), EnumUiNavigation.UI_NAVIGATION_1.name());
		add(getAcq2(), EnumUiNavigation.UI_NAVIGATION_2.name());
		add(getAcq3(), EnumUiNavigation.UI_NAVIGATION_3.name());
	}

	/**
	 * Get the current EnumUiNavigation Node
	 * @return the current EnumUiNavigation Node
	 */
	public INode<EnumUiNavigation>  getCurrentEnumUiNavigationNode()
	{
		return currentEnumUiNavigationNode;
	}

}
