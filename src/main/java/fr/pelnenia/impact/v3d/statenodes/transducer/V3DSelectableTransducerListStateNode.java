/*
 * Flattens the transducer list into rows for the 3D scene: TOFD and pitch-catch transducers take
 * two rows (modes 0 and 1), and the others take one. computeState reads the list and the selected
 * transducer, counts the rows and records which rows belong to the selection. As a side effect it
 * rebuilds two parallel lookup arrays that map each row to a list position and a mode.
 * getStateNode reads those arrays, so it is valid only after computeState has run on the current
 * list, with a row index below the count it returned.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DSelectableTransducerListState;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurState;

/**
 * Class V3DSelectableTransducerListStateNode.
 */
public final class V3DSelectableTransducerListStateNode extends AV3DImpactStateNode<V3DSelectableTransducerListState>
          implements IV3DListOfObjectsStateNode<V3DTraducteurState, V3DSelectableTransducerListState>
{

	/** The transducer list node. */
	private final IListPropertyNode<Transducer> transducerListNode;

	/**
	 * Transducer whose rows are reported as selected; it is matched by reference, not by equals.
	 */
	private final IRONode<Transducer> selectedTransducerNode;

	/**
	 * Row-to-list-position table, rebuilt by each computeState; null until the first one.
	 */
	private int[] transducerIndices;

	/**
	 * Row-to-mode table, parallel to transducerIndices: 0 for single rows and for the first row of
	 * a pair, 1 for the second row of a pair.
	 */
	private int[] transducerModes;

	/**
	 * Instantiates a new v3 d selectable transducer list state node.
	 *
	 * @param activity
	 *            the activity
	 * @param context
	 *            the context
	 * @param stateNodeRegisterer
	 *            the state node registerer
	 */
	public V3DSelectableTransducerListStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer)
	{
          super(activity, context, stateNodeRegisterer);

          transducerListNode     = context.getTransducerListNode();
          selectedTransducerNode = context.getSelectedTransducerNode();
          
          // Both inputs are registered as dependencies, since the row layout comes from the list
          // and the selected rows come from the selected transducer.
          addDependency(transducerListNode);
          addDependency(selectedTransducerNode);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode#getStateNode(int)
	 */
	@Override
	public IV3DStateNode<V3DTraducteurState> getStateNode(final int index)
	{
		// Example: for the list [A contact, B TOFD, C contact], row 2 maps to position 1 with mode
		// 1, so B is built in its second mode; the mode becomes the index of the transducer state
		// node.
		final TransducerNode traducteurNode = (TransducerNode) transducerListNode.getNodeAt(Transducer.class, transducerIndices[index]);
		return new V3DTraducteurStateNode(getActivity(), getContext(), traducteurNode, getStateNodeRegisterer(), transducerModes[index]);
	}

	@Override
	public V3DSelectableTransducerListState computeState()
	{
		final ObservableListCore<Transducer> transducteurList = (ObservableListCore<Transducer>) transducerListNode.getValue();
		final Transducer traducteur = selectedTransducerNode.getValue();

		int[] selectedIndices = null;
		
		int listLength = 0;
		
		// TOFD and pitch-catch transducers take two entries (one per mode)
		for(final Transducer traducteurElement:transducteurList)
		{
                    if(ImpactTools.isTOFD(traducteurElement)
                          || ImpactTools.isPitchCatch(traducteurElement))
                    {
                            // If the selected instance appears more than once, the last occurrence
                            // overwrites the earlier ones.
                            if (traducteurElement == traducteur) selectedIndices = new int[] {listLength, listLength + 1};
                            listLength += 2;
                    }
                    else
                    {
                        if (traducteurElement == traducteur) selectedIndices = new int[] {listLength};
                        listLength++;
                    }

		}
		// No selection, or a selected transducer absent from the list, yields an empty selection
		// rather than null.
		if (selectedIndices == null)      selectedIndices = new int[] {};

		// Construction des indices de chaque niveau
		transducerIndices = new int[listLength];
		transducerModes = new int[listLength];
		// Initialisation des indices
		int incrementList = 0;
		// This pass must classify each transducer exactly as the counting pass did; any
		// disagreement would under-fill or overrun arrays sized from listLength.
		for(int tofdIndice = 0; tofdIndice < transducteurList.size(); tofdIndice++)
		{
			if(ImpactTools.isTOFD(transducteurList.get(tofdIndice)) 
                           || ImpactTools.isPitchCatch(transducteurList.get(tofdIndice)))
			{
				transducerIndices[incrementList] = tofdIndice;
				transducerModes[incrementList] = 0;
				incrementList++;

				transducerIndices[incrementList] = tofdIndice;
				transducerModes[incrementList] = 1;
				incrementList++;
			}
			else
			{
				transducerIndices[incrementList] = tofdIndice;
				transducerModes[incrementList] = 0;
				incrementList++;
			}
		}

		// With the example list and B selected, the state holds the selected rows {1, 2} and a
		// count of 4.
		final V3DSelectableTransducerListState newState = new V3DSelectableTransducerListState(selectedIndices, listLength);

		return newState;
	}
}
