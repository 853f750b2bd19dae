/*
 * Builds only the nominal path set for a single Transducer given at construction, instead of the
 * rafale's reception transducer. setSpecimen picks the frame, wave mode and skip depth from that
 * transducer, then stores the specimen itself without calling the parent's setSpecimen.
 * computedRaypath keeps its earlier value, null unless set elsewhere, so non-nominal reads go
 * through the inherited getNativeTrajet fallback to the calibration's paths.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.impact.access.model.api.ModelUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;

public class MonoRaypathProvider extends BasicRaypathProvider {
    private final Transducer transducer;

    public MonoRaypathProvider(Impact impact, Rafale rafale, Transducer transducer, TransducerPositionning positionning, EnumOrientation orientation, IPositionExtractorProvider positionExtractorProvider) {
        super(impact, rafale, positionning, orientation, positionExtractorProvider);

        this.transducer = transducer;
    }

    @Override
    public void setSpecimen(PieceParametrique specimen) {
        // The simplified piece, not the raw specimen, feeds both the frame and the ModelUT built
        // below.
        final PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(specimen);
        Repere3D repereBalayage;
        final Geometrie geometrie = pieceSimple.getGeometrie();
        if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5) {
            repereBalayage = ImpactReferenceTools.computeTransducerPositionningReference(pieceSimple, this.transducer, this.positionning, this.orientation);
        } else {
            repereBalayage = ImpactReferenceTools.computeSpecimenOriginReference(pieceSimple, EnumOrigin.SPECIMEN_CENTER);
        }
        int typeModeAdd;
        int typeRaypath;

        // The wave mode comes from an inclined sabot when there is one; any other case falls back
        // to the L-wave mask.
        typeModeAdd = this.transducer.getSabot() != null && this.transducer.getSabot().getGeometrieSabot() instanceof SabotIncline
                ? ImpactTools.getTypeOndeMask(((SabotIncline) this.transducer.getSabot().getGeometrieSabot()).getTypeOnde())
                : ImpactTools.getTypeOndeMask(EnumTypeOnde.ONDE_L);
        // TOFD transducers are limited to a skip depth of 2; all others use the application's
        // maximum skip count.
        typeRaypath = ImpactTools.isTOFD(this.transducer) ? 2 : GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();

        final ModelUT modelUT = new ModelUT(pieceSimple, this.transducer, this.rafale, this.positionning, this.orientation);
        final int nbEmissionGroups = ImpactTools.getSequenceCount(this.rafale);
        final int nbShotsPerGroup = ImpactTools.getShotCount(this.rafale);

        final double[] or = Repere3D.toArray(repereBalayage);

        // Only the nominal manager is built here; modelUT is released once that manager exists.
        final long mngId = APIRaypathUT.buildDTRayPathManager(modelUT, false, true, true, true);
        this.computedRaypathNominal = new NativeTrajet(mngId, or, typeModeAdd, nbEmissionGroups, nbShotsPerGroup, typeRaypath);
        modelUT.release();

        // et on stocke le specimen
        this.computingSpecimenNode.setValue(specimen);
    }
}
