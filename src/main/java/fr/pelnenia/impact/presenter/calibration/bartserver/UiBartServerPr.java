/*
 * Presenter for the Bart server calibration view that only hands the global context and view to
 * APresenter; its model preparation and validation hooks do nothing.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.calibration.bartserver.UiBartServer;
import fr.pelnenia.impact.presenter.tools.APresenter;

public class UiBartServerPr extends APresenter<UiBartServer>
{

    /**
     * Constructor.
     *
     * @param globalContext global context
     * @param view parent view
     */
    public UiBartServerPr(final IGlobalContext globalContext, final UiBartServer view)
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

}
