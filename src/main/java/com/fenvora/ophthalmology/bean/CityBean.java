/*
 * Holds a status, status text and a list of cities, each with an id, a pid and a name.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 城市数据bean
 */

public class CityBean {

    public List<CityData> data;
    public String status;
    public String statusInfo;

    public class CityData{
        public String id;
        public String pid;
        public String name;
    }
}
