/*
 * Carries the brand list for one device type, and the field name rs matches the response key.
 */
package com.calvirio.sdk.model;

import java.util.List;

/**
 * 某类型下的品牌列表：{"rs":[...]}
 */
public class BrandResult extends BaseResult {
    private List<Brand> rs;

    public List<Brand> getRs() {
        return rs;
    }
}
