/*
 * Checks that deepClone keeps the list's own class and clones its elements. The PN_MODIFIED event
 * can only come from the subclass, since ObservableListCore's fireModified does nothing.
 */
package fr.pelnenia.impact.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import fr.pelnenia.impact.uimodel.Porte;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObservableListCoreTest {

    @Test
    public void aDeepCloneOfAModelListIsAModelListThatNotifiesItsChanges() {
        ObservableListImpact<Porte> gates = new ObservableListImpact<>();
        gates.add(new Porte());

        // deepClone builds the copy through getClass()'s no-argument constructor; a fallback to
        // plain ObservableListCore would fail this assignment with a ClassCastException.
        ObservableListImpact<Porte> copy = gates.deepClone();
        assertNotSame(gates.get(0), copy.get(0));
        List<PropertyChangeEvent> modified = new ArrayList<>();
        copy.addPropertyChangeListener(Pojo.PN_MODIFIED, modified::add);
        copy.add(new Porte());
        assertEquals(1, modified.size());
    }
}
