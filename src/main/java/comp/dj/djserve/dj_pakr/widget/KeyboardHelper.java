package comp.dj.djserve.dj_pakr.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import comp.dj.djserve.dj_pakr.R;

/**
 * 车牌输入键盘：每个输入框一位，第一位用省份简称键盘（xml/keyboard_province），其余用字母数字键盘
 * （xml/keyboard_letters）。输入一位后跳到下一格，删除键清空当前格（当前格已空时退回上一格）。
 */
public class KeyboardHelper {

    private final KeyboardView keyboardView;
    private final EditText[] edits;
    private final Keyboard provinceKeyboard;
    private final Keyboard letterKeyboard;
    private int current;

    public KeyboardHelper(Activity activity, KeyboardView keyboardView, EditText[] edits) {
        this.keyboardView = keyboardView;
        this.edits = edits;
        provinceKeyboard = new Keyboard(activity, R.xml.keyboard_province);
        letterKeyboard = new Keyboard(activity, R.xml.keyboard_letters);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setKeyboard(provinceKeyboard);
        keyboardView.setOnKeyboardActionListener(new KeyListener());
        for (int i = 0; i < edits.length; i++) {
            final int index = i;
            // 不弹系统输入法，只用本键盘
            edits[i].setInputType(InputType.TYPE_NULL);
            edits[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        select(index);
                    }
                }
            });
            edits[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
    }

    /** Makes the box the one typed into, with the keyboard its position needs, and shows the keyboard. */
    private void select(int index) {
        current = index;
        keyboardView.setKeyboard(index == 0 ? provinceKeyboard : letterKeyboard);
        if (!edits[index].isFocused()) {
            edits[index].requestFocus();
        }
        showKeyboard();
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isKeyboardShown() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /** One character per box; boxes beyond the plate are cleared. */
    public void setPlateNumber(String plateNumber) {
        for (int i = 0; i < edits.length; i++) {
            edits[i].setText(i < plateNumber.length() ? String.valueOf(plateNumber.charAt(i)) : "");
        }
    }

    public String getPlateNumber() {
        StringBuilder plate = new StringBuilder();
        for (EditText edit : edits) {
            plate.append(edit.getText());
        }
        return plate.toString();
    }

    /**
     * Every box filled (7 for a fuel plate, 8 for a new-energy one), the first a province
     * abbreviation and the second a letter.
     */
    public boolean isPlateValid() {
        String plate = getPlateNumber();
        if (plate.length() != edits.length) {
            return false;
        }
        char letter = plate.charAt(1);
        return isProvince(plate.substring(0, 1)) && letter >= 'A' && letter <= 'Z';
    }

    private boolean isProvince(String abbreviation) {
        for (Keyboard.Key key : provinceKeyboard.getKeys()) {
            if (key.label != null && abbreviation.equals(key.label.toString())) {
                return true;
            }
        }
        return false;
    }

    private class KeyListener implements KeyboardView.OnKeyboardActionListener {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                int index = edits[current].length() == 0 && current > 0 ? current - 1 : current;
                edits[index].setText("");
                select(index);
            } else {
                edits[current].setText(String.valueOf((char) primaryCode));
                if (current < edits.length - 1) {
                    select(current + 1);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
