/*
 * Converts values read through the fr.m2m.capture.review interfaces into this program's own enums,
 * flags, indices and flat raypath arrays. Every method is static and keeps no state. Each returns
 * the matching value or throws UnsupportedOperationException when the input has no counterpart, so
 * an unsupported setting surfaces as an exception rather than as a default. computeTrajets feeds
 * the scan trajectory classes of this package, and computeInspectionFace combines isTeeWeld with
 * isMainGeometry. A switch on a null enum argument throws NullPointerException before any case is
 * tested.
 */
package fr.pelnenia.impact.uimodel.crapi;

import fr.pelnenia.impact.uimodel.EnumDataCompression;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.m2m.capture.review.gate.EDetectionMode;
import fr.m2m.capture.review.gate.EThresholdType;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.salvo.ETfmMode;
import fr.m2m.capture.review.salvo.ITofdSettings;
import fr.m2m.capture.review.scan.EAxisSign;
import fr.m2m.capture.review.scan.IScan;
import fr.m2m.capture.review.scanner.EScannerMode;
import fr.m2m.capture.review.specimen.EWeldOrientation;
import fr.m2m.capture.review.specimen.IAssembly;
import fr.m2m.capture.review.specimen.IGeometry;
import fr.m2m.capture.review.sweep.IRaypath;
import fr.m2m.capture.review.sweep.IShot;
import fr.m2m.capture.review.transducer.ETransducerReference;
import fr.m2m.capture.review.transducer.EWaveType;
import fr.m2m.capture.review.transducer.ITransducer;

import java.util.List;

public class CrapiTools {

    /**
     * Private so the class is used only through its static methods.
     */
    private CrapiTools() {
        // nothing
    }

    /**
     * The three peak modes map to PIC_MAX, PREMIER_PIC and DERNIER_PIC, and the two threshold
     * modes map to FRONT_MAX and PREMIER_FRONT. Any other constant reaches default and throws.
     */
    public static EnumModeDetection computeModeDetection(EDetectionMode mode) {
        EnumModeDetection result;
        switch (mode) {
        case MAX_PEAK:
            result = EnumModeDetection.PIC_MAX;
            break;
        case FIRST_PEAK:
            result = EnumModeDetection.PREMIER_PIC;
            break;
        case LAST_PEAK:
            result = EnumModeDetection.DERNIER_PIC;
            break;
        case MAX_THRESHOLD:
            result = EnumModeDetection.FRONT_MAX;
            break;
        case FIRST_THRESHOLD:
            result = EnumModeDetection.PREMIER_FRONT;
            break;
        default:
            throw new UnsupportedOperationException();
        }

        return result;
    }

    /**
     * Polarity maps name for name. A constant outside the three throws.
     */
    public static EnumThresholdType computeThresholdType(EThresholdType type) {
        EnumThresholdType result;
        switch (type) {
        case POSITIVE:
            result = EnumThresholdType.POSITIVE;
            break;
        case NEGATIVE:
            result = EnumThresholdType.NEGATIVE;
            break;
        case ABSOLUTE:
            result = EnumThresholdType.ABSOLUTE;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Only LW and SW have a counterpart, ONDE_L and ONDE_T. Any other wave type throws.
     */
    public static EnumTypeOnde computeTypeOnde(EWaveType type) {
        EnumTypeOnde result;
        switch (type) {
        case LW:
            result = EnumTypeOnde.ONDE_L;
            break;
        case SW:
            result = EnumTypeOnde.ONDE_T;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Accepts exactly 0.5, 1 and 2, compared with == on doubles. A computed value such as 0.4999
     * or 1.5 is not rounded to the nearest step and throws instead.
     */
    public static EnumResolution computeResolution(double resolution) {
        EnumResolution result;
        if (resolution == 0.5) {
            result = EnumResolution.FINE;
        } else if (resolution == 1) {
            result = EnumResolution.STANDARD;
        } else if (resolution == 2) {
            result = EnumResolution.COARSE;
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }

    public static EnumOrientation computeOrientation(EWeldOrientation orientation) {
        EnumOrientation result;
        switch (orientation) {
        case ALONG:
            result = EnumOrientation.ALONG;
            break;
        case ACROSS:
            result = EnumOrientation.ACROSS;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * FRONT, BACK and BEAM_EXIT_POINT become AVANT, ARRIERE and EMERGENCE. Any other reference
     * throws.
     */
    public static EnumRepereSabot computeRepereSabot(ETransducerReference reference) {
        EnumRepereSabot result;
        switch (reference) {
        case FRONT:
            result = EnumRepereSabot.AVANT;
            break;
        case BACK:
            result = EnumRepereSabot.ARRIERE;
            break;
        case BEAM_EXIT_POINT:
            result = EnumRepereSabot.EMERGENCE;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Returns true only for NEGATIVE and false for POSITIVE. Any other sign throws.
     */
    public static boolean computeInverted(EAxisSign sign) {
        boolean result;
        switch (sign) {
        case POSITIVE:
            result = false;
            break;
        case NEGATIVE:
            result = true;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Builds one flat array per shot, in shot order, so trajets[i] always belongs to shots.get(i).
     * A shot without a raypath gets an empty array rather than null, so its slot still exists and
     * readers see zero points.
     */
    public static double[][] computeTrajets(List<IShot> shots) {
        double[][] trajets = new double[shots.size()][];
        for (int i = 0; i < shots.size(); ++i) {
            IRaypath path = shots.get(i).getRaypath();
            if (path == null) {
                trajets[i] = new double[0];
            } else {
                List<ILocalPoint> points = path.getPoints();
                List<Double> times = path.getTimes();
                // Four doubles per point: x, y, z, then the time at that point. For a raypath of 3
                // points the array holds 12 values, and point j=2 occupies indices 8 to 11.
                double[] trajet = new double[points.size() * 4]; // NOSONAR
                for (int j = 0; j < points.size(); ++j) {
                    ILocalPoint point = points.get(j);
                    // Times are read at the same index as points, so the times list must be at
                    // least as long as the points list or get throws IndexOutOfBoundsException. A
                    // null time fails on doubleValue.
                    Double time = times.get(j);
                    trajet[j * 4 + 0] = point.getX();
                    trajet[j * 4 + 1] = point.getY();
                    trajet[j * 4 + 2] = point.getZ();
                    trajet[j * 4 + 3] = time.doubleValue(); // NOSONAR
                }
                trajets[i] = trajet;
            }
        }
        return trajets;
    }

    /**
     * QUADRATURE and CLOCK_DIR map name for name. Any other scanner mode throws.
     */
    public static EnumMode computeMode(EScannerMode mode) {
        EnumMode result;
        switch (mode) {
        case QUADRATURE:
            result = EnumMode.QUADRATURE;
            break;
        case CLOCK_DIR:
            result = EnumMode.CLOCK_DIR;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * Only the power-of-two factors 1, 2, 4, 8, 16 and 32 are accepted, and 1 gives NONE. For
     * example, a factor of 3 or 64 throws.
     */
    public static EnumDataCompression computeDataCompression(int factor) {
        EnumDataCompression result;
        switch (factor) {
        case 1:
            result = EnumDataCompression.NONE;
            break;
        case 2:
            result = EnumDataCompression.X_2;
            break;
        case 4:
            result = EnumDataCompression.X_4;
            break;
        case 8:
            result = EnumDataCompression.X_8;
            break;
        case 16:
            result = EnumDataCompression.X_16;
            break;
        case 32:
            result = EnumDataCompression.X_32;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }

    /**
     * True only for an assembly whose main and secondary geometries are both cylinders. A geometry
     * that is not an assembly gives false.
     */
    public static boolean isNozzle(IGeometry geometry) {
        boolean result = false;
        if (geometry.asAssembly() != null) {
            IAssembly assembly = geometry.asAssembly();
            IGeometry main = assembly.getMainGeometry();
            IGeometry secondary = assembly.getSecondaryGeometry();
            result = main.asCylinder() != null && secondary.asCylinder() != null;
        }
        return result;
    }

    /**
     * Same test as isNozzle, but both parts must be planes. This plane-plane case is the only one
     * that computeInspectionFace treats specially.
     */
    public static boolean isTeeWeld(IGeometry geometry) {
        boolean result = false;
        if (geometry.asAssembly() != null) {
            IAssembly assembly = geometry.asAssembly();
            IGeometry main = assembly.getMainGeometry();
            IGeometry secondary = assembly.getSecondaryGeometry();
            result = main.asPlane() != null && secondary.asPlane() != null;
        }
        return result;
    }

    /**
     * Tells the main geometry from the secondary by reference identity (==), not by equals. The
     * argument must therefore be the very object the assembly returns. Any other object, even an
     * equal copy, throws.
     */
    public static boolean isMainGeometry(IGeometry geometry, IAssembly assembly) {
        boolean result;
        IGeometry main = assembly.getMainGeometry();
        IGeometry secondary = assembly.getSecondaryGeometry();
        if (geometry == main)
            result = true;
        else if (geometry == secondary)
            result = false;
        else
            throw new UnsupportedOperationException();
        return result;
    }

    /**
     * For a tee weld, the inspected face and whether the transducer sits on the main or secondary
     * part together pick one of four faces. TOP gives P_1_A or P_2_A, and BOTTOM gives P_1_B or
     * P_2_B. For example, a transducer on the secondary part inspecting BOTTOM yields P_2_B. Every
     * other geometry yields P_1_A whatever the face.
     */
    public static EnumInspectionFace computeInspectionFace(IScan scan, ITransducer transducer, IGeometry geometry) {
        EnumInspectionFace result;
        if (isTeeWeld(geometry)) {
            // asAssembly() is non-null here, because isTeeWeld returns true only for an assembly.
            boolean isMain = isMainGeometry(scan.getInspectedGeometry(transducer), geometry.asAssembly());
            switch (scan.getInspectedFace(transducer)) {
            case TOP:
                result = isMain ? EnumInspectionFace.P_1_A : EnumInspectionFace.P_2_A;
                break;
            case BOTTOM:
                result = isMain ? EnumInspectionFace.P_1_B : EnumInspectionFace.P_2_B;
                break;
            default:
                throw new UnsupportedOperationException();
            }
        } else {
            result = EnumInspectionFace.P_1_A;
        }
        return result;
    }

    /**
     * Returns 1 when the transducer has a wedge and 0 otherwise.
     */
    public static int computeSpecimenInputIndex(ITransducer transducer) {
        return transducer.getWedge() != null ? 1 : 0;
    }

    /**
     * Chooses from which gates the settings define. Both gates give BOTH, only the back-wall gate
     * gives BACKWALL, and only the lateral gate gives LATERAL. With neither gate there is nothing
     * to choose, and it throws.
     */
    public static EnumWaveType computeWaveType(ITofdSettings settings) {
        EnumWaveType result;
        IGate backWallGate = settings.getBackWallEchoGate();
        IGate lateralGate = settings.getLateralWaveGate();
        if (backWallGate != null) {
            if (lateralGate != null) {
                result = EnumWaveType.BOTH;
            } else {
                result = EnumWaveType.BACKWALL;
            }
        } else {
            if (lateralGate != null) {
                result = EnumWaveType.LATERAL;
            } else {
                throw new UnsupportedOperationException();
            }
        }
        return result;
    }

    /**
     * Each of the twelve listed modes maps to the constant of the same name. Any other ETfmMode
     * throws.
     */
    public static EnumFTPMode computeFTPMode(ETfmMode tfmMode) {
        EnumFTPMode result;
        switch (tfmMode) {
        case LL:
            result = EnumFTPMode.LL;
            break;
        case TT:
            result = EnumFTPMode.TT;
            break;
        case LLL:
            result = EnumFTPMode.LLL;
            break;
        case TTT:
            result = EnumFTPMode.TTT;
            break;
        case LLLL:
            result = EnumFTPMode.LLLL;
            break;
        case TTTT:
            result = EnumFTPMode.TTTT;
            break;
        case LLLLL:
            result = EnumFTPMode.LLLLL;
            break;
        case TTTTT:
            result = EnumFTPMode.TTTTT;
            break;
        case TLT:
            result = EnumFTPMode.TLT;
            break;
        case TLL:
            result = EnumFTPMode.TLL;
            break;
        case LTT:
            result = EnumFTPMode.LTT;
            break;
        case LLT:
            result = EnumFTPMode.LLT;
            break;
        default:
            throw new UnsupportedOperationException();
        }
        return result;
    }
}
