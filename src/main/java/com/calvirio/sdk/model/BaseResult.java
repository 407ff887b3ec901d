package com.calvirio.sdk.model;

import java.io.Serializable;

/**
 * 红外码库接口应答的基类
 */
public class BaseResult implements Serializable {
}
