/*
 * Fetches an Inject instance at runtime for two reified type arguments by building a parameterized
 * type key from them and passing it to instance.
 */
package arrow.typeclasses

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import java.lang.reflect.Type

inline fun <reified F, reified G> inject(): Inject<F, G> {
    // Use the full generic type when available, otherwise the raw class
    val firstLiteral = object : TypeLiteral<F>() {}
    val firstType: Type = if (firstLiteral.isParameterizedType) firstLiteral.type else F::class.java
    val secondLiteral = object : TypeLiteral<G>() {}
    val secondType: Type = if (secondLiteral.isParameterizedType) secondLiteral.type else G::class.java
    // F's type goes first and G's second, in the same order as Inject's type parameters.
    return instance(InstanceParametrizedType(Inject::class.java, listOf(firstType, secondType)))
}
