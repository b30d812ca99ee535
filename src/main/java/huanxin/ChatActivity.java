/*
 * Shows one conversation and sends text in it. onCreate sets the title and builds an adapter over
 * the shared messages list. onResume and each send call load(), which refills that list from the
 * chat manager's stored messages and scrolls to the end. Sending stops on blank text or when the
 * IM client reports no earlier login.
 */
package huanxin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import constant.cliang;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

/**
 * Chat with one user (extra "userId", the IM name appId + "_" + userId): the conversation's
 * messages, theirs on the left and mine on the right, and a box to send text.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private String toUser;
	private EditText chat_edit;
	private ListView chat_listview;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toUser = getIntent().getStringExtra("userId");
		String title = toUser;
		// The title falls back to the raw IM name when cliang.name has no entry for it or the
		// entry's name is null.
		if (cliang.name.get(toUser) != null && cliang.name.get(toUser).getName() != null) {
			title = cliang.name.get(toUser).getName();
		}
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		// The adapter wraps the messages list itself, so load() must change that list in place and
		// then notify, not replace it.
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				EMMessage m = getItem(position);
				row.setText(m.getText());
				// A message from toUser goes on the left; every other message, including one with
				// a null sender, goes on the right.
				row.setGravity(toUser.equals(m.getFrom()) ? Gravity.START | Gravity.CENTER_VERTICAL
						: Gravity.END | Gravity.CENTER_VERTICAL);
				return row;
			}
		};
		chat_listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages that arrived while the screen was hidden.
		load();
	}

	private void load() {
		messages.clear();
		List<EMMessage> list = EMClient.getInstance().chatManager().getMessages(toUser);
		if (list != null) {
			messages.addAll(list);
		}
		adapter.notifyDataSetChanged();
		// Selecting the last index keeps the newest message in view.
		chat_listview.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.chat_send:
			String text = chat_edit.getText().toString().trim();
			if (text.equals("")) {
				return;
			}
			// Without an earlier login the send is refused with a toast, and the typed text stays
			// in the box.
			if (!EMClient.getInstance().isLoggedInBefore()) {
				ToastUtils.show(this, "聊天功能异常，请尝试重新登录。");
				return;
			}
			// The box is cleared and the list reloaded right after sendText, so the new message
			// shows as soon as the chat manager has stored it.
			EMClient.getInstance().chatManager().sendText(toUser, text);
			chat_edit.setText("");
			load();
			break;
		}
	}
}
