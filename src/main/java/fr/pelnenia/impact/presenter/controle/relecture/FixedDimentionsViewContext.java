package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContextProxy;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.ui.zoom.IbstLocalLimitViewContext;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;
import fr.pelnenia.xtools.util.ArraysUtil;

/**
 * A view context with some fixed dimensions.
 */
public class FixedDimentionsViewContext extends AIbstViewContextProxy {
	/**
	 * Array of fixed dimensions.
	 */
	private final int[] fixedDimentions;

	/**
	 * Array of fixed values attached to the dimensions.
	 */
	private final int[] fixedValues;

	/**
	 * Creates a new instance.
	 * 
	 * @param parentContext
	 *            An other view context.
	 * @param fixedDimentions
	 *            Array of fixed dimensions.
	 * @param fixedValues
	 *            Array of fixed values attached to the dimensions.
	 */
	public FixedDimentionsViewContext(IIbstViewContext parentContext, int[] fixedDimentions, int[] fixedValues) {
		super(parentContext);
		// Each fixed dimension at index i is paired with fixedValues[i], so both arrays must have
		// the same length. This is checked only when assertions are enabled.
		assert fixedDimentions.length == fixedValues.length;

		this.fixedDimentions = fixedDimentions;
		this.fixedValues = fixedValues;
	}

	@Override
	public IIBSTSrcNode buildSourceNode() {
		return getParentIbstViewContext().getSourceNode();
	}

	@Override
	public IIntegerNode[] buildCurseurs() {
		// The parent array is cloned so that replacing cursors here does not alter the parent
		// context's cursors.
		IIntegerNode[] store = getParentIbstViewContext().getCurseurs().clone();
		for (int i = 0; i < fixedDimentions.length; i++) {
			// Each fixed dimension gets a constant cursor, and the other dimensions keep the
			// parent's cursor. A dimension outside the array bounds throws
			// ArrayIndexOutOfBoundsException.
			store[fixedDimentions[i]] = new FixedValueCursorNode(fixedValues[i]);
		}
		return store;
	}

	@Override
	public IIntegerNode[] buildCurseurs2() {
		IIntegerNode[] store = getParentIbstViewContext().getCurseurs2().clone();
		for (int i = 0; i < fixedDimentions.length; i++) {
			// This follows the same rule as buildCurseurs, applied to the second cursor set.
			store[fixedDimentions[i]] = new FixedValueCursorNode(fixedValues[i]);
		}
		return store;
	}

	@Override
	public IPropertyValueNode<Double> buildProbeQteCurseurs(int dim) {
		// A non-negative position means the dimension is fixed, and the probe then reports the
		// fixed index as a constant double. For example, a fixed value 3 gives 3.0.
		final int position = ArraysUtil.getPosition(fixedDimentions, dim);
		if (position >= 0) {
			return new PropertyValueNode<Double>(Double.valueOf(fixedValues[position]));
		} else {
			return getParentIbstViewContext().getProbeQteCurseur(dim);
		}
	}

	@Override
	public IPropertyValueNode<Double> buildProbe2QteCurseurs(int dim) {
		final int position = ArraysUtil.getPosition(fixedDimentions, dim);
		if (position >= 0) {
			return new PropertyValueNode<Double>(Double.valueOf(fixedValues[position]));
		} else {
			return getParentIbstViewContext().getProbe2QteCurseur(dim);
		}
	}

	@Override
	public IbstLocalLimitViewContext buildLimitedViewContext() {
		// The limited context takes the source and cursors from this context, so the fixed
		// dimensions apply inside the zoom as well.
		return new IbstLocalLimitViewContext(this) {
			@Override
			public IIBSTSrcNode buildSourceNode() {
				return getParentIbstViewContext().getSourceNode();
			}

			@Override
			public IIntegerNode[] buildCurseurs() {
				return getParentIbstViewContext().getCurseurs();
			}

			@Override
			public IIntegerNode[] buildCurseurs2() {
				return getParentIbstViewContext().getCurseurs2();
			}
		};
	}

	/**
	 * An integer node with a fixed value.
	 */
	private class FixedValueCursorNode extends AInstanceValueNode<Integer> implements IIntegerNode {
		/**
		 * Fixed value used as value.
		 */
		private final Integer value;

		/**
		 * Creates a new instance using a specific value.
		 * 
		 * @param value
		 *            Fixed value used as value.
		 */
		public FixedValueCursorNode(Integer value) {
			this.value = value;
		}

		@Override
		public IValuedInstance<Integer> newInstance() throws UnavailableInstanceException {
			return new ValuedInstance<Integer>(value);
		}
	}
}
