/*
 * Keeps the shared basket of Lottery picks in a static list and keeps a singleton's bet count and
 * total price in step with it. Every add or delete goes through the static methods, which change
 * the list and then call statistics on the singleton to recount both totals from scratch.
 * getShoppingList hands out the live list, so changes made through it are not counted until
 * statistics runs again. addOneRandomLottery uses the id of the last added lottery to pick which
 * game to generate a random entry for. None of this is synchronized.
 */
package com.draroto.zclottery.util;

import com.draroto.zclottery.bean.VO.Lottery;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>Description: (描述购买的彩票列表。) </p>
 *
 */
public class Shopping {
	/*
	* 彩票列表
	* */
	private static Map<String, Lottery> map = new HashMap<String, Lottery>();
	/**
	 * Ordered basket; addLottery keeps out entries that Lottery.equals treats as duplicates.
	 */
	private static List<Lottery> list = new LinkedList<Lottery>();

	/*
	 * 购买的彩票的ID
	 */
	private static String lotteryId;

	/*
	 * 合作商ID
	 */
	private String lotterycode;
	/*
	 * 购买彩票的类型： 1：单式上传2：复式上传3：胆拖上传
	 */
	private Integer childtype;
	// 出票类型；1、自动出票 2、现场出票
	private Integer saletype;
	// 购买的总注数
	private Integer totleLotteryNumber;
	// 彩票总价
	private Long lotteryvalue;
	
	/**
	 *
	 * 描述:(添加彩票)
	 *
	 * @param lottery
	 * @return
	 */
	public static boolean addLottery(Lottery lottery){
		// A duplicate returns false and leaves lotteryId unchanged, but the totals are still
		// recounted.
		boolean result = false;
		if(!list.contains(lottery)){
			result = list.add(lottery);
			lotteryId = lottery.getLotteryId();
		}
		getInstance().statistics();
		return result;
	}
	
	/**
	 *
	 * 描述:(删除彩票)
	 *
	 * @param lottery
	 * @return
	 */
	public static boolean deleteLottery(Lottery lottery){
		// Removes the first entry equal to lottery; recounts even when nothing was removed.
		boolean result = list.remove(lottery);
		getInstance().statistics();
		return result;
	}
	
	/**
	 *
	 * 描述:(删除彩票)
	 *
	 * @param position
	 */
	public static void deleteLottery(int position){
		// A position out of range throws before statistics runs, so the totals stay as they were.
		list.remove(position);
		getInstance().statistics();
	}
	
	/**
	 *
	 * 描述:(返回彩票数量)
	 *
	 * @return
	 */
	public static int size(){
		return list.size();
	}
	
	/**
	 *
	 * 描述:(返回彩票列表)
	 *
	 * @return
	 */
	public static List<Lottery> getShoppingList(){
		return list;
	}

	/**
	 * Private, so getInstance is the only way to reach the shared counters.
	 */
	private Shopping() {
		 totleLotteryNumber = 0 ;
		 lotteryvalue = 0l;
	}
	
	public Integer getTotleLotteryNumber() {
		return totleLotteryNumber;
	}

	public Long getLotteryvalue() {
		return lotteryvalue;
	}
	
	public Integer getChildtype() {
		return childtype;
	}
	
	public void setChildtype(Integer childtype) {
		this.childtype = childtype;
	}
	
	public Integer getSaletype() {
		return saletype;
	}

	public void setSaletype(Integer saletype) {
		this.saletype = saletype;
	}
	
	public String getLotterycode() {
		return lotterycode;
	}
	
	public void setLotterycode(String lotterycode) {
		this.lotterycode = lotterycode;
	}

	/**
	 * Also empties the static list; lotteryId, childtype, saletype and lotterycode keep their
	 * values.
	 */
	public void clear(){
		this.totleLotteryNumber = 0;
		this.lotteryvalue = 0l;
		list.clear();
	}
	
	/**
	 * 
	 * 描述:重新统计注数、金额
	 * 
	 */
	public void statistics(){
		// Example: picks of 1 and 5 bets costing 2 and 10 give totleLotteryNumber 6 and
		// lotteryvalue 12.
		this.totleLotteryNumber = 0;
		this.lotteryvalue = 0l;
		for(Lottery lt : list){
			totleLotteryNumber += lt.getLotterynumber().intValue();
			lotteryvalue += lt.getMoney();
		}
		
	}
	
	private static Shopping instance;
	
	public static Shopping getInstance(){
		// Created on first use, which may be the first add or delete.
		if(instance == null){
			instance = new Shopping();
		}
		return instance;
	}

	/**
	 *
	 * 描述: (添加随机所选SSQ彩票)
	 */
	public static void addOneRandomLottery() {
		// Does nothing until a lottery has been added; only id "118" builds a pick, and other ids
		// leave the basket unchanged.
		if (StringUtils.isNotBlank(lotteryId)) {
			Lottery lottery = null;
			//添加双色球随机号码
			if (lotteryId.equals("118")) {
				Integer[] redNumbers = new Integer[6];
				Integer[] blueNumbers = new Integer[1];

				//生成一注随机号码
				createNewLottery(redNumbers, blueNumbers);

				lottery = new Lottery(redNumbers, blueNumbers);
				lottery.setLotteryId("118");

				//计算注数
				long boxes = calculatorBoxes(redNumbers, blueNumbers);
				lottery.setLotterynumber(boxes);
				// Price is two per bet, so 1 bet costs 2 and 3 bets would cost 6.
				lottery.setMoney(boxes * 2);
				addLottery(lottery);
			} else if (lotteryId.equals("116")) {
				//待添加
			} else if (lotteryId.equals("117")) {
				//待添加
			}
		}
	}

	/**
	 *
	 * 描述: (计算此号码所填充的注数, 本方法仅适用于 SSQ 为准)
	 *
	 * @param reds 选择号码
	 * @param blue 选择号码
	 * @return 注数
	 */
	public static long calculatorBoxes(Integer[] reds, Integer[] blue) {
		// Multiplies the helper's result for the red count against 6 by its result for the blue
		// count against 1.
		long redboxes = CalculatorUtils.calculatorCombination(reds.length, 6);
		long blueboxes = CalculatorUtils.calculatorCombination(blue.length, 1);
		return redboxes * blueboxes;
	}

	/**
	 *
	 * 描述: (随机摇取一注号码)
	 *
	 * @param redNumbers
	 * @param blueNumbers
	 */
	private static void createNewLottery(Integer[] redNumbers, Integer[] blueNumbers) {
		// Draws until each list reaches its array's length and retries on repeats, so numbers
		// within a colour are distinct; the loop ends only if the random range holds enough
		// distinct values.
		CopyOnWriteArrayList<Integer> tempRedNumbers = new CopyOnWriteArrayList<Integer >();
		CopyOnWriteArrayList<Integer> tempBlueNumbers = new CopyOnWriteArrayList<Integer >();

		//随机取不重复的红球号码
		while (tempRedNumbers.size() < redNumbers.length) {
			int tempNumber = CalculatorUtils.getRandomNumber(1, 33);
			if (tempRedNumbers.contains(tempNumber) == false) {
				tempRedNumbers.add(tempNumber);
			}
		}

		while (tempBlueNumbers.size() < blueNumbers.length) {
			int tempNumber = CalculatorUtils.getRandomNumber(1, 16);
			if (tempBlueNumbers.contains(tempNumber) == false) {
				tempBlueNumbers.add(tempNumber);
			}
		}

		// The arrays are exactly the list size, so toArray fills the caller's arrays in place, in
		// draw order rather than sorted.
		tempRedNumbers.toArray(redNumbers);
		tempBlueNumbers.toArray(blueNumbers);
	}
}
