/*
 * Back navigation for BankingFragment screens, built on a static stack of intents that every
 * instance shares. Screens push their own intent, and the back key pops the top intent and starts
 * it before finishing the current screen. The stack exists only after some instance has run
 * onCreate or onNewIntent.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.utils.AppPreferences;

import java.util.Stack;

public class HistoryActivity extends BankingFragment {

	public static Intent popBackIntent(Context context) {
		Intent backIntent = null;
		// When the stack is empty or has not been created, the fallback is the login screen
		// launched with FLAG_ACTIVITY_CLEAR_TOP.
		if (backStack != null && !backStack.isEmpty()) {
			backIntent = backStack.pop();
		}
		if (backIntent == null) {
			backIntent = new Intent(context, LoginActivity.class);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return backIntent;
	}

	/**
	 * Static, so every instance shares one stack; it is created lazily in onNewIntent() or
	 * onCreate().
	 */
	public static Stack<Intent> backStack;
	public boolean backEnabled = true;

	public void pushCurrentIntent() {
		// Does nothing until some instance has created the stack.
		if (backStack != null) {
			backStack.push(getActivityIntent());
		}
	}

	public void setBackEnabled(boolean enabled) {
		this.backEnabled = enabled;
	}

	public final boolean isBackDisabled() {
		return !this.backEnabled;
	}

	@Override
	public void logoutAndRedirect() {
		super.logoutAndRedirect();
		finishActivity();
	}

	public boolean handleBack() {
		// While back is disabled, the key is consumed and the keep-going alert is shown instead of
		// leaving the screen.
		if (this.isBackDisabled()) {
			showErrorByResource(R.string.mfa_alert_message_keep_going, R.string.mfa_alert_title_keep_going);
			return true;
		}
		if (!backStack.isEmpty()) {
			this.startActivity(backStack.pop());
		}
		finishActivity();
		return true;
	}

	@Override
	public boolean onKeyEvent(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		}
        return super.onKeyEvent(keyCode, event);
    }

	public void popUntil(Intent target) {
		// Pops down through the target itself, matching with Intent.filterEquals, which ignores
		// extras. The target must be on the stack, because Stack.pop throws EmptyStackException
		// once the stack is empty.
		Intent current = backStack.pop();
		while (!target.filterEquals(current)) {
			current = backStack.pop();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (backStack == null) {
			backStack = new Stack<>();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getHostContext();
		if (backStack == null) {
			backStack = new Stack<Intent>();
		}
	}

	@Override
    public void onResume() {
        super.onResume();
        AppPreferences.putInt("currentSelectedMenuId", R.drawable.icon_log);
    }
}
