package fr.pelnenia.impact.moteur.vue;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.imagerie.vue.common.EmptyView;
import fr.pelnenia.impact.imagerie.vue.common.IView;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class AcquisitionViewManagerTest {

    /** A view added under the id of a displayed one replaces it: the old one is no longer built. */
    @Test
    public void replacedViewIsNoLongerDisplayed() {
        AcquisitionViewManager manager = new AcquisitionViewManager();
        IView first = new EmptyView(null);
        IView second = new EmptyView(null);
        manager.addView(first);
        manager.addView(second);
        // The set compares views without order. Only the second may remain, since both
        // EmptyView(null) share an id.
        assertEquals(Collections.singleton(second), new HashSet<IView>(manager.getCurrentViews()));
    }
}
