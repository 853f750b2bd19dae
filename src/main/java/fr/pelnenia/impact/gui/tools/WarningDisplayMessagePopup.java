/*
 * Shows a warning popup built on DisplayMessagePopup. A lazily created shared instance gets its
 * main warning message, details pane and OK handling in initIHM, and callers then set a detail
 * text with setWarningDescription. The OK button removes the popup from the frame, and the orange
 * gradient colours come from the two overridden hooks.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;

/**
 *         Popup displaying a warning message.
 * 
 */
public final class WarningDisplayMessagePopup extends DisplayMessagePopup {

	// ----> Singleton

	private static WarningDisplayMessagePopup singleton;

	/** Getter of singleton. */
	public static WarningDisplayMessagePopup getSingleton() {
		// Created on the first request and reused afterwards; nothing in this class resets it.
		if (singleton == null) {
			singleton = new WarningDisplayMessagePopup();
		}
		return singleton;
	}

	// <---- Singleton

	// ----> Translations

	private static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/** Warning Details Localized String */
	private final LocalizedString detailsLocalizedString = new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Display.LBL_WARNING_DETAILS);

	// <---- Translations

	// ----> GUI

	private ImpactEditorPane editorPaneDescription;

	// <---- GUI

	/** Constructor */
	public WarningDisplayMessagePopup() {
		// The parent receives the LBL_WARNING string, while the message text itself is set later
		// in initComponents.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.LBL_WARNING));
	}

	@Override
	public void initIHM() {
		// Parent setup runs first; initComponents then fills the inherited editor pane, OK button
		// and content panel.
		super.initIHM();
		initComponents();
	}

	/** Action on Button Ok */
	private void onWarningDisplayMessagePopupOK() {
		// Closing only takes this panel off the frame, so the instance stays in the singleton
		// field and can be shown again.
		getFrameImpact().removePanel(this);
	}

	private void initComponents() {
		// Pane

		getEditorPane().setLocalizedString(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Display.MSG_WARNING));

		getBtnOK().addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				onWarningDisplayMessagePopupOK();
			}
		});

		// The details pane sits at the south of the content panel and holds only the details label
		// until setWarningDescription replaces its text.
		getContentPanel().add(getEditorPaneDescription(), BorderLayout.SOUTH);
		getEditorPaneDescription().setLocalizedString(new LocalizedString(resourceBundle, LocalizedResources.General.PopUp.Display.LBL_WARNING_DETAILS));
	}

	private ImpactEditorPane getEditorPaneDescription() {
		if (editorPaneDescription == null) {
			editorPaneDescription = new ImpactEditorPane(IFontFactory.FontType.FONT_POPUP_TITLE);
			editorPaneDescription.setOpaque(false);
			editorPaneDescription.setEditable(false);
			editorPaneDescription.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			// The content type must be set explicitly so that the pane renders its text as HTML.
			editorPaneDescription.setContentType("text/html");
			// Use the component's font and foreground color when rendering the HTML text.
			editorPaneDescription.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		}
		return editorPaneDescription;
	}

	public void setWarningDescription(ILocalizedString description) {
		setWarningDescription(description, true);
	}

	public void setWarningDescription(ILocalizedString description, boolean showHeader) {
		// When requested, the main message is shown and the description is prefixed with the details label
		getEditorPane().setVisible(showHeader);

		// For example, with showHeader true the main message stays visible and the pane shows the
		// details label followed by the description; with false the main message is hidden and
		// only the description is shown.
		ILocalizedString localizedWarningString = showHeader
		        ? new LocalizedStringConcat(new ILocalizedString[] { detailsLocalizedString, description })
		        : description;

		getEditorPaneDescription().setLocalizedString(localizedWarningString);
		// Called after both panes change so the popup refreshes its localized text.
		updateI18n();
	}

	@Override
	public Color createGradientColor1() {
		// Orange start colour; the end colour scales each channel by about 0.7, so 255 becomes 179
		// and 128 becomes 89, while blue stays 0.
		return new Color(255, 128, 0);
	}

	@Override
	public Color createGradientColor2() {
		return new Color(179, 89, 0);
	}

}
