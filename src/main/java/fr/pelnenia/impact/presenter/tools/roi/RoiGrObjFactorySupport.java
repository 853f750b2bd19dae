/*
 * Chooses the unit nodes used for the vertical and horizontal axes of a region of interest, based
 * on the view's type. Most units come from the view context. BScanVrai_Tir_Temps and FTPScan2D use
 * one shared distance unit node on both axes instead, and any view type not listed in a switch is
 * rejected with an exception.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.node.DistanceImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;

import java.awt.Color;

public class RoiGrObjFactorySupport {
    public static final Color DEFAULT_COLOR = Color.WHITE;
    /**
     * Created once, when the class loads, from the global context's preferences node and shared by
     * every caller, so that context must be available on first use.
     */
    private static final IUnitNode mmInchNode = new DistanceImpactUnitNode(DefaultContext.getGlobalContext().getPreferencesNode());
    
    /**
     * Holds only static helpers; the private constructor prevents instantiation.
     */
    private RoiGrObjFactorySupport() {
    }

    public static IUnitNode getVUnitNode(IViewType view, IIbstViewContextImpact ctx) {
        IUnitNode vUnitNode;
        // All A-scan, FFT and echo views share the amplitude unit vertically. An unlisted type
        // throws UnsupportedOperationException naming that type rather than returning null.
        switch(view.toViewType()) {
            case BScan_BalElec_Temps:
                vUnitNode = ctx.getDepthForAScanUnitNode();
                break;
            case BScan_VoieElem_Temps:
                vUnitNode = ctx.getTempsUnitNode();
                break;
            case BScanVrai_Tir_Temps:
                vUnitNode = mmInchNode;
                break;
            case AScan:
            case FFTScan:
            case AScanVoie:
            case EchoShot:
            case EchoVoies:
            case EchoHTirs:
            case EchoVTirs:
                vUnitNode = ctx.getAmpUnitNode();
                break;
            case FTPScan2D:
                vUnitNode = mmInchNode;
                break;
            default:
                throw new UnsupportedOperationException(view.toViewType()+" non pris en charge pour getVUnitNode");
        }
        return vUnitNode;
    }
    
    public static IUnitNode getHUnitNode(IViewType view, IIbstViewContextImpact ctx) {
        IUnitNode hUnitNode;
        // Horizontal units differ more than vertical ones: sequence, voie or tir number units for
        // B-scan and echo views, depth for AScan and AScanVoie, and frequency for FFTScan;
        // unlisted types throw.
        switch(view.toViewType()) {
            case BScan_BalElec_Temps:
                hUnitNode = ctx.getNumSequenceUnitNode();
                break;
            case BScan_VoieElem_Temps:
            case EchoVoies:
                hUnitNode = ctx.getNumVoieUnitNode();
                break;
            case BScanVrai_Tir_Temps:
                hUnitNode = mmInchNode;
                break;
            case EchoHTirs:
            case EchoVTirs:
            case EchoShot:
                hUnitNode = ctx.getNumTirUnitNode();
                break;
            case AScan:
            case AScanVoie:
                hUnitNode = ctx.getDepthForAScanUnitNode();
                break;
            case FFTScan:
                hUnitNode = ctx.getFrequencyUnitNode();
                break;
            case FTPScan2D:
                hUnitNode = mmInchNode;
                break;
            default:
                throw new UnsupportedOperationException(view.toViewType()+" non pris en charge pour getHUnitNode");
        }
        return hUnitNode;
    }
}
