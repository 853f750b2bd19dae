/*
 * Process-wide singleton that keeps the list of live region managers and three service objects
 * created along with it. Select-all and unselect-all are forwarded to every registered manager in
 * registration order.
 */
package fr.privenex.impact.roi.grobj;

import fr.privenex.impact.roi.grobj.service.CaptureRoiContributorService;
import fr.privenex.impact.roi.grobj.service.CaptureRoiCreationService;
import fr.privenex.impact.roi.max.CaptureRoiMaxContributorService;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiGrObjGlobalManager {

	private static CaptureRoiGrObjGlobalManager instance;

	/**
	 * Created on the first call; synchronization gives concurrent first callers the same instance.
	 */
	public static synchronized CaptureRoiGrObjGlobalManager getInstance() {
		if (instance == null) {
			instance = new CaptureRoiGrObjGlobalManager();
		}
		return instance;
	}

	private final List<ICaptureRoiGrObjManager> managers = new ArrayList<ICaptureRoiGrObjManager>();

	private final CaptureRoiCreationService captureRoiCreationService = new CaptureRoiCreationService();
	private final CaptureRoiContributorService captureRoiContributorService = new CaptureRoiContributorService();

	private final CaptureRoiMaxContributorService captureRoiMaxContributorService = new CaptureRoiMaxContributorService();

	private CaptureRoiGrObjGlobalManager() {
	}

	public void registerManager(ICaptureRoiGrObjManager manager) {
		// Duplicates are kept, and each unregister call removes one occurrence.
		managers.add(manager);
	}

	public void unRegisterManager(ICaptureRoiGrObjManager manager) {
		managers.remove(manager);
	}

	public void selectRoiAll() {
		for (ICaptureRoiGrObjManager manager : managers) {
			manager.selectRoiAll();
		}
	}

	public void unSelectRoiAll() {
		for (ICaptureRoiGrObjManager manager : managers) {
			manager.unSelectRoiAll();
		}
	}

	public CaptureRoiCreationService getCaptureRoiCreationService() {
		return captureRoiCreationService;
	}

	public CaptureRoiContributorService getContributorService() {
		return captureRoiContributorService;
	}

	public CaptureRoiMaxContributorService getContributorMaxService() {
		return captureRoiMaxContributorService;
	}
}
