/*
 * Binds a list of Sms records to RecyclerView rows, each showing the message text and its date as
 * Persian text, with buttons to share, delete or edit that message. Deletes and edits go to the
 * database through dbQuery. After each one, messageFragment.notifyDataSetChanged is called with
 * the adapter's bank_id; the adapter itself never changes smsList. Editing opens a MaterialDialog
 * built by dialog_edit, which needs the context to be a MainActivity.
 */
package com.cyvadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvadex.R;
import com.cyvadex.activity.MainActivity;
import com.cyvadex.date.DateConvertor;
import com.cyvadex.fragment.messageFragment;
import com.cyvadex.models.Sms;
import com.cyvadex.utils.dbQuery;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class smsAdapter extends RecyclerView.Adapter<smsAdapter.MyViewHolder> {
    /**
     * The caller's list, held by reference and not copied. Every position the adapter uses indexes
     * into it, whether bound or read at a tap.
     */
    private List<Sms> smsList;
    private Context context;
    /**
     * Handed to the fragment's notifyDataSetChanged after each delete or edit.
     */
    private long bank_id;
    private messageFragment fragment;

    public smsAdapter(Context context, messageFragment fragment, List<Sms> messageList, long bank_id) {
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        this.context = context;
        this.bank_id = bank_id;
        this.smsList = messageList;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_item, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holds one row's views and wires its three buttons once, when the holder is created. Each
     * listener looks up the row's current position when tapped instead of capturing one at
     * creation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_message, txt_date;
        Button btn_share, btn_delete, btn_edit;

        public MyViewHolder(final View convertView) {
            super(convertView);
            txt_message = convertView.findViewById(R.id.textView12);
            txt_date = convertView.findViewById(R.id.textView_date);
            btn_delete = convertView.findViewById(R.id.btn_delete);
            btn_edit = convertView.findViewById(R.id.btn_edit);
            btn_share = convertView.findViewById(R.id.btn_share);
            // A tap only shows a Snackbar asking for confirmation. The record is deleted only if
            // its action is pressed before the Snackbar goes away.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at the tap, so a list reloaded before the Snackbar
                    // action fires still removes the tapped row.
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    Snackbar.make(convertView, "برای حذف پیام اطمینان دارید؟",
                            Snackbar.LENGTH_LONG)
                            .setAction("حذف کن", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Deletes by the stored record's database id, then tells the
                                    // fragment to refresh for this bank.
                                    dbQuery.deleteSms(smsList.get(pos).getId());
                                    fragment.notifyDataSetChanged(bank_id);
                                }
                            }).show();


                }
            });

            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) for a row that is already
                    // leaving the list; such a tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Sends the message as plain text through a chooser, so the user picks the
                    // receiving app each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, smsList.get(pos).getMessage());
                    context.startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    dialog_edit(pos);


                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txt_message.setText(smsList.get(position).getMessage());

        // getDate is parsed as a millisecond timestamp; if it is not a number, or the conversion
        // throws, the date text is left unchanged and the error is dropped.
        try {
            String date = DateConvertor.garegorianTimestampToPersianDateLongText(Long.parseLong(smsList.get(position).getDate()));
            holder.txt_date.setText(date);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }

    /**
     * Shows a dialog prefilled with the message at pos. The positive button only dismisses it, and
     * the neutral button checks the text and saves it. pos must still index smsList when a button
     * is pressed.
     */
    public void dialog_edit(final int pos) {

        // Any Context other than a MainActivity fails here with a ClassCastException. The view is
        // inflated without a parent because the dialog hosts it.
        final View myView = ((MainActivity) context).getLayoutInflater().inflate(R.layout.dialog_edit_sms, null);


        final EditText txt_message = myView.findViewById(R.id.editText_sms);

        txt_message.setText(smsList.get(pos).getMessage());


        MaterialDialog md = new MaterialDialog.Builder(context)
                .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .title("افزودن یادداشت")
                .buttonsGravity(GravityEnum.END)
                .titleColorRes(R.color.accent)
                .customView(myView, true)
                .positiveColorRes(R.color.primary_dark)
                .positiveText("انصراف")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                })


                .neutralText("تایید")

                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Only an exactly empty text is rejected; text made only of spaces passes.
                        if (txt_message.getText().toString().equals("")) {
                            TastyToast.makeText(context, "متن یادداشت نمیتواند خالی باشد.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            // Opens a fresh dialog filled from the stored message, so the text
                            // typed so far is not carried over.
                            dialog_edit(pos);
                            return;
                        }


                        // The copy keeps the stored record's phone number, date, hesab number and
                        // bank id, and below it gets the record's id as well. Only the message
                        // text changes.
                        Sms editsms = new Sms(smsList.get(pos).getPhoneNumber(), smsList.get(pos).getDate(),
                                txt_message.getText().toString(), smsList.get(pos).getHesabNumber(), smsList.get(pos).getBankId());
                        editsms.setId(smsList.get(pos).getId());
                        dbQuery.smsUpdate(editsms);
                        fragment.notifyDataSetChanged(smsAdapter.this.bank_id);
                        dialog.dismiss();

                    }
                })
                .build();


        md.show();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only rebound to the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
