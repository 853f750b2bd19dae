package fr.m2m.capture.review.sweep;

import java.util.Set;

/**
 * Channels used by a shot.
 */
public interface IAperture {

    /**
     * Spelled as it stands; sets mean a channel appears only once.
     */
    Set<Integer> getEmmissionChannels();

    Set<Integer> getReceptionChannels();
}
