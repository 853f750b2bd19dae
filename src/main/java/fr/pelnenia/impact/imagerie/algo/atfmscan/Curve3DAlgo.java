/*
 * Builds a curve result with evenly spaced X positions between the accessor's bounds and Y values
 * read from the accessor. The accessor is created from the current immutable model and created
 * again whenever that model node is invalidated, and each time a result rebuild is requested.
 * buildAlgoResult sizes the arrays by the accessor's point count and fills the abscissae. build
 * copies one value per point.
 */
package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class Curve3DAlgo extends AAlgoImpact<IAccessor, Curve3DAlgoResult> {

	/**
	 * The build methods read this field, not their IAccessor parameter of the same name.
	 */
	private ICurve3DAccessor accessor;

	public final InvalidationListener invalidationListener;

	public final IRONode<IImmutableModelImpact> immutableModelImpactNode;

	public Curve3DAlgo(int idx, IModelImpact model, FrameReaderManager frameReaderManager, ICurve3DAccessorFactory accessorFactory, boolean full) {
		super(idx, null, full);
		this.immutableModelImpactNode = model.getImmutableModelImpactNode();
		this.immutableModelImpactNode.addListener(invalidationListener = new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				accessor = accessorFactory.createAccessor(model.getImmutableModelImpactNode().getValue(), frameReaderManager);
				requestBuildAlgoResult();
			}
		});
		// An accessor is created up front, so builds before any model invalidation have one to
		// read.
		accessor = accessorFactory.createAccessor(model.getImmutableModelImpactNode().getValue(), frameReaderManager);
	}

	@Override
	public void preBuildAlgo(IAccessor accessor) {

	}

	@Override
	public boolean mustBuildAlgoResult(CoordContext ctx) {

		// Returning true asks for a new result on every check, not only after invalidation.
		return true;
	}

	@Override
	public Curve3DAlgoResult build(Curve3DAlgoResult result, IAccessor accessor) {

		double[] values = result.getValues();
		// Loops over the length of the result's value array, which was set from the point count
		// when the result was made.
		for (int i : MathUtil.count(values.length)) {
			values[i] = this.accessor.getValue(i);
		}
		return result;
	}

	@Override
	public Curve3DAlgoResult buildAlgoResult(CoordContext ctxCivaViewEditor, IAccessor accessor) {

		Curve3DAlgoResult result = new Curve3DAlgoResult(this.accessor.getNbPoint());

		double[] positionX = result.getAbscisses();
		double minValue = this.accessor.getXMin();
		double maxValue = this.accessor.getXMax();
		int n = positionX.length;
		// Spaces n points from min to max inclusive. With min 8, max 12 and n 5, r is 1 and the
		// positions are 8, 9, 10, 11, 12.
		double r = (maxValue - minValue) / (double) (n - 1);

		for (int i : MathUtil.count(n)) {
			positionX[i] = minValue + (r * (double) i);
		}

		return result;
	}

	@Override
	public void releaseResourcesInternal() {
		// Removes the model listener, so later model changes no longer replace the accessor.
		immutableModelImpactNode.removeListener(invalidationListener);
	}
}
