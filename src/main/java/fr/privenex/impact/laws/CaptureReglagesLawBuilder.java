/*
 * Turns shot-indexed delay laws into a Reglages object backed by a new ImpAPIReglageUS. build
 * reads an ICaptureLawImport, and R_BUIDLER rewrites an existing Reglages that has a single
 * sequence into the same flat layout, with one absolute shot per entry. Both paths follow the same
 * order: create the ImpAPIReglageUS and wrap it in Reglages, call updateDimension with a nine-slot
 * dimension array and a VoieInfo that answers channel counts and channel numbers, then, for each
 * shot, take a new selection and set the emission and reception delays and amplitudes. Any
 * exception is rethrown wrapped in a RuntimeException.
 */
package fr.privenex.impact.laws;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_1_to_3_2;
import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.reglageus.APIReglageUS;

import java.util.Arrays;

public final class CaptureReglagesLawBuilder {

    /**
     * Private constructor: the class only exposes static members.
     */
    private CaptureReglagesLawBuilder() {
    }

    /**
     * coord[4] is used as the absolute shot index both in the VoieInfo callbacks and in each
     * selection below, so the channel counts and ids asked for a selection are those of that same
     * shot in captureLawImport.
     */
    public static Reglages build(final ICaptureLawImport captureLawImport) {
        try {
            // Création de notre objet de gestion de réglages
            final ImpAPIReglageUS impAPIReglageUS = new ImpAPIReglageUS();
            impAPIReglageUS.getTypeOndeEmission();

            fr.pelnenia.apiCivaUT.Reglages reglage = new fr.pelnenia.apiCivaUT.Reglages(impAPIReglageUS);

            // Every dimension is 1 except slot 3, which holds the number of absolute shots; for
            // example, 8 shots give {1,1,1,8,1,1,1,1,1}.
            int[] dimcia = new int[9];
            Arrays.fill(dimcia, 1);
            dimcia[3] = captureLawImport.getCountAbsoluteShots();


            // The VoieInfo is given before any values are set, so the per-shot channel layout is
            // known when delays and amplitudes are stored in the loop.
            impAPIReglageUS.updateDimension(dimcia, new APIReglageUS.VoieInfo() {
                @Override
                public int getNbVoieEmi(int[] coord) {
                    return captureLawImport.getEmissionChannelCount(coord[4]);
                }

                @Override
                public int getNbVoieRec(int[] coord) {
                    return captureLawImport.getReceptionChannelCount(coord[4]);
                }

                @Override
                public int getVoieEmi(int[] coord, int iVoie) {
                    return captureLawImport.getEmissionChannel(coord[4], iVoie);
                }

                @Override
                public int getVoieRec(int[] coord, int iVoie) {
                    return captureLawImport.getReceptionChannel(coord[4], iVoie);
                }
            });

            // Buffers shared between delays and amplitudes
            float[] emissionBuffer = new float[0];
            float[] receptionBuffer = new float[0];

            for (int i = 0; i < captureLawImport.getCountAbsoluteShots(); i++) {
                int[] iCoord = impAPIReglageUS.createNewSelection();

                // Slots 2, 6 and 9 are set to 0 and slot 4 to the shot, matching the coord[4]
                // lookup in the VoieInfo callbacks.
                iCoord[2] = 0;
                iCoord[4] = i;
                iCoord[6] = 0;
                iCoord[9] = 0;

                // A new array is allocated only when the channel count differs from the previous
                // shot's; shots with equal counts reuse the same array, which the delay and then
                // the amplitude getter fill in turn.
                if (emissionBuffer.length != captureLawImport.getEmissionChannelCount(i)) {
                    emissionBuffer = new float[captureLawImport.getEmissionChannelCount(i)];
                }

                if (receptionBuffer.length != captureLawImport.getReceptionChannelCount(i)) {
                    receptionBuffer = new float[captureLawImport.getReceptionChannelCount(i)];
                }

                impAPIReglageUS.setRetardsEmission(iCoord, captureLawImport.getEmissionDelay(i, emissionBuffer));
                impAPIReglageUS.setAmplitudesEmission(iCoord, captureLawImport.getEmissionAmplitude(i, emissionBuffer));
                impAPIReglageUS.setRetardsReception(iCoord, captureLawImport.getReceptionDelay(i, receptionBuffer));
                impAPIReglageUS.setAmplitudesReception(iCoord, captureLawImport.getReceptionAmplitude(i, receptionBuffer));

            }
            // The object returned is the Reglages created around impAPIReglageUS before it was
            // filled.
            return reglage;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Conversion hook for ModelCoherency_3_1_to_3_2: a Reglages with more than one sequence at
     * index 0 is returned unchanged; otherwise its shots are copied into a new flat Reglages with
     * one absolute shot each.
     */
    public static final ModelCoherency_3_1_to_3_2.IReglageBuilder R_BUIDLER = new ModelCoherency_3_1_to_3_2.IReglageBuilder() {
        @Override
        public fr.pelnenia.apiCivaUT.Reglages buildReglagesFrom(final fr.pelnenia.apiCivaUT.Reglages reglageToConvert) {
            try {
                int countS = reglageToConvert.getNbSequences(0);
                int countTS = reglageToConvert.getNbTirsE(0, 0);

                // Example: 1 sequence of 4 shots gives a new Reglages with 4 absolute shots, while
                // 2 sequences return the input object itself.
                if (countS > 1) return reglageToConvert;

                // Création de notre objet de gestion de réglages
                final ImpAPIReglageUS impAPIReglageUS = new ImpAPIReglageUS();
                impAPIReglageUS.getTypeOndeEmission();

                fr.pelnenia.apiCivaUT.Reglages reglage = new fr.pelnenia.apiCivaUT.Reglages(impAPIReglageUS);

                int[] dimcia = new int[9];
                Arrays.fill(dimcia, 1);
                dimcia[3] = countS * countTS;


                // Every callback ignores coord and reads sequence 0, shot 0, so all shots in the
                // result get the channel layout of the first shot.
                impAPIReglageUS.updateDimension(dimcia, new APIReglageUS.VoieInfo() {
                    @Override
                    public int getNbVoieEmi(int[] coord) {
                        return reglageToConvert.getListVoiesEmissions(0, 0).length;
                    }

                    @Override
                    public int getNbVoieRec(int[] coord) {
                        return reglageToConvert.getListVoiesReceptions(0, 0).length;
                    }

                    @Override
                    public int getVoieEmi(int[] coord, int iVoie) {
                        return reglageToConvert.getListVoiesEmissions(0, 0)[iVoie];
                    }

                    @Override
                    public int getVoieRec(int[] coord, int iVoie) {
                        return reglageToConvert.getListVoiesReceptions(0, 0)[iVoie];
                    }
                });

                float[] emissionBuffer = new float[0];
                float[] receptionBuffer = new float[0];

                for (int i = 0; i < countS * countTS; i++) {
                    int[] iCoord = impAPIReglageUS.createNewSelection();

                    iCoord[2] = 0;
                    iCoord[4] = i;
                    iCoord[6] = 0;
                    iCoord[9] = 0;

                    if (emissionBuffer.length != reglageToConvert.getListVoiesEmissions(0, 0).length) {
                        emissionBuffer = new float[reglageToConvert.getListVoiesEmissions(0, 0).length];
                    }

                    if (receptionBuffer.length != reglageToConvert.getListVoiesReceptions(0, 0).length) {
                        receptionBuffer = new float[reglageToConvert.getListVoiesReceptions(0, 0).length];
                    }

                    // Delays and amplitudes are read per shot i at indexes (0, 0, i); the
                    // reception reads take a trailing 0.
                    impAPIReglageUS.setRetardsEmission(iCoord, reglageToConvert.getListRetardsEmission(0, 0, i));
                    impAPIReglageUS.setAmplitudesEmission(iCoord, reglageToConvert.getListAmplitudesEmission(0, 0, i));
                    impAPIReglageUS.setRetardsReception(iCoord, reglageToConvert.getListRetardsReception(0, 0, i, 0));
                    impAPIReglageUS.setAmplitudesReception(iCoord, reglageToConvert.getListAmplitudesReception(0, 0, i, 0));

                }
                return reglage;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
}
