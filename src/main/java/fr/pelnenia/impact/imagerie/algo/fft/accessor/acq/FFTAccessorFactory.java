/*
 * Builds the spectrum accessor for one numRafale and numPorte from the live acquisition model.
 * create reads the current model, shot index, reference amplitude and compression from nodes, then
 * picks an A-scan source that matches the acquisition mode. It wraps that source in an FFTAccessor
 * whose callback posts each spectrum summary onto fftAccessorNode. getPreBuildDependencies exposes
 * the nodes gathered in the constructor as the list of values that create depends on.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.acq;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAtfmAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanTfmAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.LinearizedAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessorCB;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

public class FFTAccessorFactory implements IFFTAccessorFactory {

    private final IModelImpact modelImpact;
    private final IRONode<Integer> shotIndexNode;
    private final IRONode<Boolean> linearizedNode;
    private final IRONode<EnumSignalForm> signalFormNode;
    /**
     * Changes to any of these nodes require a new accessor; compression and ampRef are read in
     * create and are listed here too.
     */
    private final List<INodeBinding<?>> dependingNodes = new ArrayList<INodeBinding<?>>();
    private final FrameReaderManager frameReaderManager;
    private final int numRafale;
    private final int numPorte;
    private final IRONode<Double> ampRefNode;
    /**
     * Target of the callback that create installs; it is written from the Swing event thread.
     */
    public final INode<IFFTInfoAccessor> fftAccessorNode;
    public final IRONode<Integer> compressionNode;

    public FFTAccessorFactory(IModelImpact modelImpact, IIbstViewContextImpact impact, FrameReaderManager frameReaderManager, IRONode<Integer> shotIndexNode, IRONode<Boolean> linearizedNode, IRONode<EnumSignalForm> signalFormNode, int numRafale, int numPorte, IRONode<Double> ampRefNode, INode<IFFTInfoAccessor> fftAccessorNode, IRONode<Integer> compressionNode) {
        this.fftAccessorNode = fftAccessorNode;
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.numRafale = numRafale;
        this.numPorte = numPorte;
        this.ampRefNode = ampRefNode;
        this.compressionNode = compressionNode;

        this.shotIndexNode = shotIndexNode;
        this.linearizedNode = linearizedNode;
        this.signalFormNode = signalFormNode;
        // The order carries no meaning; the list is only read back as a whole through
        // getPreBuildDependencies.
        dependingNodes.add(shotIndexNode);
        dependingNodes.add(modelImpact.getImmutableModelImpactNode());
        dependingNodes.add(signalFormNode);
        dependingNodes.add(linearizedNode);
        dependingNodes.add(modelImpact.getDigitDelayNode());
        dependingNodes.add(modelImpact.getRangeNode());
        dependingNodes.add(compressionNode);
        dependingNodes.add(ampRefNode);
    }

    @Override
    public IFFTAccessor create() {
        // Node values are unboxed into primitives, so a node holding null throws a
        // NullPointerException here.
        IImmutableModelImpact model = modelImpact.getImmutableModelImpactNode().getValue();
        int compression = compressionNode.getValue();
        int shotIndex = shotIndexNode.getValue();
        double ampRef = ampRefNode.getValue();
        IAScanAccessor ascanAccessor = null;
        // Only the linearized branch uses this flag, which is true when the chosen signal form is
        // ENVELOPE.
        boolean rectifie = signalFormNode.getValue() == EnumSignalForm.ENVELOPE;

        // The write is deferred to the Swing event thread with invokeLater. The node is therefore
        // updated asynchronously, possibly after the calling getSamples has already returned.
        IFFTInfoAccessorCB callBack = new IFFTInfoAccessorCB() {
            @Override
            public void setGrObjAccessor(IFFTInfoAccessor accessor) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fftAccessorNode.setValue(accessor);
                    }
                });
            }
        };
        FFTAccessor accessor = null;
        // The FTP and ATFM branches take start, range and step from FTPTools for the material. The
        // A-scan spans t0 to t0 + range, the sampling frequency is 1/dt and compression is fixed
        // at 1, so the compression node has no effect here. For example, a dt of 0.01 gives a
        // frequency of 100.
        if (model.isFTP()) {
            double t0 = FTPTools.getT0(model.getMateriau(), model.getFTP());
            double range = FTPTools.getRange(model.getMateriau(), model.getFTP());
            double dt = FTPTools.getDt(model.getMateriau(), model.getFTP());
            accessor = new FFTAccessor(new AScanTfmAccessor(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), 1.0 / dt, 1, ampRef, callBack);
        } else if (model.isATFM()) {
            double t0 = FTPTools.getT0(model.getMateriau(), model.getATFM());
            double range = FTPTools.getRange(model.getMateriau(), model.getATFM());
            double dt = FTPTools.getDt(model.getMateriau(), model.getATFM());
            accessor = new FFTAccessor(new AScanAtfmAccessor(frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), shotIndex, numRafale, numPorte, t0, t0 + range, dt), 1.0 / dt, 1, ampRef, callBack);
        } else if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID) != null && (linearizedNode.getValue() && numPorte == 32)) {
            accessor = new FFTAccessor(new LinearizedAScanAccessor(model, frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte, rectifie) , 1.0 / model.getSamplingPeriod(), compression, ampRef, callBack);
        } else {
            // Both non-FTP paths take the sampling frequency from the model's sampling period and
            // apply the compression node's value.
            accessor = new FFTAccessor(new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte) , 1.0 / model.getSamplingPeriod(), compression, ampRef, callBack);
        }

        return  accessor;
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Read-only view over the list the constructor filled, so callers cannot add or remove
        // entries.
        return Collections.unmodifiableList(dependingNodes);
    }
}
