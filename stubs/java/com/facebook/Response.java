// Stand-in for Facebook Android SDK 3's Response (for Robolectric runs): what a Request got back,
// a graph object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() { return graphObject; }

	public FacebookRequestError getError() { return error; }
}
