/*
 * A public field per reply tag with no checks or conversion, so any field that is not assigned
 * stays null. The seed rows in CommonUtil fill only the name, id, issue, base code, bonus time and
 * sjnum columns of the matching row class.
 */
package com.draroto.zclottery.bean.VO;

/**
 * One draw of a 14006 reply, field for field as HttpTask reads the element's tags; the same
 * fields as a row of lottery_information.
 */
public class LotteryInfo {
	public String lotteryname;
	/**
	 * Uses the ids "1", "2" and "3". ZCLotteryVO.lotteryMap_2 gives this id from lotteryname.
	 */
	public String lotteryid;
	public String issue;
	public String basecode;
	public String bonustime;
	public String sjnum;
	public String jnum;
	public String qnum;
	public String salevalue;
	public String bonusvalue;
	public String nextbonusvalue;
	public String topz;
	public String topj;
	public String onez;
	public String onej;
	public String onezjz;
	public String onezjj;
	public String twoz;
	public String twoj;
	public String twozjz;
	public String twozjj;
	public String threez;
	public String threej;
	public String threezjz;
	public String threezjj;
	public String fourz;
	public String fourj;
	public String fourzjz;
	public String fourzjj;
	public String fivez;
	public String fivej;
	public String fivezjz;
	public String fivezjj;
	public String sixz;
	public String sixj;
	public String sixzjz;
	public String sixzjj;
	public String sevenz;
	public String sevenj;
	public String sevenzjz;
	public String sevenzjj;
	public String eightz;
	public String eightj;
	public String eightzjz;
	public String eightzjj;
	public String ninez;
	public String ninej;
	public String tenz;
	public String tenj;
	public String txtz;
	public String txtj;
}
