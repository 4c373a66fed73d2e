/*
 * Builds increasing 64-bit ids. The time offset is shifted left by 22 bits, the worker id by 12
 * bits, and a per-millisecond sequence fills the low bits.
 */
package com.cyvotra.common.util;

/**
 * 雪花算法的流水号：41 位毫秒时间、10 位机器号、12 位序号
 */
public class SnowFlake {

	private static final long EPOCH = 1546300800000L;

	private static final long SEQUENCE_MASK = (1L << 12) - 1;

	private final long workerId;

	private long lastTimestamp = -1L;

	private long sequence;

	public SnowFlake(long workerId) {
		// Only the low 10 bits are kept, so worker 1025 becomes 1.
		this.workerId = workerId & ((1L << 10) - 1);
	}

	public synchronized long nextId() {
		long timestamp = System.currentTimeMillis();
		if (timestamp == lastTimestamp) {
			sequence = (sequence + 1) & SEQUENCE_MASK;
			if (sequence == 0) {
				// After 4096 ids in one millisecond the sequence wraps to 0. The loop then spins
				// until the clock passes that millisecond.
				while ((timestamp = System.currentTimeMillis()) <= lastTimestamp) {
					Thread.yield();
				}
			}
		} else {
			sequence = 0;
		}
		lastTimestamp = timestamp;
		return ((timestamp - EPOCH) << 22) | (workerId << 12) | sequence;
	}
}
