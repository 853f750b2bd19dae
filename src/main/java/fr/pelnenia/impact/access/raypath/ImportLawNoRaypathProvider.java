/*
 * Provider for imported laws: setSpecimen stores the specimen without building any path,
 * getRaypathLocal always returns null, and the input segment and shot count come from the
 * transducer and rafale. The rafale's calibration is never read by these overrides, though
 * inherited methods such as getNativeTrajet still read it.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Contournement du fait qu'il n'existe pas de trace U/T en importation de loi
 */
public class ImportLawNoRaypathProvider extends BasicRaypathProvider {
    private final Transducer transducer;

    public ImportLawNoRaypathProvider(Impact impact, Rafale rafale, Transducer transducer, TransducerPositionning positionning, EnumOrientation orientation, IPositionExtractorProvider positionExtractorProvider) {
        super(impact, rafale, positionning, orientation, positionExtractorProvider);
        this.transducer = transducer;
    }

    @Override
    public void setSpecimen(PieceParametrique specimen) {
        // Unlike the parent, no path manager is built and the specimen is stored directly in the
        // inherited specimen node.
        this.computingSpecimenNode.setValue(specimen);
    }

    @Override
    public double[] getRaypathLocal(int shotNumber, double[] or, boolean keepDirectOnly, boolean isNominal) {
        return null;
    }

    @Override
    public int getInputSegment() {
        // With a sabot the specimen input is counted as segment 1, otherwise as segment 0.
        return transducer.getSabot() != null ? 1 : 0;
    }

    @Override
    public int getShotCount() {
        // Only the no-argument form is overridden; getShotCount(boolean) still goes through the
        // inherited path lookup. Example: 2 sequences of 8 shots give 16.
        int eg = ImpactTools.getSequenceCount(rafale);
        int sph = ImpactTools.getShotCount(rafale);
        return eg * sph;
    }
}
