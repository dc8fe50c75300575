package com.garbezo.ehaildriverapp.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an edit through only when the text it leaves is a money amount: digits, at most one point
 * and at most two decimals.
 */
public class FareInputFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("[0-9]*(\\.[0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text the edit would leave. For example, dest "12.3" plus a typed "4" gives
        // "12.34", which is accepted, while a further "5" gives "12.345", which is refused. Empty
        // text matches, so clearing the field is allowed.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Refusing keeps the replaced part of dest, so the text stays as it was.
        return MONEY.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
    }
}
