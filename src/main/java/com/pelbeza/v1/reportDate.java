/*
 * Plain holder for one report row: an id, a date and a time, all kept as strings, set through the
 * constructor or setters and returned unchanged by the getters, with nothing parsed or checked.
 */
package com.pelbeza.v1;

public class reportDate {
    private String report_id, report_dt, report_time;
    public reportDate(){}
    public reportDate(String report_id, String report_dt, String report_time){
        this.report_id = report_id;
        this.report_dt = report_dt;
        this.report_time = report_time;
    }
    public void setReport_id(String report_id){this.report_id = report_id;}
    public void setReport_dt(String report_dt){this.report_dt = report_dt;}
    public void setReport_time(String report_time){this.report_time = report_time;}
    public String getReport_id(){return report_id;}
    public String getReport_dt(){return report_dt;}
    public String getReport_time(){return report_time;}

}
