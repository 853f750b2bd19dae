/*
 * Popup telling the user that no license was detected, with title and message text from the
 * default resource bundle. initIHM builds the superclass UI, then pads the content panel, puts the
 * message in its centre and right-aligns three buttons, Quit, Home and Retry, in the button panel.
 * The buttons are created lazily and returned by final getters, and this class attaches no
 * listeners to them, so callers supply their behaviour through those getters.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LicenseNotDetectedPopup extends ModelImpactPopup
{
	private JButton btnQuit;
	private JButton btnHome;
	private JButton btnRetry;
	private ImpactEditorPane editorPane;
	
	
	public LicenseNotDetectedPopup() 
	{
		// Passes -1 as the fixed height, as the other popups' short constructors do.
		super(new LocalizedString(
						// DEFAULT
						ResourceService.getDefault().getBundle(), 
						// KEY
						LocalizedResources.Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_TITLE), 
				-1);
	}


	@Override
	public void initIHM() 
	{
		super.initIHM();
		// Builds the layout only after the superclass UI exists.
		initComponents();
	}
	
	/**
	 * Lazily created so the pane added to the layout and the one given the message are the same
	 * instance.
	 */
	private ImpactEditorPane getEditorPane()
	{
		if (editorPane == null)
		{
			editorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_POPUP_TITLE);
			editorPane.setOpaque(false);
			editorPane.setEditable(false);
			editorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			editorPane.setContentType("text/html");
			// Makes the HTML text use the pane's popup-title font and dark green colour.
			editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		}
		
		return editorPane;
	}
	
	private void initComponents()
	{
		// Content Panel
		this.getContentPanel().setLayout(new BorderLayout());
		// Pads the message by 15 pixels above and below and 12 on each side.
		this.getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
			
		/* -- BUTTON PANEL -- */
			
		this.getButtonPanel().setLayout(new BorderLayout(5, 0));
		
		JPanel buttonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		((FlowLayout)buttonsPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		
		// Added in this order, so the buttons read Quit, Home, Retry from left to right.
		buttonsPanel.add(getBtnQuit());
		buttonsPanel.add(getBtnHome());
		buttonsPanel.add(getBtnRetry());
		this.getButtonPanel().add(buttonsPanel, BorderLayout.EAST);
		
		// Add the message to the content panel
		this.getContentPanel().add(getEditorPane(), BorderLayout.CENTER);
		// The message is set after the pane is added; since the pane is created only once, order
		// does not matter.
		this.getEditorPane().setLocalizedString(new LocalizedString(
						// DEFAULT
						ResourceService.getDefault().getBundle(), 
						// KEY
						LocalizedResources.Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_MESSAGE));
	}
	
	/**
	 * Final getters create each button on first call and return that same instance afterwards, so
	 * listeners added before or after initIHM end up on the buttons shown.
	 */
	public final JButton getBtnHome()
	{
		if(btnHome == null)
		{
			btnHome = UiButtonFactory.createBackUpImpactButton(
							new LocalizedString(
									// DEFAULT
									ResourceService.getDefault().getBundle(), 
									// KEY
									LocalizedResources.Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_HOME));
		}
		
		return btnHome;
	}
	
	public final JButton getBtnQuit()
	{
		if(btnQuit == null)
		{
			btnQuit = UiButtonFactory.createBackUpImpactButton(
							new LocalizedString(
									// DEFAULT
									ResourceService.getDefault().getBundle(), 
									// KEY
									LocalizedResources.Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_QUIT));
		}
		
		return btnQuit;
	}
	
	public final JButton getBtnRetry()
	{
		if(btnRetry == null)
		{
			// Retry uses the validate button style, while Quit and Home use the back-up style.
			btnRetry = UiButtonFactory.createValidImpactButton(
							new LocalizedString(
									// DEFAULT
									ResourceService.getDefault().getBundle(), 
									// KEY
									LocalizedResources.Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_RETRY));
		}
		
		return btnRetry;
	}
}
