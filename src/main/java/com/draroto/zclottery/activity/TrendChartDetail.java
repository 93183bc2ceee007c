/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching Intent, rotated so the
 * chosen one comes first. Each gallery item with no cached bitmap is drawn as a placeholder with a
 * spinner and starts a DownLoadImagenext task. That task stores the decoded bitmap in bitmapCache
 * under the item's position and refreshes the adapter so that getView draws it. Whenever the
 * selection changes, releaseBitmap recycles cached bitmaps more than three positions outside the
 * visible range, and those items download again if they come back into view. bitmapCache is read
 * and written only in getView, releaseBitmap, freeBitmapFromIndex and the tasks' onPostExecute,
 * all of which run on the UI thread.
 */
package com.draroto.zclottery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Contacts;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.DetialGallery;
import com.draroto.zclottery.util.TopMenuContorl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

public class TrendChartDetail extends BaseActivity {

		private Gallery gallery;
		
	    
	    private ProgressBar progressBar;
	    private LayoutInflater mInflater;
	    private TextView topTitleTextView;// 顶部标题
	    /**
	     * Decoded bitmaps keyed by gallery position; a missing or null entry means the item still
	     * shows the placeholder.
	     */
	    private HashMap<Integer, Bitmap> bitmapCache ;
	    
	    /**
	     * Image URLs in display order: sourceUrls rotated so that index 0 holds the URL at the
	     * launching position. The adapter's item count is its length.
	     */
	    private String [] urls;
	    private String [] items;
	    private  String [] sourceUrls ;
	    private TypedArray styledAttributes;
	    private Random r = new Random();
	    private ImageAdapter imageAdapter ;
	    
		/** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        setContentView(R.layout.soar_layout_lottery_trend_chart_detail);
	        super.onCreate(savedInstanceState);
	        mInit();
	    }

	    private void mInit(){
	    	bitmapCache = new HashMap<Integer, Bitmap>();
	    	Intent intent = getIntent();
	    	intent.getStringExtra("item");
	    	intent.getStringExtra("url");
	    	sourceUrls = intent.getStringArrayExtra("urls");
	    	intent.getStringArrayExtra("items");
	    	String positionText = intent.getStringExtra("position");
	    	// The position extra is a string; parseInt throws NumberFormatException if it is
	    	// missing or not a number.
	    	int position = Integer.parseInt(positionText);
	    	
	    	urls = new String[sourceUrls.length];
	    	this.items = new String[sourceUrls.length];
	    	int j = 0;
	    	// 从所选位置开始轮转图片地址
	    	for (int i = position; i < sourceUrls.length; i++) {
			   if(i<0){
				   urls[j] = sourceUrls[0];
			   }else{
				   urls[j] = sourceUrls[i];
			   }
			 j++;
			}
	    	 // The second pass fills the tail with the URLs that came before position. Example
	    	 // with 5 URLs and position 2: the first loop writes urls[0..2] = sourceUrls[2..4],
	    	 // then wrapStart = 3 and this loop writes urls[3] = sourceUrls[0] and urls[4] =
	    	 // sourceUrls[1].
	    	 int wrapStart = sourceUrls.length - position;
	    	 j = 0;
	   	    	for (int i = wrapStart; i < sourceUrls.length; i++) {
	   			  urls[i] = sourceUrls[j];
	   				 
	   			 j++;
	   			}
	    	
            topTitleTextView = (TextView) findViewById(R.id.soar_id_top_title);
            topTitleTextView.setText("分布图");
	        gallery = (DetialGallery)findViewById(R.id.gallery);            
	        progressBar=(ProgressBar) findViewById(R.id.progressBar2);
	        registerForContextMenu(gallery);
		    
	        imageAdapter = new ImageAdapter(this);
	       
	        // The adapter starts with an empty cache, so the first layout pass draws placeholders
	        // and starts one download for each item the gallery asks for.
	        gallery.setAdapter(imageAdapter);
	        gallery.setSpacing(0);
	     
	        mInflater = getLayoutInflater();
	    
	        
	        Cursor cursor = getContentResolver().query(Contacts.People.CONTENT_URI, null, null, null, null);
	        startManagingCursor(cursor);
	        //Simple Cursor Adapter
	        new SimpleCursorAdapter(
	                this, 
	                android.R.layout.simple_gallery_item,
	                cursor,
	                new String[] {Contacts.People.NAME},
	                new int[] {android.R.id.text1});

	        /*menu */
	        TopMenuContorl.handlerHelp(this);
		    TopMenuContorl.hiddentHelp(this);
		     /*
	         * 返回
	         */
		    TopMenuContorl.handlerGoBack(this);
	        // Each selection change trims the cache around the new visible range.
	        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					releaseBitmap();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	       
	    }
	    

		/**
		 * 及时清理内存
		 */
		private void releaseBitmap() {
			// Keeps a window of three positions on each side of what is visible. Example: visible
			// items 5 to 6 give firstKept 2 and lastKept 9, so positions 0 to 1 and 10 onward are
			// freed; near the start firstKept is negative and the first loop does nothing.
			int firstKept = gallery.getFirstVisiblePosition() - 3;
			int lastKept = gallery.getLastVisiblePosition() + 3;
			
			for (int i = 0; i < firstKept; i++) {

				Bitmap delBitmap = bitmapCache.get(i);
				System.out.println("拿出"+delBitmap);
				if (delBitmap != null) {
					System.out.println("清除");
					// The entry is removed as well as recycled, so getView later finds no entry
					// and downloads the image again instead of drawing a recycled bitmap.
					bitmapCache.remove(i);
					delBitmap.recycle();
					
				
				}
			}
			
		freeBitmapFromIndex(lastKept);
		}
		
		private void freeBitmapFromIndex(int lastKept){
			
			// Starts one past lastKept, so lastKept itself stays cached; positions at or beyond
			// urls.length never have entries.
			for(int i=lastKept+1;i<urls.length;i++){
				
				Bitmap delBitmap = bitmapCache.get(i);
				System.out.println("delBitmap"+delBitmap);
				if (delBitmap != null) {
				
					bitmapCache.remove(i);
				 	delBitmap.recycle();
				
				}
			}
		}
	    
	    @Override
		protected void handlerMessage(Message msg) {
			
		}

		/**
		 * Fetches and decodes one image on the calling thread, which is why it is only called from
		 * doInBackground. Returns null when the stream cannot be decoded or an IOException occurs,
		 * and closes the stream in both the success path and the IOException path.
		 */
		private android.graphics.Bitmap getHttpBitmap(String url){
			URL myFileUrl = null;
			Bitmap bitmap = null;

			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			 InputStream is = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				// A connect timeout of 0 means the connection waits with no time limit.
				conn.setConnectTimeout(0);
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				  if (is != null) {
		               try {
						is.close();
					} catch (IOException e1) {
					}
		            }
			}
			return bitmap;
		}
	    
	    
		 /**
		  * Downloads a single image, stores it under position 1, then rebuilds the adapter so the
		  * gallery draws it.
		  */
		 class DownLoadImage extends AsyncTask<String,Integer, Bitmap>{

				@Override
				protected void onPreExecute() {				
					super.onPreExecute();
				}
	  
				@Override
				protected Bitmap doInBackground(String... params) {
					gallery.setVisibility(View.GONE);
					return getHttpBitmap(params[0]);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if(result!=null){
					super.onPostExecute(result);
					
					bitmapCache.put(1, result);
				
					// A new adapter makes the gallery drop its current item views and call getView
					// again, which now finds the cached bitmap.
					imageAdapter = new ImageAdapter(TrendChartDetail.this);	        
			        gallery.setAdapter(imageAdapter);		   
			        
			        gallery.setSpacing(0);					
	
					gallery.setVisibility(2);
					progressBar.setVisibility(View.GONE);
					}
				}	
		  }
		    
		 /**
		  * Per-item download started by getView; its params are the position as a decimal string
		  * and the URL, in that order.
		  */
		 class DownLoadImagenext extends AsyncTask<String,Integer, Bitmap>{

			 int position ;
				@Override
				protected void onPreExecute() {				
					super.onPreExecute();
				}
	  
				@Override
				protected Bitmap doInBackground(String... params) {
				
					// position is kept in a field so that onPostExecute knows which cache slot the
					// bitmap belongs to.
					position =Integer.parseInt(params[0]);
				
					return getHttpBitmap(params[1]);
				
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// A null result is stored too; getView treats it the same as a missing entry. It
					// is not redrawn, or getView would start the failed download again at once.
					bitmapCache.put(position, result);
					if (result != null) {
						// notifyDataSetChanged makes the gallery call getView again, which now
						// takes the cached-bitmap branch for this position.
						imageAdapter.notifyDataSetChanged();
					}
				}	
		  }
		 
		 public class ImageAdapter extends BaseAdapter {
	        int mGalleryItemBackground;
	        private Context mContext;
	        
	        

	        /**
	         * Reads the gallery item background from the Gallery1 styleable once, then recycles
	         * the TypedArray, since only the resource id is kept.
	         */
	        public ImageAdapter(Context c) {
	            mContext = c;
	            styledAttributes = obtainStyledAttributes(R.styleable.Gallery1);
	            // 1 is returned when the item background attribute is absent.
	            mGalleryItemBackground = styledAttributes.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
	            styledAttributes.recycle();
	        }

	        public int getCount() {
	            // One item per rotated URL; getItem and getItemId both just return the position.
	            return urls.length;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	        	// A fresh task is created on every call because an AsyncTask can run only once. It
	        	// is executed only on the placeholder branch.
	        	DownLoadImagenext downloadTask = new DownLoadImagenext();
	            ViewHolder holder;
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.main1, null);
					holder = new ViewHolder();
					holder.icon = new ImageView(mContext);
					holder.pb = new ProgressBar(mContext);
					holder.outerLayout = new LinearLayout(mContext);
					holder.innerLayout = new LinearLayout(mContext);
					holder.frameLayout = new FrameLayout(mContext);
					
				    convertView.setTag(holder);
				
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
	            // A cached bitmap is shown full-size and stretched with FIT_XY; otherwise the
	            // placeholder is built and a download is started.
	            Bitmap current = bitmapCache.get(position);
	            System.out.println("position"+position+"current"+current);
	         
	            if(current!=null){
	            	holder.icon.setImageBitmap(current);
		            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		            holder.icon.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		            holder.icon.setBackgroundResource(mGalleryItemBackground);
		            return holder.icon;
	            }else{
	            
	            	// The placeholder spinner is at least 40 by 40 and uses the app's
	            	// indeterminate progress drawable.
	            	holder.pb.setMinimumHeight(40);
	            	holder.pb.setMinimumWidth(40);
	            	holder.pb.setMax(40) ;
	            	holder.pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.soar_drawable_progress));
	            
	            	holder.icon.setImageResource(R.drawable.zhcw1);            
	            	holder.frameLayout.setForegroundGravity(Gravity.CENTER);
	            	// The placeholder image and the spinner share one FrameLayout, which is nested
	            	// in the inner and outer LinearLayouts on a black background.
	            	holder.frameLayout.addView(holder.icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            	holder.frameLayout.addView(holder.pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            	holder.frameLayout.setBackgroundColor(Color.BLACK);
	            	holder.innerLayout.setGravity(Gravity.CENTER);
			        holder.innerLayout.addView(holder.frameLayout,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			        holder.innerLayout.setBackgroundColor(Color.BLACK);
			     
			       
			        holder.outerLayout.setGravity(Gravity.CENTER);
			        holder.outerLayout.addView(holder.innerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			        
			        holder.outerLayout.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			        holder.outerLayout.setBackgroundResource(mGalleryItemBackground);
			        // The argument order must match DownLoadImagenext.doInBackground, which parses
			        // params[0] as the position and fetches params[1].
			        String[] args = {position + "", urls[position]};
			        downloadTask.execute(args);
	            	return holder.outerLayout;
	            }
	            
	        
	        }
	    }
		  
		    /**
		     * Views for one gallery item: icon alone for a loaded bitmap, or for the placeholder
		     * the nested outer, inner and frame layouts holding icon and pb.
		     */
		    static class ViewHolder{
		    	ImageView icon;
		    	ProgressBar pb;
		    	LinearLayout outerLayout;
		    	LinearLayout innerLayout;
		    	FrameLayout frameLayout;
		    	
		    }
		    
		    @Override
		    protected void onResume() {
				initBG();
				/* 设置激活的底部菜单项目 */
				mReports.setImageResource(R.drawable.soar_drawable_reports_current);
		    	
		    	super.onResume();
		    }

}
