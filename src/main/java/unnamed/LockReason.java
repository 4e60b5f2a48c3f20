package unnamed;

/**
 * Why the device is locked or unlocked; its name() is the status "reason".
 */
public enum LockReason {
    NotPaired,
    ParentOverride,
    Bedtime,
    PolicyInactive,
    OutsideSchedule,
    Locked,
    Unlocked
}
