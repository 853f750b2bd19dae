/*
 * Checks that a span value with angle brackets is written with numeric character references, so
 * report text stays text instead of becoming markup.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImpactHTMLBuilderTest {

    @Test
    public void aTextWithAngleBracketsStaysTextInTheReport() {
        ImpactHTMLBuilder builder = new ImpactHTMLBuilder();
        builder.addSpanSection("fieldValue", "Gain <40 dB>");
        assertEquals("<span class=\"fieldValue\">Gain &#60;40 dB&#62;</span>\n", builder.getGeneratedContent());
    }
}
