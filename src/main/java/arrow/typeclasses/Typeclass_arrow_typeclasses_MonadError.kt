/*
 * Fetches a MonadError instance at runtime for reified F and E by building a parameterized type
 * key from both and passing it to instance.
 */
package arrow.typeclasses

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import java.lang.reflect.Type

inline fun <reified F, reified E> monadError(): MonadError<F, E> {
    // Use the full generic type when available, otherwise the raw class
    val firstLiteral = object : TypeLiteral<F>() {}
    val firstType: Type = if (firstLiteral.isParameterizedType) firstLiteral.type else F::class.java
    val secondLiteral = object : TypeLiteral<E>() {}
    val secondType: Type = if (secondLiteral.isParameterizedType) secondLiteral.type else E::class.java
    // F's type goes first and E's second, in the same order as MonadError's type parameters.
    return instance(InstanceParametrizedType(MonadError::class.java, listOf(firstType, secondType)))
}
