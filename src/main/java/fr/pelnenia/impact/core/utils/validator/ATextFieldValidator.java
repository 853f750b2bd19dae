package fr.pelnenia.impact.core.utils.validator;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tracks one text field. On every document change, subclasses decide through controlNewState
 * whether the field is valid. Linked components are enabled or disabled with it.
 */
public abstract class ATextFieldValidator implements DocumentListener, ITextFieldValidator{
	
	//Permet de connaitre l'état en cours du champ 
	protected static enum Document_State {ENABLED,DISABLED;}
	
	//L'état en cours du champ
	public Document_State currentState = Document_State.ENABLED;
	
	//Le champ à contrôler (unique)
	public JTextField textField = null; 
	
	//Les éléments liés au champs à contrôler
	//(seront activés avec ce dernier)
	public ArrayList<Component> linkedElements = null;
	
	
	/**
	 * The field must be non-null. With the no-arg constructor, no listener is registered until
	 * setTextFieldToControl.
	 */
	public ATextFieldValidator(JTextField textField) {
		
		this.textField = textField;
		this.textField.getDocument().addDocumentListener(this);
		this.textField.getDocument().putProperty("name", "Text Field");
	}
	
	public ATextFieldValidator() {}
	
	/**
	 * Permet d'ajouter un element lié au champ
	 * @param Element liè au champs à surveiller
	 */
	@Override
	public void addLinkedElement(Component newElement){
		
		if (this.linkedElements == null) {
			
			this.linkedElements = new ArrayList<Component>();
		}
		
		this.linkedElements.add(newElement);
	}
	
	/**
	 * Permet d'enlever un element lié au champ
	 * @param Element liè au champs à surveiller
	 */
	@Override
	public void removeLinkedElement(Component element){
		
		if (this.linkedElements != null && this.linkedElements.contains(element)) {
			
			this.linkedElements.remove(element);
		}
	}
	
	/**
	 * Permet de définir le champs à controler 
	 * (seul le dernier champ défini sera controler) 
	 */
	@Override
	public void setTextFieldToControl(JTextField textField) {
		
		//Si un ancien champ à controler existe, 
		//on le desactive 
		if(this.textField != null) {
			
			// Detaches from the old document so its edits no longer trigger validation.
			this.textField.getDocument().removeDocumentListener(this);
			this.textField = null;	
		}
			
		if(textField != null) {
			
			this.textField = textField;
			// Removing before adding keeps this validator from being registered twice on the same
			// document.
			this.textField.getDocument().removeDocumentListener(this);
			this.textField.getDocument().addDocumentListener(this);
			this.textField.getDocument().putProperty("name", "Text Field");
		}
	}

	public abstract void controlNewState();
	
	public void manageDesactivation() {
		
		// The colours are repainted only on a transition, so repeated invalid edits do not redo
		// the work. The state starts as ENABLED, so a first valid edit changes nothing.
		if (!(this.currentState == Document_State.DISABLED)) {
			
			desactivate();
		}
		
		this.currentState = Document_State.DISABLED;
	}
	
	public void manageActivation() {
		
		if (!(this.currentState == Document_State.ENABLED)) {
			
			activate();
		}
		
		this.currentState = Document_State.ENABLED;
	}

	/**
	 * Activation du champs
	 */
	public void activate() {
		
		// Requires textField to be non-null.
		this.textField.setBackground(UiColorFactory.IMPACT_WHITE);
		this.textField.setForeground(UiColorFactory.IMPACT_BLACK);
		
		enableLinkedElements(true);
	}
	
	/**
	 * Désactivation du champs
	 */
	public void desactivate() {
		
		this.textField.setBackground(Color.RED);
		this.textField.setForeground(UiColorFactory.IMPACT_WHITE);
		
		enableLinkedElements(false);
	}
	
	/**
	 * Permet d'activer automatiquement tout les élements
	 * liés au champs enregistrés
	 * @param Définit l'état des éléments liés
	 */
	public void enableLinkedElements(boolean enable) {
		
		if (this.linkedElements != null) {
			
			for (int i = 0; i < this.linkedElements.size(); i++) {
				
				this.linkedElements.get(i).setEnabled(enable);
			}
		}
	}
	
	/**
	 * Pour les listener
	 */
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		
		if (this.textField != null) {
				
			controlNewState();
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		
		if (this.textField != null) {
			
			controlNewState();
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		
		if (this.textField != null) {
				
			controlNewState();
		}
	}
	
	@Override
	public void desactivateAllControl() {
		
		// Events are then ignored, but this stays registered as a listener on the old document.
		this.textField = null;
	}

}
