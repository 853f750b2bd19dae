package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import javax.swing.JPanel;

/**
 * Operations a scan view host exposes to the code that configures and drives it.
 */
public interface IScanCivaSupport {

    void directRotateSupport();

    void setColorBarVisibleSupport(boolean visible);

    /**
     * Adds a graphic service to the graph.
     */
    void addServiceSupport(GrObj service);

    void removeServiceSupport(GrObj service);

    /**
     * Sets zoomed user bounds.
     */
    void setZoomedUserBoundsSupport(RectangularArea bounds);

    /**
     * Unlike setZoomedUserBoundsSupport, this sets bounds supplied from outside the view.
     */
    void setExternalUserBoundsSupport(RectangularArea bounds);

    RectangularArea getUserBoundSupport();

    /**
     * Enables/Disables pointers management through mouse events.
     */
    void setCursorsEnabledSupport(boolean enabled);

    /**
     * Panel that hosts the scan graph.
     */
    JPanel getJPanelSupport();

    /**
     * Initializes displayed nodes.
     */
    void configUISupport();

    /**
     * Completes the UI configuration once configUISupport has been done.
     */
    void postConfigUISupport();

}
