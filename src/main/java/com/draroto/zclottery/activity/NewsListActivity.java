/*
 * Shows a news list built from maps in a SimpleAdapter. On start it loads stored news from
 * ZCNewsDao, newest first. If there is none, or when scrolling reaches the last row, it starts
 * ZCNewsService and shows a loading footer. On GET_NEXT_NEW_PACKAGE_END it appends the DAO rows
 * for the date in the message. isGettingNews allows one fetch at a time and blocks fetching for a
 * minute after an error or no-news reply. Tapping a row opens NewsActivity with the guid and link
 * packed into that row's id.
 */
package com.draroto.zclottery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.bean.VO.ZCNews;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.service.ZCNewsService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 资讯调用类
 */
public class NewsListActivity extends BaseActivity {
    
    protected static final String TAG = "NewsListActivity";
    
    private boolean isGettingNews=false;
    private ListView newsList;
    private SimpleAdapter simpleAdapter;
    /**
     * The adapter holds this same list, so rows added here appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    
    /**
     * The flag keeps the footer from being added twice or removed when it is absent.
     */
    private boolean isAddFooter=false;
    private LayoutInflater inflater;
    private View loadingView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.soar_layout_news_list);
        super.onCreate(savedInstanceState); 
        mInit();
    }

    private void mInit() {
        inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingView=inflater.inflate(R.layout.soar_layout_itme_waiting, null);
        newsList = (ListView) findViewById(R.id.soar_id_new_list);
        setListener();
        data = new ArrayList<Map<String, Object>>();
        simpleAdapter = new SimpleAdapter(getContext(), data, R.layout.soar_layout_news_row, new String[] {
                "title", "summary", "id", "img" }, new int[] { R.id.soar_id_news_title,
                R.id.soar_id_news_summary, R.id.soar_id_news_id, R.id.soar_id_news_img });
        loadNews();
    }

    private void setListener() {
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. For example, 10 rows plus the footer give
                // 11, and first 5 plus 6 visible reaches 11 and asks for more.
                if(totalItemCount==0){
                    return;
                }
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // While a fetch runs, or during the one-minute hold after no new news or an
                    // error, scrolling to the end sends nothing.
                    if(isGettingNews){//正在获取新闻，不重复请求
                        return;
                    }
                    isGettingNews=true;
                    mHandler.sendEmptyMessage(GET_NEXT_NEW_PACKAGE_START);
                }
            }
        });
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                @SuppressWarnings("rawtypes")
                HashMap row = (HashMap) adapterView.getItemAtPosition(position);
                String idInfo = row.get("id").toString();
                String title = row.get("title").toString();
                Log.i(TAG, "new id:" + idInfo);
                // id 格式为 guid^link
                String[] guidAndLink = StringUtils.split(idInfo, "^");
                if(guidAndLink.length==2&&StringUtils.isNotBlank(guidAndLink[1])){
                    Intent intent = new Intent(getContext(), NewsActivity.class);
                    intent.putExtra("url", guidAndLink[1]);
                    intent.putExtra("id", guidAndLink[0]);
                    intent.putExtra("title", title);
                    getContext().startActivity(intent);
                }
                
            }
        });
    }

    private void loadNews() {
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        addRollItem();
        newsList.setAdapter(simpleAdapter);
        loadLocalNews();
    }

    private void loadLocalNews() {
        ZCNewsDao newsDao = BeanFactory.getImpl(ZCNewsDao.class, getContext());
        List<ZCNewsPO> result = newsDao.findOrderByDateDesc();
        // A null or empty result falls through to a remote fetch.
        if (result != null && result.size() > 0) {
            setNewsAdapter(result);
        } else {
            loadRemoteNews();
        }
        
    }

    private void setNewsAdapter(List<ZCNewsPO> result) {
        Map<String, Object> itemData;
        for (ZCNewsPO zcNews : result) {
            itemData = new HashMap<String, Object>();
            itemData.put("title", zcNews.getTitle());
            // The id packs guid and link with "^", which the item click splits apart again.
            itemData.put("id", zcNews.getGuid()+"^"+zcNews.getLink());
            if (StringUtils.isNotBlank(zcNews.getImgUrl())) {
                // The cached image "<guid>.jpg" in the private news dir is used only when
                // CommonUtil.isHasFile reports it. Otherwise the row gets the default icon.
                File file = new File(getDir("news", Context.MODE_PRIVATE),zcNews.getGuid() + ".jpg");
                if(CommonUtil.isHasFile(getContext(), "news", zcNews.getGuid())){
                    itemData.put("img", file.getAbsolutePath());
                }

            }
            if(itemData.get("img")==null){
                itemData.put("img", R.drawable.sd_news_icon_default);
            }
            if(StringUtils.isBlank(zcNews.getSummary())){
                // A blank summary is replaced with a placeholder text, and the placeholder is also
                // written back into the PO.
                zcNews.setSummary(getString(R.string.soar_strings_news_no_summery));
            }
            itemData.put("summary", zcNews.getSummary());
            data.add(itemData);
        }
    }
    
    private void loadRemoteNews(){
        
        // This uses the same guard as the scroll listener, so a start with no stored news still
        // sends only one request.
        if(isGettingNews){//正在获取新闻，不重复请求
            return;
        }
        isGettingNews=true;
        mHandler.sendEmptyMessage(GET_NEXT_NEW_PACKAGE_START);
    }

    private void addNews(String lastDate) {
        ZCNewsDao newsDao = BeanFactory.getImpl(ZCNewsDao.class, getContext());
        // Results are appended to the rows already shown. Rows already in the list are not checked
        // for duplicates.
        List<ZCNewsPO> result = newsDao.findByDate(lastDate);
        if (result != null && result.size() > 0) {
            setNewsAdapter(result);
            simpleAdapter.notifyDataSetChanged();
        }
    }

    private void addRollItem() {
        if(!isAddFooter){
            newsList.addFooterView(loadingView);
            isAddFooter=true;
        }
    }

    private void deleteRollItem() {
        if(isAddFooter){
            newsList.removeFooterView(loadingView);
            isAddFooter=false;
        }
    }

    /**
     * Fills rows from a map of ZCNews in the map's iteration order. Here the id is getNewId alone,
     * the image is named by getImgName, and R.drawable.icon is the fallback.
     */
    private void setNewsAdapter(Map<String, ZCNews> news) {
        Map<String, Object> itemData;
        for (String key : news.keySet()) {
            itemData = new HashMap<String, Object>();
            ZCNews zcNews = news.get(key);
            itemData.put("title", zcNews.getTitle());
            itemData.put("id", zcNews.getNewId());
            if (StringUtils.isNotBlank(zcNews.getImgName())) {
                File file = new File(getDir("news", Context.MODE_PRIVATE), zcNews.getImgName());
                if(CommonUtil.isHasFile(getContext(), "news", zcNews.getImgName())){
                    itemData.put("img", file.getAbsolutePath());
                }

            }
            if(itemData.get("img")==null){
                itemData.put("img", R.drawable.icon);
            }
            if(StringUtils.isBlank(zcNews.getSummary())){
                zcNews.setSummary(getString(R.string.soar_strings_news_no_summery));
            }
            itemData.put("summary", zcNews.getSummary());
            data.add(itemData);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
        case GET_NEXT_NEW_PACKAGE_START:
            //获取资讯文件
            Log.i(TAG, "get info start ...");
            addRollItem();
            // The footer shows while the service runs. The END, ERROR and NO_NEW_NEWS cases below
            // remove it.
            getContext().startService(new Intent(getContext(),ZCNewsService.class));
            break;
        case GET_NEXT_NEW_PACKAGE_END:
            Log.i(TAG, "get info finish.");
            deleteRollItem();
            // The date comes from the message bundle and is passed to the DAO unchanged, even when
            // it is null.
            addNews(msg.getData().getString("date"));
            // The guard is cleared right away, so the next scroll to the end can fetch again.
            isGettingNews=false;
            break;
        case GET_NEXT_NEW_PACKAGE_ERROR:
            Log.i(TAG, "get info error.");
            deleteRollItem();
            Toast.makeText(getContext(), R.string.soar_strings_news_no_new, Toast.LENGTH_LONG).show();
            // As after GET_NEXT_NEW_PACKAGE_NO_NEW_NEWS, scrolling may fetch again once a minute has passed.
            mHandler.sendEmptyMessageDelayed(GET_NEXT_NEW_PACKAGE_OPEN, 60000);
            break;
        case GET_NEXT_NEW_PACKAGE_NO_NEW_NEWS:
            // The flag stays true until GET_NEXT_NEW_PACKAGE_OPEN arrives, so scrolling to the bottom during that
            // minute sends nothing.
            deleteRollItem();
            Toast.makeText(getContext(), R.string.soar_strings_news_no_new, Toast.LENGTH_LONG).show();
            // 一分钟后才允许再次获取
            mHandler.sendEmptyMessageDelayed(GET_NEXT_NEW_PACKAGE_OPEN, 60000);
            break;
        case GET_NEXT_NEW_PACKAGE_OPEN:
            // This delayed message is what lifts the one-minute block set by the error and no-news
            // cases.
            isGettingNews=false;
            break;
        }
    }
    @Override
    protected void onResume() {
        initBG();
        mIbNews.setImageResource(R.drawable.soar_drawable_news_current);
        super.onResume();
    }
}
