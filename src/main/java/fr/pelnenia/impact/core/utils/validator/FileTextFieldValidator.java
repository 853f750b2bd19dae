package fr.pelnenia.impact.core.utils.validator;

import java.util.ArrayList;

public class FileTextFieldValidator extends ATextFieldValidator{
	
	//Les chaines non autorisées dans le champ à contrôler
	//(leur présence désactive le champ)
	private ArrayList<String> forbiddenElements = null;
	
	/**
	 * Permet d'enregistrer les caractères non autorisés
	 */
	public void setForbiddentElements(String ... newForbiddenElements){
		
		// A null array empties the list.
		if (newForbiddenElements != null) {

			if (this.forbiddenElements == null) {
				
				this.forbiddenElements = new ArrayList<String>();
			}

			// Removing the list from itself empties it, so the new elements replace the previous
			// ones rather than adding to them.
			this.forbiddenElements.removeAll(forbiddenElements);
			for (int i = 0; i < newForbiddenElements.length; i++) {
				
				this.forbiddenElements.add(newForbiddenElements[i]);
			}
		}
		else if (this.forbiddenElements != null){
			
			this.forbiddenElements.removeAll(forbiddenElements);
		}
	}
	
	/**
	 * Ajouter un ou plusieurs caractères
	 * non-autorisés
	 */
	public void addForbiddenElements(String ... forbiddenElements){
		
		if (forbiddenElements != null) {
			
			if (this.forbiddenElements == null) {
				
				this.forbiddenElements = new ArrayList<String>();
			}
			
			for (int i = 0; i < forbiddenElements.length; i++) {
				
				// Duplicates are kept, and each remove call drops only one occurrence.
				this.forbiddenElements.add(forbiddenElements[i]);
			}
		}
	}
	
	/**
	 * Enlever un ou plusieur caractère
	 * non-autorisé
	 */
	public void removeForbiddenElements(String ... element) {
		
		if (element != null && this.forbiddenElements != null) {
			
			for (int i = 0; i < element.length; i++) {
			
				if(this.forbiddenElements.contains(element[i])) {

					this.forbiddenElements.remove(element[i]);
				}
			}
		}
	}
	
	@Override
	public void controlNewState() {
		
		//Le champ est vide
		if (this.textField.getText().isEmpty()) {
			
			manageDesactivation();
			return;
		}
		
		//+TEST : Le champ contient des caractères non autorisés
		if (this.forbiddenElements != null) {
			
			for (int i = 0; i < this.forbiddenElements.size(); i++) {

				// This is a substring test. For example forbidden ".." disables "a/../b".
				if ((this.textField.getText().contains(this.forbiddenElements.get(i)))) {

					manageDesactivation();
					return;
				}
			}
		}
		
		manageActivation();
	}
}
