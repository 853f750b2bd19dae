package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.core.node.ASwitchedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared editing state for measurements as nodes: the selected application, category and
 * measurement type, three visibility flags, an edition flag, and an integer node that selects the
 * current per-measurement context. Five switched nodes (measure, label, cursor, unit, gate) are
 * built lazily on that integer node. getMeasContext(i) grows a list of contexts made by the
 * subclass and registers each new context's matching nodes in those switched nodes under its
 * index. Each switched node's setValue calls updateRefNode before the inherited store.
 */
public abstract class ACaptureMeasGeneralContext<C extends ICaptureMeasContext> implements ICaptureMeasGeneralContext<C> {


	private final INode<CaptureMeasType> typeNode;

	private final INode<CaptureMeasApplication>applicationNode;

	private final INode<CaptureMeasCategory>categoryNode;

	/**
	 * Created on first call to getMeasureNode; getMeasContext casts it back to SwitchedNode to
	 * register references, so it must stay of that type, as must the other four switched nodes.
	 */
	private SwitchedNode<Integer, CaptureMeasIdentite> measNode;

	private SwitchedNode<Integer,EnumUnit> measUnitNode;

	private SwitchedNode<Integer,IResourceBundleKey> measLabelNode;

	private SwitchedNode<Integer,Integer> measGateNode;

	private SwitchedNode<Integer, CaptureMeasCurseur> measCursorNode;

	private final INode<Boolean> measGateVisibilityNode;

	private final INode<Boolean> measUnitVisibilityNode;

	private final INode<Boolean> measCursorVisibilityNode;

	/**
	 * Index passed to every switched node; it starts at 0, the index of the first context
	 * getMeasContext builds.
	 */
	private final INode<Integer> currentIntegerContextNode;

	private final INode<Boolean> editionInProgressNode;


	/**
	 * Contexts kept in index order: position i holds the context built by buildMeasContext(i).
	 */
	private final List<C> list = new ArrayList<>();

	public ACaptureMeasGeneralContext() {

		// Application and category selections start as null, so readers must handle no selection.
		this.applicationNode = NodeFactory.getInstance().createExternalNode(null);		
		this.categoryNode = NodeFactory.getInstance().createExternalNode(null);
		
		// The measurement type starts as Categories.
		this.typeNode = NodeFactory.getInstance().createExternalNode(CaptureMeasType.Categories);


		// All three visibility flags start true.
		this.measGateVisibilityNode = NodeFactory.getInstance().createExternalNode(true);
		this.measCursorVisibilityNode = NodeFactory.getInstance().createExternalNode(true);
		this.measUnitVisibilityNode = NodeFactory.getInstance().createExternalNode(true);

		this.currentIntegerContextNode = NodeFactory.getInstance().createExternalNode(0);

		// Edition starts as not in progress.
		this.editionInProgressNode = NodeFactory.getInstance().createExternalNode(false);

	}

	@Override
	public final INode<CaptureMeasApplication> getApplicationNode(){
		return this.applicationNode;
	}


	@Override
	public final INode<CaptureMeasCategory> getCategoryNode(){
		return this.categoryNode;
	}

	@Override
	public final INode<CaptureMeasIdentite> getMeasureNode() {

		// Built on first call and reused, so getMeasContext and outside callers share the same
		// instance.
		if (measNode == null) {
			measNode = new SwitchedNode<Integer,CaptureMeasIdentite>(CaptureMeasIdentite.class, this.currentIntegerContextNode) {
				@Override
				public void setValue(CaptureMeasIdentite newValue) {
					// Order matters: the reference update runs before the inherited setValue
					// stores the new value.
					updateRefNode();
					super.setValue(newValue);
				}	
			};
		}
		return measNode;
	}


	@Override
	public final  INode<Boolean>  getCursorVisibilityNode(){
		return this.measCursorVisibilityNode;
	}

	@Override
	public final INode<Boolean> getGateVisibilityNode(){

		return this.measGateVisibilityNode;
	}

	@Override
	public final INode<Boolean> getUnitVisibilityNode(){
		return this.measUnitVisibilityNode;
	}


	@Override
	public final INode<Integer> getGateNode() {
		if (measGateNode == null) {
			// Same override as the measure node: update references, then store.
			measGateNode = new SwitchedNode<Integer,Integer>(Integer.class, this.currentIntegerContextNode) {		

				@Override
				public void setValue(Integer newValue) {

					updateRefNode();
					super.setValue(newValue);
				}	
			};
		}
		return measGateNode;
	}

	@Override
	public final INode<EnumUnit> getUnitNode() {
		if (measUnitNode == null) {
			// Same override pattern, for units.
			measUnitNode = new SwitchedNode<Integer,EnumUnit>(EnumUnit.class, this.currentIntegerContextNode) {		

				@Override
				public void setValue(EnumUnit newValue) {
					updateRefNode();
					super.setValue(newValue);
				}	
			};
		}
		return measUnitNode;
	}


	@Override
	public final INode<CaptureMeasCurseur> getCursorNode() {
		if (measCursorNode == null) {
			// Same override pattern, for cursors.
			measCursorNode = new SwitchedNode<Integer,CaptureMeasCurseur>(CaptureMeasCurseur.class, this.currentIntegerContextNode) {		

				@Override
				public void setValue(CaptureMeasCurseur newValue) {
					updateRefNode();
					super.setValue(newValue);
				}			
			};
		}
		return measCursorNode;
	}

	@Override
	public final INode<IResourceBundleKey> getLabelNode() {
		if (measLabelNode == null) {
			// Same override pattern, for label keys.
			measLabelNode = new SwitchedNode<Integer,IResourceBundleKey>(IResourceBundleKey.class, this.currentIntegerContextNode) {	

				@Override
				public void setValue(IResourceBundleKey newValue) {
					updateRefNode();
					super.setValue(newValue);
				}			
			};
		}
		return measLabelNode;
	}

	@Override
	public final int getCountMeasContext() {
		return this.list.size();
	}

	@Override
	public final C getMeasContext(int i) {

		// Grows on demand. For i = 2 on an empty list, contexts 0, 1 and 2 are built in that
		// order, so indices stay contiguous. An index already present returns the stored context
		// without building anything. A negative i builds nothing and list.get throws
		// IndexOutOfBoundsException.
		if (this.list.isEmpty() || this.list.size() <= i) {


			while (this.list.size() <= i) {

				// start is the index the new context will take once it is added below.
				int start = this.list.size();

				// Each new context is registered in all five switched nodes under start before it
				// is appended, so reference keys and list positions match.
				C newItem = this.buildMeasContext(start); 

				((SwitchedNode<Integer, CaptureMeasIdentite>) this.getMeasureNode()).addRefNode(start, newItem.getMeasureNode());

				((SwitchedNode<Integer, IResourceBundleKey>) this.getLabelNode()).addRefNode(start, newItem.getLabelNode());

				((SwitchedNode<Integer, CaptureMeasCurseur>) this.getCursorNode()).addRefNode(start, newItem.getCursorNode());

				((SwitchedNode<Integer, EnumUnit>) this.getUnitNode()).addRefNode(start, newItem.getUnitNode());

				((SwitchedNode<Integer, Integer>) this.getGateNode()).addRefNode(start, newItem.getGateNode());

				// Appending raises size, which ends the loop once size exceeds i.
				this.list.add(newItem);

			}

		}

		return this.list.get(i);

	}

	/**
	 * Subclasses create the context for index i. getMeasContext calls it once per index, in
	 * ascending order.
	 */
	public abstract C buildMeasContext(int i);

	@Override
	public final INode<CaptureMeasType> getMeasureTypeNode() {

		return this.typeNode;
	}

	@Override
	public final INode<Integer> getCurrentMeasIntegerContextNode(){

		return this.currentIntegerContextNode;
	}



	@Override
	public final INode<Boolean> getEditionInProgressNode() {

		return this.editionInProgressNode;
	}






}
