/*
 * Binds a node's value to a property of a target object so the two stay synchronised, with the
 * constructors passing everything straight to ASynchro. The source side is always wrapped as a
 * PropertyNode on the node's "value" property. The target side is wrapped as a PropertyNode when
 * the target is itself an INode, and otherwise as a PropertyByReflection that reaches the property
 * named by the target path through its getter and setter.
 */
package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;

import java.util.List;

import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.Property;

public class SynchroNode<S extends IRONode<SV>, T, SV, TV> extends ASynchro<S, T, SV, TV> {

    public SynchroNode(S src, String srcPath, List<Object> srcArgs, T tgt, String tgtPath, List<Object> tgtArgs) {
        super(src, srcPath, srcArgs, tgt, tgtPath, tgtArgs);
    }

    public SynchroNode(S src, String srcPath, List<Object> srcArgs, T tgt, String tgtPath, List<Object> tgtArgs, SynchroStrategy strategy, Converter<SV, TV> converter) {
        super(src, srcPath, srcArgs, tgt, tgtPath, tgtArgs, strategy, converter);
    }

    public SynchroNode(S src, String srcPath, T tgt, String tgtPath, Converter<SV, TV> converter) {
        super(src, srcPath, tgt, tgtPath, converter);
    }

    public SynchroNode(S src, String srcPath, T tgt, String tgtPath, SynchroStrategy strategy, Converter<SV, TV> converter) {
        super(src, srcPath, tgt, tgtPath, strategy, converter);
    }

    public SynchroNode(S src, String srcPath, T tgt, String tgtPath, SynchroStrategy strategy) {
        super(src, srcPath, tgt, tgtPath, strategy);
    }

    public SynchroNode(S src, String srcPath, T tgt, String tgtPath) {
        super(src, srcPath, tgt, tgtPath);
    }

    /**
     * The source path and arguments are ignored here, because the source is always bound through
     * its own value.
     */
    @Override
    public Property<S, SV> getSrcProperty(S src, String srcPath, List<Object> srcArgs) {
        return new PropertyNode<>(src);
    }

    @Override
    public Property<T, TV> getTgtProperty(T tgt, String tgtPath, List<Object> tgtArgs) {
        // An INode target is bound through its value, so writes go through setValue; any other
        // object gets reflective get/set on the property named by tgtPath, and tgtArgs is not
        // used.
        if (tgt instanceof INode) {
            return new PropertyNode<>((INode) tgt);
        } else {
            return new PropertyByReflection<T, TV>(tgt, tgtPath);
        }
    }
}
