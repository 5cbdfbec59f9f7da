/*
 * Feeds a list of bank accounts to a list view, one title per row. getView inflates a row only
 * when no recycled view is given. It keeps the row's title view in an AccountTitleHolder stored as
 * the view's tag. It fills the title from the account's Persian or English name, based on the
 * language the locale manager reports at bind time.
 */
package com.telvevan.trading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.customer.BankAccount;

import java.util.List;

public class BankAccountAdapter extends BaseAdapter {
	private List<BankAccount> accounts;
	private Context context;

	public BankAccountAdapter(Context context, List<BankAccount> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns null for a null or empty list; otherwise the index goes straight to the list, so
		// an out-of-range index throws.
		return (accounts == null || accounts.size() <= 0) ? null : accounts.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row id is 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		AccountTitleHolder holder;
		if(view == null) {
			view = View.inflate(context, R.layout.bank_account_list_item_layout, null);
			holder = new AccountTitleHolder();
			holder.titleView = (TextView)view.findViewById(R.id.accountTitle);
			view.setTag(holder);
		} else {
			holder = (AccountTitleHolder)view.getTag();
		}

		BankAccount account = accounts.get(i);
		// The language is read again on every bind; only Persian and English set the title text.
		Language current = AppConfig.newLocaleManager().getLanguage();
		if(current == Language.LANGUAGE_FA) {
			holder.titleView.setText(account.getPersianName());
		} else if(current == Language.LANGUAGE_EN) {
			holder.titleView.setText(account.getEnglishName());
		}

		return view;
	}
}
