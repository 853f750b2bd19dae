// Replacement for the outside library fr.pelnenia.civavisu (background drawing): a controller whose computations are run when asked.
package fr.pelnenia.civavisu.mt.common.graph;

import javax.swing.SwingUtilities;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

/**
 * Controller of a part whose computation is run when asked: {@link #rebuild()} computes the part
 * in the calling thread, {@link #postRebuild()} in a background thread, and the result is applied
 * in the Swing thread.
 */
public class ScheduledGrObjCtrl<T> implements IBkgGrObjCtrl<T> {

	private final IBkgGrPart<T> part;
	private final IDataProgress progress;
	private final EReloadOption reloadOption;

	public ScheduledGrObjCtrl(IBkgGrPart<T> part, IDataProgress progress, EReloadOption reloadOption) {
		this.part = part;
		this.progress = progress;
		this.reloadOption = reloadOption;
	}

	/** Computes the part in the calling thread; an interrupt ends it, and stays set on the thread. */
	@Override
	public void rebuild() {
		if (progress != null) {
			progress.setProgressFraction(0);
		}
		T result;
		try {
			result = part.compute();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		if (progress != null) {
			progress.setProgressFraction(1);
		}
		if (SwingUtilities.isEventDispatchThread()) {
			part.apply(result);
		} else {
			SwingUtilities.invokeLater(() -> part.apply(result));
		}
	}

	/** Computes the part again in a background thread. */
	public void postRebuild() {
		Thread t = new Thread(this::rebuild, "ScheduledGrObjCtrl");
		t.setDaemon(true);
		t.start();
	}

	/** Computes the part again in the Swing thread. */
	public void postRebuildInSwing() {
		SwingUtilities.invokeLater(this::rebuild);
	}
}
