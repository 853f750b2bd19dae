/*
 * Checks two ray path nodes through their outputs: a ray path list built for a sabot with no
 * wedge, and a bounding box that moves with a delay node. Every input is an external node made by
 * the node factory. In the second test, values are written on the Swing thread with invokeAndWait,
 * so each assertion reads the recomputed value.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.INativeTrajetNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.INativeTrajet;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EquipmentRaypathListNodeTest {

    @Test
    public void withoutWedgeTheDirectPathGoesStraightDownToItsSecondPoint() {
        // a transducer node without value: no wedge
        SabotNode sabotNode = new SabotNode(NodeFactory.getInstance().createExternalNode(Transducer.class),
                NodeFactory.getInstance().createExternalNode("sabot"), Sabot.class);
        EquipmentRaypathListNode node = new EquipmentRaypathListNode(sabotNode,
                NodeFactory.getInstance().createExternalNode(5900.), NodeFactory.getInstance().createExternalNode(3230.));

        // Only the first ray path of the list is checked.
        RayPath3D path = node.getValue().get(0);
        assertEquals(2, path.getNbPts());
        // The end depth at index 0 is expected to be the full 100000, reached at the path's second
        // and last point.
        assertEquals(100000., path.endZ(0), 0.);
        // tps holds one time per point; the time at the second point is expected to be 100000 /
        // 2.95, about 33898.305.
        assertEquals(100000. / 2.95, path.tps[1], 1e-6);
    }

    @Test
    public void theRaypathBoundingBoxFollowsTheDelay() throws Exception {
        // one ray path straight down, reaching the depth 100 at time 100
        INativeTrajet trajet = new INativeTrajet() {
            @Override
            public int getNbSeq() {
                return 1;
            }

            @Override
            public int getNbTir() {
                return 1;
            }

            @Override
            public int getTypeOnde() {
                return 0;
            }

            @Override
            public Map<Integer, IRaypathMode> getTrajetsModes() {
                return null;
            }

            @Override
            public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer) {
                // Every pos, seq and tir gets the same array, so the single sequence and shot
                // yield one straight path.
                return new double[] { 0., 0., 0., 0., 0., 0., 100., 100. };
            }

            @Override
            public void save(String path) {
            }
        };
        // The trajet node starts with null parents and no value; its value is set later, on the
        // Swing thread.
        INativeTrajetNode trajetNode = new INativeTrajetNode(null, null, INativeTrajet.class);
        ANode<Double> delayNode = NodeFactory.getInstance().createExternalNode(10.);
        RaypathBoundingBoxNode node = new RaypathBoundingBoxNode(trajetNode, delayNode, NodeFactory.getInstance().createExternalNode(20.));

        // nodes are written on the Swing thread
        SwingUtilities.invokeAndWait(() -> trajetNode.setValue(trajet));
        // Index 5 is expected at 30, which is the delay 10 plus the 20 of the third node.
        assertEquals(30., node.getValue()[5], 0.);
        SwingUtilities.invokeAndWait(() -> delayNode.setValue(50.));
        // With the delay at 50, index 2 is expected at 50 and index 5 at 70 (50 + 20), so both
        // bounds shift with the delay.
        assertEquals(50., node.getValue()[2], 0.);
        assertEquals(70., node.getValue()[5], 0.);
    }
}
