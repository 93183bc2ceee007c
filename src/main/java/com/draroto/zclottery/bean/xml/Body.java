/*
 * Flat holder for one parsed body: result lists, paging values kept as strings, and many optional
 * user, account, payment and version fields, all public and set directly by callers. Only
 * getLasttime derives a value, reading lasttime as whole seconds. The four lists start empty
 * rather than null, so callers can add to them without checks.
 */
package com.draroto.zclottery.bean.xml;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.VO.LotteryInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Body {
    public List<LotteryInfo> lotteryInfoList = new ArrayList<LotteryInfo>();
    public List<NewsItem> itemList = new ArrayList<NewsItem>();
    public List<AnalysisPO> analysisList = new ArrayList<AnalysisPO>();
    public List<ExportBean> exportList = new ArrayList<ExportBean>();
    public int type;
    public Oelement oelement;
    public String startdate;
    public String enddate;
    public String issue;
    public String pageindex;//,当前页
    public String totalsize;//,记录总数
    public String pagesize;//,每页显示条数
    public String pagetotal;//,总页数

    // 将 lasttime 中的秒数格式化为 天/时/分
    public String getLasttime() {
        StringBuffer sb = new StringBuffer();
        // Null, or a string with any non-digit character such as a sign or decimal point, skips
        // the block and yields an empty string; a digit string too long for int makes parseInt
        // throw NumberFormatException.
        if (StringUtils.isNumeric(lasttime)) {
            int time = Integer.parseInt(lasttime);
            // Each unit takes the quotient and passes the remainder on; e.g. 90061 gives 1 day
            // with 3661 left, then 1 hour with 61 left, then 1 minute, so the result is 1天1时1分 and
            // the last second is dropped.
            int day = time / (24 * 60 * 60);
            sb.append(day).append("天");
            if (day > 0)
                time = time - (day * 24 * 60 * 60);

            int hours = time / (60 * 60);
            sb.append(hours).append("时");
            if (hours > 0)
                time = time - (hours * 60 * 60);

            int min = time / (60);
            sb.append(min).append("分");
        }
        return sb.toString();
    }

    public String lasttime;
    public String logo;
    public String link;
    public String softauthor;
    public String softdes;
    public String updateurl;
    public String updatedes;// (0/1)
    public String updatedate;
    public String version;
    public String recommentuser;
    public String nickname;//,昵称
    public String isupdate;// (0/1)
    public String language;//,默认为1(即简体中文1,English2,繁體中文3)
    public String realname;//,真实姓名
    public String cardtype;// (0=不填写，1=中国身份证，2=警官证,
    // 3=军官证, 4=学生证，5=临时身份证，
    // 6=回乡证，7.台胞证，8.户口簿,
    // 9.护照，10.香港身份证，11.台湾身份证，
    // 12.港澳通行证 13.大陆居民往来台湾通行证)
    public String cardid;//,身份证号
    public String province;//,省
    public String lotteryid;//,彩种编号
    public String lotteryname;//,彩种名字
    public String phone;//,手机
    public String mail;//,邮件
    public String bankname;//,银行名字
    public String bankaddress;//,银行地址
    public String bankcardid;//,银行卡号
    public String optype;
    public String paycardid; //：网站充值的卡号的标准名称
    public String paycardpass; //：的密码，注意是标准名称
    public String payvalue; //：面值(5元10元)
    public String actpassword; //：校验密码
    public String banktype; //：银行类型(0-储蓄卡，1-信用卡)

}
