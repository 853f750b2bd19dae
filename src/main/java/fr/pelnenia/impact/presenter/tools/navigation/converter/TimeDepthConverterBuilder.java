/*
 * Chooses the converter that maps A-scan time values for a shot onto millimetres, or an identity
 * converter when the scale stays in time. Both builders read the shot's calibration to find a TOFD
 * calibration, or a Balayage with its wave type and computed ray paths. They then pick, in order,
 * identity, a ray-path-based converter when ray paths exist, or a straight
 * TimeToSoundpathConverter built from the specimen and wedge speeds. The first builder works on
 * the central ray path and can synchronize it. The second samples a 3D ray path and picks
 * soundpath or true depth by the A-scan unit.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;

import org.jdesktop.beansbinding.Converter;

public class TimeDepthConverterBuilder {
    /**
     * The piece from app is cast to PieceParametrique, and the shot's emission transducer is
     * dereferenced, both without checks. A piece of another type, or a missing transducer, makes
     * this method throw.
     */
    public static Converter<Double, Double> buildDepthConverterTrajetCentral(final Impact app, final EnumUnit timeScale, final Rafale selectedShot , boolean synchronize) {
        Converter<Double, Double> result;

        final Sabot wedge = selectedShot.getTransducerEmission().getSabot();
        final PieceParametrique part = (PieceParametrique) app.getPrepVerif().getPiece();

        // Reads the global preference rather than a parameter, so the outcome depends on the
        // A-scan unit set at call time; a TOF unit sets isDistance.
        final boolean isDistance = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
        final boolean isCivaShot = ImpactTools.isBalayageImportCivaLaws(selectedShot);
        final boolean isLinearOrAzimutalShot = ImpactTools.isBalayageATFM(selectedShot) || ImpactTools.isBalayageFTP(selectedShot);

        // Classifies the calibration. TOFD is kept. PE leaves both tofd and balayage null, as does
        // a null calibration. Any other calibration is cast to CalibrationBalayage, so a different
        // subtype would throw ClassCastException.
        CalibrationTofdConv tofd = null;
        Balayage balayage = null;
        final CalibrationTirs calTir = selectedShot.getCalibTirs();
        if (null != calTir) {
            if (calTir instanceof CalibrationTofdConv) {
                tofd = (CalibrationTofdConv) calTir;
            } else if (calTir instanceof CalibrationPE) {
            } else {
                balayage = ((CalibrationBalayage) calTir).getBalayage();
            }
        }
        // Without a Balayage the wave type falls back to ONDE_L, which feeds the specimen speed
        // below.
        final EnumTypeOnde typeOnde = null != balayage ? ImpactTools.getTypeOnde(balayage) : EnumTypeOnde.ONDE_L;

        // Ray paths that hold no point (none computed) count as none.
        final INativeTrajet trajets = null != balayage ? (INativeTrajet) balayage.getTrajets() : null;
        final INativeTrajet raypaths = null != trajets && NativeRaypathTools.getNbSegments(trajets.getTrajetCentral(0, null)) > 0 ? trajets : null;

        // Identity when the scale is microseconds, the shot is TOFD, isDistance holds or
        // isCivaShot holds, but never for an ATFM or FTP shot. For example, MICROSECONDS with an
        // ATFM shot skips this branch and is converted in millimetres.
        if (((timeScale == EnumUnit.MICROSECONDS) || tofd != null || isDistance || isCivaShot) && !isLinearOrAzimutalShot) {
            result = new AForwardConverter<Double, Double>() {
                @Override
                public Double convertForward(final Double value) {
                    return value;
                }
            };
        }
        else if ((timeScale == EnumUnit.MILIMETER) || isLinearOrAzimutalShot) {
            if (null != raypaths) {
                // Index 1 when a wedge exists or the shot is ATFM or FTP, else 0. The same index
                // goes to synchronization and to the converter.
                final boolean useWedge = (wedge != null) || isLinearOrAzimutalShot;
                // Only the central path at index 0 is used. When synchronize is set, it is
                // replaced by its synchronized form before the converter is built.
                double[] path = raypaths.getTrajetCentral(0, null);
                if (synchronize)
                    path = NativeRaypathTools.getSynchronizedRaypath(path, useWedge ? 1 : 0);

                if (isLinearOrAzimutalShot) {
                    // Radius stays 0 unless the part is a CylindreExterne oriented ALONG, in which
                    // case its outer radius goes to the true depth converter.
                    double radius = 0.0;
                    final Geometrie geom = part.getGeometrie();
                    if ((geom instanceof CylindreExterne)
                            && (((CylindreExterne) geom).getOrientation() == EnumOrientation.ALONG)) {
                        radius = ((CylindreExterne) geom).getRayonExterne();
                    }
                    // ATFM and FTP shots get TimeToTrueDepthConverter; other shots get
                    // TimeToSoundpathRaypathConverter.
                    result = new TimeToTrueDepthConverter(path, useWedge ? 1 : 0, radius);
                } else {
                    result = new TimeToSoundpathRaypathConverter(path, useWedge ? 1 : 0);
                }
            } else {
                // Without usable ray paths, falls back to a straight soundpath using the specimen
                // speed derived from the wave type and the part.
                final double v = ImpactTools.computeSpecimenSpeed(typeOnde, part);
                if (null == wedge) {
                    result = TimeToSoundpathConverter.build(v);
                } else {
                    final double vw = wedge.getGeometrieSabot().getVitesse();
                    double ep;
                    // Wedge thickness is the SabotPlat height or the SabotIncline Ha; any other
                    // wedge geometry throws.
                    if (wedge.getGeometrieSabot() instanceof SabotPlat) {
                        ep = ((SabotPlat) wedge.getGeometrieSabot()).getHauteur();
                    } else if (wedge.getGeometrieSabot() instanceof SabotIncline) {
                        ep = ((SabotIncline) wedge.getGeometrieSabot()).getHa();
                    } else {
                        throw new UnsupportedOperationException();
                    }

                    // Zeroing the thickness makes the wedge time 0, while the wedge speed still
                    // applies to negative times.
                    if (isLinearOrAzimutalShot) {
                        ep = 0.0;
                    }

                    result = TimeToSoundpathConverter.build(ep, vw, v);
                }
            }
        } else {
            // Reached by a non-ATFM/FTP shot whose scale is neither microseconds nor millimetres
            // and which matched no identity case.
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public static Converter<Double, Double> buildTimeMmConverter(final int nbOfPoints, final int inspectionAmpli, final EnumUnit timeScale, final EnumAscanUnit unit, final Rafale rafale) {
        // Takes the part from the application's current PieceParametrique node instead of from a
        // parameter.
        return buildTimeMmConverter(nbOfPoints, inspectionAmpli, timeScale, unit, rafale, GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue());
    }

    /**
     * Unlike the central-path builder, identity applies only for microseconds or TOFD. ATFM and
     * FTP shots only force the wedge index to 1, nothing is synchronized, and the wedge thickness
     * is never zeroed.
     */
    public static Converter<Double, Double> buildTimeMmConverter(final int nbOfPoints, final int inspectionAmpli, final EnumUnit timeScale, final EnumAscanUnit unit, final Rafale rafale, final PieceParametrique part) {
        Converter<Double, Double> result;

        final Sabot wedge = rafale.getTransducerEmission().getSabot();
        final boolean isShotPasTirUsed = ImpactTools.isBalayageATFM(rafale) || ImpactTools.isBalayageFTP(rafale);
        double radius = 0.0;
        final Geometrie geom = part.getGeometrie();
        if ((geom instanceof CylindreExterne)
                && (((CylindreExterne) geom).getOrientation() == EnumOrientation.ALONG)) {
            radius = ((CylindreExterne) geom).getRayonExterne();
        }

        CalibrationTofdConv tofd = null;
        Balayage balayage = null;
        final CalibrationTirs calTir = rafale.getCalibTirs();
        if (null != calTir) {
            if (calTir instanceof CalibrationTofdConv) {
                tofd = (CalibrationTofdConv) calTir;
            } else if (calTir instanceof CalibrationPE) {
            } else {
                balayage = ((CalibrationBalayage) calTir).getBalayage();
            }
        }
        final EnumTypeOnde typeOnde = null != balayage ? ImpactTools.getTypeOnde(balayage) : EnumTypeOnde.ONDE_L;

        // Ray paths that hold no point (none computed) count as none.
        final INativeTrajet trajets = null != balayage ? (INativeTrajet) balayage.getTrajets() : null;
        final INativeTrajet raypaths = null != trajets && NativeRaypathTools.getNbSegments(trajets.getTrajetCentral(0, null)) > 0 ? trajets : null;

        if (((timeScale == EnumUnit.MICROSECONDS) || tofd != null)) {
            result = new AForwardConverter<Double, Double>() {
                @Override
                public Double convertForward(final Double value) {
                    return value;
                }
            };
        } else if (timeScale == EnumUnit.MILIMETER ) {
            if (null != raypaths) {
                final boolean useWedge = (wedge != null) || isShotPasTirUsed;
                // Samples a 3D path at index 0, using nbOfPoints and inspectionAmpli, instead of
                // the central path.
                final double[] path = raypaths.getTrajet3D(0, nbOfPoints, inspectionAmpli, null);
                // SOUNDPATH keeps the distance along the path; every other A-scan unit, TOF
                // included, gets true depth.
                if (unit == EnumAscanUnit.SOUNDPATH) {
                    result = new TimeToSoundpathRaypathConverter(path, useWedge ? 1 : 0);
                } else {
                    result = new TimeToTrueDepthConverter(path, useWedge ? 1 : 0, radius);
                }
            } else {
                final double v = ImpactTools.computeSpecimenSpeed(typeOnde, part);
                if (null == wedge) {
                    result = TimeToSoundpathConverter.build(v);
                } else {
                    final double vw = wedge.getGeometrieSabot().getVitesse();
                    double ep;
                    if (wedge.getGeometrieSabot() instanceof SabotPlat) {
                        ep = ((SabotPlat) wedge.getGeometrieSabot()).getHauteur();
                    } else if (wedge.getGeometrieSabot() instanceof SabotIncline) {
                        ep = ((SabotIncline) wedge.getGeometrieSabot()).getHa();
                    } else {
                        throw new UnsupportedOperationException();
                    }

                    result = TimeToSoundpathConverter.build(ep, vw, v);
                }
            }
        } else {
            // Any scale other than microseconds or millimetres throws when the shot is not TOFD.
            throw new UnsupportedOperationException();
        }
        return result;
    }
}
