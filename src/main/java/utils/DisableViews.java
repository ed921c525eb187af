package utils;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Makes form views read-only while they keep showing their values. A null array or a null
 * element in one is skipped.
 */
public class DisableViews {

    public static void disableEditing(EditText[] editTexts, Spinner[] spinners, CheckBox... checkBoxes) {
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                if (editText != null) {
                    editText.setKeyListener(null);
                }
            }
        }
        if (spinners != null) {
            for (Spinner spinner : spinners) {
                if (spinner != null) {
                    spinner.setEnabled(false);
                }
            }
        }
        if (checkBoxes != null) {
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox != null) {
                    checkBox.setEnabled(false);
                }
            }
        }
    }
}
