package fr.pelnenia.impact.core.utils.io;

public final class ByteBufferTools {

	private ByteBufferTools() {
	}
}
