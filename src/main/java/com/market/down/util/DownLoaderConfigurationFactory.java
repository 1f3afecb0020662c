/*
 * Returns a download configuration for a download type and DownBean, reusing one cached instance
 * per combination of type, data type and egg flag. The cache is a static HashMap keyed as
 * "type_dataType_egg". The first request for a key builds a configuration from the host arrays
 * currently held in MarkServiceDown's static fields and stores it. Reassigning those fields
 * afterwards does not affect entries already cached.
 */
package com.market.down.util;

import android.util.Log;

import com.market.down.bean.DownBean;
import com.market.down.service.MarkServiceDown;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: DownLoaderConfigurationFactory.java
 * 
 * @Description: DownLoaderConfigurationFactory
 *               按下载类型、数据类型和是否商业包缓存下载配置，同一种配置只创建一次，
 *               之后调用createDownLoaderConfiguration()直接取缓存的配置。
 * 
 */
public class DownLoaderConfigurationFactory {

	/**
	 * Public and static, so cached entries last for the process and any class can read or change
	 * them.
	 */
	public static Map<String, DownLoaderConfiguration> configurationMap = new HashMap<String, DownLoaderConfiguration>();

	public static DownLoaderConfiguration createDownLoaderConfiguration(int downType,DownBean  downBean) {
		DownLoaderConfiguration downLoaderConfiguration = null;
		
		// Example: type 1, data type "1" and egg true give the key "1_1_true".
		String downLoaderConfigurationKey=downType+"_"+downBean.getDataType()+"_"+downBean.isEgg();

		// Only type 1 is handled; any other type returns null.
		switch (downType) {
		case 1:
				// getDataType() must not return null here; "1" selects the apk settings and any
				// other value the mpk settings.
				if(downBean.getDataType().equals("1"))
				{
					/**
					 * 下载的文件是apk
					 */
					if(downBean.isEgg()){
						/**
						 * 商业包
						 */
						if(configurationMap.get(downLoaderConfigurationKey)!=null)
						{
							downLoaderConfiguration = configurationMap.get(downLoaderConfigurationKey);
						}else
						{
							// Egg and non-egg apk configurations are built with the same settings
							// and differ only in their cache key.
							downLoaderConfiguration = new DownLoaderConfiguration.Builder().setDownFileSuffix(
									new String[] { "apk" }).setDownlHost(
											MarkServiceDown.localHost,
											MarkServiceDown.sourceHost,
											MarkServiceDown.shortDownHost,
											MarkServiceDown.marketIpList).build();
							configurationMap.put(downLoaderConfigurationKey, downLoaderConfiguration);
							Log.e("我走了那个路径",
									"DownLoaderConfigurationFactory 我是商业包");
						}
					}else
					{
						if(configurationMap.get(downLoaderConfigurationKey)!=null)
						{
							downLoaderConfiguration = configurationMap.get(downLoaderConfigurationKey);
						}else
						{
							downLoaderConfiguration = new DownLoaderConfiguration.Builder().setDownFileSuffix(
									new String[] { "apk" }).setDownlHost(
											MarkServiceDown.localHost,
											MarkServiceDown.sourceHost,
											MarkServiceDown.shortDownHost,
											MarkServiceDown.marketIpList).build();
							configurationMap.put(downLoaderConfigurationKey, downLoaderConfiguration);
						}
					}
					
				}else
				{
					// mpk包
					if(configurationMap.get(downLoaderConfigurationKey)!=null)
					{
						downLoaderConfiguration = configurationMap.get(downLoaderConfigurationKey);
					}else
					{
						// The mpk configuration passes MarkServiceDown.ipHost as its fourth host
						// array instead of marketIpList.
						downLoaderConfiguration = new DownLoaderConfiguration.Builder().setDownFileSuffix(
								new String[] { "mpk" }).setDownlHost(
										MarkServiceDown.localHost,
										MarkServiceDown.sourceHost,
										MarkServiceDown.shortDownHost,
										MarkServiceDown.ipHost).build();
						configurationMap.put(downLoaderConfigurationKey, downLoaderConfiguration);
					}
				}

			break;
		}
		return downLoaderConfiguration;
	}

}
