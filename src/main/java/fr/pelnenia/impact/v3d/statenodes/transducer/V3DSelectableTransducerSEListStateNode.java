/*
 * Applies the same row flattening as the general transducer list, but each row becomes a capture
 * SE state node. computeState treats a transducer as two rows when its probe configuration is a
 * TOFD or pitch-catch configuration object. It counts the rows, notes the selected transducer's
 * rows and rebuilds the row-to-position and row-to-mode arrays. getStateNode depends on those
 * arrays, so computeState must have run on the current list before any row is requested.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DSelectableTransducerListState;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;

/**
 * Class V3DSelectableTransducerSEListStateNode.
 */
public final class V3DSelectableTransducerSEListStateNode extends AV3DImpactStateNode<V3DSelectableTransducerListState> 
                         implements IV3DListOfObjectsStateNode<V3DTraducteurSEState, V3DSelectableTransducerListState>
{

	/** The transducer list node. */
	private final IListPropertyNode<Transducer> transducerListNode;

	/** The selected transducer node. */
	private final IRONode<Transducer> selectedTransducerNode;

	/** The transducer indices. */
	private int[] transducerIndices;

	/** The transducer modes. */
	private int[] transducerModes;

	/**
	 * Instantiates a new v3 d selectable transducer SE list state node.
	 *
	 * @param activity
	 *            the activity
	 * @param context
	 *            the context
	 * @param stateNodeRegisterer
	 *            the state node registerer
	 */
	public V3DSelectableTransducerSEListStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer)
	{
          super(activity, context, stateNodeRegisterer);

          this.transducerListNode     = context.getTransducerListNode();
          this.selectedTransducerNode = context.getSelectedTransducerNode();
          
          // Both inputs are registered as dependencies: the list fixes the row layout and the
          // selected transducer fixes the selected rows.
          addDependency(transducerListNode);
          addDependency(selectedTransducerNode);

	}

	@Override
	public V3DSelectableTransducerListState computeState()
	{
            final ObservableListCore<Transducer> list = (ObservableListCore<Transducer>) transducerListNode.getValue();
            final Transducer traducteur = selectedTransducerNode.getValue();

            int[] indices = null;
            int listLength = 0;

            // TOFD and pitch-catch transducers take two entries (one per mode)
            for(final Transducer traducteurElement:list)
            {
                // A configuration of neither type, including a null one (instanceof is false for
                // null), gives a single row.
                if(! (traducteurElement.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD) 
                   && ! (traducteurElement.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch))
                {
                    // The selected transducer is found by reference identity; if it appears twice,
                    // the last occurrence wins.
                    if (traducteurElement == traducteur) indices = new int[] {listLength};
                    listLength++;
                }
                else
                {
                    // For a selected two-row transducer placed after one single-row transducer,
                    // this records rows {1, 2}.
                    if (traducteurElement == traducteur) indices = new int[] {listLength, listLength + 1};
                    listLength += 2;
                }
            }

		// No selection, or a selection missing from the list, becomes an empty array so the state
		// never receives null.
		if (indices == null) indices = new int[] {};

		// Sized from the count above; the filling loop writes exactly listLength entries only
		// because it applies the same two tests.
		this.transducerIndices = new int[listLength];
		this.transducerModes   = new int[listLength];

		int place = 0;

		for(int tofdIndice = 0; tofdIndice < list.size(); tofdIndice++)
		{
			if(list.get(tofdIndice).getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD
			   || list.get(tofdIndice).getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch)
			{
                            // The post-increment sits only in the second subscript, so both arrays
                            // are written at the same row before place advances, and a pair
                            // occupies rows place and place + 1.
                            transducerIndices[place] = tofdIndice; transducerModes[place++] = 0;
                            transducerIndices[place] = tofdIndice; transducerModes[place++] = 1;
			}
			else
			{
                            transducerIndices[place] = tofdIndice; transducerModes[place++] = 0;
			}
		}

		// Example: [A contact, B TOFD] gives transducerIndices {0, 1, 1}, transducerModes {0, 0,
		// 1} and a count of 3.
		final V3DSelectableTransducerListState etat = new V3DSelectableTransducerListState(indices, listLength);
		return etat;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode#getStateNode(int)
	 */
	@Override
	public IV3DStateNode<V3DTraducteurSEState> getStateNode(final int index)
	{
            // index is a row, translated here to a list position; a row outside the last computed
            // count throws from the array access.
            final TransducerNode traducteurNode = (TransducerNode) this.transducerListNode.getNodeAt(Transducer.class, transducerIndices[index]);
            return new V3DCaptureTraducteurSEStateNode(getActivity(), getContext(), traducteurNode, getStateNodeRegisterer(), transducerModes[index]);
	}
}
