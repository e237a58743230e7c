/*
 * Wraps a map with String keys and CustomSelectEntity values so the whole map can be passed as one
 * Serializable object.
 */
package com.zennotro.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 关注的信用卡转向 信息查询页面
 *
 */
public class TransferLoanInfoMap implements Serializable {
    /**
     * Null until setMap is called; the getter returns the same map that was set.
     */
    private Map<String, CustomSelectEntity> map;

    public Map<String, CustomSelectEntity> getMap() {
        return map;
    }

    public void setMap(Map<String, CustomSelectEntity> map) {
        this.map = map;
    }
}
