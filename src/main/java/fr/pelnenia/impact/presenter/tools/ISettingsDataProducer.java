/*
 * Produces full settings data of type T from an input of type D.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

public interface ISettingsDataProducer<T extends IFullSettingsData, D> {

	T create(D input);

}
