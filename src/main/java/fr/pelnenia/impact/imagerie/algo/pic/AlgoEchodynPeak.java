/*
 * Keeps a fixed-size list of peaks found from echodynamic data, reading the shot range, gate
 * bounds and level from nodes. The list is made of Peak objects created once in the constructor,
 * with its size taken from an application property. It is reused on every run: build overwrites
 * its entries in place and returns the same list that buildAlgoResult hands out. Start and end
 * shots are cached in fields by a listener, while gate and level values are read fresh inside
 * build. A change listener keeps the immutable model snapshot current, and
 * releaseResourcesInternal removes every listener that was added.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.app.viewEssentials.common.EchodynTools;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AlgoEchodynPeak extends AAlgoImpact<IAccessor, List<IPeak>> {
    private final IRONode<Integer> startShotNode;
    private final IRONode<Integer> endShotNode;
    private final IRONode<Double> startGateNode;
    private final IRONode<Double> endGateNode;
    private final IRONode<Double> levelNode;
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact model;
    private IImmutableModelImpact immutableModel;
    private int startShot, endShot;
    private final InvalidationListener listener;
    private final ChangeListener<IImmutableModelImpact> listener2;
    private final List<IPeak> peaks = new ArrayList<>();

    public AlgoEchodynPeak(final int defaultDemand, final IModelImpact model, final FrameReaderManager frameReaderManager,
                           final IRONode<Integer> startShotNode, final IRONode<Integer> endShotNode,
                           final IRONode<Double> startGateNode, final IRONode<Double> endGateNode, final IRONode<Double> levelNode, final boolean executor) {
        super(defaultDemand, null, executor);
        this.model = model;
        this.frameReaderManager = frameReaderManager;

        this.startShotNode = startShotNode;
        this.endShotNode = endShotNode;
        this.startGateNode = startGateNode;
        this.endGateNode = endGateNode;
        this.levelNode = levelNode;

        // Only the shot fields are refreshed here; the same listener is also on the gate and level
        // nodes, whose values build reads directly.
        this.listener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                AlgoEchodynPeak.this.startShot = startShotNode.getValue();
                AlgoEchodynPeak.this.endShot = endShotNode.getValue();
            }
        };
        // Starting values are read before the listener is attached, since it only reacts to later
        // changes.
        this.startShot = this.startShotNode.getValue();
        this.endShot = this.endShotNode.getValue();
        this.startShotNode.addListener(this.listener);
        this.endShotNode.addListener(this.listener);
        this.startGateNode.addListener(this.listener);
        this.endGateNode.addListener(this.listener);
        this.levelNode.addListener(this.listener);

        this.listener2 = new ChangeListener<IImmutableModelImpact>() {
            @Override
            public void changed(ObservableValue<? extends IImmutableModelImpact> observableValue, IImmutableModelImpact oldVal, IImmutableModelImpact newVal) {
                AlgoEchodynPeak.this.immutableModel = model.getImmutableModelImpactNode().getValue();
            }
        };
        model.getImmutableModelImpactNode().addListener(this.listener2);
        this.immutableModel = model.getImmutableModelImpactNode().getValue();
        this.updateAlgo(new CoordContext(), null);

        // Pre-fills the shared list with zeroed Valid peaks. It uses the same count property as
        // the copy loop in build, so every index that loop touches exists.
        for (int i = 0; i< GekkoUtil.getApplication().getAppProperties().getCountOfPeakMaxEchodyn(); ++i) {
            final Peak p = new Peak();
            p.setAmp(0);
            p.setTof(0);
            p.setState(Peak.EPeakState.Valid);
            this.peaks.add(p);
        }
    }


    @Override
    public List<IPeak> buildAlgoResult(CoordContext coordContext, IAccessor accessor) {
        return peaks;
    }

    @Override
    public void preBuildAlgo(IAccessor accessor) throws InterruptedException {
    }

    @Override
    public List<IPeak> build(List<IPeak> result, IAccessor accessor) {
        // With no level set, no search runs and the passed result is returned untouched.
        if (this.levelNode.getValue() == null) {
            return result;
        }

        // The total shot count along X is the pixel X count from the FTP info of the current model
        // snapshot.
        int nbXShotTotal = immutableModel.getFTP().getFtpInfo().getCountOfPixelX();

        double startGateValue = this.startGateNode.getValue();
        double endGateValue = this.endGateNode.getValue();
        double levelValue = this.levelNode.getValue();

        final List<? extends IPeak> tmp = EchodynTools.findPeaksFromEchodyn(this.frameReaderManager,
                GekkoUtil.getApplication().getControleAcquisition(),
                DefaultContext.getGlobalContext(),
                startGateValue, endGateValue, levelValue,
                GekkoUtil.getApplication().getAppProperties().getCountOfPeakMaxEchodyn(),
                this.startShot, this.endShot, nbXShotTotal, this.immutableModel);

        // Found peaks fill the first indices, and the rest get NOT_DATA_PEAK. For example, with a
        // count of 5 and 2 found, indices 0 and 1 take the found peaks and 2 to 4 are marked as no
        // data; found peaks beyond the count are ignored.
        for (int i = 0; i< GekkoUtil.getApplication().getAppProperties().getCountOfPeakMaxEchodyn(); ++i) {
            // The cast holds because the list only contains the Peak objects created in the
            // constructor.
            Peak p = (Peak)peaks.get(i);
            if (i < tmp.size()) {
                p.copy(tmp.get(i));
            }
            else {
                p.copy(Peak.NOT_DATA_PEAK);
            }
        }

        // Returns the shared list, not the result argument, so every caller sees the same updated
        // objects.
        return peaks;
    }

    @Override
    public void releaseResourcesInternal() {
        this.startShotNode.removeListener(this.listener);
        this.endShotNode.removeListener(this.listener);
        this.startGateNode.removeListener(this.listener);
        this.endGateNode.removeListener(this.listener);
        this.levelNode.removeListener(this.listener);

        this.model.getImmutableModelImpactNode().removeListener(this.listener2);
    }
}
