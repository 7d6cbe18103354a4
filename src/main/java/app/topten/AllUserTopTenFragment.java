/*
 * Shows the online top-ten scores for the current grid size in a list. onCreateView binds the
 * views and shows the progress bar. When the page becomes visible while the fragment is added,
 * setUserVisibleHint either starts loadTopTen or, when offline, hides the list and shows a toast.
 * loadTopTen fetches scores asynchronously through Retrofit, parses the JSON array into the shared
 * items list and calls showTopTen, while each failure path ends in showEmptyState. The view fields
 * are assigned in onCreateView, and the methods that use them expect it to have run.
 */
package app.topten;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.activity.WinnerActivity;
import zalvaro.numberpuzzle.model.Items;
import zalvaro.numberpuzzle.retro.ApiInterface;

import app.network.RetrofitProvider;
import zalvaro.numberpuzzle.util.SettingsPrefs;

import app.adapter.ItemsAdapter;

public class AllUserTopTenFragment extends Fragment {


    /**
     * Reused across loads and cleared before each refill, so revisiting the page does not
     * duplicate rows.
     */
    private List<Items> items;

    private ItemsAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayout subHeader;

    private TextView noWinnerAlert;

    private ProgressBar progressBar;


    public AllUserTopTenFragment() {
        items = new ArrayList<>();

    }

    /**
     * Hides the list and spinner and shows the no-winner message. The null checks guard only
     * recyclerView and progressBar, so subHeader and noWinnerAlert must already be bound.
     */
    private void showEmptyState() {

        if (recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }

        if (progressBar != null){
            if (progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
        }

        subHeader.setVisibility(View.GONE);
        noWinnerAlert.setVisibility(View.VISIBLE);
    }


    private void loadTopTen(){

        recyclerView.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = RetrofitProvider.getPuzzleClient().create(ApiInterface.class);

        // The board size is sent as text: a gridSize of 4 gives "4x4".
        Call<ResponseBody> call = apiInterface.getScore(WinnerActivity.gridSize+"x"+WinnerActivity.gridSize);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response!=null){
                    try {

                        if (response.body()!=null){
                            // string() reads the whole body at once; a null body or an empty
                            // string counts as no scores.
                            String res = response.body().string();

                            if (!res.isEmpty()) {

                                JSONArray jsonArray = new JSONArray(res);


                                if (items!=null){
                                    if (items.size()>0)
                                        items.clear();
                                }


                                // An empty array "[]" leaves items empty, so showTopTen shows the
                                // no-winner message.
                                if (jsonArray.length()>0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        Items item = new Items();

                                        item.setName(String.valueOf(jsonObject.get("username")));
                                        item.setDate(String.valueOf(jsonObject.get("date")));
                                        // String.valueOf followed by parseInt accepts "move" as
                                        // either a JSON number or a numeric string. A missing key
                                        // or a non-numeric value throws, and the catch below turns
                                        // that into the empty state.
                                        item.setMoves(Integer.parseInt(String.valueOf(jsonObject.get("move"))));
                                        // "time" is read as whole seconds and shown as HH:MM:SS.
                                        item.setTime(formatTime(jsonObject.getInt("time")));

                                        items.add(item);
                                    }

                                }

                                showTopTen();


                            }else {
                                showEmptyState();

                            }
                        }else {
                            showEmptyState();
                        }




                    }catch (Exception e){
                        // Any parse error discards the response and shows the empty state.
                        e.printStackTrace();
                        showEmptyState();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Reached on a network or transport failure, when no response arrived at all.
                showEmptyState();
            }
        });

    }


    private void showTopTen(){
        if (progressBar != null){
            if (progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
        }

        if (items != null){
            if (items.size()>0){
                noWinnerAlert.setVisibility(View.GONE);
                subHeader.setVisibility(View.VISIBLE);
                // A new adapter is built over the refilled list on every successful load.
                adapter= new ItemsAdapter(getContext(),items);
                recyclerView.setAdapter(adapter);
            }else {
                noWinnerAlert.setVisibility(View.VISIBLE);
                subHeader.setVisibility(View.GONE);
            }
        }else {
            noWinnerAlert.setVisibility(View.VISIBLE);
            subHeader.setVisibility(View.GONE);
        }



    }


    // Loads the online scores once this page is shown and the fragment is added.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps the load from starting before the fragment is attached to an activity.
        if (isVisibleToUser && isAdded()) {

            if (SettingsPrefs.isNetworkAvailable(getActivity())){
                loadTopTen();
            }else {

                // When offline, old rows are cleared and the list is hidden. The no-winner message
                // is left as it is, and the toast explains the empty page.
                recyclerView.setVisibility(View.GONE);

                if (items!=null){
                    if (items.size()>0)
                        items.clear();
                }

                if (progressBar != null){
                    if (progressBar.isShown()){
                        progressBar.setVisibility(View.GONE);
                    }
                }

                subHeader.setVisibility(View.GONE);


                Toast.makeText(getActivity(), R.string.check_internet, Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Converts seconds to zero-padded HH:MM:SS: 3725 gives 1 h, 2 min, 5 s, so "01:02:05". Hours
     * past 99 take more digits, and the preset "00:00:00" is returned if formatting throws.
     */
    public String formatTime(int time) {

        String t = "00:00:00";

        try {

            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;

            t = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        }catch (Exception ignored){

        }

        return t;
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

        View v =inflater.inflate(R.layout.fragment_all_user_top_ten, container, false);

        subHeader = v.findViewById(R.id.subHeader);

         recyclerView =  v.findViewById(R.id.recycleview);

        noWinnerAlert = v.findViewById(R.id.nowinneralert);

        progressBar = v.findViewById(R.id.progressbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        // The spinner stays up until a load result or the offline path hides it.
        progressBar.setVisibility(View.VISIBLE);


        return v;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();


    }

}
