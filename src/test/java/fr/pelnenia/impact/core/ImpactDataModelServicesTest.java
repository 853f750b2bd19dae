package fr.pelnenia.impact.core;

import static org.junit.Assert.assertNotEquals;

import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.Point;

import org.junit.Test;

public class ImpactDataModelServicesTest {

    @Test
    public void aCompoundSweepTakesMoreFocalPointsThanShots() {
        // one aperture position over the 16 elements: a single shot
        BalayageCompound compound = new BalayageCompound();
        compound.setPremierElement(1);
        compound.setDernierElement(16);
        compound.setOuverture(16);
        FocalisationDistance focusing = new FocalisationDistance();
        // Three focal points at x 0, 1 and 2, all at z 10.
        for (int i = 0; i < 3; i++) {
            Point point = new Point();
            point.setX(i);
            point.setZ(10.);
            focusing.getPointsFocalisation().add(point);
        }

        // The result counts the focal points, so it is not zero even though the sweep makes a
        // single shot.
        assertNotEquals(0L, ImpactDataModelServices.computeDataBalayageCompoundFocalisationDistance(compound, focusing));
    }
}
