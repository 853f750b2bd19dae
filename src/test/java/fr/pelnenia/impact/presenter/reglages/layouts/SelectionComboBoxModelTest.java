/*
 * Checks that emptying the model with removeAllElements leaves getSelectedItem null rather than
 * the removed "B".
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SelectionComboBoxModelTest {

    /** Clearing the list drops the selection with the items. */
    @Test
    public void clearingTheItemsClearsTheSelection() {
        SelectionComboBoxModel<String> model = new SelectionComboBoxModel<>(new String[] { "A", "B" });
        model.setSelectedItem("B");

        // "B" is still selected at this point, so a stale selection would show up.
        model.removeAllElements();

        assertNull(model.getSelectedItem());
    }
}
