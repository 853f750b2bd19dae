/*
 * Process-wide holder of the inspection data file and one RelectureViewUtilities instance. Both
 * the singleton and the utilities are created on first use under a lock on the class. Setting or
 * resetting the repository updates the stored file and forwards to the utilities; the view methods
 * delegate to the utilities directly.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;

import java.io.IOException;

public class RelectureViewProvider
{
    private static RelectureViewProvider singleton;

    private InspectionImpactDataFile controlImpactDataFile;

    private RelectureViewUtilities utilities;

    /**
     * Created on first call; the inner check stops two threads that pass the outer check together
     * from each building an instance.
     */
    public static RelectureViewProvider getSingleton()
    {
        if (singleton == null)
        {
            synchronized (RelectureViewProvider.class)
            {
                if (singleton == null)
                {
                    singleton = createSingleton();
                }
            }
        }
        return singleton;
    }

    private static RelectureViewProvider createSingleton()
    {
        // Starts with no data file; setImpactRepository supplies one later.
        return new RelectureViewProvider(null);
    }

    private RelectureViewProvider(final InspectionImpactDataFile controlImpactDataFile)
    {
        this.controlImpactDataFile = controlImpactDataFile;
    }

    public RelectureViewUtilities getUtilities()
    {
        // Same lazy pattern as the singleton, locking on the class object too.
        if (utilities == null)
        {
            synchronized (RelectureViewProvider.class)
            {
                if (utilities == null)
                {
                    utilities = new RelectureViewUtilities();
                }
            }
        }
        return utilities;
    }

    public void setImpactRepository(final InspectionImpactDataFile controlImpactDataFile) throws IOException
    {
        // Null is rejected before anything is stored, so the file and utilities keep their
        // previous state.
        if (controlImpactDataFile == null)
        {
            throw new IllegalArgumentException("The inspection file to read cannot be null");
        }
        // The field is set before the utilities call, so if that call throws IOException this
        // holder already refers to the new file.
        this.controlImpactDataFile = controlImpactDataFile;
        getUtilities().setImpactRepository(controlImpactDataFile);
    }

    public void reset()
    {
        // Clears the file and resets the utilities, but keeps the same utilities instance.
        this.controlImpactDataFile = null;
        getUtilities().reset();
    }

    public InspectionImpactDataFile getControlImpactDataFile()
    {
        return controlImpactDataFile;
    }

    public IView createView(ViewType type, int salvo, int gate, ScanNode scanNode, final IActivity activity)
    {
        // salvo and gate pick which data the new view shows, as in the navigation service.
        return getUtilities().createRelectureView(type, salvo, gate, scanNode, activity);
    }

    public void installManager()
    {
        getUtilities().installManagers();
    }

    public boolean computeHardwareAxisInversion()
    {
        return getUtilities().computeHardwareAxisInversion();
    }

    public void releaseViews()
    {
        getUtilities().releaseViews();
    }
}
