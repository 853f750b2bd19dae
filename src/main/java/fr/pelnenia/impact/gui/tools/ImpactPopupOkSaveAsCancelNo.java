/*
 * Message popup on the OK / Save As / Cancel / No base, with a read-only HTML message pane in the
 * centre of its content panel and a Cancel button that closes it. initIHM builds the superclass UI
 * first, then fixes the width and places the pane. The pane is created lazily, so setMessage can
 * come before or after layout.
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

public class ImpactPopupOkSaveAsCancelNo extends EmptyImpactPopupOkSaveAsCancelNo
{
	// TOOLS
	private ImpactEditorPane messageEditorPane;

	
	public ImpactPopupOkSaveAsCancelNo(ILocalizedString titlePopup)
	{
		this(titlePopup, -1);
        addBtnCancelActionListener();
	}

	public ImpactPopupOkSaveAsCancelNo(ILocalizedString titlePopup, int fixedHeight)
	{
		super(titlePopup, fixedHeight);					
        // Cancel only removes the popup; any other buttons of this popup get no listener from this
        // class.
        addBtnCancelActionListener();
	}
		
	@Override
	public void initIHM()
	{
		super.initIHM();
		
        // Content is added only after the superclass UI is built, so the width and layout set here
        // act on the finished panel.
        initComponents();
	}

	private void initComponents()
	{
		// Fixes the popup width at 600 so long messages wrap inside it.
		setFixedWidth(600);
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(this.getMessageEditorPane(), BorderLayout.CENTER);
	}
	
	public ImpactEditorPane getMessageEditorPane()
	{
		// Lazily created, so setMessage before initIHM fills the same pane that initComponents
		// later adds.
		if (messageEditorPane == null)
		{
			messageEditorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_PARAMETRE_TITRE);
			messageEditorPane.setOpaque(false);
			messageEditorPane.setEditable(false);
			messageEditorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			messageEditorPane.setContentType("text/html");
			// The pane uses its own font and dark green colour instead of the HTML defaults.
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
				// Removes this popup from the frame that hosts it.
				getFrameImpact().removePanel(ImpactPopupOkSaveAsCancelNo.this);
			}
		});
	}
}
