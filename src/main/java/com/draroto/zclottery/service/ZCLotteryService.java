/*
 * Runs an unbound Android service that fetches lottery draw data from one remote XML endpoint,
 * stores or caches it, and reports progress to a Handler. onStartCommand reads the "flog" extra
 * and queues a job on a single-thread executor. The job copies its handler, intent and flog into
 * fields, builds a request with MessageFactory, and calls httpHandle, which posts the request and
 * passes the response stream to analysis. Modes 1 and 2 parse bonus-code lists into ZCLotteryPO
 * rows saved through the DAO. Mode 3 parses one draw's details into the static ZCLotteryDetails
 * map. The parsers read fields set at the job's start, so jobs must run one at a time.
 */
package com.draroto.zclottery.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Xml;

import com.draroto.zclottery.activity.BaseActivity;
import com.draroto.zclottery.bean.PO.ZCLotteryPO;
import com.draroto.zclottery.bean.VO.Level;
import com.draroto.zclottery.bean.VO.ZCLotteryDetails;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Oelement;
import com.draroto.zclottery.dao.ZCLotteryDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.HandlerThreadlocal;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Work is started only through startService, since onBind returns null; every result reaches
 * callers as Handler messages, never as a return value.
 */
public class ZCLotteryService extends Service {

    /**
     * Reassigned from BeanFactory on every start command, then used on the worker thread by the
     * parsers, saveInfo and checkData.
     */
    private ZCLotteryDao impl;

    /**
     * Receives GET_LOTTERY_PACKAGE_END, GET_LOTTERY_PACKAGE_ERROR and the bare what-code 4 from
     * the running job.
     */
    private Handler handler;

    /**
     * Only mode 3 reads extras from it, the "lotteryId" and "issue" strings.
     */
    private Intent mIntent;

    /**
     * Set by mode 3 before the request so analysisLotteryDetails can tag the parsed details with
     * the id that was asked for.
     */
    private String lotteryId;

    /**
     * Selects both the request and the parser: 1 and 2 fetch bonus codes, 3 fetches draw details;
     * any other value makes the job do nothing.
     */
    private int flog;

    // jobs run one at a time, each on the fields it sets at its start
    private static final ExecutorService jobPool = Executors.newSingleThreadExecutor();


    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    /**
     * Returns at once; the network work runs later on jobPool, so callers learn the outcome only
     * from the handler.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        impl = BeanFactory.getImpl(ZCLotteryDao.class, this);
        // The handler is looked up on the calling thread; when none is found the job is never
        // queued and no message is ever sent.
        final Handler startHandler = HandlerThreadlocal.getHandler();

        // A null intent gives -1, which matches no case, so the queued job only sets fields and
        // ends.
        final int startFlog = intent == null ? -1 : intent.getIntExtra("flog", -1);

        if (startHandler != null) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // Fields are assigned inside the job rather than in onStartCommand, so a
                    // second start cannot overwrite them while an earlier job is still parsing.
                    handler = startHandler;
                    mIntent = intent;
                    flog = startFlog;
                    MessageFactory messageFactory = MessageFactory.getInstance();
                    String url = "http://phone.lottery.example/php_client/clientxml.php";
                    switch (flog) {
                        case 1:

                            try {

                                String body = messageFactory.createGetAllBonuscodeBody();

                                String message = messageFactory.createMessage("12003",
                                                                              "", body, false);

                                // A blank message skips the request, and then neither END nor
                                // ERROR is sent.
                                if (StringUtils.isNotBlank(message)) {
                                    httpHandle(url, message);
                                    // END is sent only when httpHandle returns normally; an
                                    // MException from the request or the parser lands in the catch
                                    // and sends ERROR instead.
                                    handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_END);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_ERROR);
                            }
                            break;

                        case 2:

                            // Mode 2 sends one request per key of ZCLotteryVO.lotteryMap instead
                            // of a single request for all lotteries.
                            Set<String> lotteryIds = ZCLotteryVO.lotteryMap.keySet();

                            try {
                                // The loop sits inside the try, so the first failure skips the
                                // remaining ids and sends one ERROR. Each successful id sends its
                                // own END, so three ids can give up to three END messages.
                                for (String id : lotteryIds) {

                                    String body =
                                        messageFactory.createGetBonuscodeBody(id);

                                    String message =
                                        messageFactory.createMessage("12003", "", body, false);

                                    if (StringUtils.isNotBlank(message)) {
                                        httpHandle(url, message);
                                        handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_END);
                                    }
                                }

                            } catch (Exception e) {
                                handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_ERROR);
                                e.printStackTrace();
                            }
                            break;

                        case 3:

                            // Kept in the field because analysisLotteryDetails reads it after the
                            // response arrives.
                            lotteryId = mIntent.getStringExtra("lotteryId");
                            String issue = mIntent.getStringExtra("issue");
                            try {

                                String body = messageFactory.createGetLotterDetailsBody(lotteryId,
                                                                                        issue);

                                // A blank body skips the request and sends no message.
                                if (StringUtils.isNotBlank(body)) {
                                    String message =
                                        messageFactory.createMessage("12004", "", body, false);

                                    if (StringUtils.isNotBlank(message)) {
                                        httpHandle(url, message);
                                        handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_END);
                                    }
                                }

                            } catch (Exception e) {
                                handler.sendEmptyMessage(BaseActivity.GET_LOTTERY_PACKAGE_ERROR);
                                e.printStackTrace();
                            }

                            break;
                    }
                }
            };

            jobPool.execute(runnable);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a comma-led list of lotteryMap ids that have no stored row. With ids "117" and "118"
     * and only "117" stored, the result is ",118". The result is empty when every id is stored.
     * impl must already be set by onStartCommand, or the DAO lookup throws.
     */
    protected String checkData() {
        StringBuffer buffer = new StringBuffer();
        ZCLotteryPO lotteryPO;

        Set<String> lotteryIds = ZCLotteryVO.lotteryMap.keySet();

        for (String id : lotteryIds) {

            String str = ZCLotteryVO.lotteryMap.get(id);

            StringUtils.split(str, "|");

            lotteryPO = impl.findLotteryByLotterId(id);

            if (lotteryPO != null) {
                lotteryPO.getEndTimestamp();

            } else {
                // Each id is prefixed with a comma, so a non-empty result always starts with one.
                buffer.append("," + id);

            }
        }

        return buffer.toString();
    }



    /**
     * Posts the message bytes to url and, on HTTP 200 with a body, hands the stream to analysis.
     * MException is unchecked, since this method declares no throws and still throws it. The
     * parsers throw it too, and it reaches the job's catch through here.
     */
    private void httpHandle(String url, String message) {

        HttpClientAdapter clientAdapter = new HttpClientAdapter();
        OutputStream os = null;
        boolean os_flag = false;
        InputStream is = null;

        try {
            clientAdapter.open(url, "post");
            clientAdapter.setContent(message.getBytes());
            clientAdapter.post();

            int code = clientAdapter.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                is = clientAdapter.openInputStream();
                // A reported length of zero or below skips parsing without an error, so the caller
                // still sends END.
                long contentLength = clientAdapter.getContentLength();
                if (is != null && contentLength > 0) {
                    analysis(is);
                }
            } else {
                // Every status other than 200 is reported as HTTP_NOT_FOUND, whatever code the
                // server actually returned.
                throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
            }

        } catch (Exception e) {
            e.printStackTrace();

            // An MException is rethrown unchanged so its code survives. Any other failure, such as
            // an IOException, becomes NETWORK_ANOMALY.
            if (e instanceof MException) {
                throw (MException) e;
            } else {
                throw new MException(MException.NETWORK_ANOMALY);
            }

        } finally {

            if (os_flag) {
                try {
                    os.close();
                } catch (Exception ignore) {
                }
            }
            // The parsers also close this stream in their own finally blocks; a failure on this
            // second close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
        }
    }



    /**
     * Dispatches on the flog field set by the current job; for any other value the stream is left
     * unread and httpHandle closes it.
     */
    private void analysis(InputStream inputStream) {
        switch (flog) {
            case 1:
            case 2:
                analysisBonusCode(inputStream);
                break;

            case 3:
                analysisLotteryDetails(inputStream);
                break;
        }

    }

    /**
     * Pull-parses one draw's details. Top-level tags such as basecode, salevalue, nextbonusvalue
     * and issue are set on the details object directly. bonuslevel, bonuscount and bonusvalue
     * accumulate in locals until an element closes. Any parse failure becomes NETWORK_ANOMALY.
     */
    private void analysisLotteryDetails(InputStream is) {

        XmlPullParser parser = Xml.newPullParser();

        String bonuslevel = "", bonuscount = "", bonusvalue = "";
        String errormsg = "", errorcode = "";


        ZCLotteryDetails lotteryDetails = new ZCLotteryDetails();
        lotteryDetails.setLotteryId(lotteryId);

        try {
            parser.setInput(is, "UTF-8");

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {

                String name = "";
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        name = parser.getName();

                        if (name.equalsIgnoreCase("errorcode")) {
                            errorcode = parser.nextText();
                        }

                        if (name.equalsIgnoreCase("errormsg")) {
                            errormsg = parser.nextText();
                        }

                        if (name.equalsIgnoreCase("element")) {
                            // Reset at each element start, so a level missing a tag gets "" rather
                            // than the previous level's value.
                            bonuslevel = "";
                            bonuscount = "";
                            bonusvalue = "";
                        }

                        if (name.equalsIgnoreCase("bonuslevel")) {
                            bonuslevel = parser.nextText();
                        }

                        if (name.equalsIgnoreCase("bonuscount")) {
                            bonuscount = parser.nextText();
                        }
                        if (name.equalsIgnoreCase("bonusvalue")) {
                            bonusvalue = parser.nextText();
                        }

                        if (name.equalsIgnoreCase("basecode")) {
                            lotteryDetails.setBasecode(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("salevalue")) {
                            lotteryDetails.setSaleValue(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("nextbonusvalue")) {
                            lotteryDetails.setNextBonusValue(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("issue")) {
                            lotteryDetails.setIssue(parser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = parser.getName();

                        // The Level is built on the end tag so that all three child values inside
                        // the element have been read first.
                        if (name.equalsIgnoreCase("element")) {
                            Level level =
                                new Level(bonuslevel, bonuscount, bonusvalue);

                            lotteryDetails.getLevelList().add(level);
                        }

                        break;
                }

                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(MException.NETWORK_ANOMALY);
        } finally {
            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        // Runs after parsing, so an error reply posts an ERROR message with the server's text, yet
        // the parsed details are still cached below if an issue was found.
        handlerResultOelement(errorcode, errormsg);

        // Details are cached only when the reply held an issue tag, because the cache key needs
        // it.
        if (StringUtils.isNotBlank(lotteryDetails.getIssue())) {

            if (ZCLotteryVO.lotteryMap.containsKey(lotteryDetails.getLotteryId())) {
                // For ids "117" and "118" the number after the last comma is set apart with a "+".
                // "01,02,03,04,05,06,07" becomes "01,02,03,04,05,06+07", while a code with no
                // comma is left as is.
                if (lotteryDetails.getLotteryId().equals("118")
                    || lotteryDetails.getLotteryId().equals("117")) {

                    // the last number after the final comma is shown after a "+"
                    String basecode = lotteryDetails.getBasecode();
                    int lastComma = basecode.lastIndexOf(',');
                    if (lastComma != -1) {
                        String red = basecode.substring(0, lastComma);
                        String blue = basecode.substring(lastComma + 1);
                        lotteryDetails.setBasecode(red + "+" + blue);
                    }

                }

            }

            // Keyed as "lotteryId:issue", for example "118:100". A later reply for the same draw
            // replaces the earlier entry.
            ZCLotteryDetails.lotteryDetails.put(lotteryDetails.getLotteryId() + ":"
                                                    + lotteryDetails.getIssue(),
                                                lotteryDetails);

        }

    }

    /**
     * When errorcode is not in Oelement.RESULT_CODE_SUCCESS, posts ERROR carrying
     * "errorcode:<code>\nerrormsg:<text>" under the "msg" key.
     */
    private void handlerResultOelement(String errorcode, String errormsg) {
        if (!Oelement.RESULT_CODE_SUCCESS.contains(errorcode)) {
            Message msg = new Message();
            msg.what = BaseActivity.GET_LOTTERY_PACKAGE_ERROR;
            msg.getData().putString("msg", "errorcode:" + errorcode + "\n" + "errormsg:" + errormsg);
            handler.sendMessage(msg);
        }
    }



    /**
     * Parses a list of draws into ZCLotteryPO objects and stores them. Every row is saved when the
     * table is empty. Otherwise only rows whose issue is newer than the stored one are saved.
     */
    private void analysisBonusCode(InputStream inputStream) {

        List<ZCLotteryPO> datas = null;

        XmlPullParser parser = Xml.newPullParser();

        ZCLotteryPO zcLottery = null;

        try {
            parser.setInput(inputStream, "UTF-8");

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        // The list exists only after an elements tag; an element closed before it
                        // is dropped by the null check on the end tag.
                        if (name.equalsIgnoreCase("elements")) {
                            datas = new ArrayList<ZCLotteryPO>();
                        }

                        if (name.equalsIgnoreCase("element")) {
                            zcLottery = new ZCLotteryPO();
                        }

                        // Field tags must appear inside an element. Before the first one, or after
                        // one has closed, zcLottery is null, and the NullPointerException is
                        // turned into NETWORK_ANOMALY by the catch.
                        if (name.equalsIgnoreCase("lotteryid")) {
                            zcLottery.setLotteryId(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("lotteryname")) {
                            zcLottery.setLotteryName(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("issue")) {
                            zcLottery.setIssue(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("endtimestamp")) {
                            zcLottery.setEndTimestamp(parser.nextText());
                        }
                        if (name.equalsIgnoreCase("endtime1")) {
                            zcLottery.setEndTime1(parser.nextText());
                        }
                        if (name.equalsIgnoreCase("endtime2")) {
                            zcLottery.setEndTime2(parser.nextText());
                        }
                        if (name.equalsIgnoreCase("endtime3")) {
                            zcLottery.setEndTime3(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("bonustime")) {
                            zcLottery.setBonusTime(parser.nextText());
                        }

                        if (name.equalsIgnoreCase("status")) {
                            zcLottery.setStatus(parser.nextText());
                        }
                        if (name.equalsIgnoreCase("lasttime")) {
                            zcLottery.setLastTime(parser.nextText());
                        }
                        if (name.equalsIgnoreCase("bonuscode")) {
                            zcLottery.setBonusCode(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name2 = parser.getName();

                        if (name2.equalsIgnoreCase("element")) {

                            if (zcLottery != null && datas != null) {
                                datas.add(zcLottery);
                                zcLottery = null;
                            }
                        }

                        break;
                }

                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new MException(MException.NETWORK_ANOMALY);
        } finally {

            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        // A reply with no elements sends what-code 4 and leaves the database untouched.
        if (datas != null && datas.size() > 0) {

            List<ZCLotteryPO> storedLotteries = impl.findAll();

            // An empty table takes every parsed row, still filtered by saveInfo.
            if (storedLotteries == null || storedLotteries.size() <= 0) {
                saveInfo(datas);

            } else {
                if (datas.size() > 0) {

                    List<ZCLotteryPO> newerLotteryPOs = new ArrayList<ZCLotteryPO>();

                    for (ZCLotteryPO webLotteryPO : datas) {

                        String lotteryId = webLotteryPO.getLotteryId();

                        // Ids with no stored row are skipped on this path, so a new lottery is
                        // saved only while the table is empty.
                        ZCLotteryPO lotteryPO = impl.findLotteryByLotterId(lotteryId);

                        if (lotteryPO != null) {

                            String dbIssue = lotteryPO.getIssue();

                            String webIssue = webLotteryPO.getIssue();

                            // Issues compare as strings, character by character: "0099" is less
                            // than "0100", so the web row counts as newer and is saved.
                            if (dbIssue.compareTo(webIssue) < 0) {

                                newerLotteryPOs.add(webLotteryPO);

                            }

                        }
                    }

                    saveInfo(newerLotteryPOs);
                }
            }

        } else {
            handler.sendEmptyMessage(4);

        }

    }


    /**
     * Inserts only rows whose id is a key of ZCLotteryVO.lotteryMap. For "117" and "118" the last
     * number of the bonus code is set apart with a "+", as in analysisLotteryDetails. A null or
     * empty list inserts nothing.
     */
    private void saveInfo(List<ZCLotteryPO> datas) {

        if (datas != null && datas.size() > 0) {
            for (ZCLotteryPO lotteryPO : datas) {

                if (ZCLotteryVO.lotteryMap.containsKey(lotteryPO.getLotteryId())) {
                    if (lotteryPO.getLotteryId().equals("118")
                        || lotteryPO.getLotteryId().equals("117")) {

                        String bonusCode = lotteryPO.getBonusCode();

                        int lastComma = bonusCode.lastIndexOf(',');

                        if (lastComma != -1) {
                            String red = bonusCode.substring(0, lastComma);
                            String blue = bonusCode.substring(lastComma + 1);

                            lotteryPO.setBonusCode(red + "+" + blue);
                        }

                    }

                    impl.insert(lotteryPO);
                }

            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes each chunk with the platform
     * default charset. It closes the stream once read returns -1, and read errors are only
     * printed.
     */
    private void lookInfo(InputStream is) {

        StringBuffer buffer = new StringBuffer("");

        try {
            byte temp[] = new byte[1024];

            while (true) {

                int read = is.read(temp);
                if (read == -1) {
                    is.read(temp);
                    is.close();
                    break;
                }
                buffer.append(new String(temp, 0, read));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        buffer.toString();

    }
}
