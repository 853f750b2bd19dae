package fr.pelnenia.impact.v3d.tools;

import fr.pelnenia.impact.uimodel.EnumAngleAnnotation;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Classe outils V3D.
 *
 */
public final class V3DTools {
    /**
     * Permet de connaitre le type d'annotations à associer à une rafale sur
     * un paramétrique donné.
     *
     * @param parametrique Paramétrique considéré.
     * @param rafale Rafale associée au paramétrique.
     * @return Le type d'annotation à associer à la rafale sur le paramétrique
     * considéré.
     */
    public static EnumAngleAnnotation getAngleAnnotation(
        final PieceParametrique parametrique, final Rafale rafale) {
        // SIMPLIFIED is the default; only the combinations tested below switch the result to
        // ADVANCED.
        EnumAngleAnnotation angleAnnotation = EnumAngleAnnotation.SIMPLIFIED;

        final boolean mono = ImpactTools.isMono(rafale);
        final boolean pwi = ImpactTools.isPWI(rafale);

        final boolean specimenTeeWeld = ImpactTools.isSpecimenTeeWeld(parametrique);
        final boolean specimenWithoutWeld = ImpactTools.isSpecimenWithoutWeld(parametrique);
        final boolean specimenCylindric = ImpactTools.isSpecimenCylindric(parametrique);
        final boolean balayageFtp = ImpactTools.isBalayageFTP(rafale);
        final boolean balayageAtfm = ImpactTools.isBalayageATFM(rafale);
        final boolean tofdMode = ImpactTools.isTOFDMode(rafale);

        // Any one of four cases is enough: PWI on a weldless specimen, any tee-weld specimen, a
        // weldless specimen outside TOFD, FTP and ATFM scans, or a mono probe on a cylindric
        // specimen.
        if ((pwi && specimenWithoutWeld) || specimenTeeWeld ||
                (specimenWithoutWeld && !tofdMode && !balayageFtp &&
                !balayageAtfm) || (specimenCylindric && mono)) {
            angleAnnotation = EnumAngleAnnotation.ADVANCED;
        }

        return angleAnnotation;
    }
}
