package fr.pelnenia.impact.context;

/**
 * A context whose edits are entered, validated or undone by its presenter (save, validate,
 * cancel).
 */
public interface IManageContext extends IContext {

	/**
	 * Starts an edit: the working values are taken from the model.
	 */
	void entry();

	/**
	 * Ends an edit by writing the working values back to the model.
	 */
	void validate();

	/**
	 * Ends an edit by dropping the working values.
	 */
	void undo();

	/**
	 * Whether the working values differ from the model.
	 */
	boolean isModified();
}
