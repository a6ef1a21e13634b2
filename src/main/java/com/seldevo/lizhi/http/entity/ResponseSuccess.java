package com.seldevo.lizhi.http.entity;

/**
 * 响应成功
 */
public class ResponseSuccess extends ResponseResult {

}
