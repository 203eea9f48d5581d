package com.wellaren.mobile.crypto;

/**
 * Stand-in for the app's decoder of its hidden settings (res/raw/metadata). Those settings are
 * kept hidden from readers of this source, so this class decodes nothing: every call to decrypt
 * throws, and AppConfig's fields stay empty, as the README says.
 */
public final class Decryptor {

	public Decryptor(String key) {
	}

	/**
	 * Always throws UnsupportedOperationException, whatever the text; the constructor keeps no
	 * key.
	 */
	public String decrypt(String text) {
		throw new UnsupportedOperationException("the app's settings are kept hidden; this stand-in decodes nothing");
	}
}
