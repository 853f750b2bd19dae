/*
 * Supplies auto-stop views: the constructor builds one AutoStopAlgo bound to the given acquisition
 * engine and keeps the IAutoStop it is handed. Each createView call wraps both in a new
 * AutoStopView named by getIdName(). The parent receives null for its view context, and
 * getViewContext here refuses the call, so callers must not ask this factory for a context.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.imagerie.algo.AutoStopAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.AutoStopView;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.m2m.hal.IAcquisitionEngine;

public class AutoStopViewEssentials extends CommonViewEssentials {

    private final AutoStopAlgo autoStopAlgo;
    private final IAutoStop autoStop;

    public AutoStopViewEssentials(FrameReaderManager frameReaderManager, IAutoStop autoStop, IAcquisitionEngine engine){
        super(null, frameReaderManager);
        // Built once here, so every view that createView returns shares this one algorithm
        // instance.
        this.autoStopAlgo = new AutoStopAlgo(false, engine);
        this.autoStop = autoStop;
    }

    @Override
    public IView createView() {
        return new AutoStopView(getIdName(), this, this.autoStopAlgo, autoStop);
    }

    @Override
    public IViewType getViewType() {
        return ViewType.Empty;
    }

    @Override
    public IIbstViewContext getViewContext() {
        throw new UnsupportedOperationException();
    }
}
