package com.velbenor.main;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FeedStandIn;

/**
 * Starts the feed stand-in (stubs/feed) once for the whole test run, and reads the requests it
 * has logged. Robolectric may load this class once per sandbox, so a second start that finds
 * the ports taken leaves the running one in place.
 */
public final class StandIn {
	private static final Path ROOT = Paths.get(System.getProperty("user.dir"));
	/** where the stand-in keeps its key and request log: the build's folder (pom.xml) */
	private static final Path WORK = ROOT.resolve(System.getProperty("standin.dir", "target/standin"));
	private static final Path LOG = WORK.resolve("requests.log");

	private StandIn() {
	}

	public static synchronized void start() {
		if (System.getProperty("standin.running") != null)
			return;
		try {
			FeedStandIn.start(ROOT.resolve("stubs/feed/data"), WORK);
		} catch (BindException e) {
			// started by another sandbox of this run
		} catch (Exception e) {
			throw new IllegalStateException("the feed stand-in did not start", e);
		}
		System.setProperty("standin.running", "yes");
	}

	/** how many requests are logged so far; pass it to requestsSince */
	public static int mark() {
		return requestsSince(0).size();
	}

	public static List<String> requestsSince(int mark) {
		try {
			if (!Files.exists(LOG))
				return new ArrayList<String>();
			List<String> lines = Files.readAllLines(LOG, StandardCharsets.UTF_8);
			return new ArrayList<String>(lines.subList(Math.min(mark, lines.size()), lines.size()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
