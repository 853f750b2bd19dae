package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;

/**
 * Classe permettant de créer une popup uniquement pour afficher un message
 * avec un bouton "Ok" pour la fermer.
 */
public abstract class DisplayMessagePopup extends PopUpOK {
	
	/**
	 * Zone de message.
	 */
	private ImpactEditorPane editorPane;
	
	/**
	 * Constructeur.
	 * @param message Nom de la popup
	 */
	public DisplayMessagePopup(ILocalizedString message) {
		super(message);
	}
	
	@Override
	public JButton createButtonOK(){
		// Overrides the parent's OK button with a label taken from the application resource
		// bundle.
		return UiButtonFactory.createImpactButton(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_OK_INSTRUCTIONS));
	}

	@Override
	public void initIHM() {
	    super.initIHM();
	    // Runs after the parent initialisation, because it replaces the content panel's layout and
	    // adds into the button panel.
	    initComponents();
	}
	
	private void initComponents() {
		// Conteneur principal.
		this.getContentPanel().setLayout(new BorderLayout(0, 0));
		this.getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));
		this.getContentPanel().add(this.getEditorPane(), BorderLayout.CENTER);
		
		// Boutons OK.
		getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonPanel().add(getBtnOK());
	}
	
	/**
	 * Réaliser une instance de l'éditeur de texte et le renvoyer.
	 *
	 * @return l'éditeur de texte.
	 */
	public ImpactEditorPane getEditorPane() {
		// Created once and reused. The settings apply only on first creation.
		if (this.editorPane == null) {
			this.editorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_POPUP_TITLE);
			this.editorPane.setOpaque(false);
			this.editorPane.setEditable(false);
			this.editorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
			this.editorPane.setContentType("text/html");
			// Makes the HTML content use the component's font and foreground instead of the HTML
			// defaults.
			this.editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		}
		return this.editorPane;
	}
}
