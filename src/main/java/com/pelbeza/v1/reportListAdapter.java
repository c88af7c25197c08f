/*
 * Binds a list of reportDate rows to inflated row views for a ListView. Each position gets its own
 * view type, so a row view is inflated and filled once and is only handed back for that same
 * position. The first item's id decides, for every row, whether all three fields show or only the
 * date.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class reportListAdapter extends ArrayAdapter<reportDate> {
    private LinearLayout rTimerLayout, ridLayout, rDTLayout;
    private TextView reportID, reportDT, reportTime;
    private Context context;
    private int resource;
    private ArrayList<reportDate> reportDateArrayList;
    public reportListAdapter(Context context, int resource, ArrayList<reportDate> reportDateArrayList){
        super(context, resource, reportDateArrayList);
        this.context = context;
        this.resource = resource;
        this.reportDateArrayList = reportDateArrayList;
    }
    private void init(View view){
        reportID = view.findViewById(R.id.reportID);
        reportDT = view.findViewById(R.id.reportDT);
        reportTime = view.findViewById(R.id.reportTime);
        ridLayout = view.findViewById(R.id.ridLayout);
        rDTLayout = view.findViewById(R.id.rDTLayout);
        rTimerLayout = view.findViewById(R.id.rTimeLayout);
    }
    /**
     * The mode is read from item 0, not from the row's own item: if that id contains "-", for
     * example "-", every row shows only its date, with the id and time layouts hidden and all
     * views disabled.
     */
    private void setReportDate(int position){
        if(reportDateArrayList.get(0).getReport_id().contains("-")){
            reportDT.setText(String.valueOf(reportDateArrayList.get(position).getReport_dt()));
            reportDT.setEnabled(false);
            reportTime.setEnabled(false);
            reportID.setEnabled(false);
            rDTLayout.setEnabled(false);
            ridLayout.setEnabled(false);
            rTimerLayout.setEnabled(false);

            // GONE also removes the space of the hidden id and time layouts, leaving the date
            // layout alone in the row.
            ridLayout.setVisibility(View.GONE);
            rTimerLayout.setVisibility(View.GONE);
        }
        else{
            reportDT.setEnabled(true);
            reportTime.setEnabled(true);
            reportID.setEnabled(true);
            rDTLayout.setEnabled(true);
            ridLayout.setEnabled(true);
            rTimerLayout.setEnabled(true);

            reportID.setText(String.valueOf(reportDateArrayList.get(position).getReport_id()));
            reportDT.setText(String.valueOf(reportDateArrayList.get(position).getReport_dt()));
            reportTime.setText(String.valueOf(reportDateArrayList.get(position).getReport_time()));
            }
    }
    /**
     * One view type per position, paired with getItemViewType below, keeps recycled views tied to
     * their own row.
     */
    @Override
    public int getViewTypeCount(){return getCount();}
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Binding happens only on inflation; a recycled convertView is returned as it is, which
        // holds because it can only come back for the same position.
        if(convertView == null) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(this.resource, parent, false);
                init(convertView);
                setReportDate(position);
            }catch (Exception e){e.printStackTrace();}
        }
        return convertView;
    }
    @Override
    public int getItemViewType(int position){return position;}
}
