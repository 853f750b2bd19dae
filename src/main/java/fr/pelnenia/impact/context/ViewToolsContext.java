package fr.pelnenia.impact.context;

import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;

/**
 * Context for the view tools edition bar. The view tools act live on the cursor node manager and
 * have nothing buffered, so entry, undo and validate do nothing, as for the cursor context.
 */
public class ViewToolsContext implements IManageContext {

	private final CursorGrObjNodeManager cursorNodeManager;

	public ViewToolsContext(CursorGrObjNodeManager cursorNodeManager) {
		this.cursorNodeManager = cursorNodeManager;
	}

	/**
	 * Always the manager given to the constructor; the tools change it directly.
	 */
	public CursorGrObjNodeManager getCursorNodeManager() {
		return cursorNodeManager;
	}

	@Override
	public void entry() {
	}

	@Override
	public void undo() {
	}

	/**
	 * Nothing to write back: every change has already reached the manager.
	 */
	@Override
	public void validate() {
	}

	@Override
	public boolean isModified() {
		// Always true, as for the cursor context, so callers treat this context as changed.
		return true;
	}
}
