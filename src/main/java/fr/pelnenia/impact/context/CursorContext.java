/*
 * Gives cursor views one entry point onto a CursorGrObjNodeManager, passing its selection, unit,
 * visibility and step queries straight through. On top of that it owns the cursor step mode: a
 * node switched by the selected cursor type, with one value node per dimension. It also decides
 * which step modes are offered for a dimension. Its IManageContext methods do nothing and it
 * always reports itself modified, so it holds no buffered state to commit or roll back.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CursorContext
implements IManageContext {

	
	/*
	 * Cursor displacement modes:
	 * 	* accurate modes move by a factor (x1, x5, x10, x100)
	 * 	* continuous modes move by a step (0.001, 0.01, 0.1, 1, 10)
	 */
	public enum CursorStepMode {
		/**
		 * ACCURATE and ACCURATE_X_ONE carry the same factor of 1.
		 */
		ACCURATE(1),
		
		ACCURATE_X_ONE(1),
		ACCURATE_X_FIVE(5),
		ACCURATE_X_TEN(10),
		ACCURATE_X_HUNDRED(100),
		
		CONTINUOUS_DOT_ZERO_ZERO_ONE(0.001),
		CONTINUOUS_DOT_ZERO_ONE(0.01),
		CONTINUOUS_DOT_ONE(0.1),
		/**
		 * The literal picks the constructor. 1.0 is a double, so CONTINUOUS_ONE is a continuous
		 * step of 1.0, while the int 1 makes ACCURATE_X_ONE an accurate factor.
		 */
		CONTINUOUS_ONE(1.0),
		CONTINUOUS_TEN(10.0),;

		private final boolean accurate; 

		private final int factor; 

		private final double step; 


		/**
		 * Accurate modes keep a step of zero, so only their factor is meaningful.
		 */
		CursorStepMode(int factor) {
			this.accurate = true;
			this.step = 0;
			this.factor = factor;
		}

		/**
		 * Continuous modes keep a factor of zero, so their value must be read through getStep when
		 * isAccurate is false.
		 */
		CursorStepMode(double step) {
			this.accurate = false;
			this.factor = 0;
			this.step = step;

		}

		public boolean isAccurate() {
			return accurate;
		}

		public int getFactor() {
			return factor;
		}

		public double getStep() {
			return step;
		}
	}


	/**
	 * Source of every cursor selection and unit node exposed here; the caller supplies it and it
	 * is never replaced.
	 */
	private final CursorGrObjNodeManager cursorNodeManager;
	
	/**
	 * Null until getCursorStepModeNode first runs, then kept for the context's lifetime.
	 */
	private SwitchedNode<EnumDimension, CursorStepMode> cursorStepModeNode;


	public CursorContext(CursorGrObjNodeManager cursorNodeManager) {
		this.cursorNodeManager = cursorNodeManager;
	}

	public IRONode<Integer> getSelectedSalvoIdNode() {
		return cursorNodeManager.getSelectedCursorSalvoIdNode();
	}
	
	public IRONode<Integer> getSelectedGateIdNode() {
		return cursorNodeManager.getSelectedCursorGateIdNode();
	}
	
	public IRONode<Integer> getSelectedSkewIdNode() {
		return cursorNodeManager.getSelectedCursorSkewIdNode();
	}

	public INode<EnumDimension> getSelectedCursorTypeNode() {
		return cursorNodeManager.getSelectedCursorTypeNode();
	}

	public INode<Integer> getSelectedCursorIndexNode() {
		return cursorNodeManager.getSelectedCursorIndexNode();
	}
	
	public ICursorNode<Double> getSelectedFirstCursorNode() {
		return cursorNodeManager.getSelectedFirstCursorNode();
	}

	public ICursorNode<Double> getSelectedSecondCursorNode() {
		return cursorNodeManager.getSelectedSecondCursorNode();
	}

	public ICursorNode<Double> getSelectedThirdCursorNode() {
		return cursorNodeManager.getSelectedThirdCursorNode();
	}

	public ICursorNode<Double> getSelectedCursorNode() {
		return cursorNodeManager.getSelectedCursorNode();
	}

	public IRONode<EnumUnit> getSelectedCursorUnitTypeNode() {
		return cursorNodeManager.getSelectedCursorUnitTypeNode();
	}

	public IRONode<EnumUnit> getCursorUnitTypeNode(int salvoId, int skewId, EnumDimension enumDimension) {
		return cursorNodeManager.getCursorUnitTypeNode(salvoId, skewId, enumDimension);
	}

	public IRONode<Set<EnumDimension>> getCursorTypeAvailableSetNode() {
		return cursorNodeManager.getCursorTypeAvailableSetNode();
	}

	public INode<Integer> getVisibleCursorCountNode() {
		return cursorNodeManager.getVisibleCursorCountNode();
	}

	public INode<Integer> getVisibleCursorCountTOFDNode() {
		return cursorNodeManager.getVisibleCursorCountTOFDNode();
	}

	
	public INode<CursorStepMode> getCursorStepModeNode() {
		
		if (cursorStepModeNode == null) {
			// The switch key is the selected cursor type, so the mode that is read or written
			// belongs to the value node registered for the current dimension.
			cursorStepModeNode = new SwitchedNode<>(CursorStepMode.class, getSelectedCursorTypeNode());
			// Every dimension starts in the ACCURATE_X_ONE mode
			cursorStepModeNode.addRefNode(
					EnumDimension.Scan,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Increment,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.ShotAngle,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Shot,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Channel,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);			
			cursorStepModeNode.addRefNode(
					EnumDimension.Soundpath,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Amplitude,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Depth,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Distance,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
			cursorStepModeNode.addRefNode(
					EnumDimension.Frequency,
					NodeFactory.getInstance().createExternalNode(CursorStepMode.ACCURATE_X_ONE)
					);
		}
		return cursorStepModeNode;
	}

	//TODO ne devrait pas dependre du type du curseur
	public List<CursorStepMode> getAvailableCursorStepModeList(EnumDimension enumDimension, EnumUnit enumUnit) {
		List<CursorStepMode> modeList;
		// Shot and ShotAngle get factors 1, 5 and 10, and every other dimension gets 1, 10 and
		// 100. The unit argument is not read, and continuous modes are never offered.
		if (enumDimension == EnumDimension.Shot || enumDimension == EnumDimension.ShotAngle) {
			modeList = Arrays.asList(
					CursorStepMode.ACCURATE_X_ONE,
					CursorStepMode.ACCURATE_X_FIVE,
					CursorStepMode.ACCURATE_X_TEN
					);
		} else {
			modeList = Arrays.asList(
					CursorStepMode.ACCURATE_X_ONE,
					CursorStepMode.ACCURATE_X_TEN,
					CursorStepMode.ACCURATE_X_HUNDRED					
					);
		}
		// The list comes from Arrays.asList, so it has a fixed size and callers cannot add or
		// remove entries.
		return modeList;
	}

	public IRONode<EnumUnit> getSelectedCursorUnitTypeNode(int salvoId, int gateId, EnumDimension enumDimension) {
		return cursorNodeManager.getCursorUnitTypeNode(salvoId, gateId, enumDimension);

	}

	
	public Double getStepSelectedCursor() {
		return cursorNodeManager.getStepSelectedCursor();
	}

	@Override
	public void entry() {

	}

	@Override
	public void undo() {

	}

	@Override
	public void validate() {

	}

	@Override
	public boolean isModified() {
		// Always true, whatever the cursors hold.
		return true;
	}

	public Double getStepCursor(int salvoId, int skewId, EnumDimension enumDimension) {
		return cursorNodeManager.getStepCursor(salvoId, skewId, enumDimension);
	}	
	
}
