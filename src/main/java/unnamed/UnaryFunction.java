package unnamed;

import kotlin.jvm.functions.Function1;

/** A function of one argument, usable where Kotlin takes a (P) -> R. */
public interface UnaryFunction<P, R> extends Function1<P, R> {
}
