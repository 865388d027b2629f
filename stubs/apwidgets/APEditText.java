/*
 * Stand-in for the apwidgets library: a text field over the sketch. When its Done action fires,
 * the sketch's onClickWidget(APWidget) gets the field. See README.md.
 */
package apwidgets;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import processing.core.PApplet;

public class APEditText extends APWidget {
	private int inputType = EditorInfo.TYPE_CLASS_TEXT;
	private String text = "";

	public APEditText(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/**
	 * An EditText with a Done action. The sketch declares onClickWidget(APWidget) without an
	 * interface, so the action finds that method by its name.
	 */
	@Override
	View createView(final PApplet applet) {
		EditText field = new EditText(applet);
		field.setInputType(inputType);
		field.setImeOptions(EditorInfo.IME_ACTION_DONE);
		field.setText(text);
		field.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				try {
					applet.getClass().getMethod("onClickWidget", APWidget.class).invoke(applet, this);
				} catch (ReflectiveOperationException e) {
					PApplet.println("onClickWidget: " + e);
				}
			}
			return false;
		});
		return field;
	}

	public void setInputType(int type) {
		inputType = type;
		if (view != null) ((EditText) view).setInputType(type);
	}

	public void setText(String text) {
		this.text = text;
		if (view != null) ((EditText) view).setText(text);
	}

	public String getText() {
		return view != null ? ((EditText) view).getText().toString() : text;
	}
}
