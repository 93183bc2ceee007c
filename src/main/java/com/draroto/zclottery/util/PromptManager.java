/*
 * Builds and shows dialogs, toasts and progress dialogs for the screens. Two dialog paths start
 * other screens. The activity prompts open ActivityDetail with an "id" extra. showTowButtonDialog
 * reads its labels, a url and a forceUpdate flag from a Bundle, opens the url in a viewer and may
 * exit the app through ExitApplication. The progress helpers act only on the showing state of a
 * ProgressDialog the caller owns, so repeated calls are harmless. Synchronized methods serialize
 * dialog building on the class but do not move it to the UI thread, which Android requires for
 * showing dialogs.
 */
package com.draroto.zclottery.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.ActivityDetail;
import com.draroto.zclottery.bean.VO.ZCActivity;

public class PromptManager {

	protected static final String TAG = "PromptManager";
	/**
	 *
	 * 描述:(显示活动提示信息框)
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param button1Name
	 * @param button2Name
	 */
	public static synchronized void showActivityProgressDialog(Context context, String title,
			String content, String desc, String button1Name,
			String button2Name, final String guid) {
		// The click listener runs later, so it captures the context as a final local and uses it
		// to start ActivityDetail.
		final Context mContext = context;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		
		
		
		alertDialog.setIcon(R.drawable.soar_drawable_activity_icon)
		.setTitle(title)
		.setMessage(content)
		.setNegativeButton(button1Name, null);
		
		alertDialog.setPositiveButton(button2Name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent intent = new Intent(mContext, ActivityDetail.class);
				// guid goes out under the "id" extra, the same key the ZCActivity overload fills
				// from item.getId().
				intent.putExtra("id", guid);
				mContext.startActivity(intent);
			}
		});
		
		alertDialog.show();
	}
	
	/**
	 *
	 * 描述:(显示活动提示信息框)
	 *
	 * @param context
	 * @param item
	 * @param button1Name
	 * @param button2Name
	 */
	public static synchronized void showActivityProgressDialog(Context context, final ZCActivity item,
			String button1Name,
			String button2Name) {
		final Context mContext = context;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		// item must be non-null; title and summary are read when the dialog is built, but getId is
		// read only when the positive button is pressed.
		alertDialog.setIcon(R.drawable.soar_drawable_activity_icon)
		.setTitle(item.getTitle())
		.setMessage(item.getSummary())
		.setNegativeButton(button1Name, null);
		
		alertDialog.setPositiveButton(button2Name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, ActivityDetail.class);
				intent.putExtra("id", item.getId());
				mContext.startActivity(intent);
			}
		});
		
		alertDialog.show();
	}
	
	/**
	 *
	 * 描述:(显示活动提示信息框)
	 *
	 * @param context
	 * @param title
	 * @param desc
	 */
	public static synchronized void showActivityDetailDialog(Context context, String title,
			String desc) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so its root layout parameters are not applied,
		// and it is added as the dialog's custom view.
		View layout = inflater.inflate(R.layout.soar_layout_dialog, null);
		alertDialog.setTitle(title)
		.setMessage(desc)
		.setView(layout)
		.setNegativeButton("aa", null);
		alertDialog.create().show();
	}

	/**
	 *
	 * 描述:(显示Toast)
	 *
	 * @param context
	 * @param content
	 */
	public static synchronized void showToast(Context context, String content) {
		// Always uses the long duration.
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 *
	 * 描述:(展示普通提示框)
	 *
	 * @param progressDialog
	 * @param msg
	 */
	public static void showSimpleProgressDialog(ProgressDialog progressDialog,
			String msg) {
		// Does nothing when the dialog is null or already showing, so a visible dialog keeps its
		// old message and a new msg appears only after it has been closed.
		if (progressDialog != null && !progressDialog.isShowing()) {

			progressDialog.setIcon(R.drawable.icon);
			progressDialog
					.setTitle(R.string.soar_strings_app_name);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

    /**
     *
     * 描述: (关闭提示框)
     *
     * @param progressDialog
     */
    public static void closeProgressDialog(ProgressDialog progressDialog) {
        // Mirrors the show check, so it may be called when nothing is showing or the dialog is
        // null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
	
	/**
	 *
	 * 描述:(实现按钮对话框)
	 *
	 * @param context
	 * @param bundle
	 */
	public static synchronized void showTowButtonDialog(final Context context,
			final Bundle bundle) {		
		// Bundle keys read are "title", "content", "button1", "button2", "url" and "forceUpdate";
		// a missing key gives a null label or value.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.drawable.icon)
				.setTitle(bundle.getString("title"))
				.setMessage(bundle.getString("content"))
				.setNegativeButton(bundle.getString("button1"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Without mounted external storage the user sees a notice, and
								// neither is the url opened nor the app exited.
								if (!Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.soarlottery_sd_exist_title)
                                            .setMessage(R.string.soarlottery_sd_exist_message)
                                            .setPositiveButton(R.string.soarlottery_sd_exist_positive, null)
                                            .show();
									return;
								}
								// context must be an Activity here, because the cast below fails
								// otherwise.
								Log.d(TAG, bundle.getString("url"));
								((Activity) context).startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(bundle
												.getString("url"))));

								Log.d("SoarEngine",
										bundle.getString("forceUpdate"));
								// Only the exact string "true" forces exit, and it happens after
								// the viewer has been started; "TRUE" or null keeps the app
								// running.
								if ("true".equals(bundle
										.getString("forceUpdate"))) {
									ExitApplication.getInstance().exit();
								}
							}
						});
		// The second button has no listener and only dismisses the dialog.
		alertDialog.setPositiveButton(bundle.getString("button2"), null);

		
		alertDialog.show();
	}
}
