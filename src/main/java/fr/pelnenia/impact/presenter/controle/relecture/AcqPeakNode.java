/*
 * Reads a single amplitude and time-of-flight peak from one acquisition at the position given by
 * three cursor index nodes, and recomputes whenever any of them changes. Amplitude and time are
 * also offered as separate nodes, each created on first request and depending on this node.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;

public class AcqPeakNode extends AComputeNode<IPeak> {
    private final IIBSTApplication application;
    private final IRONode<Integer> scanIndexNode;
    private final IRONode<Integer> incIndexNode;
    private final IRONode<Integer> shotIndexNode;
    /**
     * Buffer reused by every compute; the returned Peak copies the two values out of it.
     */
    private final MutableAmpMaxTofData data = new MutableAmpMaxTofData();
    private IRONode<Double> ampNode;
    private IRONode<Double> timeNode;

    public AcqPeakNode(IIBSTApplication application,
                       IRONode<Integer> scanIndexNode,
                       IRONode<Integer> incIndexNode,
                       IRONode<Integer> shotIndexNode) {
        super(IPeak.class);
        this.application = application;
        this.scanIndexNode = scanIndexNode;
        this.incIndexNode = incIndexNode;
        this.shotIndexNode = shotIndexNode;
        addDependency(scanIndexNode);
        addDependency(incIndexNode);
        addDependency(shotIndexNode);
    }

    @Override
    public IPeak computePropertyValue() {
        int indexScan = scanIndexNode.getValue();
        int indexInc = incIndexNode.getValue();
        int indexTir = shotIndexNode.getValue();

        // A null acquisition yields NOT_DATA_PEAK; the three indices are read before this check.
        if(application == null) {
            return Peak.NOT_DATA_PEAK;
        }
        try {
            int nbTir = application.getNbTir();
            // The flat shot index is split into quotient and remainder by nbTir; with nbTir 5 and
            // indexTir 12 the call receives 2 and 2.
            application.getAmpMaxTofForTir(indexInc, indexScan, indexTir / nbTir, indexTir % nbTir, data);
            return new Peak(data.getAmplitudeMax(), data.getTof());
        } catch (InterruptedException e) {
            // Wrapped unchecked, because computePropertyValue declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    public IRONode<Double> getAmpNode() {
        // Cached after the first call; it recomputes whenever the peak changes.
        if (ampNode == null) {
            ampNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(AcqPeakNode.this);
                }

                @Override
                public Double computePropertyValue() {
                    return AcqPeakNode.this.getValue().getAmp();
                }
            };
        }
        return ampNode;
    }

    public IRONode<Double> getTimeNode() {
        // Built once and cached, and depends on this node so that it follows the peak's time of
        // flight.
        if (timeNode == null) {
            timeNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(AcqPeakNode.this);
                }

                @Override
                public Double computePropertyValue() {
                    return AcqPeakNode.this.getValue().getTof();
                }
            };
        }
        return timeNode;
    }
}
