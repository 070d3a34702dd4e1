package com.seltevex.candidate.datasouce.remote.models.sectiontypes

import com.seltevex.candidate.datasouce.remote.models.core.asc.AssessmentSectionCandidate

/** The section types by id: which ones the app runs and which ones it proctors. */
object SectionTypeData {
    const val ESSAY = 4
    const val AUTOMATED = 5
    const val MCQ_TIMED = 6
    /** A video step: the candidate watches the section's video. */
    const val VIDEO = 8
    const val EXTERNAL = 21

    private val supported = setOf(ESSAY, AUTOMATED, MCQ_TIMED, VIDEO, EXTERNAL)
    private val proviewSupported = setOf(ESSAY, AUTOMATED, MCQ_TIMED)

    @JvmStatic
    fun isSupportedSection(candidate: AssessmentSectionCandidate): Boolean =
        candidate.assessmentSection?.section?.typeId in supported

    @JvmStatic
    fun isProViewSupportedSection(candidate: AssessmentSectionCandidate): Boolean =
        candidate.assessmentSection?.section?.typeId in proviewSupported
}
