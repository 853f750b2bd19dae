/*
 * Message popup that puts a read-only HTML editor pane in the centre of its content panel and
 * closes itself when Cancel is clicked by removing itself from its frame. setMessage may be called
 * before or after initIHM, because the pane is created on first use and the same instance is later
 * placed in the layout.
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

public class ImpactPopupCancelValid extends EmptyImpactPopupCancelValid
{
	// TOOLS
	private ImpactEditorPane messageEditorPane;

	
	public ImpactPopupCancelValid(ILocalizedString titlePopup)
	{
		this(titlePopup, -1);
        addBtnCancelActionListener();
	}

	public ImpactPopupCancelValid(ILocalizedString titlePopup, int fixedHeight)
	{
		super(titlePopup, fixedHeight);					
        addBtnCancelActionListener();
	}
		
	@Override
	public void initIHM()
	{
		super.initIHM();
		
        // Runs after super.initIHM so the BorderLayout and the pane go into the content panel the
        // superclass has set up.
        initComponents();
	}

	private void initComponents()
	{
		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().add(this.getMessageEditorPane(), BorderLayout.CENTER);
	}
	
	/**
	 * Created lazily, so setMessage and initComponents share one pane whichever runs first.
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
			// With this property the HTML text takes the component's font and foreground colour
			// instead of the HTML defaults.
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
		// Attaches a listener that closes the popup directly, with no topic or callback.
		getBtnAnnuler().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Removes this popup from the frame that shows it.
				getFrameImpact().removePanel(ImpactPopupCancelValid.this);
			}
		});
	}
}
