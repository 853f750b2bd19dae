package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.nio.ByteBuffer;

/**
 * Property node holding a ByteBuffer, compared by identity.
 */
public class ByteBufferNode extends APropertyNode<ByteBuffer>
{
    public ByteBufferNode(IRONode<?> parent, IRONode<?> root, Class<ByteBuffer> klass)
    {
        super(parent,root, klass);
    }

    @Override
    public boolean isEqual(ByteBuffer value1, ByteBuffer value2)
    {
        if (value1 == null)
        {
            if (value2 == null)
                return true;
            else
                return false;
        }

        // Buffers are equal only when they are the same instance, so a buffer with identical
        // content still counts as a change.
        return (value1 == value2);
    }

    @Override
    public ByteBuffer getValue(){
        return super.getValue();
    }

    @Override
    public ByteBuffer cloneValue()
    {
        // Copies from the current position to the limit without moving the source buffer's
        // position. The copy is flipped so it reads from its start. A null value
        // throws here.
        ByteBuffer cloneBuffer=ByteBuffer.allocateDirect(getValue().capacity());
        cloneBuffer.put(getValue().duplicate());
        cloneBuffer.flip();
        return cloneBuffer;
    }
}
