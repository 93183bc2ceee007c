/*
 * Collects a message, a QQ number and an email address and sends them to the server on a
 * background AsyncTask; the reply decides which toast is shown. onClick reads the three fields on
 * the UI thread and passes them as params 0, 1 and 2. doInBackground hands them to
 * createLeaveMessageBody in that same order. Each tap starts a new task, so repeated taps send
 * repeated messages.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.bean.xml.Oelement;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.TopMenuContorl;

/**
 * 读者留言: 把留言内容、QQ 和邮箱作为 16027 消息发送给服务器.
 */
public class HelpFromReader extends Activity implements Screen, View.OnClickListener {

	private EditText contentEditText;
	private EditText qqEditText;
	private EditText emailEditText;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soar_layout_help_from_reader);
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);
		TopMenuContorl.handlerTitleText(this,
				getString(R.string.soar_strings_help_from_reader_content_title));

		contentEditText = (EditText) findViewById(R.id.soar_id_help_from_reader_content);
		qqEditText = (EditText) findViewById(R.id.soar_id_help_from_reader_qq);
		emailEditText = (EditText) findViewById(R.id.soar_id_help_from_reader_email);
		submitButton = (Button) findViewById(R.id.soar_id_help_from_reader_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soar_id_help_from_reader_submit:
			// The argument order (content, QQ, email) must match the order doInBackground passes
			// to createLeaveMessageBody.
			new LeaveMessage().execute(contentEditText.getText().toString(),
					qqEditText.getText().toString(), emailEditText.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * 发送留言. 返回 null 表示网络异常.
	 */
	class LeaveMessage extends AsyncTask<String, Integer, Body> {

		@Override
		protected Body doInBackground(String... params) {
			try {
				MessageFactory factory = MessageFactory.getInstance();
				// The message is built with type "16027", an empty second argument and false.
				// HttpTask.LEAVE_MESSAGE selects how sendInfo handles this request.
				return HttpTask.sendInfo("http://phone.lottery.example/php_client/clientxml.php",
						factory.createMessage("16027", "",
								factory.createLeaveMessageBody(params[0], params[1], params[2]), false),
						HttpTask.LEAVE_MESSAGE);
			} catch (Exception e) {
				// Any failure, whether network, building or parsing, ends in a null result, which
				// onPostExecute reports as a network error.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Body body) {
			// A reply without an oelement is treated like no reply at all, so only a well-formed
			// reply reaches the error-code check.
			if (body == null || body.oelement == null) {
				Toast.makeText(getContext(), R.string.soar_strings_error_net,
						Toast.LENGTH_LONG).show();
			} else if (Oelement.RESULT_CODE_SUCCESS.contains(body.oelement.errorcode)) {
				Toast.makeText(getContext(),
						R.string.soar_strings_help_from_reader_content_submit_ok,
						Toast.LENGTH_LONG).show();
			} else {
				// A failure the server reports shows the server's own errormsg text unchanged.
				Toast.makeText(getContext(), body.oelement.errormsg,
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(body);
		}
	}
}
