/*
 * Wraps an Indicator bean, exposing its bean properties as child nodes: algo type, cursor type,
 * data type, unit, salvo and gate. A set of lazily created external nodes holds values kept
 * outside the bean, such as skew, shot, value, gate result, alarm, lock and display names. The
 * custom cloneable support snapshots the data type name node along with the bean. Save, undo and
 * change checks therefore cover that name too.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BasicCloneableSupport;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeCloneableSupport;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumCursorType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.m2m.resources.ILocalizedString;

public class IndicatorNode extends APropertyNode<Indicator> {

	/**
	 * Each external node below starts null and is created on its getter's first call, then reused.
	 * The Boolean ones start at FALSE; the others are built from a class or, for the
	 * detection-mode label, from null.
	 */
	private INode<Integer> skewNode;
	private INode<Integer> shotNode;
	private INode<Double> valueNode;
	private INode<Integer> gateValueNode;
	private INode<Boolean> linkAvgCursorNode;
	private INode<Boolean> alarmNode;
	private INode<ILocalizedString> dataTypeNameNode;
	private INode<Boolean> lockedNode;
	private INode<ILocalizedString> lblDetectionModeNode;
	private INode<ILocalizedString> indicatorMainNameNode;
	private INode<ILocalizedString> indicatorSecNameNode;
	/**
	 * Created on the first getCloneableSupport call and kept, so the saved state survives between
	 * save and undo.
	 */
	private IndicatorCloneableSupport cloneableSupport;

	public IndicatorNode(IRONode<?> parent, IRONode<?> dependency, Class<Indicator> beanClass) {
		super(parent, dependency, beanClass);
	}

	public INode<Boolean> getLockedNode() {
		if (lockedNode == null) {
			lockedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return lockedNode;
	}

	public EnumAlgoTypeNode getAlgoTypeNode() {
		return (EnumAlgoTypeNode) getChildNode("algoType", EnumAlgoType.class);
	}

	public EnumCursorTypeNode getCursorTypeNode() {
		return (EnumCursorTypeNode) getChildNode("cursorType", EnumCursorType.class);
	}

	public EnumDataTypeNode getDataTypeNode() {
		return (EnumDataTypeNode) getChildNode("dataType", EnumDataType.class);
	}

	public EnumUnitNode getUnitNode() {
		return (EnumUnitNode) getChildNode("unit", EnumUnit.class);
	}

	/**
	 * Salvo and gate are integer bean properties, unlike gateValueNode, which is an external node
	 * returned by getGateResultNode.
	 */
	public IntegerPropertyNode getSalvoNode() {
		return getIntegerNode("salvo");
	}

	public IntegerPropertyNode getGateNode() {
		return getIntegerNode("gate");
	}

	public INode<Integer> getSkewNode() {
		if (skewNode == null) {
			skewNode = NodeFactory.getInstance().createExternalNode(Integer.class);
		}
		return skewNode;
	}

	public INode<Integer> getShotNode() {
		if (shotNode == null) {
			shotNode = NodeFactory.getInstance().createExternalNode(Integer.class);
		}
		return shotNode;
	}

	public INode<Integer> getGateResultNode() {
		if (gateValueNode == null) {
			gateValueNode = NodeFactory.getInstance().createExternalNode(Integer.class);
		}
		return gateValueNode;
	}

	public INode<ILocalizedString> getDataTypeNameNode() {
		if (dataTypeNameNode == null) {
			dataTypeNameNode = NodeFactory.getInstance().createExternalNode(ILocalizedString.class);
		}
		return dataTypeNameNode;
	}

	public INode<ILocalizedString> getIndicatorMainNameNode() {
		if (indicatorMainNameNode == null) {
			indicatorMainNameNode = NodeFactory.getInstance().createExternalNode(ILocalizedString.class);
		}
		return indicatorMainNameNode;
	}

	public INode<ILocalizedString> getIndicatorSecNameNode() {
		if (indicatorSecNameNode == null) {
			indicatorSecNameNode = NodeFactory.getInstance().createExternalNode(ILocalizedString.class);
		}
		return indicatorSecNameNode;
	}
	
	public INode<Double> getValueNode() {
		if (valueNode == null) {
			valueNode = NodeFactory.getInstance().createExternalNode(Double.class);
		}
		return valueNode;
	}

	public INode<Boolean> getLinkAvgCursorNode() {
		if (linkAvgCursorNode == null) {
			linkAvgCursorNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return linkAvgCursorNode;
	}

	public INode<Boolean> getAlarmNode() {
		if (alarmNode == null) {
			alarmNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return alarmNode;
	}

	public INode<ILocalizedString> getLblDetectionModeNode() {
		if (lblDetectionModeNode == null) {
			// Built from a null argument, unlike the other external nodes, which receive a class
			// or Boolean.FALSE.
			lblDetectionModeNode = NodeFactory.getInstance().createExternalNode(null);
		}
		return lblDetectionModeNode;
	}

	@Override
	public final INodeCloneableSupport<Indicator> getCloneableSupport() {
		if (cloneableSupport == null) {
			// Assigns the field and returns it in one step, so later calls return this same
			// instance.
			return cloneableSupport = new IndicatorCloneableSupport(this);
		}
		return cloneableSupport;
	}

	/**
	 * Extends the basic save and undo cycle to also capture the data type name. That name lives in
	 * an external node outside the bean, so the base support alone would not restore it.
	 */
	private class IndicatorCloneableSupport extends BasicCloneableSupport<Indicator> {

		// node state
		private transient ILocalizedString saveLocalString;

		public IndicatorCloneableSupport(INode<Indicator> node) {
			super(node);
		}

		@Override
		public void save() {
			super.save();
			// Example: if the name is A at save and later set to B, undo puts A back, and
			// hasNodeValueChangedSinceSave reports true until then.
			saveLocalString = getDataTypeNameNode().getValue();
		}

		@Override
		public void discard() {
			super.discard();
			this.saveLocalString = null;
		}

		@Override
		public void undo() {
			super.undo();
			// After discard the saved name is null, so a following undo sets the name node to
			// null.
			getDataTypeNameNode().setValue(saveLocalString);
		}

		@Override
		public boolean isEquivalentToSavedValue(IValueComparator<Indicator> valueComparator) {
			// The name is compared by reference, so an equal but distinct ILocalizedString object
			// counts as different.
			return super.isEquivalentToSavedValue(valueComparator)
					&& (saveLocalString == getDataTypeNameNode().getValue());
		}

		@Override
		public boolean hasNodeValueChangedSinceSave() {
			// Reports a change when either the bean or the name differs since save.
			return super.hasNodeValueChangedSinceSave() || (saveLocalString != getDataTypeNameNode().getValue());
		}
	}
}
