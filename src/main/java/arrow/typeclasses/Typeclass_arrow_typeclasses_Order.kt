package arrow.typeclasses

import arrow.InstanceParametrizedType
import arrow.TypeLiteral
import arrow.instance
import java.lang.reflect.Type

/**
 * Must stay inline: the reified F lets F::class.java and the literal see the call-site type.
 */
inline fun <reified F> order(): Order<F> {
    // Use the full generic type when available, otherwise the raw class
    val literal = object : TypeLiteral<F>() {}
    val type: Type = if (literal.isParameterizedType) literal.type else F::class.java
    return instance(InstanceParametrizedType(Order::class.java, listOf(type)))
}
