package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for ColorPickerDialogFragment of the colorpickerview library
 * (com.github.danielnilsson9:colorpickerview), which no reachable repository serves. A framework
 * DialogFragment built in code: hue, saturation and brightness bars (and an opacity bar when
 * asked for) with a preview of the colour, and an OK button that hands the colour to the host
 * activity.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private static final String ARG_ID = "id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_OK = "ok";
    private static final String ARG_COLOR = "color";
    private static final String ARG_ALPHA = "alpha";

    private final float[] hsv = new float[3];
    private int alpha;
    private View preview;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                        int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, dialogId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, okButtonText);
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_ALPHA, showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int initialColor = args.getInt(ARG_COLOR);
        Color.colorToHSV(initialColor, hsv);
        alpha = Color.alpha(initialColor);

        String title = args.getString(ARG_TITLE);
        getDialog().setTitle(title != null ? title : "انتخاب رنگ");

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(getActivity());
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        updatePreview();

        // The library lays out its own ColorPickerView here, a saturation and brightness square
        // with hue and opacity strips. This stub uses plain SeekBars instead: hue runs 0 to 360,
        // saturation and brightness run 0 to 100, and addBar scales those two down to 0 to 1.
        addBar(root, "رنگ", 360, (int) hsv[0], 0);
        addBar(root, "اشباع", 100, (int) (hsv[1] * 100), 1);
        addBar(root, "روشنایی", 100, (int) (hsv[2] * 100), 2);
        if (args.getBoolean(ARG_ALPHA)) {
            addBar(root, "شفافیت", 255, alpha, 3);
        }

        Button ok = new Button(getActivity());
        String okText = args.getString(ARG_OK);
        ok.setText(okText != null ? okText : "تایید");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt(ARG_ID), getColor());
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }

    private void addBar(LinearLayout root, String label, int max, int progress, final int channel) {
        TextView text = new TextView(getActivity());
        text.setText(label);
        root.addView(text);

        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (channel == 3) {
                    alpha = value;
                } else {
                    hsv[channel] = channel == 0 ? value : value / 100f;
                }
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void updatePreview() {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof ColorPickerDialogListener) {
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt(ARG_ID));
        }
    }
}
