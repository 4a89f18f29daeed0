/*
 * An edit field that can show a value with part of it hidden behind mask characters while keeping
 * the real value in unmaskedText. The mask length, character and side come from the login page
 * configuration, with defaults of four asterisks on the trailing end. setMaskedText shows the
 * masked form. Any edit or delete key press while masked clears the field through setUnmaskedText.
 * Both setters detach this class's own text watcher around setText, so their own writes are not
 * taken for user edits.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.tab.components.MyEditText;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Collections;

import config.ConfigLoader;

public class EditTextMasking extends MyEditText implements View.OnKeyListener, TextWatcher {
	public boolean masked;
	public String unmaskedText;
	public String maskText;
	public String maskCharacter;
	public boolean maskLeading;

	public EditTextMasking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setup();
	}

	public EditTextMasking(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setup();
	}

	public EditTextMasking(Context context) {
		super(context);
		this.setup();
	}

	private void setup() {
		loadMaskConfig();
		this.setOnKeyListener(this);
		this.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Unmasked edits keep unmaskedText equal to what is on screen.
		unmaskedText = s.toString();
		if (masked) {
			// Editing a masked value clears the whole field rather than merging the edit into the
			// hidden text.
			this.setUnmaskedText(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void resetMaskOnDelete() {
		if (this.getText() != null && this.masked) {
			this.setUnmaskedText(null);
		}
	}

	public final String applyMask(String text) {
		// Text no longer than the mask is returned unchanged. For example, with the mask "****",
		// "1234" stays as it is, while "12345678" becomes "1234****", or "****5678" when masking
		// the leading end.
		if (text.length() < maskText.length() + 1) {
			return text;
		}
		return maskLeading ? (maskText + text.substring(maskText.length())) : text.substring(0, text.length() - maskText.length()) + maskText;
	}

	public String getUnmaskedText() {
		return unmaskedText;
	}

	public final void loadMaskConfig() {
		int charCount = 4;
		maskCharacter = "*";
		maskLeading = false;

		LoginPageConfiguration loginPageConfiguration = ConfigLoader.getConfiguration(LoginPageConfiguration.class);
		if (loginPageConfiguration != null) {
			charCount = loginPageConfiguration.getMaskCharactersLength();
			maskCharacter = loginPageConfiguration.getMaskCharacter();
			maskLeading = loginPageConfiguration.isMaskLeading();
		}

		// For example, charCount 4 and "*" give "****".
		maskText = String.join("", Collections.nCopies(charCount, maskCharacter));
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DEL:
				this.resetMaskOnDelete();
				break;
			}
		}
		// Returning false lets the delete key still reach the field's normal handling.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void setMaskedText(String text) {
		this.removeTextChangedListener(this);

		// A blank value cannot be masked, so it is stored as an empty unmasked value instead.
		if (!Utils.isBlank(text)) {
			setText(applyMask(text));
			unmaskedText = text;

			this.addTextChangedListener(this);
			masked = true;
		} else {
			this.setUnmaskedText("");
		}
	}

	public void setUnmaskedText(String text) {
		this.removeTextChangedListener(this);

		setText(text);
		unmaskedText = text;

		this.addTextChangedListener(this);
		masked = false;
	}
}
