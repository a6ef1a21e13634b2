/*
 * Read-only holder for a single search hot word.
 */
package com.seldevo.lizhi.bean.hot.bean.vo;

/**
 * <p>
 * 描述：搜索热词
 */
public class HotWordVo {

    private String hotName;//热词

    public String getHotName() {
        return hotName;
    }
}
