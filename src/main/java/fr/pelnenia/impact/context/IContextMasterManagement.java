/*
 * Callbacks for the save, cancel and validate actions of a master context.
 */
package fr.pelnenia.impact.context;

public interface IContextMasterManagement  {
	
	void onSave();
	
	void onCancel();
	
	void onValidate();

}
