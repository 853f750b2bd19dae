package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.swing.AWidgetConstraintPropertyNode;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Property node that compute its value given a model and a set of constraints.
 * </p>
 * <p>
 * The value of this node is a boolean whose value corresponds to the
 * evaluation over given rules / constraints. <br>
 * The rule specify if an element reachable from the model must be enabled (True) or not. <br>
 * To create a such node it is mandatory to provide model node.
 * </p>
 *
 * @param <Type> generic type to give to the API to retrieve concrete type.
 */
public class EnumTypeConstraintNode<Type extends Enum<Type>> extends AWidgetConstraintPropertyNode {
  private final IRONode<Type> typeNode;
  private final Set<Type> allowedTypeSet;

  public EnumTypeConstraintNode(IRONode<Type> typeNode) {
    // The HashSet starts empty, so every value is denied until allow() is called.
    this(typeNode, new HashSet<Type>());
  }

  public EnumTypeConstraintNode(IRONode<Type> typeNode, Type[] typeArr) {
    // EnumSet.copyOf throws on an empty array because it cannot infer the enum type.
    this(typeNode, EnumSet.copyOf(Arrays.asList(typeArr)));
  }

  /**
   * The set is kept as given, so allow and deny change the caller's set too.
   */
  public EnumTypeConstraintNode(IRONode<Type> typeNode, Set<Type> allowedTypeSet) {
    super(typeNode);
    this.typeNode = typeNode;
    this.allowedTypeSet = allowedTypeSet;
  }

  public void allow(Type... typeArr) {
    for (Type type : typeArr) {
      this.allowedTypeSet.add(type);
    }
  }

  public void deny(Type... typeArr) {
    for (Type type : typeArr) {
      this.allowedTypeSet.remove(type);
    }
  }

  @Override
  public Boolean computePropertyValue() {
    // A null type value is never allowed in an EnumSet; in a HashSet it is allowed only if null
    // was added.
    return allowedTypeSet.contains(typeNode.getValue());
  }
}
