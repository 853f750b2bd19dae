/*
 * Gives access to the Application2 instance through a single getter.
 */
package fr.pelnenia.impact.app;

import unnamed.Application2;

public interface IAppFactory {
    public Application2 getApplication();
}
