package fr.pelnenia.impact.imagerie.vue.view2d;

/**
 * Holds the zoom-in service shared by every view of the application.
 */
public final class CaptureZoomInServiceManager {

	/**
	 * Built eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final CaptureZoomInServiceManager instance = new CaptureZoomInServiceManager();

	/**
	 * The manager is a singleton, so the whole application gets this one service.
	 */
	private final CaptureZoomInService captureZoomInService = new CaptureZoomInService();

	private CaptureZoomInServiceManager() {
	}

	public static CaptureZoomInServiceManager getInstance() {
		return instance;
	}

	public CaptureZoomInService getCaptureZoomInService() {
		return captureZoomInService;
	}

}
