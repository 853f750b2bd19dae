/*
 * Shows a single navigation component: the constructor puts that component into the navigation
 * panel and centres that panel in the content panel. The component comes from createUiNavigation,
 * called once during construction and then cached in uiNavigation.
 */
package fr.pelnenia.impact.gui.controle.navigation;

import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;

import java.awt.BorderLayout;

public abstract class UiNavigationSwitcherView1 extends UiNavigationSwitcherViewBase
{
 	private IUiNavigation uiNavigation;
 	
	public UiNavigationSwitcherView1()
	{
		super();
		initComponents();
	}

	/**
	 * Get the ui navigation cursor
	 * @return the navigation
	 */
	public IUiNavigation getUiNavigation()
	{
		if (uiNavigation == null)
		{
			uiNavigation = createUiNavigation();
		}
		
		return uiNavigation;
	}

	public abstract IUiNavigation createUiNavigation();

	/**
	 * Init Component
	 */
	private void initComponents()
	{
		setOpaque(false);
		getPanelNavigation().add(getUiNavigation().getComponent());

		getContentPanel().add(getPanelNavigation(), BorderLayout.CENTER);
	}
}
