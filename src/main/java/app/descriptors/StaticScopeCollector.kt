/*
 * Walks a graph of class descriptors and gathers, through the filter, members of the static scopes
 * of classes other than the starting one into the shared result set. The collected output lives
 * only in that set.
 */
package app.descriptors

import common.NoValue
import functions.KeyEventHandler
import graph.NodeVisitor
import model.ClassDescriptor

class StaticScopeCollector(
    private val classDescriptor: ClassDescriptor,
    private val result: MutableSet<Any>,
    private val filter: KeyEventHandler
) : NodeVisitor() {
    /**
     * Results are delivered through the result set, so this returns no value.
     */
    override fun result(): Any = NoValue.instance

    // Stops descending once another class's static scope has been collected.
    override fun enterNode(node: Any): Boolean {
        val current = node as ClassDescriptor
        // The comparison is by identity, so the starting class is passed through without
        // collecting its own static scope.
        if (current !== classDescriptor) {
            val staticScope = current.getStaticScope()
            if (staticScope is GroupNameKeyHandler) {
                result.addAll(filter.invoke(staticScope) as Collection<Any>)
                return false
            }
        }
        return true
    }
}
