/*
 * Spinner whose tap opens a multi-choice dialog instead of a dropdown, then shows a one-line
 * summary of the picks. setItems must run before any other call, since it creates the Selected
 * flags that the dialog, onClick, onCancel and setEmpty all read. The OK button cancels the
 * dialog, and onCancel then rebuilds the shown label and the public SplittedText.
 */
package de.norlemex.lausitzapp.extensions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.norlemex.lausitzapp.R;

public class MultiSpinner extends Spinner implements
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private String[] Items;
    private boolean[] Selected;
    private String DefaultText;
    /**
     * Holds the chosen items joined by commas, or the default text when nothing is chosen.
     */
    public String SplittedText;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) { super(context, attrs); }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            Selected[which] = true;
        } else {
            Selected[which] = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Example: with Items {A, B, C}, ticking B and C gives SplittedText "B, C" and the label
        // "(Mehrere)". Ticking only B gives "B" for both, and ticking nothing leaves both at
        // DefaultText.
        int chosenCount = 0;
        String txt = DefaultText;
        SplittedText = DefaultText;

        for(int i = 0; i < Items.length; i++) {
            if(Selected[i] == true) {
                if(chosenCount == 0) {
                    SplittedText = Items[i];
                    txt = SplittedText;
                }
                else
                    SplittedText += ", " + Items[i];
                chosenCount++;
            }
        }
        if(chosenCount > 1)
            txt = "(Mehrere)";

        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.events_spinner, new String[]{txt}));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Selected seeds the check marks, so the dialog reopens with the earlier picks.
        builder.setMultiChoiceItems(Items, Selected, this);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { dialog.cancel(); } });
        // OK, the back key and a tap outside all cancel the dialog, so every way of closing it
        // updates the summary.
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    public void setEmpty() {
        for(int i = 0; i < Selected.length; i++)
            Selected[i] = false;
        SplittedText = DefaultText;

        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.events_spinner, new String[] { DefaultText }));
    }

    public void setItems(String[] items, String defaultText) {
        Items = items;
        SplittedText = defaultText;
        DefaultText = defaultText;
        Selected = new boolean[Items.length];
        setEmpty();
    }
}
