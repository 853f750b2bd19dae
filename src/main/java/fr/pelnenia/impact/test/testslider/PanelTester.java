/*
 * Shows one component alone in a frame packed to its preferred size.
 */
package fr.pelnenia.impact.test.testslider;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PanelTester extends JFrame {
    public PanelTester(JComponent comp) {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(comp, BorderLayout.CENTER);
    }

    public static void run(final JComponent comp) {
        // The frame is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                PanelTester frame = new PanelTester(comp);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
