package fr.pelnenia.impact.access.util;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.access.model.IServiceCivaUtils;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * This class provides several services implementation
 */
public class ServiceCivaImpact implements IServiceCivaUtils {
    /**
     * Shared empty array returned by both profile getters when no profile is loaded, so callers
     * get zero segments rather than null. Every caller sees the same instance.
     */
    private final static double[][] nullProfilPiece = {};

    /**
     * Gets the number of sequences for the current scenario
     *
     * @param reglages Native Reglages object
     * @return The number of sequences
     */
    @SuppressWarnings("unused")
    public static int getNbSequences(Reglages reglages, int contexteID) {
        // With no Reglages, a single sequence is reported, so loops over sequences still run once.
        if (reglages == null) {
            return 1;
        }
        // Only sequence set 0 is queried. Neither the Reglages argument's other state nor
        // contexteID changes the index passed.
        return reglages.getNbSequences(0);
    }

    /**
     * Gets the number of shots for a given channel
     *
     * @param reglages   Native Reglages object
     * @param sequenceId The sequence ID
     * @param voie       The channel
     * @return The number of shots
     */
    public static int getNbTirsE(Reglages reglages, int sequenceId, int voie) {
        // With no Reglages, one emission shot is reported, in line with the single default channel
        // returned by getListVoiesEmissions.
        if (reglages == null) {
            return 1;
        }
        return reglages.getNbTirsE(sequenceId, voie);
    }

    /**
     * Gets the number of shots for a given pair of channel
     *
     * @param reglages         Native Reglages object
     * @param sequenceId       The sequence ID
     * @param voieEmission     The emitting channel
     * @param voieReception    The receiving channel
     * @return The number of shots
     */
    public static int getNbTirsR(Reglages reglages, int sequenceId, int voieEmission, int voieReception) {
        // With no Reglages, one reception shot is reported for any channel pair.
        if (reglages == null) {
            return 1;
        }
        return reglages.getNbTirsR(sequenceId, voieEmission, voieReception);
    }

    /**
     * Gets the list of reception amplitudes for the current scenario, for a given sequence and pair of channel
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param voieEmission     The emitting channel
     * @param voieReception    The receiving channel
     * @param trace            The trace
     *
     * @return A float array containing the amplitudes
     */
    public static float[] getListAmplitudesReception(Reglages reglages,  int sequence, int voieEmission, int voieReception, int trace) {
        // With no Reglages, a single unit amplitude is returned, in line with the sibling getters.
        if (reglages == null) {
            return new float[] {1};
        }
        return reglages.getListAmplitudesReception(sequence, voieEmission, voieReception, trace);
    }

    /**
     * Gets the list of emitting delays for the current scenario, for a given sequence and channel
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param voieEmission     The emitting channel
     * @param trace            The trace
     *
     * @return A float array containing the delays
     */
    public static float[] getListRetardsEmission(Reglages reglages,  int sequence, int voieEmission, int trace) {
        // With no Reglages, a single zero delay is returned, so indexing element 0 still succeeds.
        if (reglages == null) {
            return new float[] {0};
        }
        return reglages.getListRetardsEmission(sequence, voieEmission, trace);
    }
    
    /**
     * Gets the list of delays for the current scenario, for a given sequence and pair of channel
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param voieEmission     The emitting channel
     * @param voieReception    The receiving channel
     * @param trace            The trace
     *
     * @return A float array containing the delays
     */
    public static float[] getListRetardsReception(Reglages reglages,  int sequence, int voieEmission, int voieReception, int trace) {
        // With no Reglages, a single zero delay is returned, the same as for emission.
        if (reglages == null) {
            return new float[] {0};
        }
        return reglages.getListRetardsReception(sequence, voieEmission, voieReception, trace);
    }
    
    /**
     * Returns the list of emitting channels
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param trace            The trace
     * @return The list of channels
     */
    public static int[] getListVoiesEmissions(Reglages reglages,  int sequence, int trace) {
        // With no Reglages, the default channel list holds the single channel 1.
        if (reglages == null) {
            return new int[] {1};
        }
        return reglages.getListVoiesEmissions(sequence, trace);
    }

    /**
     * Returns the list of receiving channels
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param trace            The trace
     * @return The list of channels
     */
    public static int[] getListVoiesReceptions(Reglages reglages,  int sequence, int trace) {
        // With no Reglages, the default channel list holds the single channel 1, the same as for
        // emission.
        if (reglages == null) {
            return new int[] {1};
        }
        return reglages.getListVoiesReceptions(sequence, trace);
    }

    /**
     * Gets the emitting delay for the current scenario, for a given sequence, channel and shot
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param voieEmission     The emitting channel
     * @param tir   The shot index
     *
     * @return The delay
     */
    public static double getRetardEmission(Reglages reglages,int sequence, int voieEmission, int tir) {
        return getListRetardsEmission(reglages,0,sequence,voieEmission)[tir];
    }

    /**
     * Gets the delay for the current scenario, for a given sequence and pair of channels
     *
     * @param reglages         Native Reglages object
     * @param sequence         The sequence
     * @param voiesReception   The receiving channel
     * @param tir   The shot index
     *
     * @return The delay
     */
    public static double getRetardReception(Reglages reglages, int sequence, int voiesReception, int tir) {
        return getListRetardsReception(reglages,0,sequence,voiesReception,0)[tir];
    }

    /**
     * Gets the segment index in piece
     *
     * @param trajet Native Trajet object
     * @return The segment index
     */
    public static int getNumeroSegmentDansPiece(INativeTrajet trajet) {
        // This is the index of the path point where the path enters the specimen. getTrajetUnique
        // uses it as its point index.
        return trajet.getSpecimenInputIndex();
    }

    /**
     * Gets the path for a given sequence and shot
     *
     * @param trajet   Native Trajet object
     * @param sequence The sequence
     * @param shot     The shot
     * @return A double array that contains the path in local coordinates, line per line, with 4 columns (X,Y,Z,T)
     */
    public static double[] getTrajetLocal(INativeTrajet trajet,int sequence, int shot, double[] trajet3D) {
        // Path set 0 is always requested. The returned array may be a different instance from
        // trajet3D, so callers must use the return value.
        return trajet.getTrajet3D(0,sequence, shot, trajet3D);
    }

    /**
     * Gets the central path in the piece
     *
     * @param trajet  Native Trajet object
     * @return A double array that contains the path in piece coordinates, line per line, with 4 columns (X,Y,Z,T)
     */
    public static double[] getTrajetUnique(INativeTrajet trajet, double[] trajet3D) {
        //on recupere le numero de segment dans la piece
        int numeroSegment=trajet.getSpecimenInputIndex();
        // The buffer is reassigned because the native call may return a new array instead of
        // filling the one passed in. The layout is 4 values per point (X, Y, Z, T).
        trajet3D=trajet.getTrajetCentral(0, trajet3D);
        // Translates by the opposite of the point where the path enters the specimen, so that
        // point becomes the origin. For example, if the entry index is 2, the offset is read from
        // elements 8, 9 and 10. The T column at element 11 is not part of the vector.
        Transformation3D T=Transformation3D.translation(new Vecteur3D(trajet3D[numeroSegment*4],trajet3D[numeroSegment*4+1],trajet3D[numeroSegment*4+2]).inv());
        // Applied in place to all length/4 points with a stride of 4. Only the coordinate columns
        // are moved; T stays as it was.
        T.applyOnPoints(trajet3D, 0, trajet3D.length/4, 4);
        return trajet3D;
    }

    /**
     * Gets the profile contours in the sequence reference
     *
     * @param profil  Native Profil object
     * @param numeroSegmentDuProfil The segment index
     * @return A double array that contains for each point the X and Y values, in X1,Y1,X2,Y2,... fashion
     */
    public static double[][] getProfil2D(INativeProfil profil, int numeroSegmentDuProfil){
        // A missing profile is reported on stderr rather than thrown, and callers receive an empty
        // array.
        if (profil == null) {
            System.err.println("WARNING : No profile loaded from your configuration");
            return nullProfilPiece;
        }
        return profil.getSegments(numeroSegmentDuProfil);
    }

    /**
     * Same as getProfil2D, but returns the reflected segments for the given profile segment. The
     * null-profile handling is identical.
     */
    public static double[][] getReflectedProfil2D(INativeProfil profil, int numeroSegmentDuProfil){
        if (profil == null) {
            System.err.println("WARNING : No profile loaded from your configuration");
            return nullProfilPiece;
        }
        return profil.getReflectedSegments( numeroSegmentDuProfil) ;
    }

    /**
     * The instance methods below cast the Object arguments to their native types and delegate to
     * the static versions. A wrong type throws ClassCastException.
     */
    @Override
    public int getNbSequences(Object reglages,int contexteID) {
        return getNbSequences((Reglages)reglages, contexteID);
    }

    @Override
    public int getNbTirsE(Object reglages,  int sequence, int voiesEmissions) {
        return getNbTirsE((Reglages)reglages, sequence, voiesEmissions);
    }

    @Override
    public int getNbTirsR(Object reglages,  int sequence, int voiesEmissions, int voieReception) {
        return getNbTirsR((Reglages)reglages, sequence, voiesEmissions, voieReception);
    }

    @Override
    public float[] getListAmplitudesReception(Object reglages,  int sequence, int voieEmission, int voieReception, int trace) {
        return getListAmplitudesReception((Reglages)reglages, sequence, voieEmission, voieReception, trace);
    }

    @Override
    public float[] getListRetardsEmission(Object reglages,  int sequence, int voieEmission,  int trace) {
        return  getListRetardsEmission((Reglages)reglages, sequence, voieEmission, trace);
    }

    @Override
    public float[] getListRetardsReception(Object reglages, int sequence, int voiesEmissions, int voieReception, int trace) {
        return getListRetardsReception((Reglages)reglages, sequence, voiesEmissions, voieReception, trace);
    }
    
    @Override
    public int[] getListVoiesEmissions(Object reglages,  int sequence, int trace) {
        return getListVoiesEmissions((Reglages)reglages, sequence, trace);
    }

    @Override
    public int[] getListVoiesReceptions(Object reglages,  int sequence, int trace) {
        return getListVoiesReceptions((Reglages)reglages, sequence, trace);
    }

    /**
     * Gets the type of the wave
     *
     * @param balayage Native Balayage object
     * @return The wave type mask
     */
    @Override
    public int getTypeOnde(Object balayage) {
        // The reflection display mode comes from the global application context, not from the
        // argument, so the result depends on the current UI setting.
        EnumReflexionDisplay ereflection = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue();
        // Combines the scan settings with the reflection display mode into a wave-type bitmask.
        return ImpactTools.getTypeOndeMask((Balayage)balayage, ereflection );
    }

    @Override
    public double getRetardEmission(Object reglages, int sequence, int voiesEmissions, int trace) {
        return getRetardEmission((Reglages)reglages, sequence, voiesEmissions, trace);
    }

    @Override
    public double getRetardReception(Object reglages, int sequence, int voiesEmissions, int trace) {
        return getRetardReception((Reglages)reglages, sequence, voiesEmissions, trace);
    }
    
    @Override
    public int getNumeroSegmentDansPiece(Object trajet) {
        return getNumeroSegmentDansPiece((INativeTrajet)trajet);
    }

    @Override
    public double[] getTrajetLocal(Object trajet, int sequence, int voiesEmissions, int voieReception, double[] trajet3D) {
        return getTrajetLocal((INativeTrajet) trajet, sequence, voiesEmissions, trajet3D);
    }

    /**
     * indexTir is not used. The central path does not depend on the shot.
     */
    @Override
    public double[] getTrajetUnique(Object  trajet, int indexTir, double[] trajet3D) {
        return getTrajetUnique((INativeTrajet) trajet, trajet3D);
    }

    public double[][] getProfil2D(Object profil, int numeroSegmentDuProfil) {
        return getProfil2D((INativeProfil) profil, numeroSegmentDuProfil);
    }

    public double[][] getReflectedProfil2D(Object profil, int numeroSegmentDuProfil) {
        return getReflectedProfil2D((INativeProfil) profil, numeroSegmentDuProfil);
    }
}
