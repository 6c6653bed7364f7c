// Stand-in for the PassCodeView library (in.arjsna.passcodeview), which no registry here serves:
// only the members this app calls. A digit field that reports its text after each change.
package in.arjsna.passcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class PassCodeView extends EditText {

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        setGravity(Gravity.CENTER);
    }

    public void setKeyTextColor(int color) {
        setTextColor(color);
    }

    public void setOnTextChangeListener(final TextChangeListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s.toString());
            }
        });
    }

    public void reset() {
        setText("");
    }
}
