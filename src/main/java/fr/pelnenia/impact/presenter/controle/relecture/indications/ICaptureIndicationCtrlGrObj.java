/*
 * Graphical ROI object of an indication in its view. It carries its own id, visibility, selection,
 * lock and comment, and exposes its ROI view context and view type. It takes a callback that is
 * notified when the ROI is resized, and it is freed with release.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

/**
 * Objet graphique (ROI) d'une indication dans sa vue.
 */
public interface ICaptureIndicationCtrlGrObj {

    /**
     * Rappel quand la ROI est redimensionnée.
     */
    interface IRoiResizingCB {

        void notifyResizing();
    }

    ICaptureRoiViewContext getRoiViewContext();

    void setId(int id);

    int getId();

    boolean isVisible();

    void setVisible(boolean visible);

    String getComment();

    void setComment(String comment);

    boolean isSelected();

    void setSelected(boolean selected);

    void notifyOnRoiResizing(IRoiResizingCB callback);

    EIbstTypeView getIbstTypeView();

    void setLocked(boolean locked);

    boolean isLocked();

    void release();
}
