/*
 * Shows one analysis record, chosen by the "id" intent extra, with its title, summary, expert
 * description and expert head image, all read first from the local DAOs. A blank description shows
 * a placeholder and starts LoadRemoteExportInfo, which stores every fetched expert and swaps in
 * the text when the matching guid arrives. The head image is cached privately as guid.jpg; when it
 * is absent, DownLoadImage saves it in the background and then decodes it from disk. The two image
 * buttons place a call or send the record's SMS.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.dao.ExportDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.Mms_SmsUtil;
import com.draroto.zclottery.util.TopMenuContorl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class ReCommendDetails extends Activity implements Screen,View.OnClickListener{
	private TextView analysisTitle,analysisSummary,exportDescTextView;
	private ImageView telImageView,buyImageView;
	private ImageView headImageView;
	private ExportDao exportDao;
	private AnalysisDao dao;
	/**
	 * sendNum and sendContent come from the record and feed the SMS button; exportGuid links the
	 * record to its expert and is read by getHeadImg, getExportDesc and both background tasks.
	 */
	private String sendNum,analysisGuid,exportGuid;
	private String sendContent ;
	private static final int CLEAR_CACHE = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sl_recommend_details_host);
		super.onCreate(savedInstanceState);
		TopMenuContorl.youmiAdManager(this);
		// init must run first, because setListener dereferences the image views that init looks
		// up.
		init();
		setListener();
	}

	private void setListener() {
		telImageView.setOnClickListener(this);
		buyImageView.setOnClickListener(this);
	}

	private void init() {
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);
		dao = BeanFactory.getImpl(AnalysisDao.class,getContext());
		exportDao = BeanFactory.getImpl(ExportDao.class,getContext());
		analysisTitle = (TextView)findViewById(R.id.si_rd_title);
		analysisSummary = (TextView)findViewById(R.id.si_rd_summary);
		exportDescTextView = (TextView)findViewById(R.id.si_rd_export_desc);
		telImageView = (ImageView)findViewById(R.id.si_rd_tel);
		buyImageView = (ImageView)findViewById(R.id.si_rd_buy);
		headImageView = (ImageView)findViewById(R.id.si_rd_export_head);
		analysisGuid = getIntent().getStringExtra("id");
		AnalysisPO item = dao.findByGuid(analysisGuid);
		// exportGuid has to be set before getHeadImg and getExportDesc run, since they read the
		// field rather than take it as an argument.
		exportGuid = item.getExportId();
		getHeadImg();
		sendNum = item.getSmsNumber();
		sendContent = item.getSmsContent();
		String desc = getExportDesc(item);
		// isBlank covers null, empty and whitespace-only text; the placeholder is shown now and
		// LoadRemoteExportInfo may replace it once its fetch completes.
		if(StringUtils.isBlank(desc)){
			desc = getString(R.string.ss_error_no_export_desc);
			new LoadRemoteExportInfo().execute("");
		}
		analysisTitle.setText(item.getTitle());
		analysisSummary.setText(item.getSummary());
		exportDescTextView.setText(desc);
		TopMenuContorl.handlerTitleText(this,ZCLotteryVO.lotteryMap_1.get(item.getLotteryId())+getString(R.string.ss_analysis_title_text2));
	}

	/**
	 * Does nothing without an expert guid, a stored expert or a logo; otherwise it shows the
	 * cached file or queues a download of it.
	 */
	private void getHeadImg() {
		if(StringUtils.isNotBlank(exportGuid)){
			ExportBean export = exportDao.findByGuid(exportGuid);
			if(export!=null && StringUtils.isNotBlank(export.getLogo())){
				File imageFile = new File(getDir(ExportBean.PATH, MODE_PRIVATE), export.getGuid() + ".jpg");
				if (CommonUtil.isHasFile(getContext(),
						ExportBean.PATH, export.getGuid())) {
					try {
						FileInputStream in = new FileInputStream(imageFile);
						headImageView.setImageBitmap(BitmapFactory.decodeStream(in));
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }else{
		        	// The task gets guid and URL in one string joined by "|", which getHttpBitmap
		        	// splits again; the URL is a fixed host prefix plus the logo path.
		        	new DownLoadImage().execute(export.getGuid()+"|"+"http://wap.zhcw.com/"+export.getLogo());
		        }
				
			}
		}
	}
	/**
	 * Returns "" when there is no guid or no stored expert; a null description from the record is
	 * returned as is, and init's isBlank treats it as blank too.
	 */
	private String getExportDesc(AnalysisPO item) {
		String desc = "";
		if(StringUtils.isNotBlank(exportGuid)){
			ExportBean export = exportDao.findByGuid(exportGuid);
			if(export!=null){
				desc = export.getDesc();
			}
		}
		return desc;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.si_rd_tel:
			// The number dialled is a fixed constant, not taken from the record, and ACTION_CALL
			// starts the call directly instead of opening the dialer.
			String tel = "01000000000";
			Intent intent = new Intent(Intent.ACTION_CALL);
	        intent.setData(Uri.parse("tel:" + tel));
	        startActivity(intent);
	        break;
		case R.id.si_rd_buy:
			new Mms_SmsUtil(this).sendSms(sendContent,sendNum);
			break;
		}
	}
	
	class DownLoadImage extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if(getHttpBitmap(params[0])){
				result = "success";
			}
			return result;
		}
		@Override
		protected void onPostExecute(
				String result) {
			if(StringUtils.isNotBlank(result)){
				// The file is located through the exportGuid field, not through the guid carried
				// in the task parameter.
				File imageFile = new File(getDir(ExportBean.PATH, MODE_PRIVATE), exportGuid+ ".jpg");
				if (CommonUtil.isHasFile(getContext(),
						ExportBean.PATH, exportGuid)) {
					try {
						FileInputStream in = new FileInputStream(imageFile);
						headImageView.setImageBitmap(BitmapFactory.decodeStream(in));
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        } 
			}
			super.onPostExecute(result);
		}
	}

	// itemStr is "guid|url"; the image is saved as guid.jpg
	private boolean getHttpBitmap(String itemStr) {
		boolean result = false;
		// For "abc|u" this gives ["abc", "u"]: split[0] names the saved file abc.jpg and split[1]
		// is the image URL.
		String[] split = StringUtils.split(itemStr,"|");
		String imgUrl = split[1];
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(imgUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A zero connect timeout means the connection waits without limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			File dir = getDir(ExportBean.PATH, Activity.MODE_PRIVATE);
			File imageFile = new File(dir, split[0] + ".jpg");
			CommonUtil.saveStream(is, imageFile);
			// result becomes true only when opening the stream and saving it to the file both
			// finish without an IOException.
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	class LoadRemoteExportInfo extends AsyncTask<String, Integer, Body> {
		@Override
		protected Body doInBackground(String... params) {
			Body body = null;
			try {
				// Any exception leaves body null, which onPostExecute reports with a network-error
				// toast.
				body = HttpTask.sendGetInfo("http://wap.zhcw.com/html/sms/export/rss.xml", HttpTask.EXPORT);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return body;
		}

		@Override
		protected void onPostExecute(Body result) {
			if (result != null) {
				if (result.exportList.size() > 0) {
					for (ExportBean export : result.exportList) {
						// Every fetched expert is stored, not only the one shown; the text changes
						// only for the entry whose guid equals exportGuid, and the null check
						// keeps equals from being called on a missing guid.
						exportDao.insert(export);
						if(exportGuid != null && exportGuid.equals(export.getGuid())){
							exportDescTextView.setText(export.getDesc());
						}
					}
				}
			} else {
				Toast.makeText(getContext(),
						R.string.soar_strings_error_net,
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
