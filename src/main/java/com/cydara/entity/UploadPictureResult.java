package com.cydara.entity;

/**
 * UploadPictureResult 接口的应答
 */
public class UploadPictureResult extends HttpResult {
}
