package fr.pelnenia.impact.imagerie.algo.common;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageFactoryTest {

    @Test
    public void anInvertedImageKeepsItsTransparency() {
        // a transparent black pixel, a half transparent red one and an opaque white one
        BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x00000000);
        image.setRGB(1, 0, 0x80FF0000);
        image.setRGB(2, 0, 0xFFFFFFFF);

        ImageFactory.invertImage(image);

        assertEquals(0x00FFFFFF, image.getRGB(0, 0));
        assertEquals(0x8000FFFF, image.getRGB(1, 0));
        assertEquals(0xFF000000, image.getRGB(2, 0));
    }
}
