package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the latest value accepted and hands each value to its observers.
 */
class ValueStream<T : Any> {
    private val subject = BehaviorSubject.create<T>().toSerialized()

    fun accept(value: T) = subject.onNext(value)

    fun observe(): Observable<T> = subject
}
