/*
 * Callback that hands a TextWatcher to its implementer through watchText.
 */
package com.velberel.nemborn_shared.components.form.interfaces;

import android.text.TextWatcher;

public interface IInputFormCallback {

    void watchText(TextWatcher t);
}
