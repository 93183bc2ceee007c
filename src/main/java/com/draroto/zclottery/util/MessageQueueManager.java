/*
 * Static state shared by the notice connection. Producers offer strings to SEND_QUEUE, a lock-free
 * queue that allows concurrent offer and poll. Received messages are handled on a cached pool, and
 * heartbeats run on a single thread, one at a time.
 */
package com.draroto.zclottery.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Description: (通知 Socket 的消息队列与线程池) </p>
 *
 */
public class MessageQueueManager {

	/*
	 * 待发送的消息
	 */
	public static final Queue<String> SEND_QUEUE = new ConcurrentLinkedQueue<String>();

	/*
	 * 处理收到的消息
	 */
	public static final ExecutorService receivePoolExecutorService = Executors.newCachedThreadPool();

	/*
	 * 发送心跳
	 */
	public static final ExecutorService activeSingleThreadPool = Executors.newSingleThreadExecutor();

	/*
	 * 允许未应答的心跳次数
	 */
	private static final int MAX_NO_RESPONSE = 3;

	/*
	 * 未应答的心跳次数
	 */
	private static final AtomicInteger count = new AtomicInteger(0);

	/**
	 *
	 * 描述: (加入待发送的消息)
	 *
	 * @param info
	 */
	public static void putInfoToSendQueue(String info) {
		SEND_QUEUE.offer(info);
	}

	/**
	 *
	 * 描述: (记一次心跳, 未应答超过三次时返回 false)
	 *
	 * @return
	 */
	public static boolean addCount() {
		// The count is incremented before the comparison, so calls 1 to 3 return true. The fourth
		// and every later call return false until initCountPool resets the count.
		return count.incrementAndGet() <= MAX_NO_RESPONSE;
	}

	/**
	 *
	 * 描述: (收到应答, 清零心跳计数)
	 *
	 */
	public static void initCountPool() {
		count.set(0);
	}
}
