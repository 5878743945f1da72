/*
 * TextWatcher base that ignores the before and after callbacks and hands subclasses the whole
 * current text as a String on each change.
 */
package app.map.ui;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextChangedWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence text, int start,
                                      int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
                              int count, int after) {
        // The full new text is passed; the changed range is dropped.
        onText(text.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public abstract void onText(String text);
}
