/*
 * Exercises the base model class through a gate list and a self-referencing subclass. It covers
 * deep cloning and deep comparison of object graphs. It also covers property-change transactions,
 * which hold back events until the outermost transaction on a property closes.
 */
package fr.pelnenia.impact.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PojoTest {

    @Test
    public void aDeepCloneIsEqualAndIndependentOfItsOriginal() {
        Porte gate = new Porte();
        gate.setDtStart(12.);
        Portes gates = new Portes();
        gates.getPorte().add(gate);

        Portes copy = gates.deepClone();
        assertTrue(Pojo.deepEquals(gates, copy));
        // assertNotSame shows the clone copied the element itself, not only the list that holds
        // it.
        assertNotSame(gate, copy.getPorte().get(0));
        copy.getPorte().get(0).setDtStart(13.);
        assertFalse(Pojo.deepEquals(gates, copy));
        // Setting 13 on the copy leaves the original at 12, so the two graphs share no gate.
        assertEquals(12., gate.getDtStart(), 0.);
    }

    /** A Pojo pointing back to its parent. */
    static class Linked extends Pojo {
        Linked other;
    }

    @Test
    public void graphsWithABackReferenceAreComparedWithoutEndlessRecursion() {
        Linked parent = new Linked();
        parent.other = new Linked();
        // Each graph is a two-object cycle, so the comparison has to stop on revisited objects to
        // end at all.
        parent.other.other = parent;
        Linked copy = new Linked();
        copy.other = new Linked();
        copy.other.other = copy;

        assertTrue(Pojo.deepEquals(parent, copy));
    }

    @Test
    public void theChangesOfATransactionAreNotifiedOnceWhenTheLastOneCloses() {
        Porte gate = new Porte();
        List<PropertyChangeEvent> events = new ArrayList<>();
        gate.addPropertyChangeListener("dtStart", events::add);
        List<PropertyChangeEvent> modified = new ArrayList<>();
        gate.addPropertyChangeListener(Pojo.PN_MODIFIED, modified::add);

        // Two nested transactions are open on dtStart, so both closes are needed before anything
        // fires.
        gate.openTransaction("dtStart");
        gate.openTransaction("dtStart");
        gate.firePropertyChange("dtStart", 1., 2.);
        gate.firePropertyChange("dtStart", 2., 3.);
        gate.closeTransaction("dtStart");
        // One transaction is still open, so nothing has been fired yet.
        assertTrue(events.isEmpty());
        gate.closeTransaction("dtStart");
        // The two changes merge into one event carrying the first old value (1) and the last new
        // value (3), plus a single PN_MODIFIED event.
        assertEquals(1, events.size());
        assertEquals(1., events.get(0).getOldValue());
        assertEquals(3., events.get(0).getNewValue());
        assertEquals(1, modified.size());
    }
}
