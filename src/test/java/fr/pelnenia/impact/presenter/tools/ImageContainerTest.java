package fr.pelnenia.impact.presenter.tools;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ImageContainerTest {

    /** A new image of another size resizes the container on the next layout of its parent. */
    @Test
    public void aNewImageGivesItsSizeToTheLayout() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ImageContainer container = new ImageContainer(new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB));
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.add(container);
            panel.setSize(200, 200);
            // A peer lets validate lay the panel out, as it does once shown.
            panel.addNotify();
            panel.validate();
            assertEquals(new Dimension(10, 20), container.getSize());

            container.setImage(new BufferedImage(30, 40, BufferedImage.TYPE_INT_ARGB));
            panel.validate();

            assertEquals(new Dimension(30, 40), container.getPreferredSize());
            assertEquals(new Dimension(30, 40), container.getSize());
        });
    }
}
