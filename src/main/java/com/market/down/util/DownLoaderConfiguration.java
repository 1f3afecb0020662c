/*
 * Holds per-download settings (accepted file suffixes, groups of candidate host addresses, and
 * limits for retries, threads, fast-thread checks and minimum chunk size), built through the
 * nested Builder. The Builder starts with null arrays and default limits of 15 checks, 5 retries,
 * 5 threads and a 2048 minimum chunk size. Its setters return the Builder itself so calls can be
 * chained. build() passes the Builder to the constructor, which takes over the suffixes, the four
 * host arrays set through setDownlHost and the limits. Fields are package-private, so classes in
 * this package read them directly.
 */
package com.market.down.util;

/**
 * 
 * @ClassName: DownLoaderConfiguration.java
 * 
 * @Description: 下载配置类;
 * 
 */
public class DownLoaderConfiguration {

	/**
	 * File suffixes given without a dot, such as "apk" or "mpk" as set by the factory.
	 */
	String downFileSuffix[];
	/**
	 * 本地host地址
	 */
	String locallHost[] = null;
	/**
	 * 原地址
	 */
	String sourceHost[] = null;
	/**
	 * 短链接
	 */
	String shortDownHost[] = null;
	/**
	 * 商业http下载地址
	 */
	String ipHost[] = null;
	/**
	 * bgp下载地址
	 */
	String BGPHost[] = null;
	/**
	 * 检查高速线程次数
	 */
	int checkHighSpeedTimes = 0;
	/**
	 * 数据包校验失败，最大尝试次数
	 */
	int maxRetriesNum = 0;
	/**
	 * 最大线程数
	 */
	int maxThreadNum = 0;
	/**
	 * 分块下载后最小的文件块大小
	 */
	int minDownSize = 0;

	/**
	 * Arrays are assigned by reference, not copied, so later changes to their contents show
	 * through in this configuration.
	 */
	public DownLoaderConfiguration(Builder builder) {
		this.downFileSuffix = builder.downFileSuffix;
		this.locallHost = builder.locallHost;
		this.sourceHost = builder.sourceHost;
		this.shortDownHost = builder.shortDownHost;
		this.ipHost = builder.ipHost;
		this.checkHighSpeedTimes = builder.checkHighSpeedTimes;
		this.maxRetriesNum = builder.maxRetriesNum;
		this.maxThreadNum = builder.maxThreadNum;
		this.minDownSize = builder.minDownSize;
	}

	public static class Builder {
		/**
		 * Limits below keep their defaults unless a setter is called before build().
		 */
		String downFileSuffix[];
		/**
		 * 本地host地址
		 */
		String locallHost[] = null;
		/**
		 * 原地址
		 */
		String sourceHost[] = null;
		/**
		 * 短链接
		 */
		String shortDownHost[] = null;
		/**
		 * 商业http下载地址
		 */
		String ipHost[] = null;
		/**
		 * bgp下载地址
		 */
		String BGPHost[] = null;
		/**
		 * 检查高速线程次数
		 */
		int checkHighSpeedTimes = 15;
		/**
		 * 数据包校验失败，最大尝试次数
		 */
		int maxRetriesNum = 5;
		/**
		 * 最大线程数
		 */
		int maxThreadNum = 5;
		/**
		 * 分块下载后最小的文件块大小
		 */
		int minDownSize = 2048;

		public Builder() {

		}

		/**
		 * Stored by reference, like every array the Builder receives.
		 */
		public Builder setDownFileSuffix(String downFileSuffix[]) {
			this.downFileSuffix = downFileSuffix;
			return this;
		}

		/**
		 * 设置下载host
		 * 
		 * @param locallHost
		 * @param sourceHost
		 * @param shortDownHost
		 * @param ipHost
		 * @return
		 */
		public Builder setDownlHost(String locallHost[], String sourceHost[],
				String shortDownHost[], String ipHost[]) {
			// All four host arrays are replaced together; passing null for one leaves that group
			// null.
			this.locallHost = locallHost;
			this.sourceHost = sourceHost;
			this.shortDownHost = shortDownHost;
			this.ipHost = ipHost;
			return this;
		}

		/**
		 * 检查高速线程次数
		 * 
		 * @param checkHighSpeedTimes
		 * @return
		 */
		public Builder setCheckHighSpeedTimes(int checkHighSpeedTimes) {
			this.checkHighSpeedTimes = checkHighSpeedTimes;
			return this;
		}

		/**
		 * 数据包校验失败，最大尝试次数
		 * 
		 * @param maxRetriesNum
		 * @return
		 */
		public Builder setMaxRetriesNum(int maxRetriesNum) {
			this.maxRetriesNum = maxRetriesNum;
			return this;
		}

		/**
		 * 最大线程数
		 * 
		 * @param maxThreadNum
		 * @return
		 */
		public Builder setMaxThreadNum(int maxThreadNum) {
			this.maxThreadNum = maxThreadNum;
			return this;
		}

		/**
		 * 分块下载后最小的文件块大小
		 * 
		 * @param minDownSize
		 * @return
		 */
		public Builder setMinDownSize(int minDownSize) {
			this.minDownSize = minDownSize;
			return this;
		}

		/**
		 * Each call makes a new configuration, so one Builder can produce several with different
		 * settings in between.
		 */
		public DownLoaderConfiguration build() {
			return new DownLoaderConfiguration(this);
		}

	}

}
