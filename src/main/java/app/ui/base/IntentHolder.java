/*
 * Bundles an activity result's request code, result code and returned Intent into one mutable
 * object, passed as a single value.
 */
package app.ui.base;

import android.content.Intent;

/**
 * Define a intent result wrapper.
 */

public class IntentHolder {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public IntentHolder(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
