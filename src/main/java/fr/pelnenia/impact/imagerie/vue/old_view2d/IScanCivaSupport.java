/*
 * Declares the operations a view uses to drive its scan display: UI setup, graphic objects and
 * services, zoom and user bounds, the panel, the scan context and service lookup. As used by
 * AViewAlgoImage, configUISupport runs first, then addGraphicSupport, then postConfigUISupport.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import javax.swing.JPanel;

public interface IScanCivaSupport extends IReleaseResources {

    public void directRotateSupport();

    public void setColorBarVisibleSupport(boolean visible);

    public void addGraphicSupport(GrObj grObject);

    public void addGraphicSupport(GrObj grObject, CvViewGroup gvg);

    /**
     * Holds services apart from the graphic objects added through addGraphicSupport;
     * AViewAlgoImage registers each service once and removes it again through
     * removeServiceSupport.
     */
    public void addServiceSupport(GrObj grObject);

    public void addServiceSupport(GrObj grObject, CvViewGroup gvg);

    public void removeServiceSupport(GrObj grObject);

    public void setZoomedUserBoundsSupport(RectangularArea bound);// fait le zoom

    public void setExternalUserBoundsSupport(RectangularArea bound);// sans faire le zoom

    /**
     * Returned to views as a read-only node that carries the current user bounds area.
     */
    public IRONode<RectangularArea> getUserBoundNodeSupport();

    public javax.swing.JPanel getJPanelSupport();
    
    public void configUISupport();

    public void postConfigUISupport();

    public <T> T getServiceComponentSupport(Class<T> cl);

    public void resetZoom();

    public IScanContext getScanContext();
    
    public void updateBounds();
}
