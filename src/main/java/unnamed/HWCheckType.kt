package unnamed

/**
 * Kind of hardware check HWCheckActivity runs.
 */
enum class HWCheckType {
    TBI,
    AUTOMATED,
    IN_MIDDLE_HW
}
