package com.belteza.api.data.management;

import java.io.File;
import java.net.URI;

/**
 * Stand-in for the host application's DBResource: a file saved with an object.
 */
public class DBResource {

	private final URI uri;

	public DBResource(URI uri) {
		this.uri = uri;
	}

	public File getFile() {
		return new File(uri);
	}
}
