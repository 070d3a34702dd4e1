package unnamed

/**
 * A preflight being initialized: the candidate's details, and the session the backend opened for
 * them once it answers.
 */
class PreFlightManager(
    val proviewToken: String,
    val candidateId: String,
    val externalId: String,
    val assessmentTitle: String,
    val proviewRepository: ProviewRepository
) {
    var initResponse: PreFlightInitResponse? = null
}
