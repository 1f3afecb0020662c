package com.pelvodex.market.ui;

/**
 * 简介:
 *
 *<br/>事件消息的基类，便于事件消息区分
 */
public class BaseEventBusEvent {

}
