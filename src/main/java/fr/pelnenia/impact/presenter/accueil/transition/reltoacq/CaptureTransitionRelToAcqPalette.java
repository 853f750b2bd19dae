/*
 * Copies palette color maps from the analysis Application into the acquisition layout palette
 * nodes when the transition terminates. For each calibration salvo index, it updates the salvo
 * palette node from the salvo palette with that id. Then, for each gate id that ImpactView2DTools
 * reports for the salvo, it updates the gate palette node from the matching gate palette. Lookups
 * are linear scans that return an Optional, and a node changes only when both the node and the
 * model palette exist.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.model.GatePaletteNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SalvoPaletteNode;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.GatePalette;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Transition antérieure à l'acquisition
 */
public class CaptureTransitionRelToAcqPalette extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

    public final ImpactNode impactNode;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public CaptureTransitionRelToAcqPalette(final ICaptureTransitionManager captureTransitionManager, ImpactNode impactNode, final Application applicationAnalyse) {
        super(captureTransitionManager, applicationAnalyse);
        this.impactNode = impactNode;
    }

    @Override
    public ICaptureContextTransition buildInternalContext() {
        return ICaptureContextTransition.DEFAULT_CONTEXT;
    }

    @Override
    public void prepareInternalTransition() {
        /* Rien à préparer */
    }

    @Override
    public void flushTransition() {
        /* Rien à faire */
    }

    @Override
    public void terminateInternalTransition() {
        if (isApplicationAnalyseValid()) {
            final Application applicationAnalyse = getApplicationAnalyse().get();
            final SalvoPaletteMap salvoPaletteMap = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getSalvoPaletteMap();
            final GatePaletteMap gatePaletteMap = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getGatePaletteMap();
            /* Positionner les palettes */
            for (int iR = 0; iR < impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().size(); iR++) {
                // The loop index serves both as the node position and as the salvo id to match, so
                // the second salvo node (iR = 1) is paired with a palette whose salvoId is 1.
                final SalvoPaletteNode salvoPaletteNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(iR);
                final Optional<SalvoPalette> salvoPaletteOptional = getSalvoPaletteFrom(salvoPaletteMap, iR);

                /* Update */
                if (salvoPaletteNode != null && salvoPaletteOptional.isPresent()) {
                    final SalvoPalette salvoPalette = salvoPaletteOptional.get();
                    salvoPaletteNode.getAmpColorMapNode().setValue(salvoPalette.getAmpColorMap());
                    salvoPaletteNode.getTofdAmpColorMapNode().setValue(salvoPalette.getTofdAmpColorMap());
                }

                /* Pour chaque portes d'id iG */
                final RafaleNode rafaleNode = (RafaleNode) impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, iR);
                final Rafale rafale = rafaleNode.getValue();
                // Gate ids come from the salvo model value rather than from a plain index range,
                // so only ids in this set get their gate palettes updated.
                final Set<Integer> idGateList = ImpactView2DTools.getGateIdAvailablePalette(rafale);
                for (final Integer iG : idGateList) {
                    saveGatePaletteWithGateId(impactNode, gatePaletteMap, iR, iG);
                }
            }
        }
    }

    /**
     * Finds the gate palette node by salvo id and gate id, and fills its depth and TOF color maps
     * from the model palette with the same pair. If either side is absent, the node keeps its
     * values.
     */
    private static void saveGatePaletteWithGateId(final ImpactNode impactNode, final GatePaletteMap gatePaletteMap, final int salvoId, final int gateId) {
        final GatePaletteNode gatePaletteNode = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGatePaletteMapNode().getElementNodeAt(salvoId, gateId);
        final Optional<GatePalette> gatePaletteOptional = getGatePaletteFrom(gatePaletteMap, salvoId, gateId);

        /* Update */
        if (gatePaletteNode != null && gatePaletteOptional.isPresent()) {
            final GatePalette gatePalette = gatePaletteOptional.get();
            gatePaletteNode.getDepthColorMapNode().setValue(gatePalette.getDepthColorMap());
            gatePaletteNode.getTofColorMapNode().setValue(gatePalette.getTofColorMap());
        }
    }

    /**
     * Returns the first salvo palette whose salvoId equals the argument. A null map, a null list
     * or no match gives Optional.empty(). With entries whose ids are 0, 2 and 2, asking for 2
     * returns the second entry.
     */
    private static Optional<SalvoPalette> getSalvoPaletteFrom(SalvoPaletteMap salvoPaletteMap, int salvoID) {
        if (salvoPaletteMap != null && salvoPaletteMap.getSalvoPalette() != null) {
            for (int i = 0; i < salvoPaletteMap.getSalvoPalette().size(); i++) {
                final SalvoPalette salvoPalette = salvoPaletteMap.getSalvoPalette().get(i);
                if (salvoPalette.getSalvoId() == salvoID) {
                    return Optional.of(salvoPalette);
                }
            }
            return Optional.empty();
        } else {
            return Optional.empty();
        }
    }

    /**
     * Matches on both ids: for salvo 1 and gate 3, an entry with salvoId 1 and gateId 2 is
     * skipped. The first full match wins; a null map or a null list yields an empty result.
     */
    private static Optional<GatePalette> getGatePaletteFrom(GatePaletteMap gatePaletteMap, int salvoID, int gateID) {
        if (gatePaletteMap != null && gatePaletteMap.getGatePalette() != null) {
            for (int i = 0; i < gatePaletteMap.getGatePalette().size(); i++) {
                final GatePalette gatePalette = gatePaletteMap.getGatePalette().get(i);
                if (gatePalette.getSalvoId() == salvoID && gatePalette.getGateId() == gateID) {
                    return Optional.of(gatePalette);
                }
            }
            return Optional.empty();
        } else {
            return Optional.empty();
        }
    }
}
