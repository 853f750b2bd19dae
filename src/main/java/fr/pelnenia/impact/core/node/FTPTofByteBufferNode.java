/*
 * Node holding a ByteBuffer that subclasses compute and free themselves. Buffers count as equal
 * only when they are the same object.
 */
package fr.pelnenia.impact.core.node;

import java.nio.ByteBuffer;

@SuppressWarnings("squid:S2975")
public abstract class FTPTofByteBufferNode extends ANode<ByteBuffer> {

	public FTPTofByteBufferNode() {
		super(ByteBuffer.class);
	}

	// les buffers sont comparés par identité
	@Override
	public boolean isEqual(ByteBuffer valueA, ByteBuffer valueB) {
		// Two nulls are equal; otherwise identity, so buffers with the same contents but different
		// instances count as a change.
		if (valueA == null) {
			if (valueB == null) {
				return true;
			}
			return false;
		}
		return (valueA == valueB);
	}

	public abstract void release(ByteBuffer buffer);

	public abstract ByteBuffer computeNodeValue();

	/**
	 * Frees the current buffer and then invalidates the node, so the next read computes a new
	 * buffer. An empty node is left untouched.
	 */
	public final void release() {
		ByteBuffer v = getRawValue();
		if (v != null) {
			release(v);
			invalidate();
		}
	}

}
