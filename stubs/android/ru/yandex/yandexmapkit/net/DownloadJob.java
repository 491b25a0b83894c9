// Stand-in for the Yandex MapKit 1.x library (not served by any registry): one HTTP GET job and
// its result.
package ru.yandex.yandexmapkit.net;

public final class DownloadJob {
	final int type;
	final String url;
	final DownloadHandler handler;
	private Object tag;
	int attempts, code;
	byte[] body;

	public DownloadJob(int type, String url, DownloadHandler handler) {
		this.type = type;
		this.url = url;
		this.handler = handler;
	}

	/** Attaches caller data. */
	public void a(Object tag) {
		this.tag = tag;
	}

	public Object i() {
		return tag;
	}

	/** Attempts made so far. */
	public int c() {
		return attempts;
	}

	/** HTTP status of the last attempt (0 when no answer came). */
	public int f() {
		return code;
	}

	public int j() {
		return type;
	}

	/** Body of the last attempt, or null. */
	public byte[] k() {
		return body;
	}
}
