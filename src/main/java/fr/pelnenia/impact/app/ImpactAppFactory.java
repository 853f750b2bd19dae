package fr.pelnenia.impact.app;

import unnamed.Application;
import unnamed.Application2;

/**
 * Supplies the program's application: one instance, made on first request. LaunchApp names this
 * class on its command line.
 */
public class ImpactAppFactory implements IAppFactory {

    private Application application;

    public ImpactAppFactory() {
    }

    /**
     * Synchronized so concurrent first calls still build only one Application.
     */
    @Override
    public synchronized Application2 getApplication() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }
}
