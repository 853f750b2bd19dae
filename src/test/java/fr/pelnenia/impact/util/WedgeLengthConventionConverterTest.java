/*
 * Checks that WedgeLengthConventionConverter round-trips a length under conventions B and C. With
 * a cutting rectangle of length 20, converting 15 forward and then back must return 15 within
 * 1e-9.
 */
package fr.pelnenia.impact.util;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;

import org.junit.Test;

public class WedgeLengthConventionConverterTest {

    @Test
    public void reverseGoesBackToConventionA() {
        DecMonoRectangle decoupage = new DecMonoRectangle();
        decoupage.setLongueur(20.0);
        for (EnumRepereConvention convention : new EnumRepereConvention[] { EnumRepereConvention.B, EnumRepereConvention.C }) {
            WedgeLengthConventionConverter converter = new WedgeLengthConventionConverter(convention, 30.0, 10.0, decoupage);
            double edited = converter.convertForward(15.0);
            // The convention name is the failure message, so a failure tells which convention
            // broke.
            assertEquals(convention.toString(), 15.0, converter.convertReverse(edited), 1e-9);
        }
    }
}
