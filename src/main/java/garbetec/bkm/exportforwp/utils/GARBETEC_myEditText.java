package garbetec.bkm.exportforwp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Simple EditText class to use onKeyPreIme. So when we hit the Android back
 * button we call clearFocus and leave the EditText.
 * 
 * 
 */
public class GARBETEC_myEditText extends EditText {
	public GARBETEC_myEditText(Context context) {
		super(context);
		init();
	}

	public GARBETEC_myEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GARBETEC_myEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	/**
	 * Only the release of the back key clears focus. Returning false leaves the event unconsumed,
	 * so later handlers still see it.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			clearFocus();

			return false;
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
