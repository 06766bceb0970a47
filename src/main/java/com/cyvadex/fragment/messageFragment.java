package com.cyvadex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.activity.ManageBankActivity;
import com.cyvadex.adapter.smsAdapter;
import com.cyvadex.models.Bank;
import com.cyvadex.models.Sms;
import com.cyvadex.utils.AppFont;
import com.cyvadex.utils.dbQuery;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Lists the stored SMS messages for the bank chosen in the spinner. Opening a bank's messages
 * clears that bank's unseen count from the launcher badge.
 */
public class messageFragment extends Fragment {

    private TextView txt_edit_bank, txt_alert;
    private LinearLayout layout_alert;
    private smsAdapter mAdapter;
    private Spinner spinner;
    private ImageView imageView_bank_logo;
    private List<Bank> bankList;
    /**
     * Stays 0 until the spinner reports a selection. This is the id passed to ManageBankActivity.
     */
    private long bank_id;
    private RecyclerView recyclerView;
    private SharedPreferences application_Badge_count;

    @Nullable
    @Override
    public View onCreateView(@Nullable final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        imageView_bank_logo = view.findViewById(R.id.imageView_bank_logo);
        spinner = view.findViewById(R.id.spinner);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_alert = view.findViewById(R.id.layout_empty_alert);
        txt_alert = view.findViewById(R.id.txt_alert);
        txt_edit_bank = view.findViewById(R.id.txt_edit_bank);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        application_Badge_count = getActivity().getSharedPreferences("application_Badge_count", Context.MODE_PRIVATE);

        bankList = dbQuery.getBankList();
        // Spinner position i matches bankList index i. The selection listener depends on this
        // order.
        String[] strings = new String[bankList.size()];
        for (int i = 0; i < bankList.size(); i++) {
            strings[i] = bankList.get(i).getName();
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Clears the image source. The bank logo is applied as the background when a bank is
        // selected.
        imageView_bank_logo.setImageResource(0);

        txt_alert.setTypeface(new AppFont(getActivity()).getFontLight());


        // Setting a non-empty adapter makes the spinner select position 0, so this runs once
        // without user input and loads the first bank.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String bank_image = bankList.get(position).getImage();

                int id_drawable = getResources().getIdentifier(bank_image, "drawable", getActivity().getPackageName());

                imageView_bank_logo.setBackgroundResource(id_drawable);

                final Bank bank = bankList.get(position);

                bank_id = bankList.get(position).getId();

                notifyDataSetChanged(bankList.get(position).getId());

                // The templates are reloaded from resources on each selection. Otherwise the
                // placeholders would already have been replaced by the previous bank.
                txt_edit_bank.setText(R.string.edit_bank);

                txt_alert.setText(R.string.no_sms_alert);

                txt_edit_bank.setText(txt_edit_bank.getText().toString().replace("[bank]", "» " + bankList.get(position).getName()));
                // An empty SMS number is replaced by a fixed notice so the alert never shows the
                // raw placeholder.
                if (!bank.getSmsNumbers().equals("")) {
                    txt_alert.setText(txt_alert.getText().toString().replace("[bank]", bank.getName()).replace("[number]", bank.getSmsNumbers()));
                } else {
                    txt_alert.setText(txt_alert.getText().toString().replace("[bank]", bank.getName()).replace("[number]", "[ شماره پیامک ثبت نشده است ]"));
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        txt_edit_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), ManageBankActivity.class);
                intent.putExtra("bank_id", bank_id);
                startActivity(intent);
            }
        });


    }


    /**
     * Loads the given bank's messages and rebuilds the adapter. An empty result shows the alert
     * layout instead of the list.
     */
    public void notifyDataSetChanged(long bank_id) {
        List<Sms> msgList = dbQuery.getMessageList(bank_id);
        if (msgList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            layout_alert.setVisibility(View.GONE);
            mAdapter = new smsAdapter(getActivity(), messageFragment.this, msgList, bank_id);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            // Per-bank unseen counts are stored under "bank_sms_count" followed by the bank id.
            // The total is stored under "sms_count".
            int count = application_Badge_count.getInt("bank_sms_count" + bank_id, 0);
            if (count>0) {
                SharedPreferences.Editor application_Badge_count_editor = application_Badge_count.edit();
                application_Badge_count_editor.putInt("bank_sms_count" + bank_id, 0);
                // The bank's count is subtracted from the total. For example, a total of 7 with 3
                // for this bank leaves 4 on the badge.
                int nonseenCountAll = application_Badge_count.getInt("sms_count", 0);
                if (nonseenCountAll > 0) {
                    nonseenCountAll = (nonseenCountAll - count);
                    application_Badge_count_editor.putInt("sms_count", nonseenCountAll);
                    ShortcutBadger.applyCount(getActivity(), nonseenCountAll);
                }
                else {
                    application_Badge_count_editor.putInt("sms_count", 0);
                    ShortcutBadger.removeCount(getActivity());
                }
                // commit() writes synchronously, so the new counts are stored before this method
                // returns.
                application_Badge_count_editor.commit();
            }


        } else {
            recyclerView.setVisibility(View.GONE);
            layout_alert.setVisibility(View.VISIBLE);
        }

    }
}
