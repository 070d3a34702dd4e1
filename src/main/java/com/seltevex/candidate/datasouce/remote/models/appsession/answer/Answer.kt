package com.seltevex.candidate.datasouce.remote.models.appsession.answer

/** A candidate's answer to one question. */
data class Answer(var questionId: Int = 0, var response: String? = null)
