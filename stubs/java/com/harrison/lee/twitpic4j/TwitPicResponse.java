// Stand-in for twitpic4j's TwitPicResponse (for Robolectric runs): the answer to an upload.
package com.harrison.lee.twitpic4j;

public class TwitPicResponse {
	private final String status, mediaId, mediaUrl, message;

	TwitPicResponse(String status, String mediaId, String mediaUrl, String message) {
		this.status = status;
		this.mediaId = mediaId;
		this.mediaUrl = mediaUrl;
		this.message = message;
	}

	public String getStatus() { return status; }

	public String getMediaUrl() { return mediaUrl; }

	/** Prints the answer's fields to standard output. */
	public void dumpVars() {
		System.out.println("TwitPicResponse status=" + status + " mediaId=" + mediaId + " mediaUrl=" + mediaUrl + " message=" + message);
	}
}
