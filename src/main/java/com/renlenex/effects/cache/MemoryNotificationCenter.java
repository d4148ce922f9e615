/*
 * Process-wide singleton that tracks bytes reported through requestMemory and freeMemory, keeping
 * per-name totals and a peak. When a request would push tracked bytes plus used Java heap over
 * MEMORY_LIMIT, observers receive a shared MemoryStatus saying how much to free, and the request
 * is then recorded either way. The methods that touch the totals are synchronized on the
 * singleton.
 */
package com.renlenex.effects.cache;

import com.renlenex.effects.utils.Debug;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryNotificationCenter extends Observable {

	/**
	 * Sixty percent of the maximum heap. For example, a 256 MiB maximum gives 268435456 × 60 /
	 * 100, which is 161061273 bytes.
	 */
	public static final int MEMORY_LIMIT = (int) (60L * Runtime.getRuntime().maxMemory() / 100.0f);
	private static final String TAG = "Memory";
	private static MemoryNotificationCenter mInstance;
	private final MemoryStatus mMemoryStatus = new MemoryStatus();
	private final Map<String, Long> mCounter = new ConcurrentHashMap<>();
	private long mCurrentMemory;
	private long mPeakMemory;

	private MemoryNotificationCenter() {
	}

	public static synchronized MemoryNotificationCenter getInstance() {
		if (mInstance == null)
			mInstance = new MemoryNotificationCenter();
		return mInstance;
	}

	public int remainingMemory() {
		// Ignores Java heap use and turns negative once the tracked bytes exceed the limit.
		return (int) (MEMORY_LIMIT - mCurrentMemory);
	}

	private float toMegaBytes(long byteCount) {
		return byteCount / 1024f / 1024f;
	}

	public synchronized long getCurrentMemory() {
		return mCurrentMemory;
	}

	private synchronized void setCurrentMemory(long sizeInBytes) {
		mCurrentMemory = sizeInBytes;
		if (mPeakMemory < mCurrentMemory) {
			// Runs only when a new peak is reached, before mPeakMemory is raised. It also triggers
			// ObjectMonitor's report.
			reportStatus("new peak detected");
		}
		mPeakMemory = Math.max(mPeakMemory, mCurrentMemory);
	}

	public synchronized void addCurrentMemory(long sizeInBytes) {
		setCurrentMemory(getCurrentMemory() + sizeInBytes);
	}

	private String getCurrentMemoryStatus() {
		return "current memory " + toMegaBytes(mCurrentMemory) + "MB";
	}

	private String getPeakMemoryStatus() {
		return "peak memory " + toMegaBytes(mPeakMemory) + "MB";
	}

	public synchronized void requestMemory(String obj, long sizeInBytes) {
		int javaSize;
		javaSize = (int) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());

		// Totals are keyed by the caller's name string. A name not seen before starts at zero.
		Long counter = mCounter.get(obj) == null ? 0L : mCounter.get(obj);
		mCounter.put(obj, counter + sizeInBytes);

		// Observers run synchronously on this thread while the lock is held, so they can call
		// freeMemory before the second check. Example: with a limit of 100, current 80, heap 10
		// and a request of 30, the total 120 exceeds the limit and shouldBeFreed is 10.
		if (mCurrentMemory + javaSize + sizeInBytes > MEMORY_LIMIT) {
			mMemoryStatus.currentMemory = mCurrentMemory + javaSize;
			mMemoryStatus.shouldBeFreed = mCurrentMemory + sizeInBytes - MEMORY_LIMIT;
			this.setChanged();
			this.notifyObservers(mMemoryStatus);
			if (mCurrentMemory + sizeInBytes > MEMORY_LIMIT) {
				Debug.Warning("failed to free " + toMegaBytes(sizeInBytes) + "MB | " + getCurrentMemoryStatus());
			}
		}

		// The request is added even when the limit is still exceeded.
		addCurrentMemory(sizeInBytes);
	}

	public synchronized void freeMemory(String obj, long sizeInBytes) {
		Long counter = mCounter.get(obj) == null ? 0L : mCounter.get(obj);
		mCounter.put(obj, counter - sizeInBytes);

		addCurrentMemory(-sizeInBytes);
	}

	/**
	 * Clears only the running total and the status. The peak and the per-name totals are kept.
	 */
	public synchronized void reset() {
		mCurrentMemory = 0L;
		mMemoryStatus.currentMemory = mCurrentMemory;
		mMemoryStatus.shouldBeFreed = 0L;
	}

	public synchronized String reportStatus(String message) {
		StringBuilder sb = new StringBuilder();
		sb.append("memory status requested. message: " + message).append("\n");
		sb.append("object stats: { " + "\n");
		for (Map.Entry<String, Long> e : mCounter.entrySet()) {
			sb.append("\t").append(e.getKey()).append(":").append(String.format("%.2fMB", toMegaBytes(e.getValue()))).append("\n");
		}
		sb.append("}" + "\n");
		int javaSize;
		javaSize = (int) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());

		sb.append("memory status: {\n");
		sb.append(String.format("\tcurrent memory status: %.2fMB\n", toMegaBytes(mCurrentMemory)));
		sb.append(String.format("\tpeak memory: %.2fMB\n", toMegaBytes(mPeakMemory)));
		sb.append(String.format("\tsystem heap: %.2fMB\n", toMegaBytes(javaSize)));
		sb.append("}\n");

		ObjectMonitor.getInstance().report();
		return sb.toString();
	}

	public static final class MemoryStatus {
		public long currentMemory;
		public long shouldBeFreed;

		@Override
		public final String toString() {
			return "current: " + currentMemory + " | shouldBeFreed: " + shouldBeFreed;
		}
	}
}
