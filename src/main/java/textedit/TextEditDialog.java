/*
 * A dialog built in code that holds an EditText above an OK button. The caller sets the target
 * view and the listener, then shows the dialog. Each time the dialog starts, the field is refilled
 * from the target's text. OK passes the target and the typed text to the listener, if one is set,
 * and always dismisses the dialog.
 */
package textedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Edits the text of the target TextView: shows it in an EditText, and OK hands the new text to
 * the listener together with the target.
 */
public class TextEditDialog extends Dialog {
    private TextEditListener listener;
    private View targetView;
    private EditText editText;

    public interface TextEditListener {
        void onTextEdited(View view, String text);
    }

    public TextEditDialog(Context context) {
        super(context);
    }

    public void setTextEditListener(TextEditListener listener) {
        this.listener = listener;
    }

    /**
     * Set this before show, because onStart reads the target. A target that is not a TextView
     * leaves the field holding whatever it held last.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The field is created in onCreate, which runs before the first onStart, so onStart can
        // fill it.
        editText = new EditText(getContext());
        Button okButton = new Button(getContext());
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextEdited(targetView, editText.getText().toString());
                }
                dismiss();
            }
        });
        layout.addView(editText);
        layout.addView(okButton);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts from the target's current text each time the dialog opens.
        if (targetView instanceof TextView) {
            editText.setText(((TextView) targetView).getText());
            // Places the cursor after the last character of the copied text.
            editText.setSelection(editText.getText().length());
        }
    }
}
