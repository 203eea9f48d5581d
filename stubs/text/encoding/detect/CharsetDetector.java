/*
 * Stand-in for the charset detector library that the app was built with, which no registry
 * serves. It hands the work on to juniversalchardet's UniversalDetector.
 */
package text.encoding.detect;

import org.mozilla.universalchardet.UniversalDetector;

public final class CharsetDetector {
	private UniversalDetector detector = new UniversalDetector(null);

	public void handleData(byte[] data, int length) {
		detector.handleData(data, 0, length);
	}

	public boolean isDone() {
		return detector.isDone();
	}

	public void dataEnd() {
		detector.dataEnd();
	}

	/**
	 * @return the charset's name, or null when none was recognised
	 */
	public String getDetectedCharset() {
		return detector.getDetectedCharset();
	}

	public void reset() {
		detector.reset();
	}
}
