package fr.pelnenia.impact.presenter.calibration.portes;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;

import org.junit.Test;

public class EquipmentRaypathListNodeTest {

    @Test
    public void withoutWedgeTheDirectPathGoesStraightDownToItsSecondPoint() {
        // a transducer node without value: no wedge
        SabotNode sabotNode = new SabotNode(NodeFactory.getInstance().createExternalNode(Transducer.class),
                NodeFactory.getInstance().createExternalNode("sabot"), Sabot.class);
        EquipmentRaypathListNode node = new EquipmentRaypathListNode(sabotNode,
                NodeFactory.getInstance().createExternalNode(5900.), NodeFactory.getInstance().createExternalNode(3230.));

        RayPath3D path = node.getValue().get(0);
        assertEquals(2, path.getNbPts());
        // The first path runs straight down to a depth of 100000.
        assertEquals(100000., path.endZ(0), 0.);
        // Expected time of the second point: 100000 / 2.95 ≈ 33898.305, checked to 1e-6.
        assertEquals(100000. / 2.95, path.tps[1], 1e-6);
    }
}
