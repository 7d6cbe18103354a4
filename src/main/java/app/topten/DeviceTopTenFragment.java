/*
 * Shows this device's stored top scores for the current grid size, read from ScoreDatabase when
 * the view is created. The list is filled once per view creation and is not reloaded while that
 * view lives. A null or empty result hides the sub-header and shows the no-score message instead.
 */
package app.topten;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.activity.WinnerActivity;
import zalvaro.numberpuzzle.model.Items;

import zalvaro.numberpuzzle.util.ScoreDatabase;

import app.adapter.ItemsAdapter;

public class DeviceTopTenFragment extends Fragment  {


    private ArrayList<Items> items;

    private ItemsAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayout subHeader;

    private TextView noScoreAlert;

    private ScoreDatabase store;

    public DeviceTopTenFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v =inflater.inflate(R.layout.fragment_device_top_ten, container, false);

        subHeader = v.findViewById(R.id.subHeader);

        recyclerView =  v.findViewById(R.id.recycleview);

        // Bound to the same view id, nowinneralert, that the online list uses for its alert.
        noScoreAlert = v.findViewById(R.id.nowinneralert);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        // The query runs on the main thread each time the view is built, because getScores returns
        // its list directly.
        store = new ScoreDatabase(getContext());

        items = store.getScores(WinnerActivity.gridSize);


        if (items!=null){

            // When rows are present, only the alert is hidden; the sub-header keeps the visibility
            // it has in the layout.
            if (items.size()>0){
                noScoreAlert.setVisibility(View.GONE);
                adapter= new ItemsAdapter(getContext(),items);
                recyclerView.setAdapter(adapter);
            }else {
                noScoreAlert.setVisibility(View.VISIBLE);
                subHeader.setVisibility(View.GONE);
            }

        }else {
            noScoreAlert.setVisibility(View.VISIBLE);
            subHeader.setVisibility(View.GONE);
        }



        return v;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
