/*
 * Wraps a parent impact model and, when the merge service reports itself enabled, swaps each of
 * the three position extractors (first axis, second axis, skew) for a merged variant built around
 * the parent's own extractor; otherwise the parent's extractor is returned unchanged. The static
 * factory builds the merge service from the impact data before wrapping.
 */
package fr.pelnenia.impact.model.data;

import fr.pelnenia.impact.access.MergedManager;
import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.extractor.AMergedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.calibration.bartserver.ModelImpactWrapperBase;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.resources.AcquisitionInfoProperties;

public class ModelImpactCleanUp extends ModelImpactWrapperBase {

    /**
     * Queried on each extractor call rather than once at construction.
     */
    public final IMergedService serviceMerge;

    public ModelImpactCleanUp(final IModelImpact parent, final IMergedService serviceMerge) {
        super(parent);
        this.serviceMerge = serviceMerge;
    }

    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        IPositionExtractor parent = super.getFirstAxisPositionExtractor();
        if (serviceMerge.isServiceEnabled()) {
            // The merged extractor receives the parent extractor plus the first-axis accessor; the
            // second-axis override passes the second-axis accessor and the skew override passes
            // getNumRafale() instead.
            return new AMergedPositionExtractor.MergedScanningPositionExtractor(serviceMerge, parent, getFirstAxisPositionAccessor());
        }
        return parent;
    }

    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
        IPositionExtractor parent = super.getSecondAxisPositionExtractor();
        if (serviceMerge.isServiceEnabled()) {
            return new AMergedPositionExtractor.MergedIncrementPositionExtractor(serviceMerge, parent, getSecondAxisPositionAccessor());
        }
        return parent;
    }

    @Override
    public IPositionExtractor getSkewPositionExtractor() {
        IPositionExtractor parent = super.getSkewPositionExtractor();
        if (serviceMerge.isServiceEnabled()) {
            return new AMergedPositionExtractor.MergedSkewPositionExtractor(serviceMerge, parent, getNumRafale());
        }
        return parent;
    }

    public static IModelImpact buildModelImpactCleanUp(IModelImpact parent, Impact impact, InspectionImpactDataFile idf,
            AcquisitionInfoProperties acquisitionInfos) {
        IMergedManager manager = MergedManager.buildMergeManager(impact, idf, acquisitionInfos);
        // The merge service is built for the parent's getNumRafale() value, read once here.
        return new ModelImpactCleanUp(parent, manager.build(parent.getNumRafale()));
    }

}
