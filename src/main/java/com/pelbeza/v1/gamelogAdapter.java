/*
 * Shows a list of gameHistory records, one row per record. getView inflates the row layout given
 * to the constructor, looks up the five text views through init and fills them from the record at
 * that position through gamelogData, so init must run first. A row is filled only when it is newly
 * inflated; a recycled convertView is returned unchanged. Each position reports its own view type,
 * so the list hands back for a position only a row built for that same position.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class gamelogAdapter extends ArrayAdapter<gameHistory> {

    private static final String APPSYS = "[OBC/GameEmulator/SYS]: ";
    private static final String TAG = "MechanicHammer";

    //UI variables
    private TextView game_log_id;
    private TextView main_gameResult;
    private TextView main_gamePair;
    private TextView bet_size;
    private TextView currCapital;

    //type variables
    private Context historyContext;
    private int resource;
    private ArrayList<gameHistory> historyArrayList;

    public gamelogAdapter(Context context, int resource, ArrayList<gameHistory> objects) {
        super(context, resource, objects);
        this.historyContext = context;
        this.resource = resource;
        this.historyArrayList = objects;
    }

    private void init(View view){
        game_log_id = view.findViewById(R.id.game_log_id);
        main_gameResult = view.findViewById(R.id.main_gameResult);
        main_gamePair= view.findViewById(R.id.main_gamePair);
        bet_size = view.findViewById(R.id.bet_size);
        currCapital = view.findViewById(R.id.currCapital);
    }

    //資料拋進位置
    private void gamelogData(int position){
        game_log_id.setText(String.valueOf(historyArrayList.get(position).gID()));
        main_gameResult.setText(historyArrayList.get(position).gameResult());
        main_gamePair.setText(historyArrayList.get(position).gamePairResult());
        bet_size.setText(historyArrayList.get(position).gameBetSize());
        currCapital.setText(historyArrayList.get(position).currCap());
    }


    @Override
    public int getViewTypeCount() {
        // One view type per item, so the type count grows with the list.
        return getCount();
    }

    //取得位置對應的 view object
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding happens only here; a non-null convertView already shows this position's data
        // because of the per-position view types.
        if (convertView == null){
            try {
                LayoutInflater inflater = (LayoutInflater) historyContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, parent, false);
                init(convertView);
                gamelogData(position);

            }catch (Exception e){
                e.printStackTrace();
            }


        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
