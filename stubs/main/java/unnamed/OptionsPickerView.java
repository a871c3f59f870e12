// Stand-in for the options picker library (not served): a modal dialog with two option wheels.
// setPicker sets the wheels' options, setCyclic whether they wrap round, setSelectOptions the
// preselected options, setOnOptionsSelectListener the listener told the chosen indices on OK, and
// show shows the dialog.
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final AlertDialog dialog;
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2 = new ArrayList<>();
    private boolean linkage;
    private boolean cyclic1;
    private boolean cyclic2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // With linkage the second wheel shows the options that belong to the first wheel's choice.
        wheel1.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (linkage) {
                fill(wheel2, secondOptions(newValue), cyclic2);
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        this.options1 = options1 != null ? options1 : new ArrayList<T>();
        this.options2 = options2 != null ? options2 : new ArrayList<ArrayList<T>>();
        this.linkage = linkage;
        fill(wheel1, this.options1, cyclic1);
        fill(wheel2, secondOptions(wheel1.getValue()), cyclic2);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setValue(option1);
        if (linkage) {
            fill(wheel2, secondOptions(wheel1.getValue()), cyclic2);
        }
        wheel2.setValue(option2);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /** Without linkage the second wheel always shows the first list of options2. */
    private List<T> secondOptions(int option1) {
        int index = linkage ? option1 : 0;
        return index < options2.size() && options2.get(index) != null ? options2.get(index) : new ArrayList<T>();
    }

    private static void fill(NumberPicker wheel, List<?> options, boolean cyclic) {
        String[] labels = new String[Math.max(1, options.size())];
        labels[0] = "";
        for (int i = 0; i < options.size(); i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        // The old labels go first: the picker checks them against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
