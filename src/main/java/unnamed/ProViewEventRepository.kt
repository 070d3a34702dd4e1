/*
 * Declares the event repository type and an implementation that is built on the backend API
 * service.
 */
package unnamed

interface ProViewEventRepository

class ProViewEventRepositoryImpl(private val apiService: ProviewApiService) : ProViewEventRepository
