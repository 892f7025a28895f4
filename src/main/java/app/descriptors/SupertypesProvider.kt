/*
 * Gives a class descriptor's graph neighbours as the classes mapped from its direct supertypes,
 * skipping any supertype that maps to null.
 */
package app.descriptors

import graph.NeighborProvider
import model.ClassDescriptor

object SupertypesProvider : NeighborProvider {
    override fun neighbors(node: Any?): Iterable<Any?> {
        val descriptor = node as ClassDescriptor
        val mapped = descriptor.getTypeConstructor().getSupertypes().asSequence()
            .mapNotNull { SupertypeToClassMapper.instance.invoke(it) }
        return Iterable { mapped.iterator() }
    }
}
