/*
 * Records each ListDataEvent from a NumberComboBoxModel as a short text, then compares the
 * sequence produced by a fixed run of changes.
 */
package fr.pelnenia.impact.swing.combobox.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class NumberComboBoxModelTest {

    /** Each addition and removal is told to the model's listeners, as a combo box needs. */
    @Test
    public void changesAreToldToTheListeners() {
        final NumberComboBoxModel<Integer> model = new NumberComboBoxModel<>();
        final List<String> events = new ArrayList<>();
        model.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                events.add("added " + e.getIndex0());
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                events.add("removed " + e.getIndex0() + "-" + e.getIndex1());
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                events.add("changed " + e.getIndex0() + "-" + e.getIndex1());
            }
        });
        model.addAllElement(Arrays.asList(3, 1));
        model.addElement(2);
        model.removeElement(1);
        model.removeAllElements();
        // Each call is expected to raise exactly one event. Adding two elements gives a single
        // change over 0-1. The index 1 for 2 and the index 0 for 1 agree with elements held in
        // ascending order, [1, 2, 3]. Clearing the two elements that remain gives 0-1.
        assertEquals(Arrays.asList("changed 0-1", "added 1", "removed 0-0", "removed 0-1"), events);
    }
}
