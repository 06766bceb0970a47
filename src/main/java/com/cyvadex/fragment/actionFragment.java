/*
 * Shows the user's saved bank cards in a horizontal carousel, with a panel of actions that work on
 * whichever card is centred. Each time the centred card changes, that card's and its bank's fields
 * are copied into the "Current_card_info" preferences. Every click handler reads its data back
 * from those preferences rather than from the list. Several actions are gated on the "app_version"
 * preferences and proceed only when the stored value is exactly "full"; otherwise checkVersion
 * shows its dialog. onViewCreated must run before setDataByFilter, because it creates the editor
 * and binds the views that setDataByFilter uses.
 */
package com.cyvadex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.cyvadex.R;
import com.cyvadex.activity.AddNewCardActivity;
import com.cyvadex.activity.ChargeActivity;
import com.cyvadex.activity.PayActivityHp;
import com.cyvadex.activity.WebViewActivity;
import com.cyvadex.models.Card;
import com.cyvadex.utils.Charge;
import com.cyvadex.utils.ConvertViewToBitmap;
import com.cyvadex.utils.CurrentActivity;
import com.cyvadex.utils.dbQuery;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class actionFragment extends Fragment implements View.OnClickListener {
    /**
     * Adapter created in onViewCreated; setDataByFilter builds its own adapter and does not update
     * this field.
     */
    private card_adapter adapter_c;
    private RecyclerView recyclerView;
    private RelativeLayout layout_RecyclerView;
    private FloatingActionButton btn_add_card;
    private Button img_add_card;
    /**
     * Clickable action rows and panels bound in bindView; onViewCreated routes all their clicks to
     * onClick.
     */
    private LinearLayout layout_no_card, layout_mojodi, layout_carttocart, layout_charge, layout_ghabz, layout_phone,
            layout_cartImage, layout_infoShare, layout_internet, layout_ussd, layout_sheba;
    private ScrollView layout_actions;
    /**
     * Reassigned at the start of every onClick. dialog_ghabz_pay also reads it, so it depends on
     * an earlier onClick having assigned it.
     */
    private SharedPreferences sharedCardInfo;
    /**
     * Editor on "Current_card_info", created once in onViewCreated and shared by the
     * centre-selection listener and setDataByFilter. Both overwrite the same keys.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read by the selection listener through the field, so after setDataByFilter replaces it,
     * adapter positions index into the new list.
     */
    private List<Card> cardsList;
    /**
     * Created only when the first load returns at least one card; otherwise it stays null.
     */
    private CarouselLayoutManager layoutManager;
    /**
     * Adapter position of the centred card, starting at the first card; shareCartImage uses it to
     * find the view to export.
     */
    private int currentPos = 0;
    /**
     * Text of the share dialog, kept as a field so the anonymous checkbox listeners can change it
     * across calls.
     */
    private String share_cart_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listener calls below, since every view field is still null until
        // bindView assigns it.
        bindView(view);
        layout_mojodi.setOnClickListener(this);
        layout_carttocart.setOnClickListener(this);
        btn_add_card.setOnClickListener(this);
        img_add_card.setOnClickListener(this);
        layout_charge.setOnClickListener(this);
        layout_ghabz.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_cartImage.setOnClickListener(this);
        layout_infoShare.setOnClickListener(this);
        layout_internet.setOnClickListener(this);
        layout_ussd.setOnClickListener(this);
        layout_sheba.setOnClickListener(this);

        // Loads every stored card; its size decides which of the two layouts below is shown.
        cardsList = dbQuery.getCardList();
        // Same preferences file and mode that onClick reads, so values committed here are what the
        // action handlers see.
        editor = getActivity().getSharedPreferences("Current_card_info", Context.MODE_PRIVATE).edit();
        // With cards, the carousel is built; with none, the actions and list are hidden and only
        // the "no card" panel shows.
        if (cardsList.size() > 0) {
            // Horizontal carousel; the second argument false makes it non-circular, so scrolling
            // stops at the first and last card.
            layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
            // The zoom listener scales each item by its distance from the centre, so the centred
            // card appears largest.
            layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
            recyclerView.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes do not change its own size, which saves
            // relayout passes.
            recyclerView.setHasFixedSize(true);

            adapter_c = new card_adapter(getActivity(), cardsList);
            recyclerView.setAdapter(adapter_c);
            // Snaps the nearest card to the centre when scrolling stops, which in turn fires the
            // centre-selection listener.
            recyclerView.addOnScrollListener(new CenterScrollListener());

            // Keep the centered card's details in preferences for the action handlers
            layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {

                @Override
                public void onCenterItemChanged(final int adapterPosition) {
                    // The manager may report INVALID_POSITION while no item is centred; skipping
                    // it avoids indexing cardsList with an invalid value.
                    if (CarouselLayoutManager.INVALID_POSITION != adapterPosition) {
                        // currentPos is an adapter position; shareCartImage finds its view with
                        // findViewByPosition.
                        currentPos = adapterPosition;
                        // The id is stored as a string through concatenation with an empty string.
                        // For example, 5 becomes "5".
                        editor.putString("id", cardsList.get(adapterPosition).getId() + "");
                        editor.putString("cartNumber", cardsList.get(adapterPosition).getCartNumber());
                        editor.putString("personName", cardsList.get(adapterPosition).getPersonName());
                        editor.putString("personNumber", cardsList.get(adapterPosition).getPersonNumber());
                        editor.putString("hesabNumber", cardsList.get(adapterPosition).getHesabNumber());
                        editor.putString("shebaNumber", cardsList.get(adapterPosition).getShebaNumber());
                        editor.putString("shobe", cardsList.get(adapterPosition).getShobe());
                        editor.putString("cvv2", cardsList.get(adapterPosition).getCvv2());
                        editor.putString("date", cardsList.get(adapterPosition).getDate());
                        // The bank-level fields come from the card's Bank object. An empty string
                        // in any of them later tells onClick that the bank lacks that action.
                        editor.putString("phoneNumber", cardsList.get(adapterPosition).getBank().getPhoneNumber());
                        editor.putString("ussd", cardsList.get(adapterPosition).getBank().getUssd());
                        editor.putString("receivingLink", cardsList.get(adapterPosition).getBank().getReceivingLink());
                        editor.putString("transferLink", cardsList.get(adapterPosition).getBank().getTransferLink());
                        editor.putString("shebaLink", cardsList.get(adapterPosition).getBank().getShebaLink());
                        editor.putString("bankName", cardsList.get(adapterPosition).getBank().getName());
                        // Stored as a long, unlike every other key here.
                        editor.putLong("bankId", cardsList.get(adapterPosition).getBank_id());
                        // commit writes synchronously, so a click right after a scroll already
                        // reads this card's values.
                        editor.commit();
                    }
                }
            });
        } else {
            // Empty list: nothing can act on a card, so the actions, the floating add button and
            // the carousel are all hidden.
            layout_actions.setVisibility(View.GONE);
            btn_add_card.setVisibility(View.GONE);
            layout_no_card.setVisibility(View.VISIBLE);
            layout_RecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view this fragment uses. The field types must match the widget types declared
     * in R.layout.fragment_action, or the assignments throw ClassCastException.
     */
    public void bindView(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        layout_RecyclerView = v.findViewById(R.id.layout_RecyclerView);
        layout_actions = v.findViewById(R.id.layout_actions);
        btn_add_card = v.findViewById(R.id.fab_add_card);
        img_add_card = v.findViewById(R.id.img_add_card);
        layout_no_card = v.findViewById(R.id.layout_no_card);
        layout_mojodi = v.findViewById(R.id.layout_mojodi);
        layout_carttocart = v.findViewById(R.id.layout_carttocart);
        layout_charge = v.findViewById(R.id.layout_charge);
        layout_ghabz = v.findViewById(R.id.layout_ghabz);
        layout_phone = v.findViewById(R.id.layout_phone);
        layout_cartImage = v.findViewById(R.id.layout_cartImage);
        layout_infoShare = v.findViewById(R.id.layout_infoShare);
        layout_internet = v.findViewById(R.id.layout_internet);
        layout_ussd = v.findViewById(R.id.layout_ussd);
        layout_sheba = v.findViewById(R.id.layout_sheba);
    }

    @Override
    public void onClick(View v) {
        // Fetched again on each click, so every handler reads the values most recently committed
        // by the selection listener or setDataByFilter.
        sharedCardInfo = getActivity().getSharedPreferences("Current_card_info", Context.MODE_PRIVATE);
        switch (v.getId()) {
            // Both add buttons do the same thing: they finish the host activity, then open
            // AddNewCardActivity with id "0" and frm_mode "add".
            case R.id.fab_add_card:
                getActivity().finish();
                Intent intentAdd = new Intent(getActivity(), AddNewCardActivity.class);
                intentAdd.putExtra("id", "0");
                intentAdd.putExtra("frm_mode", "add");
                startActivity(intentAdd);
                break;
            case R.id.img_add_card:
                getActivity().finish();
                Intent intentAdd2 = new Intent(getActivity(), AddNewCardActivity.class);
                intentAdd2.putExtra("id", "0");
                intentAdd2.putExtra("frm_mode", "add");
                startActivity(intentAdd2);
                break;
            case R.id.layout_carttocart:
                // Defaults to "limited", so a missing key or any value other than exactly "full"
                // leads to checkVersion instead of the action.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version = sharedPreferences.getString("version", "limited");
                if (app_version.equals("full")) {
                    // An empty transferLink means the current card's bank offers no link for this
                    // action, so an error toast is shown instead.
                    if (!(sharedCardInfo.getString("transferLink", "").equals(""))) {
                        String url = sharedCardInfo.getString("transferLink", "");
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        // Passed to WebViewActivity together with the url; the same pair is used
                        // by the layout_mojodi and layout_sheba branches.
                        intent.putExtra("enteredPass", true);
                        startActivity(intent);
                    } else {
                        TastyToast.makeText(getActivity(), "بانک مورد نظر این عملیات را پشتیبانی نمی کند.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } else {
                    checkVersion();
                }
                break;
            // Same version gate and empty-link check as layout_carttocart.
            case R.id.layout_mojodi:
                SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version2 = sharedPreferences2.getString("version", "limited");
                if (app_version2.equals("full")) {
                    // Balance inquiry opens the bank's receivingLink, while layout_carttocart
                    // above opens transferLink.
                    if (!(sharedCardInfo.getString("receivingLink", "").equals(""))) {
                        String url = sharedCardInfo.getString("receivingLink", "");
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("enteredPass", true);
                        startActivity(intent);
                    } else {
                        TastyToast.makeText(getActivity(), "بانک مورد نظر این عملیات را پشتیبانی نمی کند.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } else {
                    checkVersion();
                }
                break;
            // Version-gated; in the full version it only opens ChargeActivity through
            // dialog_charge.
            case R.id.layout_charge:
                SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version1 = sharedPreferences1.getString("version", "limited");
                if (app_version1.equals("full")) {
                    dialog_charge();
                } else {
                    checkVersion();
                }
                break;
            // Version-gated entry to the input dialog; validation and the follow-up dialog happen
            // inside dialog_ghabz.
            case R.id.layout_ghabz:
                SharedPreferences sharedPreferences3 = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version3 = sharedPreferences3.getString("version", "limited");
                if (app_version3.equals("full")) {
                    dialog_ghabz();
                } else {
                    checkVersion();
                }
                break;
            // Not version-gated. ACTION_DIAL only pre-fills the dialer with the bank's number; the
            // user still places the call.
            case R.id.layout_phone:
                if (!(sharedCardInfo.getString("phoneNumber", "").equals(""))) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sharedCardInfo.getString("phoneNumber", "")));
                    startActivity(intent);
                } else {
                    TastyToast.makeText(getActivity(), "بانک مورد نظر این عملیات را پشتیبانی نمی کند.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                break;
            // Not version-gated; the export and share steps run in shareCartImage.
            case R.id.layout_cartImage:
                shareCartImage();
                break;
            case R.id.layout_infoShare:
                // Inflated with a null parent because the dialog's customView hosts it.
                final View layoutShowShareInfo = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_cart_info, null);
                final String bank_name = sharedCardInfo.getString("bankName", "");
                final String card_number = sharedCardInfo.getString("cartNumber", "");
                final String person_name = sharedCardInfo.getString("personName", "");
                final String person_number = sharedCardInfo.getString("personNumber", "");
                final String hesab_number = sharedCardInfo.getString("hesabNumber", "");
                final String sheba_number = sharedCardInfo.getString("shebaNumber", "");
                final String shobe = sharedCardInfo.getString("shobe", "");
                final String cvv2 = sharedCardInfo.getString("cvv2", "");
                final String date = sharedCardInfo.getString("date", "");
                // The checkbox ids map to fields as declared; note the cvv2 box uses
                // R.id.checkBo9.
                final CheckBox checkBox_personName = layoutShowShareInfo.findViewById(R.id.checkBox3);
                final CheckBox checkBox_personNumber = layoutShowShareInfo.findViewById(R.id.checkBox4);
                final CheckBox checkBox_hesabNumber = layoutShowShareInfo.findViewById(R.id.checkBox5);
                final CheckBox checkBox_shebaNumber = layoutShowShareInfo.findViewById(R.id.checkBox6);
                final CheckBox checkBox_shobe = layoutShowShareInfo.findViewById(R.id.checkBox7);
                final CheckBox checkBox_cartDate = layoutShowShareInfo.findViewById(R.id.checkBox8);
                final CheckBox checkBox_cvv2 = layoutShowShareInfo.findViewById(R.id.checkBo9);
                final TextView EditText_info = layoutShowShareInfo.findViewById(R.id.editText);

                // A field with no stored value gets a disabled checkbox, so its line cannot be
                // added to the text.
                if (person_name.equals(""))
                    checkBox_personName.setEnabled(false);
                if (person_number.equals(""))
                    checkBox_personNumber.setEnabled(false);
                if (hesab_number.equals(""))
                    checkBox_hesabNumber.setEnabled(false);
                if (sheba_number.equals(""))
                    checkBox_shebaNumber.setEnabled(false);
                if (shobe.equals(""))
                    checkBox_shobe.setEnabled(false);
                if (cvv2.equals(""))
                    checkBox_cvv2.setEnabled(false);
                if (date.equals(""))
                    checkBox_cartDate.setEnabled(false);

                // The starting text always holds the bank name and card number, whichever boxes
                // are later ticked.
                share_cart_info = "نام بانک : ";
                share_cart_info += bank_name;
                share_cart_info += "\nشماره کارت : ";
                share_cart_info += card_number;
                EditText_info.setText(share_cart_info);

                // Each checkbox appends its line; unchecking strips every occurrence of that line again
                checkBox_personName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The line has the form label, " : ", then the value. For example, a name
                        // "A" gives "\n" + label + " : A". It is built fresh on each change.
                        String persnName = "\nصاحب کارت : " + person_name;
                        share_cart_info += persnName;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(persnName, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_personNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String persnNumber = "\nشماره مشتری : " + person_number;
                        share_cart_info += persnNumber;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(persnNumber, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_hesabNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String hesabNumber = "\nشماره حساب : " + hesab_number;
                        share_cart_info += hesabNumber;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(hesabNumber, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_shebaNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String shebaNumber = "\nشماره شبا : " + sheba_number;
                        share_cart_info += shebaNumber;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(shebaNumber, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_shobe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String shobeStr = "\nشعبه : " + shobe;
                        share_cart_info += shobeStr;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(shobeStr, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_cartDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String expireDate = "\nتاریخ انقضاء : " + date;
                        share_cart_info += expireDate;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(expireDate, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });
                checkBox_cvv2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String s_cvv2 = "\nکد اعتبارسنجی : " + cvv2;
                        share_cart_info += s_cvv2;
                        if (isChecked) {
                            EditText_info.setText(share_cart_info);
                        } else {
                            share_cart_info = share_cart_info.replace(s_cvv2, "");
                            EditText_info.setText(share_cart_info);
                        }
                    }
                });

                // The positive button only dismisses. The neutral button sends the text through a
                // chooser.
                MaterialDialog dialogShare = new MaterialDialog.Builder(getActivity())
                        .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .title("ارسال مشخصات کارت بانکی")
                        .buttonsGravity(GravityEnum.END)
                        .titleColorRes(R.color.primary_dark)
                        .customView(layoutShowShareInfo, true)
                        .positiveColorRes(R.color.primary_dark)
                        .positiveText("انصراف")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .neutralText("ارسال اطلاعات")
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Dismissed before the chooser starts, so the dialog is gone when
                                // the user comes back.
                                dialog.dismiss();
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // Sends whatever text the view shows at tap time, which is the
                                // last value written from share_cart_info.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, EditText_info.getText().toString());
                                startActivity(Intent.createChooser(sendIntent, "ارسال اطلاعات کارت"));
                            }
                        })
                        .show();
                break;
            case R.id.layout_internet:
                SharedPreferences sharedPreferences4 = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version4 = sharedPreferences4.getString("version", "limited");
                if (app_version4.equals("full")) {
                    // Fixed USSD code, not taken from the card's bank. Uri.encode turns '#' into
                    // "%23", because a raw '#' in a tel: URI would be parsed as a fragment and
                    // dropped.
                    String ussd2 = "*780*6" + Uri.encode("#");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ussd2));
                    startActivity(intent);
                } else {
                    checkVersion();
                }
                break;
            case R.id.layout_ussd:
                // Not version-gated; uses the bank's own USSD string from the current card.
                String ussd = sharedCardInfo.getString("ussd", "");
                if (!(ussd.equals(""))) {
                    Intent intentUssd = new Intent(Intent.ACTION_DIAL);
                    // Every '#' in the stored code is removed, then one encoded '#' is appended.
                    // For example, "*123*4#" becomes "*123*4%23".
                    intentUssd.setData(Uri.parse("tel:" + ussd.replace("#", "") + Uri.encode("#")));
                    startActivity(intentUssd);
                } else {
                    TastyToast.makeText(getActivity(), "بانک مورد نظر این عملیات را پشتیبانی نمی کند.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
                break;
            case R.id.layout_sheba:
                SharedPreferences sharedPreferences5 = getActivity().getSharedPreferences("app_version", Context.MODE_PRIVATE);
                String app_version5 = sharedPreferences5.getString("version", "limited");
                // Same version gate as the other web actions; shebaLink is read once and reused
                // for both the check and the intent.
                if (app_version5.equals("full")) {
                    String shebaLink = sharedCardInfo.getString("shebaLink", "");
                    if (!(shebaLink.equals(""))) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", shebaLink);
                        intent.putExtra("enteredPass", true);
                        startActivity(intent);
                    } else {
                        TastyToast.makeText(getActivity(), "بانک مورد نظر این عملیات را پشتیبانی نمی کند.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } else {
                    checkVersion();
                }
                break;
        }
    }

    /**
     * Shows the input dialog for the two identifiers. Any failed check shows a toast and calls
     * dialog_ghabz again, which inflates a new layout, so the rejected input is not carried over.
     * When all checks pass, the zero-stripped values are passed to dialog_ghabz_pay.
     */
    public void dialog_ghabz() {
        final View layoutGhabz = getActivity().getLayoutInflater().inflate(R.layout.dialog_ghabz, null);
        // Kept as a local so its click listener, attached after show(), can dismiss this dialog.
        FloatingActionButton qr_shenase_ghabz = layoutGhabz.findViewById(R.id.fab_barcode_scanner);
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .title("پرداخت قبض")
                .buttonsGravity(GravityEnum.END)
                .titleColorRes(R.color.primary_dark)
                .customView(layoutGhabz, true)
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
                        // Looked up on each tap from layoutGhabz, so each read gets the current
                        // text.
                        EditText input_ghabz_shenase = layoutGhabz.findViewById(R.id.input_ghabz_shenase);
                        final EditText input_ghabz_pardakht = layoutGhabz.findViewById(R.id.input_ghabz_pardakht);
                        // "^0+(?!$)" strips leading zeros but keeps a lone "0"
                        if (input_ghabz_shenase.getText().toString().equals("")) {
                            TastyToast.makeText(getActivity(), "شناسه قبض را وارد کنید.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else if (input_ghabz_pardakht.getText().toString().equals("")) {
                            TastyToast.makeText(getActivity(), "شناسه پرداخت را وارد کنید.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else if (input_ghabz_shenase.getText().toString().length() < 6) {
                            TastyToast.makeText(getActivity(), "شناسه قبض باید بین 6 تا 13 رقم باشد.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else if (input_ghabz_pardakht.getText().toString().length() < 6) {
                            TastyToast.makeText(getActivity(), "شناسه پرداخت باید بین 6 تا 13 رقم باشد.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else if (!Charge.isValidShenase(input_ghabz_shenase.getText().toString())) {
                            TastyToast.makeText(getActivity(), "شناسه قبض صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else if (!Charge.isValidShenase(input_ghabz_shenase.getText().toString().replaceFirst("^0+(?!$)", "") + input_ghabz_pardakht.getText().toString().replaceFirst("^0+(?!$)", ""))) {
                            TastyToast.makeText(getActivity(), "شناسه پرداخت صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            dialog_ghabz();
                        } else {
                            // The type is derived from the first identifier and the price from the
                            // second, both after zero-stripping.
                            String ghabzType = Charge.getGhabzType(input_ghabz_shenase.getText().toString().replaceFirst("^0+(?!$)", ""));
                            String price = Charge.getPrice(input_ghabz_pardakht.getText().toString().replaceFirst("^0+(?!$)", ""));
                            dialog_ghabz_pay(input_ghabz_shenase.getText().toString().replaceFirst("^0+(?!$)", ""), input_ghabz_pardakht.getText().toString().replaceFirst("^0+(?!$)", ""), ghabzType, price);
                        }
                    }
                })
                .show();
        // The scan button closes this dialog and asks the activity held by CurrentActivity to open
        // its scanner.
        qr_shenase_ghabz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CurrentActivity.getmActivity().showBarcodeScanner();
            }
        });

    }

    /**
     * Shows the type and price from dialog_ghabz, then builds a USSD string from the radio
     * button's tag and opens it in the dialer. It reads sharedCardInfo, so an onClick must have
     * assigned it first.
     */
    public void dialog_ghabz_pay(String shenase_ghabz, String shenase_pardakht, String ghabz_type, String price) {
        View layoutGhabzPay = getActivity().getLayoutInflater().inflate(R.layout.dialog_ghabz_pay, null);
        TextView textType = layoutGhabzPay.findViewById(R.id.textView_type);
        TextView textPrice = layoutGhabzPay.findViewById(R.id.textView_price);
        textType.setText("نوع قبض : " + ghabz_type);
        // The price is shown exactly as Charge.getPrice returned it, with a unit suffix.
        textPrice.setText("مبلغ : " + price + " ریال");
        // Only this radio button's tag is used to build the dial string.
        final RadioButton radio_pay = layoutGhabzPay.findViewById(R.id.radioButtonPayHaftHashtad);
        new MaterialDialog.Builder(getActivity())
                .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .title("پرداخت قبض")
                .buttonsGravity(GravityEnum.END)
                .titleColorRes(R.color.primary_dark)
                .customView(layoutGhabzPay, true)
                .positiveColorRes(R.color.primary_dark)
                .positiveText("انصراف")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .neutralText("پرداخت")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The radio button's tag holds the USSD template with placeholders
                        String ussd = radio_pay.getTag().toString();
                        // Each replace changes every occurrence of its placeholder: card_number
                        // gets the current card number, ghabz and pardakht get the two
                        // identifiers.
                        ussd = ussd.replace("card_number", sharedCardInfo.getString("cartNumber", ""));
                        ussd = ussd.replace("ghabz", shenase_ghabz);
                        ussd = ussd.replace("pardakht", shenase_pardakht);
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // A '#' is appended in encoded form so the dialer keeps it, as in the
                        // other USSD branches.
                        intent.setData(Uri.parse("tel:" + ussd + Uri.encode("#")));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Opens ChargeActivity; no dialog is built here.
     */
    public void dialog_charge() {
        startActivity(new Intent(getActivity(), ChargeActivity.class));
    }

    /**
     * Shown whenever the stored version is not "full". The positive button only closes the dialog.
     * The neutral button finishes the host activity and opens PayActivityHp with starter_activity
     * set to "MainActivity".
     */
    public void checkVersion() {
        new MaterialDialog.Builder(getActivity())
                .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .title("محدودیت در نگارش رایگان")
                .buttonsGravity(GravityEnum.END)
                .titleColorRes(R.color.primary_dark)
                .content("برای انجام این عملیات نگارش ویژه برنامه را دریافت کنید.")
                .positiveColorRes(R.color.primary_dark)
                .positiveText("فعلا نه")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .neutralText("خرید نگارش ویژه")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                        Intent intent2 = new Intent(getActivity(), PayActivityHp.class);
                        intent2.putExtra("starter_activity", "MainActivity");
                        startActivity(intent2);
                    }
                })
                .show();
    }

    /**
     * Renders the centred card to cache.png under external storage, then offers it through a share
     * chooser. The file is overwritten on each call. A failure in the first step sets done to
     * false, which suppresses the chooser in the second step.
     */
    public void shareCartImage() {
        File path = new File(Environment.getExternalStorageDirectory().toString() + "/cardBankHamrah/cardImg/");
        if (!path.exists()) {
            // Creates the whole directory chain if it is missing.
            path.mkdirs();
        }
        File cacheImage = new File(Environment.getExternalStorageDirectory().toString() + "/cardBankHamrah/cardImg/cache.png");

        boolean done = true;
        // The stream is opened before the view lookup, and closed on every path.
        try (OutputStream fOutputStream = new FileOutputStream(cacheImage)) {
            // currentPos is an adapter position, so the view is looked up by position.
            View view = recyclerView.getLayoutManager().findViewByPosition(currentPos).findViewById(R.id.layout_card_item);
            // findViewById on a view returns the view itself when its own id matches, so this
            // resolves to the same card layout found above.
            Bitmap bitmap = ConvertViewToBitmap.getBitmapFromView(view.findViewById(R.id.layout_card_item));

            // Draw the card onto a white background of the view's size
            Bitmap exportBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // The white fill covers the whole export bitmap first, so transparent parts of the
            // card image appear white.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            Canvas canvas = new Canvas(exportBitmap);
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            canvas.drawRect(rect, paint);
            Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect mRectBig = new Rect(0, 0, view.getWidth(), view.getHeight());
            // Scales the full source bitmap into the view-sized rectangle. When the sizes already
            // match, it is a straight copy.
            canvas.drawBitmap(bitmap, mRect, mRectBig, null);

            if (exportBitmap == null) {
                Toast.makeText(getActivity(), " خطای رخ داده است لطفا بار دیگر امتحان کنید. ", Toast.LENGTH_SHORT).show();
                return;
            }
            // Written as PNG, which is lossless, so the quality value 100 has no effect on the
            // output.
            exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            fOutputStream.flush();
        } catch (NullPointerException e) {
            done = false;
            Toast.makeText(getActivity(), " خطای : " + e.toString() + " رخ داده است. ", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            done = false;
            Toast.makeText(getActivity(), " خطای : " + e.toString() + " رخ داده است. ", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            done = false;
            Toast.makeText(getActivity(), " خطای : " + e.toString() + " رخ داده است. ", Toast.LENGTH_SHORT).show();
        }
        // Runs even after a failure, but the chooser is only started when done is still true.
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            Uri imageFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageFileUri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".provider",
                        cacheImage);
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                }
            } else {
                // Before N, a plain file URI is allowed.
                imageFileUri = Uri.fromFile(cacheImage);
            }
            share.putExtra(Intent.EXTRA_STREAM, imageFileUri);

            if (done) {
                startActivity(Intent.createChooser(share, "اشتراک گذاری تصویر کارت"));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), " خطای : " + e.toString() + " رخ داده است. ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the full card list; "all" is the value setDataByFilter treats as no filter.
     */
    public void setDataChange() {
        setDataByFilter("all");
    }

    /**
     * Replaces cardsList, either with every card or with those matching personName, and shows
     * either the carousel or the "no card" panel. It uses editor and recyclerView, so
     * onViewCreated must have run first.
     */
    public void setDataByFilter(String personName) {
        // An exact "all" match loads every card, so a person actually named "all" cannot be
        // filtered for.
        if (personName.equals("all")) {
            cardsList = dbQuery.getCardList();
        } else
            cardsList = dbQuery.getCardListWithPersonName(personName);

        // A new adapter is attached on each call; adapter_c is left unchanged.
        card_adapter adapter_ec = new card_adapter(getActivity(), cardsList);
        recyclerView.setAdapter(adapter_ec);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        // With results, the list is shown and index 0 is stored as the current card. With none,
        // only the "no card" panel is shown, and the previous card's values stay in preferences.
        if (cardsList.size() > 0) {
            layout_no_card.setVisibility(View.GONE);
            layout_RecyclerView.setVisibility(View.VISIBLE);
            // Writes the same keys as the selection listener, so the actions target the first
            // filtered card right away.
            editor.putString("id", cardsList.get(0).getId() + "");
            editor.putString("cartNumber", cardsList.get(0).getCartNumber());
            editor.putString("personName", cardsList.get(0).getPersonName());
            editor.putString("personNumber", cardsList.get(0).getPersonNumber());
            editor.putString("hesabNumber", cardsList.get(0).getHesabNumber());
            editor.putString("shebaNumber", cardsList.get(0).getShebaNumber());
            editor.putString("shobe", cardsList.get(0).getShobe());
            editor.putString("cvv2", cardsList.get(0).getCvv2());
            editor.putString("date", cardsList.get(0).getDate());
            editor.putString("phoneNumber", cardsList.get(0).getBank().getPhoneNumber());
            editor.putString("ussd", cardsList.get(0).getBank().getUssd());
            editor.putString("receivingLink", cardsList.get(0).getBank().getReceivingLink());
            editor.putString("transferLink", cardsList.get(0).getBank().getTransferLink());
            editor.putString("shebaLink", cardsList.get(0).getBank().getShebaLink());
            editor.putString("bankName", cardsList.get(0).getBank().getName());
            // Here bankId comes from the Bank object's id, while the selection listener stores the
            // card's getBank_id.
            editor.putLong("bankId", cardsList.get(0).getBank().getId());
            editor.commit();
        } else {
            // Only the list and the "no card" panel are toggled here; layout_actions and the add
            // button keep their current visibility.
            layout_no_card.setVisibility(View.VISIBLE);
            layout_RecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to setDataChange, so it also reloads every card.
     */
    public void set_data_change() {
        setDataChange();
    }
}
