package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.civavisu.core.graph.GrObj;
import java.awt.Color;

/**
 * Zone (ROI) drawn in a view that can be selected: its mode, its colours and the graphic object
 * that draws it.
 */
public interface ISelectableRoi {

    /**
     * Drawing mode of the zone.
     */
    enum Mode {
        Normal,
        Selected;
    }

    void setMode(Mode mode);

    Mode getMode();

    void setFillColorLabel(Color color);

    void setRoiColor(Color color);

    GrObj getGrObj();
}
