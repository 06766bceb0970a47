package com.cyvadex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvadex.R;
import com.cyvadex.activity.AddNewCardActivity;
import com.cyvadex.adapter.SortCardAdapter;
import com.cyvadex.models.Card;
import com.cyvadex.utils.dbQuery;

import java.util.List;

/**
 * Shows the stored cards as a list, or an empty-state layout when there are none, plus a button
 * that opens the add-card screen.
 */
public class SortFragment extends Fragment {

    RecyclerView recyclerView;
    SortCardAdapter mAdapter;
    List<Card> cards;
    private Button img_add_card;
    private LinearLayout layout_no_card;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_cart, container, false);

        img_add_card = view.findViewById(R.id.img_add_card);
        layout_no_card = view.findViewById(R.id.layout_no_card);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The first load is only used to choose between the list and the empty state.
        // notifyDataSetChanged() queries the cards again itself.
        cards = dbQuery.getCardList();
        if (cards.size() > 0) {
            notifyDataSetChanged();
        } else {
            layout_no_card.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        img_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The host activity is finished before the add screen starts. getActivity() still
                // returns it for the rest of this callback, so building the Intent afterwards
                // works.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), AddNewCardActivity.class);
                // The "0" id together with "add" mode tells AddNewCardActivity to create a new
                // card rather than edit one.
                intent.putExtra("id", "0");
                intent.putExtra("frm_mode", "add");
                startActivity(intent);
            }
        });

    }


    /**
     * Re-reads all cards and builds a fresh adapter and layout manager on every call, so nothing
     * from the previous list is reused. The view setup runs on the UI thread so this can be called
     * from a background thread.
     */
    public void notifyDataSetChanged() {
        cards = dbQuery.getCardList();
        if (cards.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mAdapter = new SortCardAdapter(getActivity(), SortFragment.this, cards);

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    layout_no_card.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }
}
