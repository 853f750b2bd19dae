/*
 * Groups the cells of one balayage and one law from an ICaptureCivaLawParser table by shot. For
 * each (sequence, shot) pair it records which channels carry a non-zero emission or reception
 * amplitude. buildAnalyser walks the table once and fills one StructByShot per absolute shot, then
 * takes the largest emitter count and the largest receiver count over all shots. The resulting
 * analyser is read through its fields and getters.
 */
package fr.privenex.impact.laws.civa;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class CaptureCivaLawAnalyser {

    /**
     * Per-shot record. numS and numT locate the shot and absoluteShot is its flat index. Each
     * channel list holds channel numbers (table indexes) in ascending order, and its count field
     * always equals the list size.
     */
    public static class StructByShot {
        public int numS, numT;
        public int absoluteShot;
        public int countChannelEmission;
        public final List<Integer> channelEmission = new ArrayList<>();
        public int countChannelReception;
        public final List<Integer> channelReception = new ArrayList<>();
    }

    public interface IFilterStruct {
        boolean filter(StructByShot structByShot);
    }


    /**
     * The absolute index is i * getCountMaxShot() + j; with 3 shots per sequence, sequence 1 shot
     * 2 maps to 5. Array slots are filled only for the sequence and shot indexes present in
     * cells[numBal].
     */
    public static CaptureCivaLawAnalyser buildAnalyser(ICaptureCivaLawParser parser, int numBal, int numLaw) {
        StructByShot[] structByShotArray = new StructByShot[parser.getCountMaxSequence() * parser.getCountMaxShot()];
        CaptureCivaLawPoiParser.QuatroCell[][][][][] cells = parser.getValues();
        StructByShot structByShotBuffer;
        CaptureCivaLawPoiParser.QuatroCell[] cellules;


        for (int i = 0; i < cells[numBal].length; i++) {
            for (int j = 0; j < cells[numBal][i].length; j++) {
                int abs = i * parser.getCountMaxShot() + j;
                structByShotBuffer = new StructByShot();
                structByShotBuffer.numS = i;
                structByShotBuffer.numT = j;
                structByShotBuffer.absoluteShot = abs;
                structByShotArray[abs] = structByShotBuffer;

                cellules = cells[numBal][i][j][numLaw];
                for (int k = 0; k < cellules.length; k++) {
                    CaptureCivaLawPoiParser.QuatroCell quatroValues = cellules[k];
                    // A null cell means no row for that channel, so it counts as neither emitter
                    // nor receiver.
                    if (quatroValues == null) continue;

                    if (quatroValues.isValidEmission()) {
                        structByShotBuffer.countChannelEmission++;
                        structByShotBuffer.channelEmission.add(Integer.valueOf(k));
                    }

                    if (quatroValues.isValidReception()) {
                        structByShotBuffer.countChannelReception++;
                        structByShotBuffer.channelReception.add(Integer.valueOf(k));
                    }
                }
            }
        }

        // If the array is empty, both maxima stay at Integer.MIN_VALUE.
        int countMaxChannelEmission = Integer.MIN_VALUE;
        int countMaxChannelReception = Integer.MIN_VALUE;
        for (StructByShot structByShot : structByShotArray) {
            if (structByShot.countChannelEmission > countMaxChannelEmission) {
                countMaxChannelEmission = structByShot.countChannelEmission;
            }
            if (structByShot.countChannelReception > countMaxChannelReception) {
                countMaxChannelReception = structByShot.countChannelReception;
            }
        }
        return new CaptureCivaLawAnalyser(structByShotArray, countMaxChannelEmission, countMaxChannelReception);
    }

    public final  StructByShot[] structByShots;
    public final int countMaxChannelEmission, countMaxChannelReception;

    private CaptureCivaLawAnalyser(StructByShot[] structByShots, int countMaxChannelEmission, int countMaxChannelReception) {
        this.structByShots = structByShots;
        this.countMaxChannelEmission = countMaxChannelEmission;
        this.countMaxChannelReception = countMaxChannelReception;
    }


    public StructByShot[] getStructByShots() {
        return structByShots;
    }
    public StructByShot getStructByShots(int absoluteShot) {
        return structByShots[absoluteShot];
    }
    /**
     * Returns the first shot, in absolute order, that the filter accepts, or empty when none does.
     */
    public Optional<StructByShot> getStructByShots(IFilterStruct filterStruct) {
        for (StructByShot sbs : structByShots) {
            if (filterStruct.filter(sbs)) return Optional.of(sbs);
        }
        return Optional.empty();
    }
    public int getCountMaxEmitters() {
        return countMaxChannelEmission;
    }

    public int getCountMaxReceivers() {
        return countMaxChannelReception;
    }
}
