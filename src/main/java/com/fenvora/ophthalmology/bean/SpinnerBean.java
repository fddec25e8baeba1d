/*
 * Holds an ArrayList of entries, each with an id, a price and a name, all kept as strings.
 */
package com.fenvora.ophthalmology.bean;

import java.util.ArrayList;

/**
 * 病情描述
 */

public class SpinnerBean {

    public ArrayList<Data> data;

    public class Data {
        public String nID;
        public String nPrice;
        public String sName;

    }

}
