/*
 * Lists banks in a RecyclerView, each row showing the bank name and an image looked up by name
 * among the app's drawables. A tap packs every field of the chosen bank into a result Intent, sets
 * it as RESULT_OK on the hosting activity and finishes it, so the caller can read the bank from
 * onActivityResult. The hosting context must therefore be an AppCompatActivity, and the result
 * only reaches a caller that started it for a result.
 */
package com.cyvadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.models.Bank;

import java.util.List;

public class bankAdapter extends RecyclerView.Adapter<bankAdapter.MyViewHolder> {


    private List<Bank> bankList;
    private Context context;

    public bankAdapter(Context c, List<Bank> Lbank) {

        // Stable ids come from getItemId, which returns the position itself, so an id belongs to
        // an index rather than to a bank.
        this.setHasStableIds(true);
        this.context = c;
        this.bankList = Lbank;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_list_item, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_bank_name.setText(bankList.get(position).getName());
        String imageName = bankList.get(position).getImage();
        // getIdentifier returns 0 when no drawable matches the bank's image name.
        int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        holder.img.setBackgroundResource(id);
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_bank_name;
        ImageView img;

        public MyViewHolder(View v) {
            super(v);
            txt_bank_name = v.findViewById(R.id.textView1);
            img = v.findViewById(R.id.imageView1);

            // The listener is attached once per holder and reads getAdapterPosition at click time,
            // so it picks the bank the row currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent returnIntent = new Intent();
                    // The bank id is concatenated onto an empty string, so the caller must read it
                    // back with getStringExtra and parse it; all other extras are passed as the
                    // getters return them.
                    returnIntent.putExtra("bank_id", "" + bankList.get(getAdapterPosition()).getId());
                    returnIntent.putExtra("name", bankList.get(getAdapterPosition()).getName());
                    returnIntent.putExtra("pishShomare", bankList.get(getAdapterPosition()).getPishShomare());
                    returnIntent.putExtra("phoneNumber", bankList.get(getAdapterPosition()).getPhoneNumber());
                    returnIntent.putExtra("smsNumbers", bankList.get(getAdapterPosition()).getSmsNumbers());
                    returnIntent.putExtra("ussd", bankList.get(getAdapterPosition()).getUssd());
                    returnIntent.putExtra("receivingLink", bankList.get(getAdapterPosition()).getReceivingLink());
                    returnIntent.putExtra("transferLink", bankList.get(getAdapterPosition()).getTransferLink());
                    returnIntent.putExtra("image", bankList.get(getAdapterPosition()).getImage());
                    returnIntent.putExtra("cardImage", bankList.get(getAdapterPosition()).getCardImage());
                    returnIntent.putExtra("smsProtect", bankList.get(getAdapterPosition()).getsmsProtect());
                    ((AppCompatActivity) context).setResult(Activity.RESULT_OK, returnIntent);
                    ((AppCompatActivity) context).finish();
                }
            });
        }
    }
}
