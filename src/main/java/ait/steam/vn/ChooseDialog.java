/*
 * Debug dialog with three server buttons labelled from Config.listUrl and buttons to clear cache
 * and cookies. Every constructor builds the same content, and each button click goes through
 * onClick to onAction with the button's view id, which the creating code overrides to act on it.
 */
package ait.steam.vn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class ChooseDialog extends Dialog implements View.OnClickListener {

	public ChooseDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	protected ChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	public ChooseDialog(Context context) {
		super(context);
		initDialog();
	}
	
	/**
	 * Reads Config.listUrl indexes 0 to 2, so that list needs at least three entries before the
	 * dialog is built.
	 */
	private void initDialog() {
		setContentView(R.layout.dialog);
		
		Button btServerReal,btServerDev,btServerTest,btClearCaches,btClearCookies;
		
		btServerReal = (Button) findViewById(R.id.bt_real);
		btServerDev = (Button) findViewById(R.id.bt_dev);
		btServerTest = (Button) findViewById(R.id.bt_test);
		btClearCaches = (Button) findViewById(R.id.bt_clear_cache);
		btClearCookies = (Button) findViewById(R.id.bt_clear_cookies);
		
		btServerTest.setText("Server trung gian: "+Config.listUrl[1]);
		btServerDev.setText("Server upcode: " + Config.listUrl[0]);
		btServerReal.setText("Server that: " +Config.listUrl[2]);
		
		btServerReal.setOnClickListener(this);
		btServerDev.setOnClickListener(this);
		btServerTest.setOnClickListener(this);
		btClearCaches.setOnClickListener(this);
		btClearCookies.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only Button views are forwarded, passing their layout id.
		if (v instanceof Button) {
			onAction(v.getId());
		}
	}

	/**
	 * Empty hook; the dialog never dismisses itself, so an override must call dismiss where
	 * needed.
	 */
	public void onAction(int id) {}
}
