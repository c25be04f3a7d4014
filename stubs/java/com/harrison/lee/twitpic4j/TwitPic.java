// Stand-in for twitpic4j's TwitPic (for Robolectric runs), with no TwitPic server: an upload
// checks the credentials and the image file, reads it, and answers "ok" with a media id and URL
// made from the file name.
package com.harrison.lee.twitpic4j;

import com.harrison.lee.twitpic4j.exception.TwitPicException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TwitPic {
	private final String username, password;

	public TwitPic(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public TwitPicResponse uploadAndPost(File image, String message) throws IOException, TwitPicException {
		if (username == null || username.isEmpty() || password == null || password.isEmpty())
			throw new TwitPicException("user name and password are required");
		if (image == null || !image.isFile()) throw new TwitPicException("image file not found: " + image);
		if (Files.readAllBytes(image.toPath()).length == 0) throw new TwitPicException("image file is empty: " + image);
		String name = image.getName();
		String mediaId = (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name)
				.toLowerCase().replaceAll("[^a-z0-9]+", "-");
		return new TwitPicResponse("ok", mediaId, "https://twitpic.example/" + mediaId, message);
	}
}
