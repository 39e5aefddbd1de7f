/*
 * Tints the background of one EditText, or of each EditText in an array, with the VerdeOscuro
 * color resource, then sets the tinted drawable back as the view's background using the call that
 * suits the platform level.
 */
package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.rallavia.skiu.polvosurbanos.R;

public class ColorEditText {

    public ColorEditText(Context Contexto, EditText EditText) {
        Drawable drawable = EditText.getBackground();
        // SRC_ATOP keeps the drawable's shape and alpha and paints the color over it.
        // getBackground must return a drawable here.
        drawable.setColorFilter(ContextCompat.getColor(Contexto, R.color.VerdeOscuro), PorterDuff.Mode.SRC_ATOP);
        // setBackground is used above Jelly Bean, and setBackgroundDrawable at or below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            EditText.setBackground(drawable);
        } else {
            EditText.setBackgroundDrawable(drawable);
        }
    }

    public ColorEditText(Context Contexto, EditText[] EditText) {
        for (int i = 0; i < EditText.length; i++) {
            Drawable drawable = EditText[i].getBackground();
            drawable.setColorFilter(ContextCompat.getColor(Contexto, R.color.VerdeOscuro), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                EditText[i].setBackground(drawable);
            } else {
                EditText[i].setBackgroundDrawable(drawable);
            }
        }
    }
}
