package fr.m2m.capture.review.platform;

/**
 * Channel configuration of a platform: the pulser-receiver channels it drives at once and the
 * channels they are multiplexed onto, e.g. MUX_32x128 is 32 channels multiplexed onto 128.
 */
public enum EMultiplexerType {
    /**
     * Each constant drives at most as many channels as it multiplexes onto, e.g. 64 onto 256 for
     * MUX_64x256. The name repeats both counts, so keep them in step.
     */
    MUX_16x64(16, 64),
    MUX_32x64(32, 64),
    MUX_32x128(32, 128),
    MUX_64x64(64, 64),
    MUX_64x128(64, 128),
    MUX_64x256(64, 256),
    MUX_128x128(128, 128),
    MUX_128x256(128, 256),
    MUX_256x256(256, 256);

    private final int originalChannelCount;
    private final int multiplexedChannelCount;

    private EMultiplexerType(int originalChannelCount, int multiplexedChannelCount) {
        this.originalChannelCount = originalChannelCount;
        this.multiplexedChannelCount = multiplexedChannelCount;
    }

    public int getOriginalChannelCount() {
        return originalChannelCount;
    }

    public int getMultiplexedChannelCount() {
        return multiplexedChannelCount;
    }
}
