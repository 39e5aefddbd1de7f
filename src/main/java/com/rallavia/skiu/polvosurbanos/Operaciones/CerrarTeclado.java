/*
 * Hides the on-screen keyboard as a side effect of construction. Each overload gets the input
 * method service from the given context and asks it to hide the soft input tied to the window of
 * the given view, or of each view in the given array. The object keeps no state, and callers such
 * as the dialog buttons drop it right away.
 */
package com.rallavia.skiu.polvosurbanos.Operaciones;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

public class CerrarTeclado {

    public CerrarTeclado (Context Contexto, TextView[] EditReg){
        // An empty array hides nothing. The service is fetched again for each element, and each
        // view's window token is used in turn.
        for (int i = 0; i < EditReg.length; i++){
            InputMethodManager imm;
            imm = (InputMethodManager) Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditReg[i].getWindowToken(), 0);
        }
    }

    public CerrarTeclado (Context Contexto, TextView EditReg){
        InputMethodManager imm;
        imm = (InputMethodManager) Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditReg.getWindowToken(), 0);
    }

    public CerrarTeclado (Context Contexto, AutoCompleteTextView EditReg){
        InputMethodManager imm;
        imm = (InputMethodManager) Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditReg.getWindowToken(), 0);
    }

    public CerrarTeclado (Context Contexto, EditText EditReg){
        InputMethodManager imm;
        imm = (InputMethodManager) Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EditReg.getWindowToken(), 0);
    }

    public CerrarTeclado (Context Contexto, EditText[] EditReg){
        for (int i = 0; i < EditReg.length; i++){
            InputMethodManager imm;
            imm = (InputMethodManager) Contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditReg[i].getWindowToken(), 0);
        }
    }
}
