package arrow.typeclasses

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import java.lang.reflect.Type

/**
 * Must stay inline: the reified A lets A::class.java and the literal see the call-site type.
 */
inline fun <reified A> semigroup(): Semigroup<A> {
    // Use the full generic type when available, otherwise the raw class
    val literal = object : TypeLiteral<A>() {}
    val type: Type = if (literal.isParameterizedType) literal.type else A::class.java
    return instance(InstanceParametrizedType(Semigroup::class.java, listOf(type)))
}
