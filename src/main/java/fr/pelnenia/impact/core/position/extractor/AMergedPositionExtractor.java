package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Extracteur de position d'un fichier fusionné: la position d'une trame est calculée par le
 * service de fusion, d'après l'index de la trame. Sans index de trame, la position est celle de
 * l'extracteur d'origine.
 */
public abstract class AMergedPositionExtractor implements IPositionExtractor {

	private final IMergedService service;
	private final IPositionExtractor parent;

	protected AMergedPositionExtractor(IMergedService service, IPositionExtractor parent) {
		this.service = service;
		this.parent = parent;
	}

	public final IMergedService getService() {
		return service;
	}

	public final IPositionExtractor getParent() {
		return parent;
	}

	/**
	 * Without a frame index the merge is ignored and the parent's position is returned as is.
	 */
	@Override
	public double getPosition(float time, IntList coders) {
		return parent.getPosition(time, coders);
	}

	/**
	 * Each subclass decides how the frame index changes the position.
	 */
	@Override
	public abstract double getPosition(float time, IntList coders, int frameIndex);

	/**
	 * Position sur l'axe de balayage.
	 */
	public static class MergedScanningPositionExtractor extends AMergedPositionExtractor {

		private final IAxisPositionAccessor accessor;

		public MergedScanningPositionExtractor(IMergedService service, IPositionExtractor parent,
				IAxisPositionAccessor accessor) {
			super(service, parent);
			this.accessor = accessor;
		}

		@Override
		public double getPosition(float time, IntList coders, int frameIndex) {
			// The parent is not consulted here: the service computes the position from the frame
			// and the axis grid.
			return getService().positionScanMerged(time, coders, frameIndex, accessor);
		}
	}

	/**
	 * Position sur l'axe d'incrément.
	 */
	public static class MergedIncrementPositionExtractor extends AMergedPositionExtractor {

		private final IAxisPositionAccessor accessor;

		public MergedIncrementPositionExtractor(IMergedService service, IPositionExtractor parent,
				IAxisPositionAccessor accessor) {
			super(service, parent);
			this.accessor = accessor;
		}

		@Override
		public double getPosition(float time, IntList coders, int frameIndex) {
			// As on the scanning axis, the position comes from the service alone and the given
			// axis grid.
			return getService().positionIncrementMerged(time, coders, frameIndex, accessor);
		}
	}

	/**
	 * Angle de dépointage, corrigé par le service de fusion pour le plan donné.
	 */
	public static class MergedSkewPositionExtractor extends AMergedPositionExtractor {

		private final int plan;

		public MergedSkewPositionExtractor(IMergedService service, IPositionExtractor parent, int plan) {
			super(service, parent);
			this.plan = plan;
		}

		@Override
		public double getPosition(float time, IntList coders, int frameIndex) {
			// Unlike the scanning and increment axes, this starts from the parent's angle for the
			// same frame, which the service then corrects for the plan.
			return getService().positionSkewMerged(getParent().getPosition(time, coders, frameIndex), frameIndex, plan);
		}
	}
}
