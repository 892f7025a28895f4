/*
 * Exposes the members of one JavaClass as a MemberScope by indexing them at construction. Methods
 * pass through nameFilter, while classifiers and properties pass through the supplied filter. Each
 * kept member is stored in a name-keyed map that later lookups read directly. Because the maps are
 * filled once, members added to jClass afterwards are not seen by the by-name lookups.
 */
package app.descriptors

import functions.KeyEventHandler
import lambdas.IndexedLambda
import naming.NameIdentifier
import structure.ContributedClassifier
import structure.JavaClass
import structure.MethodMember
import structure.PropertyDescriptor

class JavaClassMemberScope(
    private val jClass: JavaClass,
    private val filter: KeyEventHandler
) : MemberScope {
    /**
     * This must stay declared above functionsByName, because that map's initializer calls it
     * during construction. Moved below, it would still be null when that initializer runs.
     */
    private val nameFilter = IndexedLambda(this, 13)

    /**
     * Overloads sharing a name are all kept, in the order getMethodMembers returns them. For
     * example, two methods both named foo give foo -> [first foo, second foo]. The LinkedHashMap
     * keeps names in first-seen order, and a filter result that is not a Boolean throws
     * ClassCastException.
     */
    private val functionsByName: Map<NameIdentifier, List<MethodMember>> = run {
        val map = LinkedHashMap<NameIdentifier, MutableList<MethodMember>>()
        jClass.getMethodMembers().filter { nameFilter.invoke(it) as Boolean }.forEach { desc ->
            map.getOrPut(desc.name) { ArrayList() }.add(desc)
        }
        map
    }

    /**
     * Only one classifier is held per name: if two share a name, the later one replaces the
     * earlier.
     */
    private val propertiesByName: Map<NameIdentifier, ContributedClassifier> = run {
        val map = LinkedHashMap<NameIdentifier, ContributedClassifier>()
        jClass.getClassifiers().filter { filter.invoke(it) as Boolean }.forEach { desc ->
            map[desc.name] = desc
        }
        map
    }

    /**
     * As with classifiers, a later property with the same name overwrites the earlier one.
     */
    private val fieldsByName: Map<NameIdentifier, PropertyDescriptor> = run {
        val map = LinkedHashMap<NameIdentifier, PropertyDescriptor>()
        jClass.getProperties().filter { filter.invoke(it) as Boolean }.forEach { desc ->
            map[desc.name] = desc
        }
        map
    }

    override fun getClassifierNames(): Set<NameIdentifier> = run {
        jClass.getMethodMembers().filter { nameFilter.invoke(it) as Boolean }.map { it.name }.toSet()
    }

    override fun getContributedClassifier(name: NameIdentifier): ContributedClassifier? {
        return propertiesByName[name]
    }

    override fun getContributedVariable(name: NameIdentifier): PropertyDescriptor? {
        return fieldsByName[name]
    }

    override fun getContributedFunctions(name: NameIdentifier): Collection<MethodMember> {
        // A name with no kept methods yields an empty list rather than null.
        return functionsByName[name] ?: emptyList()
    }

    override fun getFunctionNames(): Set<NameIdentifier> {
        return fieldsByName.keys
    }

    override fun getVariableNames(): Set<NameIdentifier> = run {
        jClass.getClassifiers().filter { filter.invoke(it) as Boolean }.map { it.name }.toSet()
    }
}
