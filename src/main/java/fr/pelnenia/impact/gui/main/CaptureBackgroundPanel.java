/*
 * Paints the window background: a gradient with a striped lower area and a splitter band, cached
 * in an image, topped by one status line at the bottom left. The status text comes from a chain of
 * compute nodes, each built on first use: a current-data-file node and FPS and memory string nodes
 * feed an info node that starts with the software name. A listener on the info node calls repaint
 * whenever the text changes. setBounds drops the cached image on a resize, so the next paint
 * rebuilds it at the new size.
 */
package fr.pelnenia.impact.gui.main;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.ICaptureMonitoring;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;

import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JPanel;

/**
 * Un panneau placé en arrière-plan de la fenêtre qui affiche les informations de capture de l'exécution de IMPACT
 */
public class CaptureBackgroundPanel extends JPanel {
    /**
     * Supplies the FPS and memory value nodes, and the two flags that decide whether those
     * statistics appear in the status line.
     */
    public final ICaptureMonitoring captureMonitoring;
    private AComputeNode<AImpactDataFile> currentImpactDataFileNode;
    private AComputeNode<String> fpsStatNode;
    private AComputeNode<String> memStatNode;
    private AComputeNode<String> infoNode;
    /**
     * Cached background at the size it was built for; null means the next paintComponent call
     * builds a fresh one.
     */
    public BufferedImage backgroundImage;

    public CaptureBackgroundPanel(ICaptureMonitoring captureMonitoring) {
        this.captureMonitoring = captureMonitoring;
        // This call must come after captureMonitoring is assigned, because building the info node
        // also builds the FPS and memory nodes, whose initializer blocks read captureMonitoring at
        // once.
        getInfoNode().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                CaptureBackgroundPanel.this.repaint();
            }
        });
    }

    /**
     * Built on the first call; later calls return the same node, so every reader shares one
     * instance.
     */
    private AComputeNode<AImpactDataFile> getCurrentImpactDataFileNode() {
        if (currentImpactDataFileNode == null) {
            currentImpactDataFileNode = new AComputeNode<AImpactDataFile>(AImpactDataFile.class) {
                {
                    addDependency(DefaultContext.getGlobalContext().getApplicationImpactDataFileNode());
                    addDependency(DefaultContext.getGlobalContext().getInspectionImpactDataFileNode());
                }

                @Override
                public AImpactDataFile computePropertyValue() {
                    // The inspection file wins when present: if an inspection file is set, it is
                    // returned even when an application file also exists. Otherwise the
                    // application file is returned, and that may itself be null.
                    if (DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().getValue() != null) {
                        return DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().getValue();
                    }
                    return DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue();
                }
            };
        }
        return currentImpactDataFileNode;
    }

    private AComputeNode<String> getFPSStatNode() {
        if (fpsStatNode == null) {
            fpsStatNode = new AComputeNode<String>(String.class) {
                {
                    addDependency(captureMonitoring.getFPSStatCurrentNode());
                    addDependency(captureMonitoring.getFPSStatMinNode());
                    addDependency(captureMonitoring.getFPSStatMaxNode());
                }

                @Override
                public String computePropertyValue() {
                    // Each value prints with two decimals, e.g. current 24.5, min 12 and max 30
                    // give "FPS=24.50  FPSMin=12.00  FPSMax=30.00".
                    return String.format("FPS=%.2f  FPSMin=%.2f  FPSMax=%.2f", captureMonitoring.getFPSStatCurrentNode().getValue(), captureMonitoring.getFPSStatMinNode().getValue(), captureMonitoring.getFPSStatMaxNode().getValue());
                }
            };
        }
        return fpsStatNode;
    }

    private AComputeNode<String> getMemStatNode() {
        if (memStatNode == null) {
            memStatNode = new AComputeNode<String>(String.class) {
                {
                    addDependency(captureMonitoring.getFreeMemMaxNode());
                    addDependency(captureMonitoring.getFreeMemMinNode());
                    addDependency(captureMonitoring.getFreeMemNode());
                    addDependency(captureMonitoring.getTotalMemNode());
                    addDependency(captureMonitoring.getUsedMemNode());
                }

                // Converts bytes to mebibytes by dividing by 1024 twice, e.g. 268435456 bytes
                // gives 256.0.
                private double toMB(long bytes) {
                    return (double) bytes / 1024.0 / 1024.0;
                }

                @Override
                public String computePropertyValue() {
                    // Fields appear in the order Total, Used, Free, then the minimum and maximum
                    // of free memory, which differs from the order in which the dependencies were
                    // registered.
                    return String.format("Mem [Total=%.2f Used=%.2f Free=%.2f Min=%.2f Max=%.2f]",
                            toMB(captureMonitoring.getTotalMemNode().getValue()), toMB(captureMonitoring.getUsedMemNode().getValue()), toMB(captureMonitoring.getFreeMemNode().getValue()), toMB(captureMonitoring.getFreeMemMinNode().getValue()), toMB(captureMonitoring.getFreeMemMaxNode().getValue()));
                }
            };
        }
        return memStatNode;
    }

    private AComputeNode<String> getInfoNode() {
        if (infoNode == null) {
            infoNode = new AComputeNode<String>(String.class) {
                {
                    // The two monitoring flags are dependencies too, so toggling either one
                    // changes the text even when the statistics stay the same.
                    addDependency(getCurrentImpactDataFileNode());
                    addDependency(getFPSStatNode());
                    addDependency(captureMonitoring.getFPSMonitoredNode());
                    addDependency(getMemStatNode());
                    addDependency(captureMonitoring.getMemInfoMonitoredNode());
                }

                @Override
                public String computePropertyValue() {
                    StringBuilder builder = new StringBuilder();
                    // The software name always starts the line; the file name, FPS and memory
                    // parts are appended only when present or enabled, giving e.g. "Name - file |
                    // FPS=... | Mem [...]".
                    builder.append(GekkoUtil.getApplication().getAppProperties().getSoftwareFullNameNode().getValue());
                    if (getCurrentImpactDataFileNode().getValue() != null) {
                        builder.append(" - ");
                        builder.append(getCurrentImpactDataFileNode().getValue().getName());
                    }
                    // Each statistics section is appended only while its monitoring flag is true.
                    if (captureMonitoring.getFPSMonitoredNode().getValue()) {
                        builder.append(" | ");
                        builder.append(getFPSStatNode().getValue());
                    }
                    if (captureMonitoring.getMemInfoMonitoredNode().getValue()) {
                        builder.append(" | ");
                        builder.append(getMemStatNode().getValue());
                    }
                    return builder.toString();
                }
            };
        }
        return infoNode;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        // The image is rebuilt here on demand, so a resize, which only nulls the image, costs one
        // rebuild at the next paint rather than one per setBounds call.
        if (backgroundImage == null) {
            backgroundImage = createBackgroundImage();
        }
        // The image is drawn from the panel's top-left corner, and no super.paintComponent call is
        // made before it.
        graphics.drawImage(backgroundImage, 0, 0, null);
        final String value = getInfoNode().getValue();
        Font font = new Font("Arial", Font.BOLD, 12);
        graphics.setFont(font);
        graphics.setColor(UiColorFactory.IMPACT_WHITE);
        // The text baseline sits two pixels above the bottom edge and ten pixels from the left.
        graphics.drawString(value, 10, getHeight() - 2);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The size is compared before super.setBounds stores the new one; a move without a size
        // change keeps the cached image.
        if (getWidth() != width || getHeight() != height) {
            resetBackground();
        }
        super.setBounds(x, y, width, height);
    }

    private void resetBackground() {
        this.backgroundImage = null;
    }

    /**
     * Uses the panel's current width and height, so an image built before the panel is sized has
     * that earlier size.
     */
    public BufferedImage createBackgroundImage() {
        BufferedImage image = ImageFactory.createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Vertical gradient from the darker colour at the top to the brighter colour at the bottom
        // edge.
        g2d.setPaint(new GradientPaint(new Point(0, 0), UiColorFactory.Specific.Background.DARKER_GRADIENT, new Point(0, getHeight()), UiColorFactory.Specific.Background.BRIGHTER_GRADIENT));
        g2d.fillRect(0, 0, getWidth(), getHeight());
        // A 5 by 5 tile holding one diagonal line from bottom-left to top-right; when the texture
        // paint repeats it, the lines join into continuous diagonal stripes.
        BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = img.createGraphics();
        graphics2D.setColor(UiColorFactory.Specific.Background.STRIPED_PATTERN);
        graphics2D.drawLine(0, 4, 4, 0);
        Rectangle r = new Rectangle(0, 0, 5, 5);
        TexturePaint paint = new TexturePaint(img, r);
        g2d.setPaint(paint);
        // Stripes cover everything from y=67 down; the rectangle extends past the bottom and is
        // clipped to the image.
        g2d.fillRect(0, 67, getWidth(), getHeight());
        g2d.setColor(UiColorFactory.Specific.Background.SPLITTER);
        // A 4-pixel splitter band fills rows 63 to 66, just above the striped area.
        g2d.fillRect(0, 63, getWidth(), 4);
        g2d.dispose();
        return image;
    }
}
