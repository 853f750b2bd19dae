/*
 * Routes the master management callbacks to the context: save runs entry, cancel runs undo and
 * validate runs validate.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.context.IContextMasterManagement;
import fr.pelnenia.impact.context.IManageContext;
import fr.pelnenia.impact.swing.panel.IPanel;

public abstract class AManageContextPresenter<C extends IPanel, K extends IManageContext> extends AContextPresenter<C, K> implements IContextMasterManagement {

    
    public AManageContextPresenter(C panel) {
        super(panel);
    }

    @Override
    public void onSave() {
        // Saving maps to the context's entry method, not to a save call.
        getContext().entry();
    }

    @Override
    public void onCancel() {
        getContext().undo();
    }

    @Override
    public void onValidate() {
        getContext().validate();
    }
}
