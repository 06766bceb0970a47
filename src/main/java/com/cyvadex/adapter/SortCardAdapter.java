/*
 * Shows saved bank cards in a RecyclerView where rows can be moved up or down, deleted or opened
 * for editing. Each row draws the bank's card image as background and the card number, holder
 * name, expiry and CVV2 in one font and the card's text color. Moving swaps two cards by
 * exchanging their database ids through dbQuery.cardUpdate, then asks the SortFragment to refresh.
 * Deleting asks for confirmation in a NiftyDialogBuilder dialog, removes the card through dbQuery
 * and rebuilds a tab in the hosting MainActivity. Editing finishes that activity and opens
 * AddNewCardActivity in edit mode.
 */
package com.cyvadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.cyvadex.R;
import com.cyvadex.activity.AddNewCardActivity;
import com.cyvadex.activity.MainActivity;
import com.cyvadex.fragment.SortFragment;
import com.cyvadex.models.Card;
import com.cyvadex.utils.DialogEffect;
import com.cyvadex.utils.dbQuery;

import java.util.List;

public class SortCardAdapter extends RecyclerView.Adapter<SortCardAdapter.MyViewHolder> {

    /**
     * Loaded once per adapter from the app's assets and applied to all four text views of every
     * row.
     */
    Typeface font;
    private Context context;
    private List<Card> cards;
    private SortFragment fragment;
    /**
     * Shared by every holder: each MyViewHolder constructor reassigns these to its own row's
     * buttons and attaches listeners at once, so each listener stays on the button found at that
     * moment.
     */
    private Button btn_delete ;
    private Button btn_edit ;

    public SortCardAdapter(Context c, SortFragment frg, List<Card> cardList) {
        this.setHasStableIds(true);
        this.fragment = frg;
        this.context = c;
        this.cards = cardList;
        font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/IRANSansMobile_Medium.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sort_cart_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String imageName = cards.get(position).getBank().getCardImage();
        // getIdentifier resolves the bank's card image name to a drawable id at runtime and
        // returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        holder.layout_card_item.setBackgroundResource(id);

        // The card number needs at least 16 characters or substring throws
        // StringIndexOutOfBoundsException; 1234567812345678 becomes 1234  5678  1234  5678, and
        // characters past the 16th are not shown.
        String text1 = cards.get(position).getCartNumber().substring(0, 4);
        String text2 = cards.get(position).getCartNumber().substring(4, 8);
        String text3 = cards.get(position).getCartNumber().substring(8, 12);
        String text4 = cards.get(position).getCartNumber().substring(12, 16);

        String fullcart = text1 + "  " + text2 + "  " + text3 + "  " + text4;
        holder.txt1.setText(fullcart);
        holder.txt2.setText(cards.get(position).getPersonName());
        // The expiry and CVV2 labels get their prefix first and are cleared when the stored value
        // is empty, so no bare prefix is shown.
        holder.txt3.setText("انقضاء : " + cards.get(position).getDate());
        if( cards.get(position).getDate().equals("") )
            holder.txt3.setText("");

        holder.txt4.setText("CVV2 : " + cards.get(position).getCvv2());
        if( cards.get(position).getCvv2().equals("") )
            holder.txt4.setText("");

        holder.txt1.setTypeface(null, Typeface.BOLD);
        holder.txt2.setTypeface(null, Typeface.BOLD);
        holder.txt3.setTypeface(null, Typeface.BOLD);
        holder.txt4.setTypeface(null, Typeface.BOLD);

        holder.txt1.setTypeface(font);
        holder.txt2.setTypeface(font);
        holder.txt3.setTypeface(font);
        holder.txt4.setTypeface(font);

        holder.txt1.setTextColor(cards.get(position).getTextColor());
        holder.txt2.setTextColor(cards.get(position).getTextColor());
        holder.txt3.setTextColor(cards.get(position).getTextColor());
        holder.txt4.setTextColor(cards.get(position).getTextColor());

        // The move-up button is hidden on the first row and move-down on the last, because their
        // handlers read the card at position - 1 or position + 1.
        if (position == 0)
            holder.fab_sort_top.setVisibility(View.GONE);

        if (position == getItemCount() - 1)
            holder.fab_sort_bottom.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Ids equal positions, so with stable ids a row's id belongs to its index, not to the card
     * shown there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is reported as its own view type, so RecyclerView only reuses a holder for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Listeners are attached once per holder and read getAdapterPosition at click time, so they
     * act on whichever card the holder currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt1, txt2, txt3, txt4;
        public FloatingActionButton fab_sort_top, fab_sort_bottom;
        public RelativeLayout layout_card_item;

        public MyViewHolder(View view) {
            super(view);

            txt1 = view.findViewById(R.id.textView1);
            txt2 = view.findViewById(R.id.textView2);
            txt3 = view.findViewById(R.id.textView3);
            txt4 = view.findViewById(R.id.textView4);

            fab_sort_top = view.findViewById(R.id.cart_sort_top);
            fab_sort_bottom = view.findViewById(R.id.cart_sort_bottom);
            layout_card_item = view.findViewById(R.id.layout_card_item);

            btn_delete = view.findViewById(R.id.btn_delete) ;
            btn_edit = view.findViewById(R.id.btn_edit) ;

            // Swap this card with the next one by exchanging their database ids
            fab_sort_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update
                    // is still pending.
                    int position = getAdapterPosition();

                    // New Card objects are built from every field, so the entries in cards are not
                    // changed; only the ids set below differ from the originals.
                    Card card = new Card(cards.get(position).getCartNumber(), cards.get(position).getPersonName(), cards.get(position).getPersonNumber(), cards.get(position).getHesabNumber(),
                            cards.get(position).getShebaNumber(), cards.get(position).getShobe(), cards.get(position).getCvv2(), cards.get(position).getDate(), cards.get(position).getTextColor(),
                            cards.get(position).getBank_id()

                    );

                    Card card2 = new Card(cards.get(position + 1).getCartNumber(), cards.get(position + 1).getPersonName(), cards.get(position + 1).getPersonNumber(), cards.get(position + 1).getHesabNumber(),
                            cards.get(position + 1).getShebaNumber(), cards.get(position + 1).getShobe(), cards.get(position + 1).getCvv2(), cards.get(position + 1).getDate(), cards.get(position + 1).getTextColor(),
                            cards.get(position + 1).getBank_id());

                    // For rows 2 and 3 with ids 7 and 9, card (row 2's data) takes id 9 and card2
                    // (row 3's data) takes id 7, so database row 9 then holds row 2's card and row
                    // 7 holds row 3's.
                    card.setId(cards.get(position + 1).getId());
                    card2.setId(cards.get(position).getId());

                    // Both updates must run before the refresh; after only the first, the two
                    // database rows hold the same card.
                    dbQuery.cardUpdate(card);
                    dbQuery.cardUpdate(card2);

                    // Refreshing goes through the fragment's notifyDataSetChanged; this adapter's
                    // cards list is not modified here.
                    fragment.notifyDataSetChanged();
                }
            });

            // Swap this card with the previous one by exchanging their database ids
            fab_sort_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    Card card = new Card(cards.get(position).getCartNumber(), cards.get(position).getPersonName(), cards.get(position).getPersonNumber(), cards.get(position).getHesabNumber(),
                            cards.get(position).getShebaNumber(), cards.get(position).getShobe(), cards.get(position).getCvv2(), cards.get(position).getDate(), cards.get(position).getTextColor(),
                            cards.get(position).getBank_id()

                    );

                    Card card2 = new Card(cards.get(position - 1).getCartNumber(), cards.get(position - 1).getPersonName(), cards.get(position - 1).getPersonNumber(), cards.get(position - 1).getHesabNumber(),
                            cards.get(position - 1).getShebaNumber(), cards.get(position - 1).getShobe(), cards.get(position - 1).getCvv2(), cards.get(position - 1).getDate(), cards.get(position - 1).getTextColor(),
                            cards.get(position - 1).getBank_id());

                    // Mirrors the move-down case with the neighbor at position - 1: this card
                    // takes the previous card's id and the previous card takes this one's.
                    card.setId(cards.get(position - 1).getId());
                    card2.setId(cards.get(position).getId());

                    dbQuery.cardUpdate(card);
                    dbQuery.cardUpdate(card2);

                    fragment.notifyDataSetChanged();
                }
            });

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each confirmation dialog opens with an animation picked by
                    // DialogEffect.getRandomEffect.
                    Effectstype effect = DialogEffect.getRandomEffect();

                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);

                    dialogBuilder
                            .withTitle("حذف کارت")
                            .withTitleColor("#FFFFFF")
                            .withDividerColor("#11000000")
                            .withMessage("برای حذف این کارت اطمینان دارید؟")
                            .withMessageColor("#FFFFFFFF")
                            .withDialogColor(Color.parseColor("#512DA8"))
                            .withDuration(700)
                            .withEffect(effect)
                            .withButton2Text("حذف کن")
                            .withButton1Text("انصراف")
                            .isCancelableOnTouchOutside(true)
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The card is looked up again when deletion is confirmed, then
                                    // MainActivity.createTab2 is called, so context must be a
                                    // MainActivity or the cast throws ClassCastException.
                                    dbQuery.deleteCard(cards.get(getAdapterPosition()).getId());
                                    ((MainActivity) context).createTab2();
                                    fragment.notifyDataSetChanged();
                                    dialogBuilder.dismiss();
                                }
                            })
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .show();
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)context).finish();

                    // The card id travels as a string extra and frm_mode is set to edit;
                    // MainActivity is finished before this start, so the cast again needs a
                    // MainActivity context.
                    Intent intent = new Intent(context, AddNewCardActivity.class);
                    intent.putExtra("id", "" + cards.get(getAdapterPosition()).getId());
                    intent.putExtra("frm_mode", "edit");
                    context.startActivity(intent);
                }
            });
        }
    }
}
