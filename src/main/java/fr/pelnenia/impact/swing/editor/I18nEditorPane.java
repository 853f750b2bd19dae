package fr.pelnenia.impact.swing.editor;

import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.util.threads.ThreadTools;
import fr.m2m.resources.ILocalizedString;

import java.io.IOException;

import javax.swing.JEditorPane;

public class I18nEditorPane extends JEditorPane implements I18nSupport {

	private static final String CONTENT_TYPE = "text/html";	
	private ILocalizedString localizedString;
	
	/**
	 * Constructeur de la classe I18nEditorPane.java.
	 * La page HTML est chargée plus tard, via ThreadTools.invokeLater.
	 * @param path 
	 */
	public I18nEditorPane(final String path) throws IOException {
		super();
		// Lets the pane follow the component's own font and foreground colour when rendering
		// styled text.
		putClientProperty("JEditorPane.honorDisplayProperties", true);
		
		// The page load is deferred through ThreadTools.invokeLater; load failures are only
		// printed, leaving the pane empty.
		Runnable runnable=new Runnable(){
			@Override
			public void run() {
				try {
					setPage(ResourceService.getDefault().getHTMLResourceAsURL(path));
					// Editable and opaque are set only once the page has loaded, so until then the
					// pane keeps the JEditorPane defaults.
					setEditable(false);
					setOpaque(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		ThreadTools.invokeLater(runnable);
	}
	public I18nEditorPane(final ILocalizedString localizedString) {
		super();
		this.putClientProperty("JEditorPane.honorDisplayProperties", true);
		// The content type must be HTML before updateI18n runs, because setText wraps the text in
		// HTML markup.
		this.setContentType(CONTENT_TYPE);
		this.localizedString = localizedString;
		updateI18n();
		
		this.setEditable(false);
		this.setOpaque(false);
	}

	/**
	 * Met à jour le texte à partir de la chaîne localisée.
	 * 
	 */
	@Override
	public void updateI18n() {
		// A null localized string leaves the current text unchanged instead of clearing it.
		if (localizedString != null) {
			this.setText(localizedString.getValue());
		}
	}
	/**
	 * Sets the text, wrapped in a "piInstruction" span inside the HTML content.
	 *
	 * @param t the new text to be set
	 * @see #getText
	 */
	@Override
	public void setText(String t) {
		// Every text, including the localized value, is wrapped in a "piInstruction" span and then
		// passed through AInfoTool.createHTMLContent.
		super.setText(AInfoTool.createHTMLContent(new StringBuffer("<span class=\"piInstruction\">"+ t + "</span>")).toString());
	}

	/**
	 * @return the localizedString
	 */
	public ILocalizedString getLocalizedString() {
		return localizedString;
	}

	/**
	 * @param localizedString the localizedString to set
	 */
	public void setLocalizedString(ILocalizedString localizedString) {
		// Replacing the string refreshes the displayed text immediately.
		this.localizedString = localizedString;
		this.updateI18n();
	}
}
