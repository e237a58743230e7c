/*
 * Wraps a map from Integer keys to LoanLabelItemEntity so the map can be passed as one
 * Serializable object.
 */
package com.zennotro.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 传递 map
 *
 */

public class SerializableMap implements Serializable {

    /**
     * Null until setMap is called.
     */
    private Map<Integer, LoanLabelItemEntity> map;

    public Map<Integer, LoanLabelItemEntity> getMap() {
        return map;
    }

    public void setMap(Map<Integer, LoanLabelItemEntity> map) {
        this.map = map;
    }

}
