/*
 * Pairs each acquisition product with its platform family and its channel configuration, both held
 * in final fields that only the constructor sets. Channel counts come from the EMultiplexerType:
 * PANTHER_64x256 gives MUX_64x256, which has 64 original and 256 multiplexed channels.
 */
package fr.m2m.capture.review.platform;

/**
 * Acquisition product: platform family and channel configuration (pulser x receiver channels).
 */
public enum EProductType {
    GEKKO_64x64(EPlatformType.GEKKO, EMultiplexerType.MUX_64x64),
    GEKKO_32x128(EPlatformType.GEKKO, EMultiplexerType.MUX_32x128),
    GEKKO_64x128(EPlatformType.GEKKO, EMultiplexerType.MUX_64x128),
    /**
     * MANTIS_16x64 and PANTHER_16x64 share MUX_16x64, so the multiplexer type alone does not
     * identify the product; the platform type tells them apart.
     */
    MANTIS_16x64(EPlatformType.MANTIS, EMultiplexerType.MUX_16x64),
    PANTHER_16x64(EPlatformType.PANTHER, EMultiplexerType.MUX_16x64),
    PANTHER_32x64(EPlatformType.PANTHER, EMultiplexerType.MUX_32x64),
    PANTHER_32x128(EPlatformType.PANTHER, EMultiplexerType.MUX_32x128),
    PANTHER_64x64(EPlatformType.PANTHER, EMultiplexerType.MUX_64x64),
    PANTHER_64x128(EPlatformType.PANTHER, EMultiplexerType.MUX_64x128),
    PANTHER_64x256(EPlatformType.PANTHER, EMultiplexerType.MUX_64x256),
    PANTHER_128x128(EPlatformType.PANTHER, EMultiplexerType.MUX_128x128),
    PANTHER_128x256(EPlatformType.PANTHER, EMultiplexerType.MUX_128x256),
    PANTHER_256x256(EPlatformType.PANTHER, EMultiplexerType.MUX_256x256);

    private final EPlatformType platformType;
    private final EMultiplexerType multiplexerType;

    private EProductType(EPlatformType platformType, EMultiplexerType multiplexerType) {
        this.platformType = platformType;
        this.multiplexerType = multiplexerType;
    }

    public EMultiplexerType getMultiplexerType() {
        return multiplexerType;
    }

    public EPlatformType getPlatformType() {
        return platformType;
    }
}
