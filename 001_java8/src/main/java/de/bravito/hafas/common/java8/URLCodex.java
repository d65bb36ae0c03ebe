package de.bravito.hafas.common.java8;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * URL encoder/ decoder.
 *
 * @see URLEncoder
 * @see URLDecoder
 */
public final class URLCodex {
	private URLCodex() {
	}

	/**
	 * Encode a given URL to the given character set.
	 *
	 * @param s String to encode.
	 * @param charset Character set.
	 * @return The encoded string.
	 * @see StandardCharsets
	 */
	@Nonnull
	public static String encode(@Nonnull final String s, @Nonnull final Charset charset) {
		try {
			// The encoder produces application/x-www-form-urlencoded output, so spaces become '+',
			// not "%20".
			return URLEncoder.encode(s, charset.name());
		} catch (final UnsupportedEncodingException e) {
			// Charset.name() is always a supported name, so this catch is only needed to satisfy
			// the checked signature.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decode a given URL with the given character set.
	 *
	 * @param s String to decode.
	 * @param charset Character set.
	 * @return The decoded string.
	 * @see StandardCharsets
	 */
	@Nonnull
	public static String decode(@Nonnull final String s, @Nonnull final Charset charset) {
		try {
			// Malformed percent escapes throw IllegalArgumentException, which is not caught here.
			return URLDecoder.decode(s, charset.name());
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encode a URL to US ASCII encoding.
	 *
	 * @param s String to encode.
	 * @return The encoded string.
	 */
	@Nonnull
	public static String encodeAscii(@Nonnull final String s) {
		return encode(s, StandardCharsets.US_ASCII);
	}

	/**
	 * Encode a URL to ISO-8859-1 encoding.
	 *
	 * @param s String to encode.
	 * @return The encoded string.
	 */
	@Nonnull
	public static String encodeIso8859(@Nonnull final String s) {
		return encode(s, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Encode a URL to UTF-8 encoding.
	 *
	 * @param s String to encode.
	 * @return The encoded string.
	 */
	@Nonnull
	public static String encodeUtf8(@Nonnull final String s) {
		return encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Decode a given URL from US ASCII encoding.
	 *
	 * @param s String to decode.
	 * @return The decoded string.
	 */
	@Nonnull
	public static String decodeAscii(@Nonnull final String s) {
		// Characters outside ASCII cannot be represented and are replaced during decoding.
		return decode(s, StandardCharsets.US_ASCII);
	}

	/**
	 * Decode a given URL from ISO-8859-1 encoding.
	 *
	 * @param s String to decode.
	 * @return The decoded string.
	 */
	@Nonnull
	public static String decodeIso8859(@Nonnull final String s) {
		return decode(s, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Decode a given URL from UTF-8 encoding.
	 *
	 * @param s String to decode.
	 * @return The decoded string.
	 */
	@Nonnull
	public static String decodeUtf8(@Nonnull final String s) {
		return decode(s, StandardCharsets.UTF_8);
	}
}
