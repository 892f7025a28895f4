/*
 * Stands for a scope with no members at all: every name set is empty, classifier and variable
 * lookups return null and function lookups return an empty list. It is a single shared object, so
 * callers can use it where a scope has nothing to offer.
 */
package app.descriptors

import naming.NameIdentifier
import structure.ContributedClassifier
import structure.MethodMember
import structure.PropertyDescriptor

object EmptyMemberScope : MemberScope {
    override fun getClassifierNames(): Set<NameIdentifier> = emptySet()
    override fun getContributedClassifier(name: NameIdentifier): ContributedClassifier? = null
    override fun getContributedVariable(name: NameIdentifier): PropertyDescriptor? = null
    override fun getContributedFunctions(name: NameIdentifier): Collection<MethodMember> = emptyList()
    override fun getFunctionNames(): Set<NameIdentifier> = emptySet()
    override fun getVariableNames(): Set<NameIdentifier> = emptySet()
}
