package util;

/** The rates that turn a battery level into minutes. */
public class BatteryRate {

    /** Minutes to charge one missing percent. */
    public static final float chargeMinutesPerPercent = 1.5f;

    /** Minutes of use that one percent lasts. */
    public static final float usageMinutesPerPercent = 6f;
}
