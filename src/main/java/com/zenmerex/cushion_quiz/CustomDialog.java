/*
 * Shows an untitled dialog whose layout gets a title, a message and one button wired straight to
 * the caller's listener, so the dialog stays open unless that listener dismisses it. The second
 * constructor also makes the text field visible, and getNick() returns what was typed there.
 */
package com.zenmerex.cushion_quiz;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

// 제목, 내용, 버튼 하나 (입력칸은 선택)
public class CustomDialog extends Dialog {

	private EditText e_input;

	public CustomDialog(Context context, String title, String content,
			String btn, View.OnClickListener listener) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_content)).setText(content);
		Button button = (Button) findViewById(R.id.dialog_button);
		button.setText(btn);
		button.setOnClickListener(listener);
		e_input = (EditText) findViewById(R.id.dialog_input);
	}

	public CustomDialog(Context context, String title, String content,
			String btn, View.OnClickListener listener, String input) {
		this(context, title, content, btn, listener);
		e_input.setVisibility(View.VISIBLE);
	}

	public String getNick() {
		return e_input.getText().toString();
	}
}
