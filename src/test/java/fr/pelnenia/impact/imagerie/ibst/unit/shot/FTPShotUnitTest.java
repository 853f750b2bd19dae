/*
 * Checks how the shot unit maps pixel indices of an FTP, given its width and pixel count, to
 * displayed positions around an offset, and that getRaw reverses that mapping.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;

import org.junit.Test;

public class FTPShotUnitTest {

    @Test
    public void theMiddlePixelIsAtTheOffsetAndGetRawUndoesGetDisplayed() {
        // 101 pixels over 40 mm, centred on 10 mm
        FTP ftp = new FTP();
        ftp.setLargeur(40.);
        FtpInfo info = new FtpInfo();
        info.setCountOfPixelX(101);
        ftp.setFtpInfo(info);
        FTPShotUnit unit = new FTPShotUnit(ftp, 10.);
        assertEquals(10., unit.getDisplayed(50.), 1e-12);
        // The two asserts give a step of 20 / 50 = 0.4 per pixel, so pixel 0 sits 50 × 0.4 = 20
        // below the offset (half the 40 mm width): 10 - 20 = -10.
        assertEquals(-10., unit.getDisplayed(0.), 1e-12);
        assertEquals(20., unit.getRaw(unit.getDisplayed(20.)), 1e-9);
    }
}
