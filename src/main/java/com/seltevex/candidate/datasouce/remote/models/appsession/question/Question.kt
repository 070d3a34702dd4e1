package com.seltevex.candidate.datasouce.remote.models.appsession.question

/** One question of a section. */
data class Question(var id: Int? = null)
