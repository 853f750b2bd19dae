package fr.privenex.impact.roi;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import java.util.List;

/**
 * Identifies the view an ROI lives in: gate, salvo, skew, view type and cursor dimensions.
 */
public interface ICaptureRoiIdentifiant {

    int getGateId();

    int getSalvoId();

    int getSkewCount();

    int getSkewId();

    IIbstViewContextImpact getViewContextImpact();

    ViewType getViewType();

    ICaptureRoiIdentifiant.Type getType();

    /**
     * Each cursor getter names the EnumDimension shown on that cursor: X, Y, A or B.
     */
    EnumDimension getCursorYType();

    EnumDimension getCursorXType();

    EnumDimension getCursorAType();

    EnumDimension getCursorBType();

    /**
     * Fixed and extensible cursor dimensions are given as lists, so several dimensions can be in
     * each.
     */
    List<EnumDimension> getCursorFixed();

    List<EnumDimension> getCursorExtensible();

    boolean isCumul();

    IRaypathProjector getProjector();

    /**
     * A second projector, separate from getProjector.
     */
    IRaypathProjector getProjectorA();

    /**
     * Kind of view an ROI is identified on: index view, true (vrai) view or specimen view.
     */
    enum Type {
        Index, Vrai, Specimen
    }
}
