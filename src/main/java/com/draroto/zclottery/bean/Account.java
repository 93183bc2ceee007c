/*
 * Getter and setter pairs only. Nothing converts or checks the values, so money and balance stay
 * text, and any arithmetic on them must parse them first.
 */
package com.draroto.zclottery.bean;

/**
 * Plain holder for one account record: its type, money, balance afterwards and date, each kept
 * as the server sent it.
 */
public class Account {
	private String type;
	private String money;
	private String balance;
	private String date;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
