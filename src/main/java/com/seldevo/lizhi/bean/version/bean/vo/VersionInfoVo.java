/*
 * Read-only latest version number and download URL for the new install package.
 */
package com.seldevo.lizhi.bean.version.bean.vo;

/**
 * <p>
 * 描述：版本信息
 */
public class VersionInfoVo {

    private int versionNo;//最新版本号
    private String versionUrl;//新版本安装包下载地址

    public int getVersionNo() {
        return versionNo;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
