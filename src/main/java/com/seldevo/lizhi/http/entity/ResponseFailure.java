package com.seldevo.lizhi.http.entity;

/**
 * 响应失败
 */
public class ResponseFailure extends ResponseResult {

}
