/*
 * Adapts a delay-law file to ICaptureLawImport for a table with a single balayage and a single
 * reception law, reading index 0 of both. build parses the file, checks those limits and builds a
 * CaptureCivaLawAnalyser. Each per-shot accessor then looks up the shot's StructByShot to find its
 * sequence, shot and active channels, and reads retE, ampE, retR or ampR from the parser's cell.
 * Two kinds of channel argument are used: single-value getters take a channel number and return
 * NaN when that channel is not active for the shot, while getEmissionChannel and
 * getReceptionChannel take a position in the active list.
 */
package fr.privenex.impact.laws.civa;

import fr.privenex.impact.laws.ICaptureLawImport;

import java.io.File;
import java.util.List;

public class CaptureCivaLawImport implements ICaptureLawImport {
    /**
     * FileStructInvalid from parsing or from the checks below propagates as is; any other
     * exception is wrapped in a RuntimeException.
     */
    public static ICaptureLawImport build(File file) throws CaptureCivaLawPoiParser.FileStructInvalid {

        try {
            ICaptureCivaLawParser parse = CaptureCivaLawStringParser.build(file);

            if (parse.getCountMaxBalayage() > 1) {
                throw new CaptureCivaLawPoiParser.FileStructInvalid("Count balayage > 1");
            }

            if (parse.getCountMaxLawReception() > 1) {
                throw new CaptureCivaLawPoiParser.FileStructInvalid("Count laws reception > 1");
            }

            CaptureCivaLawAnalyser analyser = CaptureCivaLawAnalyser.buildAnalyser(parse, 0, 0);
            return new CaptureCivaLawImport(file, parse, analyser);
        } catch (CaptureCivaLawPoiParser.FileStructInvalid x) {
            throw x;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final File file;
    private final ICaptureCivaLawParser parser;
    /**
     * Fixed indexes matching the analyser built with balayage 0 and law 0 in build.
     */
    private final int numBalayage = 0;
    private final int numLaw = 0;
    private final CaptureCivaLawAnalyser analyser;

    public CaptureCivaLawImport(File file, ICaptureCivaLawParser parser, CaptureCivaLawAnalyser analyser) {
        this.file = file;
        this.parser = parser;
        this.analyser = analyser;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }


    @Override
    public int getCountAbsoluteShots() {
        // One absolute shot per sequence and shot pair: 2 sequences of 4 shots give 8.
        return parser.getCountMaxSequence() * parser.getCountMaxShot();
    }


    @Override
    public int getCountMaxEmitters() {
        return analyser.countMaxChannelEmission;
    }

    @Override
    public int getCountMaxReceivers() {
        return analyser.countMaxChannelReception;
    }

    @Override
    public float getReceptionDelay(int absoluteShot, int channel) {
        CaptureCivaLawAnalyser.StructByShot structByShots = analyser.getStructByShots(absoluteShot);
        // The int channel is boxed, so contains compares it by value against the channel numbers;
        // a channel absent from the list yields NaN without reading the cell.
        if (structByShots.channelReception.contains(channel)) {
            return parser.getValues(numBalayage, structByShots.numS, structByShots.numT, numLaw, channel).retR;
        }
        return Float.NaN;
    }

    @Override
    public float getReceptionAmplitude(int absoluteShot, int channel) {
        CaptureCivaLawAnalyser.StructByShot structByShots = analyser.getStructByShots(absoluteShot);
        if (structByShots.channelReception.contains(channel)) {
            return parser.getValues(numBalayage, structByShots.numS, structByShots.numT, numLaw, channel).ampR;
        }
        return Float.NaN;
    }

    @Override
    public List<Integer> getReceptionChannels(int absoluteShot) {
        // Returns the analyser's own list, not a copy, so a caller that changes it changes the
        // analyser's state.
        return analyser.getStructByShots(absoluteShot).channelReception;
    }

    @Override
    public int getReceptionChannel(int absoluteShot, int i) {
        // i is a position in the active list, not a channel number, and positions outside 0 to
        // count-1 give -1. With active channels [2, 5], i=1 returns 5.
        if (i < 0 || i >= analyser.getStructByShots(absoluteShot).countChannelReception) return -1;
        return analyser.getStructByShots(absoluteShot).channelReception.get(i).intValue();
    }

    @Override
    public float[] getReceptionDelay(int absoluteShot, float[] buffer) {
        CaptureCivaLawAnalyser.StructByShot structByShot = analyser.getStructByShots(absoluteShot);
        int countChannelReception = structByShot.countChannelReception;
        // The caller's buffer is reused only when its length equals the active channel count;
        // otherwise a new array is returned, so callers must use the return value.
        if (buffer == null || buffer.length != countChannelReception) buffer = new float[countChannelReception];
        for (int i = 0; i < buffer.length; i++) {
            // buffer[i] holds the value for the i-th active channel, so its order matches
            // getReceptionChannel.
            buffer[i] = parser.getValues(numBalayage, structByShot.numS, structByShot.numT, numLaw,
                    structByShot.channelReception.get(i).intValue()).retR;
        }
        return buffer;
    }

    @Override
    public float[] getReceptionAmplitude(int absoluteShot, float[] buffer) {
        CaptureCivaLawAnalyser.StructByShot structByShot = analyser.getStructByShots(absoluteShot);
        int countChannelReception = structByShot.countChannelReception;
        if (buffer == null || buffer.length != countChannelReception) buffer = new float[countChannelReception];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = parser.getValues(numBalayage, structByShot.numS, structByShot.numT, numLaw,
                    structByShot.channelReception.get(i).intValue()).ampR;
        }
        return buffer;
    }

    @Override
    public int getReceptionChannelCount(int absoluteShot) {
        return analyser.getStructByShots(absoluteShot).countChannelReception;
    }

    @Override
    public float getEmissionAmplitude(int absoluteShot, int channel) {
        CaptureCivaLawAnalyser.StructByShot structByShots = analyser.getStructByShots(absoluteShot);
        if (structByShots.channelEmission.contains(channel)) {
            return parser.getValues(numBalayage, structByShots.numS, structByShots.numT, numLaw, channel).ampE;
        }
        return Float.NaN;
    }

    @Override
    public float getEmissionDelay(int absoluteShot, int channel) {
        CaptureCivaLawAnalyser.StructByShot structByShots = analyser.getStructByShots(absoluteShot);
        if (structByShots.channelEmission.contains(channel)) {
            return parser.getValues(numBalayage, structByShots.numS, structByShots.numT, numLaw, channel).retE;
        }
        return Float.NaN;
    }

    @Override
    public List<Integer> getEmissionChannels(int absoluteShot) {
        return analyser.getStructByShots(absoluteShot).channelEmission;
    }

    @Override
    public int getEmissionChannel(int absoluteShot, int i) {
        // Same position rule as getReceptionChannel, applied to the emission list.
        if (i < 0 || i >= analyser.getStructByShots(absoluteShot).countChannelEmission) return -1;
        return analyser.getStructByShots(absoluteShot).channelEmission.get(i).intValue();
    }

    @Override
    public float[] getEmissionDelay(int absoluteShot, float[] buffer) {
        CaptureCivaLawAnalyser.StructByShot structByShot = analyser.getStructByShots(absoluteShot);
        int countChannelEmission = structByShot.countChannelEmission;
        // Same reuse rule as for reception. With active emitters [0, 3, 7], a buffer of length 3
        // is filled in place with retE of channels 0, 3 and 7.
        if (buffer == null || buffer.length != countChannelEmission) buffer = new float[countChannelEmission];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = parser.getValues(numBalayage, structByShot.numS, structByShot.numT, numLaw,
                    structByShot.channelEmission.get(i).intValue()).retE;
        }
        return buffer;
    }

    @Override
    public float[] getEmissionAmplitude(int absoluteShot, float[] buffer) {
        CaptureCivaLawAnalyser.StructByShot structByShot = analyser.getStructByShots(absoluteShot);
        int countChannelEmission = structByShot.countChannelEmission;
        if (buffer == null || buffer.length != countChannelEmission) buffer = new float[countChannelEmission];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = parser.getValues(numBalayage, structByShot.numS, structByShot.numT, numLaw,
                    structByShot.channelEmission.get(i).intValue()).ampE;
        }
        return buffer;
    }

    @Override
    public int getEmissionChannelCount(int absoluteShot) {
        return analyser.getStructByShots(absoluteShot).countChannelEmission;
    }
}
