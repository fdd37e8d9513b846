/*
 * TextWatcher that rewrites the field after each change. afterTextChanged strips everything but
 * digits and lays them back into the mask, and writes the result only when it differs from what is
 * shown. Writing the text fires the watcher again, so the updating flag keeps that nested call
 * from running.
 */
package com.talnezo.ui.behavior;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed into an EditText after a mask where '#' stands for one digit and
 * every other character is put in as typed, e.g. "(##)#####.####" or "###.###.###-##".
 */
public class InputMask implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean updating;

    private InputMask(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    public static TextWatcher createWatcher(String mask, EditText editText) {
        return new InputMask(mask, editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;

        // Separators typed by the user are dropped here and rebuilt from the mask.
        String digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder masked = new StringBuilder();
        int i = 0;
        // A literal is added only while digits remain, so trailing separators never show. With
        // "###.###.###-##", "1234" becomes "123.4", and deleting the 4 gives "123" without the
        // dot. Digits past the mask's last '#' are dropped.
        for (char m : mask.toCharArray()) {
            if (i >= digits.length()) break;
            if (m == '#') {
                masked.append(digits.charAt(i));
                i++;
            } else {
                masked.append(m);
            }
        }

        String text = masked.toString();
        // Skipping equal text avoids a redundant write and leaves the cursor where it was.
        if (!text.equals(s.toString())) {
            updating = true;
            editText.setText(text);
            // After a rewrite the cursor always goes to the end.
            editText.setSelection(text.length());
            updating = false;
        }
    }
}
