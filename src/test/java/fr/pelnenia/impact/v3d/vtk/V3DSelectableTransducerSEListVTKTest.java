/*
 * Builds V3DSelectableTransducerSEListVTK over a list state node whose state can be set, and
 * checks that it copes with a null state either at construction or afterwards. ListNode has no
 * items, so getStateNode always throws. Both tests expect zero objects.
 */
package fr.pelnenia.impact.v3d.vtk;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.v3d.states.V3DSelectableTransducerListState;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;

import org.junit.Test;

public class V3DSelectableTransducerSEListVTKTest {

    /** A list state node holding a settable state, with no items. */
    private static final class ListNode extends V3DStateValueNode<V3DSelectableTransducerListState>
            implements IV3DListOfObjectsStateNode<V3DTraducteurSEState, V3DSelectableTransducerListState> {
        ListNode(V3DSelectableTransducerListState state) {
            super(state);
        }

        @Override
        public IV3DStateNode<V3DTraducteurSEState> getStateNode(int index) {
            // Any index is out of range, because each state given here holds an empty array.
            throw new IndexOutOfBoundsException();
        }
    }

    @Test
    public void buildsBeforeTheStateNodeHasAState() {
        // The node starts with null, so the list is built before any state exists.
        ListNode node = new ListNode(null);
        V3DSelectableTransducerSEListVTK list = new V3DSelectableTransducerSEListVTK(node);
        // An empty state is set afterwards, and the list must pick it up.
        node.setState(new V3DSelectableTransducerListState(new int[] {}, 0));
        assertEquals(0, list.getNumberOfObjects());
    }

    @Test
    public void followsAStateChangeToNoState() {
        ListNode node = new ListNode(new V3DSelectableTransducerListState(new int[] {}, 0));
        V3DSelectableTransducerSEListVTK list = new V3DSelectableTransducerSEListVTK(node);
        node.setState(null); // off the Swing thread, the change is followed at once
        assertEquals(0, list.getNumberOfObjects());
    }
}
