/*
 * Gives each screen the shared bottom navigation bar, a five item icon menu and the exit flow.
 * onCreate binds the five bar images to onClick before the platform onCreate runs, so a subclass
 * must call setContentView first. It also replaces the static mHandler with one that forwards
 * every message to the subclass's handlerMessage, so getHandlerManagerInstance reaches the most
 * recently created screen. Exiting, from the menu or from Back on MainActivity1, asks for
 * confirmation, then trims cached news images, stored news and export files before ExitApplication
 * ends the app.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.ExportDao;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.ExitApplication;
import com.draroto.zclottery.util.NetUtil;
import com.draroto.zclottery.util.PreferenceManager;

import java.io.File;
import java.util.List;

public abstract class BaseActivity extends Activity implements Screen,
		View.OnClickListener {

	/**
	 * Codes for msg.what sent through getHandlerManagerInstance. All sixteen values are distinct,
	 * grouped in ranges by tens.
	 */
	public static final int GET_NEXT_NEW_PACKAGE_START = 1;
	public static final int GET_NEXT_NEW_PACKAGE_END = 2;
	public static final int GET_NEXT_NEW_PACKAGE_ERROR = 3;
	public static final int GET_NEXT_NEW_PACKAGE_NO_NEW_NEWS = 4;
	public static final int GET_NEXT_NEW_PACKAGE_OPEN = 5;
	public static final int GET_ACTIVITY_PACKAGE_ERROR = 11;
	public static final int GET_ACTIVITY_PACKAGE_ERROR_PARAM = 12;
	public static final int GET_ACTIVITY_PACKAGE_END = 13;
	public static final int GET_VIDEO_PACKAGE_ERROR_PARAM = 31;
	public static final int GET_VIDEO_PACKAGE_END = 32;
	public static final int GET_VIDEO_PACKAGE_ERROR = 33;
	public static final int LOAD_VIDEO_ERROR = 34;
	public static final int GET_LOTTERY_PACKAGE_ERROR = 21;
	public static final int GET_LOTTERY_PACKAGE_END = 22;
	public static final int GET_CHART_IMAGE_START = 41;
	public static final int GET_CHART_IMAGE_END = 42;

	/**
	 * Static and reassigned in every onCreate, so it holds the handler of the last BaseActivity
	 * created, bound to the main thread where onCreate runs.
	 */
	protected static Handler mHandler;

	/**
	 * Returns null until the first BaseActivity has been created.
	 */
	public static synchronized Handler getHandlerManagerInstance() {
		return mHandler;
	}

	protected ImageView mIbNews;
	protected ImageView mIbDrawLottery;
	protected ImageView mIbBuyLottery;
	protected ImageView mHelp;
	protected ImageView mReports;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init calls findViewById, so the content view has to exist before this point.
		init();
		// Registers the screen with ExitApplication, whose exit() is called by both exit
		// confirmations below.
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BaseActivity.this.handlerMessage(msg);
				super.handleMessage(msg);
			}
		};
		NetUtil.checkNet(this);

		mIbNews = (ImageView) findViewById(R.id.soar_id_ib_news);
		mIbNews.setOnClickListener(this);

		mIbDrawLottery = (ImageView) findViewById(R.id.soar_id_ib_drawlotter);
		mIbDrawLottery.setOnClickListener(this);

		mIbBuyLottery = (ImageView) findViewById(R.id.soar_id_buylotter);
		mIbBuyLottery.setOnClickListener(this);

		mHelp = (ImageView) findViewById(R.id.soar_id_helper);
		mHelp.setOnClickListener(this);

		mReports = (ImageView) findViewById(R.id.soar_id_reports);
		mReports.setOnClickListener(this);

	}

	protected void initBG() {

	}

	private void showNewList() {
		Intent intent = new Intent(getContext(), NewsListActivity.class);
		getContext().startActivity(intent);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Each bar image opens its screen as a new activity. Unlisted ids are ignored, so
		// subclasses can pass their own unmatched clicks here.
		switch (v.getId()) {
		case R.id.soar_id_ib_news:
			getContext().startActivity(
					new Intent(getContext(), MainActivity1.class));
			break;

		case R.id.soar_id_ib_drawlotter:
			getContext().startActivity(
					new Intent(getContext(), LotteryBonusCodeAndFlv1.class));
			break;

		case R.id.soar_id_buylotter:
			getContext().startActivity(
					new Intent(getContext(), Analysis.class));
			break;

		case R.id.soar_id_reports:
			getContext().startActivity(
					new Intent(getContext(), TrendChart.class));
			break;

		case R.id.soar_id_helper:
			startActivity(new Intent(getContext(), HelpActivity.class));
			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 3 to 7 must match the cases in onOptionsItemSelected; the titles are empty, so
		// only icons show.
		menu.add(Menu.NONE, 3, 0, "").setIcon(
				R.drawable.soar_drawable_menu_message_box);
		menu.add(Menu.NONE, 4, 0, "").setIcon(
				R.drawable.soar_drawable_menu_activity_center);
		menu.add(Menu.NONE, 5, 0, "").setIcon(
				R.drawable.soar_drawable_menu_new_user);
		menu.add(Menu.NONE, 6, 0, "").setIcon(
				R.drawable.soar_drawable_menu_setting);

		menu.add(Menu.NONE, 7, 0, "").setIcon(
				R.drawable.soar_drawable_menu_exit);

		setMenuBackground();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Installs a LayoutInflater factory that inflates the internal icon menu item view itself and
	 * paints it gray. Returning null for every other view, and on inflation errors, lets the
	 * inflater create those views normally.
	 */
	protected void setMenuBackground() {
		Log.d(TAG, "Enterting setMenuBackGround");
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final View view = getLayoutInflater().createView(name, null, attrs);

						// The colour change is posted so it runs after the current message, once
						// the inflater has finished with the view.
						new Handler().post(new Runnable() {
							public void run() {
								view.setBackgroundColor(Color.GRAY);
							}
						});
						return view;
					}

					catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					}
				}
				return null;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 3:
			startActivity(new Intent(getContext(), HelpFromReader.class));
			break;
		case 4:
			startActivity(new Intent(getContext(), ActivityList.class));
			break;
		case 5:
			PreferenceManager.changeNoviceNavigationState(this, true);
			Intent intent = new Intent(getContext(), NewUserHelp.class);
			intent.putExtra("img", R.drawable.soar_drawable_newuser_1);
			startActivity(intent);
			break;
		case 6:
			startActivity(new Intent(getContext(), Setting.class));
			break;
		// The positive button trims caches and exits; the negative button has no listener, so it
		// only dismisses the dialog.
		case 7:
			new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.icon)
					.setTitle(R.string.soar_strings_app_name)
					.setMessage(R.string.soar_strings_exit)
					.setPositiveButton(
							getContext().getString(
									R.string.soar_strings_positive),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									clearNewsImg();
									clearNews();
									clearExport();
									ExitApplication.getInstance().exit();
								}
							})
					.setNegativeButton(
							getContext().getString(
									R.string.soar_strings_negative), null)
					.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only MainActivity1 turns Back into the exit dialog, and returning true consumes the key
		// so the screen stays open while the dialog shows. Other screens keep the default Back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && this instanceof MainActivity1) {
			new AlertDialog.Builder(getContext())
					.setIcon(R.drawable.icon)
					.setTitle(R.string.soar_strings_app_name)
					.setMessage(R.string.soar_strings_exit)
					.setPositiveButton(
							getContext().getString(
									R.string.soar_strings_positive),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									clearNewsImg();
									clearNews();
									clearExport();
									ExitApplication.getInstance().exit();
								}
							})
					.setNegativeButton(
							getContext().getString(
									R.string.soar_strings_negative), null)
					.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Deletes every file in the private news folder, but only when it holds more than 20 entries:
	 * with 21 all 21 go, with 20 none do.
	 */
	private void clearNewsImg() {
		File folder = getContext().getDir("news", Context.MODE_PRIVATE);
		if (null != folder.list() && folder.list().length > 20) {
			File[] files = folder.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void clearNews() {
		ZCNewsDao dao = BeanFactory
				.getImpl(ZCNewsDao.class, getContext());

		// The list comes newest first, so subList(10, size) is everything except the ten newest
		// items.
		List<ZCNewsPO> news = dao.findOrderByDateDesc();

		// Trimming starts only above 20 items and then keeps 10: with 25 items, indices 10 to 24
		// (fifteen rows) are deleted; with 15 nothing is.
		if (null != news && news.size() > 20) {
			for (ZCNewsPO newsItem : news.subList(10, news.size())) {
				dao.delete(newsItem.getId());
			}
		}
	}

	private void clearExport() {

		ExportDao exportDao = BeanFactory.getImpl(
				ExportDao.class, getContext());

		// The export folder is emptied only when checkCache reports true; the null check on list()
		// covers a folder that cannot be read.
		if (exportDao.checkCache()) {
			File file = getContext().getDir(ExportBean.PATH,
					Context.MODE_PRIVATE);

			if (null != file.list()) {
				File[] childs = file.listFiles();
				for (File child : childs) {
					child.delete();
				}
			}
		}
	}

	/**
	 * Receives every message sent to mHandler while this screen is the latest one created;
	 * subclasses with nothing to handle leave it empty.
	 */
	protected abstract void handlerMessage(Message msg);

	private static final String TAG = "BaseActivity";

}
