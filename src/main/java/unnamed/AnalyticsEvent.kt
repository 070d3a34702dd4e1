package unnamed

/**
 * Screen events the SDK passes to the host app's AnalyticsEventCallback, under eventName.
 */
enum class AnalyticsEvent(val eventName: String) {
    HW_CHECK_SCREEN("proview_hw_check_screen"),
    AUDIO_TEST_SCREEN("proview_audio_test_screen"),
    AUDIO_TEST_FAILURE("proview_audio_test_failure"),
    PRE_FLIGHT_SUCCESS_SCREEN("proview_pre_flight_success_screen")
}
