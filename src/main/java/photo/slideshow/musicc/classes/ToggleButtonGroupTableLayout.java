/*
 * Radio group spread across table rows. After inflation it walks every descendant view, keeps at
 * most one pre-checked radio button, and gives each button the same listener. That listener tracks
 * the checked button's id in checkedId and unchecks the previously checked one, so
 * getCheckedRadioButtonId reflects the latest choice.
 */
package photo.slideshow.musicc.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;

/**
 * A table whose radio buttons, spread over several rows, act as one group: checking one unchecks
 * the others.
 */
public class ToggleButtonGroupTableLayout extends TableLayout {

    /**
     * Sole group state; View.NO_ID means nothing is checked.
     */
    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener groupListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                int previous = checkedId;
                checkedId = button.getId();
                // Each button needs its own id, since the previous one is found again only by id.
                if (previous != View.NO_ID && previous != checkedId) {
                    View old = findViewById(previous);
                    // Unchecking the old button fires this listener again with isChecked false,
                    // but its id no longer equals checkedId, so the state stays.
                    if (old instanceof RadioButton) {
                        ((RadioButton) old).setChecked(false);
                    }
                }
            } else if (button.getId() == checkedId) {
                // Reached when the checked button is unchecked directly, for example from code.
                checkedId = View.NO_ID;
            }
        }
    };

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after XML inflation, so buttons added later in code are not joined to the
        // group.
        joinRadioButtons(this);
    }

    private void joinRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                if (radioButton.isChecked()) {
                    // The first checked button in layout order wins; later checked ones are
                    // unchecked.
                    if (checkedId == View.NO_ID) {
                        checkedId = radioButton.getId();
                    } else {
                        radioButton.setChecked(false);
                    }
                }
                // Attached after the checks above, so unchecking extra buttons during setup does
                // not reach the listener.
                radioButton.setOnCheckedChangeListener(groupListener);
            } else if (child instanceof ViewGroup) {
                // Recurses into table rows and any nested layouts.
                joinRadioButtons((ViewGroup) child);
            }
        }
    }

    /**
     * Id of the checked radio button, or View.NO_ID (-1) when none is checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
