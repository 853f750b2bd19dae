/*
 * Single-selection list over a peak list node that keys each peak by its tof, so peaks with equal
 * tof share one key.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.SingleSelectedListNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;

public class SelectedPeakListNode extends SingleSelectedListNode<Double, IPeak> {

    public SelectedPeakListNode(ListPropertyNode<IPeak> listPeakNode, IActivity activity) {
        super(listPeakNode, Double.class, activity);
    }

    @Override
    public Double getKey(IPeak peak) {
        return peak.getTof();
    }

}
