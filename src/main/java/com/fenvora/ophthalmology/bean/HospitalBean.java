/*
 * Holds a list of hospitals. Each entry's address, level, name and id are strings whose field
 * names use underscores.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 医院数据bean
 */

public class HospitalBean {

    public List<HospitalData> data;

    public class HospitalData {
        public String hospital_address;
        public String hospital_level;
        public String hospital_name;
        public String hospital_id;
    }
}
