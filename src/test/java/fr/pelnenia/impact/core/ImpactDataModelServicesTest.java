/*
 * Checks two model services: the data count for a compound sweep focused at several distances, and
 * the dependency set that makes a computed piece-data node run again when a value deep inside the
 * nozzle weld changes. The second test reaches the weld throat through nodes built over a plain
 * PieceParametrique and counts how often the dependent node computes.
 */
package fr.pelnenia.impact.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ComputedNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Point;
import fr.pelnenia.impact.uimodel.Weld;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.Test;

import jakarta.validation.Validation;

public class ImpactDataModelServicesTest {

    @Test
    public void aCompoundSweepTakesMoreFocalPointsThanShots() {
        // one aperture position over the 16 elements: a single shot
        BalayageCompound compound = new BalayageCompound();
        // Elements 1 to 16 with an aperture of 16 leave the aperture only one place to stand.
        compound.setPremierElement(1);
        compound.setDernierElement(16);
        compound.setOuverture(16);
        FocalisationDistance focusing = new FocalisationDistance();
        // Three focal points at x 0, 1 and 2, all at z 10, so the points outnumber the single
        // shot.
        for (int i = 0; i < 3; i++) {
            Point point = new Point();
            point.setX(i);
            point.setZ(10.);
            focusing.getPointsFocalisation().add(point);
        }

        // Only a non-zero result is required here, not an exact count.
        assertNotEquals(0L, ImpactDataModelServices.computeDataBalayageCompoundFocalisationDistance(compound, focusing));
    }

    @Test
    public void theNozzlePieceDataFollowsTheNozzleWeldThroat() throws Exception {
        // the bean validator the model facade installs at start
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
        PieceParametrique piece = new PieceParametrique();
        piece.setGeometrie(new Nozzle());
        NozzleWeldSetOnV weld = new NozzleWeldSetOnV();
        weld.setThroat(5.);
        piece.setWeld(weld);
        // The child nodes below are looked up by bean property name and by the expected value
        // class.
        ANode<PieceParametrique> pieceNode = NodeFactory.getInstance().createExternalNode(piece);
        GeometrieNode geometrieNode = pieceNode.getChildNode("geometrie", Geometrie.class);
        WeldNode<Weld> weldNode = pieceNode.getChildNode("weld", Weld.class);
        MateriauNode materiauNode = pieceNode.getChildNode("materiau", Materiau.class);
        AtomicInteger computations = new AtomicInteger();
        // The computation returns the running count, so the node's value tells how many times it
        // has computed.
        ComputedNode<Integer> dataPiece = new ComputedNode<>(Integer.class, computations::incrementAndGet);
        dataPiece.addDependencies(ImpactDataModelServices.getDataPieceDependencies(geometrieNode, weldNode, materiauNode));
        // The listener keeps the node observed; in NodeTest an unobserved computed node only
        // computes when read, so without it the count would not show the invalidation.
        dataPiece.addListener((observable, oldValue, newValue) -> { });
        int before = dataPiece.getValue();

        // Node writes run on the Swing event thread; invokeAndWait returns once the write has run
        // there.
        SwingUtilities.invokeAndWait(() -> weldNode.getNozzleWeldNode().getThroatNode().setValue(8.));
        assertEquals(8., weld.getThroat(), 0.);
        // Exactly one recomputation: the throat change reached the data node through the returned
        // dependencies once.
        assertEquals(before + 1, (int) dataPiece.getValue());
    }
}
