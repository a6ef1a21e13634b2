/*
 * Read-only pair of city id and city name, both held as strings.
 */
package com.seldevo.lizhi.bean.address.bean.vo;

/**
 * <p>
 * 描述：城市
 */
public class CityInfoVo {

    private String cityId;//城市id
    private String city;//城市名称

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }
}
