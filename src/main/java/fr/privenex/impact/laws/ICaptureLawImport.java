/*
 * Read side of a delay-law import: shot and channel counts bound the indices. For each absolute
 * shot, the emission and reception sides offer the same queries: channel list, channel by
 * position, channel count, per-channel delay and amplitude, and delay and amplitude arrays that
 * take a caller buffer and return an array.
 */
package fr.privenex.impact.laws;

import java.util.List;

/**
 * Delay laws imported from a file: per absolute shot, the emission and reception channels with their delays and amplitudes.
 */
public interface ICaptureLawImport {

    String getFileName();

    int getCountAbsoluteShots();

    int getCountMaxEmitters();

    int getCountMaxReceivers();

    float getReceptionDelay(int absoluteShot, int channel);

    float getReceptionAmplitude(int absoluteShot, int channel);

    List<Integer> getReceptionChannels(int absoluteShot);

    int getReceptionChannel(int absoluteShot, int i);

    float[] getReceptionDelay(int absoluteShot, float[] buffer);

    float[] getReceptionAmplitude(int absoluteShot, float[] buffer);

    int getReceptionChannelCount(int absoluteShot);

    float getEmissionAmplitude(int absoluteShot, int channel);

    float getEmissionDelay(int absoluteShot, int channel);

    List<Integer> getEmissionChannels(int absoluteShot);

    int getEmissionChannel(int absoluteShot, int i);

    float[] getEmissionDelay(int absoluteShot, float[] buffer);

    float[] getEmissionAmplitude(int absoluteShot, float[] buffer);

    int getEmissionChannelCount(int absoluteShot);
}
