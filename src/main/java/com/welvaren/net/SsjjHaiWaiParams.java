package com.welvaren.net;

/**
 * 游戏传给SDK初始化的参数
 */
public class SsjjHaiWaiParams {
}
