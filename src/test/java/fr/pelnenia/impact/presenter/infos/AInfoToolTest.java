package fr.pelnenia.impact.presenter.infos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AInfoToolTest {

    /**
     * A text wider than a narrow info panel is written one character a line, not in endless
     * empty lines.
     */
    @Test(timeout = 10000)
    public void textWiderThanThePanelIsCutInLines() {
        final StringBuffer html = new StringBuffer();
        new AInfoTool.HTMLInfoBuilder(html, 1).addPIText("Probe");
        assertEquals("Probe", html.toString().replaceAll("<[^>]*>", "").replace(" ", ""));
        // Five characters give five breaks; the -1 limit keeps the trailing empty piece, so a
        // final break still counts.
        assertEquals(5, html.toString().split("<br />", -1).length - 1);
    }
}
