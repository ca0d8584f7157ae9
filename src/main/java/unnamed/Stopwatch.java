/*
 * Logs the wall-clock milliseconds between start() and stop() under a label; start() must come
 * first, or the time counts from the epoch.
 */
package unnamed;

public class Stopwatch {
	private long startTime;
	private long endTime;
	private String label;

	public Stopwatch() {
		label = "";
	}

	public Stopwatch(String label) {
		this.label = label;
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		endTime = System.currentTimeMillis();
		Log.logDebug("%s total %d ms", label, endTime - startTime);
	}
}
