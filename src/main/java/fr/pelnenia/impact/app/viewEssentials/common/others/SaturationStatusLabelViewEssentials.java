/*
 * Supplies saturation status label views: each createView call builds an AlgoSaturationStatus from
 * the frame reader manager and two integer nodes, then puts it in a ViewLabelSaturation with the
 * multi-value label. Both constructors pass null to the parent for the view context. The second
 * constructor takes its tirNode from a context instead of receiving it directly.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.swing.label.IMultiValues;
import fr.pelnenia.impact.imagerie.algo.saturation.AlgoSaturationStatus;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.ViewLabelSaturation;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

public class SaturationStatusLabelViewEssentials extends CommonViewEssentials {
    private final IMultiValues lblMulti;
    private final IIntegerNode rafNode;
    private final IIntegerNode tirNode;

    /**
     * This constructor receives tirNode directly from the caller.
     */
    public SaturationStatusLabelViewEssentials(FrameReaderManager frameReaderManager, IMultiValues lblMulti, IIntegerNode rafNode, IIntegerNode tirNode) {
        super(null, frameReaderManager);
        this.lblMulti = lblMulti;
        this.rafNode = rafNode;
        this.tirNode = tirNode;
    }

    public SaturationStatusLabelViewEssentials(FrameReaderManager frameReaderManager, IMultiValues lblMulti, IIntegerNode rafNode, IIbstViewContextImpact cxt) {
        super(null, frameReaderManager);
        this.lblMulti = lblMulti;
        this.rafNode = rafNode;
        // Takes the fourth entry of getCurseurs(); cxt must be non-null and its array must hold at
        // least four entries. The context is not kept or passed to the parent.
        this.tirNode = cxt.getCurseurs()[3];
    }

    @Override
    public IView createView() {
        // Each view gets its own new algorithm, while lblMulti is shared by all of them.
        ViewLabelSaturation view = new ViewLabelSaturation(getIdName(), this, lblMulti, new AlgoSaturationStatus(2, getFrameReaderManager(), rafNode, tirNode, false));
        view.getPanelContainer().setName(getIdName());
        return view;
    }

    @Override
    public IViewType getViewType() {
        return ViewType.SaturationStatusLabel;
    }
}
