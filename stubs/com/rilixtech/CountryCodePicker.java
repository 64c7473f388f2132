/*
 * Stand-in for the rilixtech CountryCodePicker (not served): shows the selected country as
 * "FR +33" and, on a tap, a list of the regions libphonenumber knows to pick another.
 */
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends RelativeLayout {

    private final TextView label;
    private final PhoneNumberUtil util;
    private String selectedCountryNameCode;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        util = PhoneNumberUtil.createInstance(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER_VERTICAL);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setCountryForNameCode(Locale.getDefault().getCountry());
        setOnClickListener(v -> {
            final List<String> regions = new ArrayList<>(util.getSupportedRegions());
            Collections.sort(regions);
            String[] items = new String[regions.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new Locale("", regions.get(i)).getDisplayCountry() + " (+" + util.getCountryCodeForRegion(regions.get(i)) + ")";
            }
            // A plain list with no search field or flags, where the library's country dialog
            // offers both.
            new AlertDialog.Builder(getContext())
                    .setItems(items, (dialog, which) -> setCountryForNameCode(regions.get(which)))
                    .show();
        });
    }

    public String getSelectedCountryNameCode() {
        return selectedCountryNameCode;
    }

    public void setCountryForNameCode(String nameCode) {
        String code = nameCode == null ? "" : nameCode.toUpperCase(Locale.ROOT);
        if (!util.getSupportedRegions().contains(code)) {
            code = "FR";
        }
        selectedCountryNameCode = code;
        label.setText(code + " +" + util.getCountryCodeForRegion(code));
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        setCountryForNameCode(nameCode);
    }
}
