/*
 * Name-based lookup over a scope's members: the three name sets tell which classifiers, functions
 * and variables exist, and the getContributed methods fetch each by NameIdentifier, with functions
 * returned as a collection per name.
 */
package app.descriptors;

import java.util.Collection;
import java.util.Set;

import naming.NameIdentifier;
import structure.ContributedClassifier;
import structure.PropertyDescriptor;

public interface MemberScope {
    Set getClassifierNames();

    ContributedClassifier getContributedClassifier(NameIdentifier nameIdentifier);

    PropertyDescriptor getContributedVariable(NameIdentifier nameIdentifier);

    Collection getContributedFunctions(NameIdentifier nameIdentifier);

    Set getFunctionNames();

    Set getVariableNames();
}
