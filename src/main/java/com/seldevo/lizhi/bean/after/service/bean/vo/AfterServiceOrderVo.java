/*
 * Declares a class with no fields or methods of its own.
 */
package com.seldevo.lizhi.bean.after.service.bean.vo;

public class AfterServiceOrderVo {
}
