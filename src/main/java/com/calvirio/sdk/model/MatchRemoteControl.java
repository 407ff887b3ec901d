package com.calvirio.sdk.model;

/**
 * 待匹配的遥控器：与 RemoteControl 同样的编号、品牌名、型号、设备类型、压缩方式与按键表
 */
public class MatchRemoteControl extends RemoteControl {
}
