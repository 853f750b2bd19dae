/*
 * Presenter for a Bart test view with no scan panes: it declares an empty pane array, answers
 * every view-id lookup by throwing UnsupportedOperationException, and leaves its model hooks
 * empty.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartTestEmpty;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.tools.AScanSlavePresenter;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

public final class UiBartTestEmptyPr extends AScanSlavePresenter<UiBartTestEmpty>
{

    /**
     * Constructor.
     *
     * @param globalContext
     *            global context
     * @param view
     *            parent view
     */
    public UiBartTestEmptyPr(final IGlobalContext globalContext, final UiBartTestEmpty view)
    {
        super(globalContext, view);
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    /**
     * No internal scan panes are declared for this view, so there is nothing to attach A-scan
     * views to.
     */
    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes()
    {
        return new IScanLayeredPane[]
        {};
    }

    @Override
    public IView getViewFromId(String id)
    {
        // No view ids exist here, so both lookup directions always throw, whatever the argument.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view)
    {
        throw new UnsupportedOperationException();
    }

}
