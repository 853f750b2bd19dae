/*
 * Holds the model, the numRafale, numPorte and numSkew indices, the activity, the 3D context and
 * the camera, and builds a 3D B-scan view from them on demand. createView wires a
 * TrajetScan3DAccessorFactory into a TrajetScan3DAlgo and hands the algorithm to a
 * ViewAlgoBscanVrai3D. It then names the view's panel container after this object's id name.
 */
package fr.pelnenia.impact.app.viewEssentials.common.bscan;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.algo.bscan.TrajetScan3DAlgo;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.TrajetScan3DAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view3d.ViewAlgoBscanVrai3D;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;

public class BScan3DShaderViewEssentials extends CommonViewEssentials implements IViewEssentials3D {

    private final IModelImpact modelImpact;
    private final int          numRafale;
    private final int          numPorte;
    private final int          numSkew;
    private final IActivity    activity;
    private final IV3DImpactContext context;
    private final Camera3D           camera3D;
	public final boolean monoSalvo;//si on est en monosalvo
    /**
     * Every argument is stored as given. The frame reader manager goes only to the superclass and
     * is read back through getFrameReaderManager in createView.
     */
    public BScan3DShaderViewEssentials(IIbstViewContextImpact ibstViewContext, FrameReaderManager frameReaderManager, IModelImpact modelImpact, int numRafale, int numPorte,
            int numSkew, IActivity activity, IV3DImpactContext context, Camera3D camera3D, boolean monoSalvo) {
        super(ibstViewContext, frameReaderManager);
        this.modelImpact = modelImpact;
        this.numRafale = numRafale;
        this.numPorte = numPorte;
        this.numSkew = numSkew;
        this.activity = activity;
        this.context = context;
        this.camera3D = camera3D;
        this.monoSalvo = monoSalvo;
    }

    public IImpactViewVTK3D createView() {
        // In mono-salvo mode the accessor factory reads salvo 0 whatever numRafale holds, while
        // the view below still receives numRafale. For example, monoSalvo true with numRafale 3
        // gives the factory 0 and the view 3.
        TrajetScan3DAccessorFactory trajetScan3DAccessorFactory = new TrajetScan3DAccessorFactory(modelImpact, getFrameReaderManager(), monoSalvo?0:numRafale, numPorte, numSkew);
        // mode 2 de l'algo de trajet 3D
        TrajetScan3DAlgo algo = new TrajetScan3DAlgo(2, modelImpact, getFrameReaderManager(), trajetScan3DAccessorFactory,false);
        IImpactViewVTK3D view = new ViewAlgoBscanVrai3D<>(getIdName(), this, algo, true, activity, context, numRafale, camera3D);
        // The panel container is named with the same id name that was given to the view.
        view.getPanelContainer().setName(getIdName());
        return view;
    }

    public IViewType getViewType() {
        return ViewType.BScan3DShader;
    }
}
