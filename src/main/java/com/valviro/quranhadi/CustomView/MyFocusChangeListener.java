/*
 * Hides the soft keyboard when the view with id edtSearch loses focus; gaining focus, or any other
 * view, does nothing.
 */
package com.valviro.quranhadi.CustomView;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valviro.quranhadi.R;

public class MyFocusChangeListener implements View.OnFocusChangeListener {

    Context mContext;

    public MyFocusChangeListener(Context context) {
        mContext = context;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.edtSearch:
                if (!hasFocus)
                {
                    // Uses the view's window token to close the keyboard attached to that window.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }
}
