package com.cyvadex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.models.Card;

import java.util.List;

/**
 * Shows each card with its bank's background image, the number in groups of four, holder name,
 * expiry and CVV2.
 */
class card_adapter extends RecyclerView.Adapter<card_adapter.MyViewHolder_khalafi> {

    private List<Card> cardsList;
    Typeface font;
    private Context context;

    public card_adapter(Context khalafi_context, List<Card> cardList) {
        // Item ids come from the position (see getItemId), so they are stable only while the list
        // order does not change.
        setHasStableIds(true);
        this.context = khalafi_context;
        this.cardsList = cardList;
        // The font is loaded from assets once per adapter, not once per row.
        font = Typeface.createFromAsset(this.context.getResources().getAssets(), "fonts/IRANSansMobile_Medium.ttf");
    }

    @Override
    public MyViewHolder_khalafi onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item, parent, false);

        return new MyViewHolder_khalafi(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder_khalafi holder, int position) {
        String cardImage = cardsList.get(position).getBank().getCardImage();
        // getIdentifier returns 0 when no drawable has that name. setBackgroundResource(0) then
        // leaves the card without a background.
        int image = context.getResources().getIdentifier(cardImage, "drawable", context.getPackageName());

        holder.layout_card_item.setBackgroundResource(image);
        // The card number must have at least 16 characters, or substring throws. For example,
        // "1234567812345678" is shown as "1234  5678  1234  5678".
        String tx1 = cardsList.get(position).getCartNumber().substring(0, 4);
        String tx2 = cardsList.get(position).getCartNumber().substring(4, 8);
        String tx3 = cardsList.get(position).getCartNumber().substring(8, 12);
        String tx4 = cardsList.get(position).getCartNumber().substring(12, 16);
        holder.txt1.setText(tx1 + "  " + tx2 + "  " + tx3 + "  " + tx4);

        holder.txt2.setText(cardsList.get(position).getPersonName());
        holder.txt3.setText("انقضاء : " + cardsList.get(position).getDate());
        // An empty date leaves the field blank instead of showing the label alone. The date must
        // not be null.
        if (cardsList.get(position).getDate().equals("")) {
            holder.txt3.setText("");
        }
        holder.txt4.setText("CVV2 : " + cardsList.get(position).getCvv2());
        // The same rule as the date applies: an empty CVV2 hides the label.
        if (cardsList.get(position).getCvv2().equals("")) {
            holder.txt4.setText("");
        }

        holder.txt1.setTypeface(null, Typeface.BOLD);
        holder.txt2.setTypeface(null, Typeface.BOLD);
        holder.txt3.setTypeface(null, Typeface.BOLD);
        holder.txt4.setTypeface(null, Typeface.BOLD);

        // This call replaces the typeface set by the bold calls above.
        holder.txt1.setTypeface(font);
        holder.txt2.setTypeface(font);
        holder.txt3.setTypeface(font);
        holder.txt4.setTypeface(font);

        holder.txt1.setTextColor(cardsList.get(position).getTextColor());
        holder.txt2.setTextColor(cardsList.get(position).getTextColor());
        holder.txt3.setTextColor(cardsList.get(position).getTextColor());
        holder.txt4.setTextColor(cardsList.get(position).getTextColor());
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a row is never recycled into a different
        // position.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    public class MyViewHolder_khalafi extends RecyclerView.ViewHolder {
        public TextView txt1, txt2, txt3, txt4;
        public RelativeLayout layout_card_item;

        public MyViewHolder_khalafi(View view) {
            super(view);
            txt1 = view.findViewById(R.id.textView1);
            txt2 = view.findViewById(R.id.textView2);
            txt3 = view.findViewById(R.id.textView3);
            txt4 = view.findViewById(R.id.textView4);
            layout_card_item = view.findViewById(R.id.layout_card_item);
        }
    }
}
