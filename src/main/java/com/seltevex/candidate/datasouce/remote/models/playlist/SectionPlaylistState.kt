package com.seltevex.candidate.datasouce.remote.models.playlist

import com.seltevex.candidate.datasouce.remote.models.appsession.answer.Answer
import com.seltevex.candidate.datasouce.remote.models.appsession.question.Question

/** The questions of a section with the answers given so far. */
data class SectionPlaylistState(val questions: List<Question>, val answers: List<Answer?>?)
