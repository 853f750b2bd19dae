package fr.pelnenia.impact.application;

import fr.m2m.hal.IHAL;
import fr.pelnenia.impact.app.IAcquisitionController;

/**
 * The HAL as the bart application sees it: every call is passed to the wrapped HAL of the
 * application, whose acquisition is run by the given acquisition controller.
 */
public class WrapperHALBart extends WrapperHALApp {

	/**
	 * The acquisition controller of the application that owns the wrapped HAL.
	 */
	private final IAcquisitionController acquisitionController;

	/**
	 * No HAL method is overridden here, so every call still goes unchanged to the wrapped HAL
	 * through WrapperHALApp.
	 */
	public WrapperHALBart(IHAL hal, IAcquisitionController acquisitionController) {
		super(hal);
		this.acquisitionController = acquisitionController;
	}
}
