/*
 * A gas station: its id, name and address, its coordinates as strings, and its fuel types.
 */
package com.landalix.bean;

import java.util.List;

public class GasDecBean {

    public String gas_id;
    public String gas_name;
    public String gas_address;
    public String lng;
    public String lat;
    public List<OilTypeListBean> oil_type_list;
}
