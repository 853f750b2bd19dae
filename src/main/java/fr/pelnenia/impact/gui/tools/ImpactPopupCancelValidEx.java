/*
 * Message popup built on the "Ex" empty base, with a read-only HTML pane in the centre of the
 * content panel and a Cancel button that removes the popup from its frame. Besides the titled
 * constructors, a Void-typed constructor builds the content right away instead of waiting for
 * initIHM. The pane is created lazily, so setMessage works in any order relative to layout.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;

public class ImpactPopupCancelValidEx extends EmptyImpactPopupCancelValidEx
{
	// TOOLS
	private ImpactEditorPane messageEditorPane;

	
	/**
	 * The Void parameter can only be null; its type serves to pick this overload, which calls the
	 * base class's no-argument constructor.
	 */
	public ImpactPopupCancelValidEx(Void showValid)
	{
		super();
		
        // Lays out the content panel now instead of in initIHM, so this popup is usable without an
        // initIHM call.
        initComponents();
		addBtnCancelActionListener();
	}	
	public ImpactPopupCancelValidEx(ILocalizedString titlePopup)
	{
		this(titlePopup, -1);
        addBtnCancelActionListener();
	}

	public ImpactPopupCancelValidEx(ILocalizedString titlePopup, int fixedHeight)
	{
		super(titlePopup, fixedHeight);					
        addBtnCancelActionListener();
	}
		
	@Override
	public void initIHM()
	{
		super.initIHM();
		
        // Runs after the superclass UI exists, so the layout replaces whatever layout the content
        // panel had.
        initComponents();
	}

	private void initComponents()
	{
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(getMessageEditorPane(), BorderLayout.CENTER);
	}
	
	/**
	 * The same pane instance is returned on every call, so a message set early is the one shown.
	 */
	public ImpactEditorPane getMessageEditorPane()
	{
		if (messageEditorPane == null)
		{
			messageEditorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_PARAMETRE_TITRE);
			messageEditorPane.setOpaque(false);
			messageEditorPane.setEditable(false);
			messageEditorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			messageEditorPane.setContentType("text/html");
			// Client property makes the HTML use the pane's font and dark green foreground.
			messageEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		}
		return messageEditorPane;
	}
	
	public void setMessage(ILocalizedString message)
	{
		getMessageEditorPane().setLocalizedString(message);
	}

	@Override
	public boolean isSingleton()
	{
		return false;
	}
	
	
	// ======================================================================
	// ACTION LISTENER
	
	private void addBtnCancelActionListener()
	{		
		getBtnAnnuler().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Closes this popup by removing it from its frame.
				getFrameImpact().removePanel(ImpactPopupCancelValidEx.this);
			}
		});
	}
}
