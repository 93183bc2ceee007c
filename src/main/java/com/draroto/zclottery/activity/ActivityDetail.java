/*
 * Shows one stored activity item chosen by the "id" extra: its title, its content text and an
 * image. The image is read from a per-guid PNG in the private "activity" directory. When that file
 * is absent, the image is fetched on a worker thread and written to the same path, and the handler
 * then decodes it on the UI thread. Cancel closes the screen; More closes it and opens
 * ActivityList.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;
import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;

public class ActivityDetail extends Activity implements Screen,View.OnClickListener{

	private TextView contentTextView;
	private ImageView imageView;
	private String imgUrl;
	private Button cancelButton;
	private Button moreButton;
	private String guid;
	
	/**
	 * Absolute path of the cached image, set in init before loadImg runs; downLoadImg writes to
	 * the same guid-based file, so the handler can decode from here.
	 */
	private String pathName;
	
	private static final int IMAGE_DOWNLOADED=1;
	
	/**
	 * Built while the activity is constructed on the main thread, so download messages are handled
	 * on that thread, where touching imageView is allowed.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_DOWNLOADED:
				imageView.setImageBitmap(null);
				imageView.setImageBitmap(BitmapFactory.decodeFile(pathName));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soar_layout_activity_detail_dialog);
		init();
	}
	
	/**
	 * Order matters: pathName must be set and the views found before loadImg runs, since loadImg
	 * decodes from pathName into imageView.
	 */
	private void init(){
		guid=getIntent().getStringExtra("id");
		File cacheDir=getContext().getDir("activity",Context.MODE_PRIVATE);
		File cacheFile=new File(cacheDir,guid+".png");
		this.pathName=cacheFile.getAbsolutePath();
		ZCActivityDao impl=BeanFactory.getImpl(ZCActivityDao.class, getContext());
		ZCActivityPO po=impl.getActivityByGuid(guid);
		String title=po.getTitle();
		String content=po.getContent();
		this.imgUrl=po.getImgUrl();
		contentTextView=(TextView) findViewById(R.id.soar_id_activity_detail_desc);
		imageView=(ImageView)findViewById(R.id.soar_id_activity_detail_img);
		cancelButton=(Button)findViewById(R.id.soar_id_activity_detail_concell_button);
		moreButton=(Button)findViewById(R.id.soar_id_activity_detail_more_button);
		contentTextView.setText(content);
		cancelButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		
		setTitle(title);
		loadImg();
	}

	/**
	 * A blank guid does nothing, and a cached file wins over the network; with no cached file and
	 * a blank URL, the image view keeps its layout default.
	 */
	private void loadImg(){
		if(StringUtils.isNotBlank(guid)){
			if(CommonUtil.isHasFile(getContext(), "activity", guid)){
				imageView.setImageBitmap(BitmapFactory.decodeFile(pathName));
			}else if( StringUtils.isNotBlank(imgUrl)){
				downLoadImg(imgUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.soar_id_activity_detail_concell_button:
				finish();
				break;
				
			// Finishes this dialog before opening the list, so it is not left on the back stack.
			case R.id.soar_id_activity_detail_more_button:
				finish();
				getContext().startActivity(new Intent(getContext(),ActivityList.class));
				break;

			default:
				break;
			}
	}
	
	private void downLoadImg(final String imgUrl){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClientAdapter httpClientAdapter=new HttpClientAdapter();
				// The stored image URL is treated as a path under the site root.
				String tempImgUrl="http://wap.zhcw.com/"+imgUrl;
				httpClientAdapter.open(tempImgUrl, "get");
				try {
					httpClientAdapter.post();
					// Only an HTTP 200 reply is saved; any other code or an exception leaves the
					// image unchanged, and an exception only prints its stack trace.
					if(httpClientAdapter.getResponseCode()==HttpURLConnection.HTTP_OK){
						InputStream inputStream=httpClientAdapter.openInputStream();
						File cacheDir=getContext().getDir("activity",Context.MODE_PRIVATE);
						File cacheFile=new File(cacheDir,guid+".png");
						CommonUtil.saveStream(inputStream, cacheFile);
						// Sent after saveStream returns, so the UI thread decodes a fully written
						// file.
						handler.sendEmptyMessage(IMAGE_DOWNLOADED);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

}
