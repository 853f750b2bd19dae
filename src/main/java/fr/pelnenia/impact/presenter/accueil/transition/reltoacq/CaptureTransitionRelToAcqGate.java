/*
 * Copies soft gate settings from the analysis Application onto the gate nodes of each calibration
 * salvo when the transition terminates, and empties the acquisition soft gate map node on flush.
 * It uses the shared default context and needs no preparation. Its only work is in flushTransition
 * and terminateInternalTransition, which the manager calls on each listed transition in list
 * order.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.util.GateTools;

/**
 * Transition antérieure à l'acquisition
 */
public class CaptureTransitionRelToAcqGate extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

    public final ImpactNode impactNode;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public CaptureTransitionRelToAcqGate(final ICaptureTransitionManager captureTransitionManager, ImpactNode impactNode, final Application applicationAnalyse) {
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
        // Calls clearElements on the soft gate map node reached through the application node; the
        // gate nodes under calibration are left as they are.
        impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode().clearElements();
    }

    @Override
    public void terminateInternalTransition() {
        // Walks each salvo index iR and, inside it, each gate index iG, looking up the soft gate
        // for that pair of indices. With 2 salvos of 3 gates each, GateTools is called 6 times. A
        // null result leaves that gate node unchanged.
        if (isApplicationAnalyseValid()) {
            /* Positionner les portes */
            for (int iR = 0; iR < impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().size(); iR++) {
                final RafaleNode rafaleNode = (RafaleNode)impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, iR);
                for (int iG = 0; iG < rafaleNode.getPortesNode().getListPorteNode().size(); iG++) {
                    final PorteNode porteNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, iG);
                    final SoftGate softGate = GateTools.getSoftGateFrom(getApplicationAnalyse().get(), iR, iG);
                    if (softGate!=null) {
                        updatePorteNodeFromSoftGate(porteNode, softGate);
                    }
                }
            }
        }
    }

    /**
     * Copies five values from the soft gate into the child nodes of the gate node: range,
     * threshold, detection, color and synchronization.
     */
    private static void updatePorteNodeFromSoftGate(final PorteNode porteNode, final SoftGate softGate) {
        porteNode.getRangeNode().setValue(softGate.getRange());
        porteNode.getThresholdNode().setValue(softGate.getThreshold());
        porteNode.getDetectionNode().setValue(softGate.getDetection());
        porteNode.getColorNode().setValue(softGate.getColor());
        porteNode.getSynchronizationNode().setValue(softGate.getSynchonization());
    }
}
