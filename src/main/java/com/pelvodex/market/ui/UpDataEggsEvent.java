package com.pelvodex.market.ui;

/**
 * 升级开屏彩蛋 发送事件
 */

public class UpDataEggsEvent extends BaseEventBusEvent {
}
