package com.seldevo.lizhi.http.entity;

/**
 * 响应完成
 */
public class ResponseComplete extends ResponseResult {

}
