/*
 * Holds one process-wide running flag in a singleton, set by Beldelin.startUserService.
 */
package com.beldelin.platform.android;

/** 记录游戏是否已在本进程中启动SDK. */
final class BeldelinProxy {
	private static final BeldelinProxy INSTANCE = new BeldelinProxy();

	/**
	 * volatile, so a value set on one thread is seen by reads on others.
	 */
	private volatile boolean running;

	static BeldelinProxy getInstance() {
		return INSTANCE;
	}

	boolean isRunning() {
		return running;
	}

	void setRunning(boolean running) {
		this.running = running;
	}
}
