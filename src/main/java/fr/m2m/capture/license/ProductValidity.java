/*
 * An immutable snapshot of a product's license validity: whether it is time limited, usable,
 * present and expired, along with a start date, a total time and an end date.
 */
package fr.m2m.capture.license;

import java.util.Date;

public class ProductValidity {
    private final boolean timeLimited;
    private final boolean usable;
    private final boolean present;
    private final boolean expired;

    private final Date timeStart;
    private final long totalTime;
    private final Date timeEnd;

    /**
     * Perpetual means not time limited, present, not expired, with no dates and a total time of 0;
     * usable mirrors the argument, so false gives a product that is present but not usable.
     */
    public static ProductValidity createPerpetualProductValidity(boolean licenseActivated) {
        return new ProductValidity(
                false,
                licenseActivated,
                true,
                false,
                null,
                0,
                null
        );
    }

    /**
     * No cross-checks are made between fields; for example, expired and usable may both be true,
     * and the dates may be null.
     */
    public ProductValidity(boolean timeLimited, boolean usable, boolean present, boolean expired, Date timeStart, long totalTime, Date timeEnd) {
        this.timeLimited = timeLimited;
        this.usable = usable;
        this.present = present;
        this.expired = expired;
        this.timeStart = timeStart;
        this.totalTime = totalTime;
        this.timeEnd = timeEnd;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public boolean isUsable() {
        return usable;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isExpired() {
        return expired;
    }

    public Date getTimeStart() {
        return timeStart;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public Date getTimeEnd() {
        return timeEnd;
    }
}
