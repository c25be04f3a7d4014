// Stand-in for twitpic4j's TwitPicException (for Robolectric runs): TwitPic refused an upload.
package com.harrison.lee.twitpic4j.exception;

public class TwitPicException extends Exception {
	public TwitPicException(String message) { super(message); }
}
