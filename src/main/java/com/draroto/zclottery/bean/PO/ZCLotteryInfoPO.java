/*
 * Describes one row of the lottery_information table. The class annotation names the table, @ID
 * tags the int id with "_ID", and each of the 55 String fields carries the column name it maps to.
 * Objects are built in one of two ways: empty and then filled through setters, or by the
 * 55-argument constructor, which sets every column except id. Accessors read and write the fields
 * directly, with no parsing, trimming or null checks, so values keep whatever form the caller
 * gives them.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

@TableName("lottery_information")
public class ZCLotteryInfoPO {
	/**
	 * id is the only int field and the only one the full constructor leaves untouched, so it stays
	 * 0 until setId is called.
	 */
	@ID("_ID")
	private int id;
	
	/**
	 * Every column below is held as a String whatever its content, so this class does no numeric
	 * or date conversion of any column.
	 */
	@Column("LOTTERYNAME")
	private String lotteryname;
	
	@Column("LOTTERYID")
	private String lotteryid;
	
	@Column("ISSUE")
	private String issue;
	
	@Column("BASECODE")
	private String basecode;
	
	@Column("BONUSTIME")
	private String bonustime;
	
	@Column("SJNUM")
	private String sjnum;
	
	@Column("JNUM")
	private String jnum;
	
	@Column("QNUM")
	private String qnum;
	
	@Column("SALEVALUE")
	private String salevalue;
	
	@Column("BONUSVALUE")
	private String bonusvalue;
	
	@Column("NEXTBONUSVALUE")
	private String nextbonusvalue;
	
	/**
	 * topz and topj open the paired columns. From here on, each name ending in z is directly
	 * followed by its partner ending in j.
	 */
	@Column("TOPZ")
	private String topz;
	
	@Column("TOPJ")
	private String topj;
	
	/**
	 * Groups one through eight each have four columns, in the order z, j, zjz, zjj.
	 */
	@Column("ONEZ")
	private String onez;
	
	@Column("ONEJ")
	private String onej;
	
	@Column("ONEZJZ")
	private String onezjz;
	
	@Column("ONEZJJ")
	private String onezjj;
	
	@Column("TWOZ")
	private String twoz;
	
	@Column("TWOJ")
	private String twoj;
	
	@Column("TWOZJZ")
	private String twozjz;
	
	@Column("TWOZJJ")
	private String twozjj;
	
	@Column("THREEZ")
	private String threez;
	
	@Column("THREEJ")
	private String threej;
	
	@Column("THREEZJZ")
	private String threezjz;
	
	@Column("THREEZJJ")
	private String threezjj;
	
	@Column("FOURZ")
	private String fourz;
	
	@Column("FOURJ")
	private String fourj;
	
	@Column("FOURZJZ")
	private String fourzjz;
	
	@Column("FOURZJJ")
	private String fourzjj;
	
	@Column("FIVEZ")
	private String fivez;
	
	@Column("FIVEJ")
	private String fivej;
	
	@Column("FIVEZJZ")
	private String fivezjz;
	
	@Column("FIVEZJJ")
	private String fivezjj;
	
	@Column("SIXZ")
	private String sixz;
	
	@Column("SIXJ")
	private String sixj;
	
	@Column("SIXZJZ")
	private String sixzjz;
	
	@Column("SIXZJJ")
	private String sixzjj;
	
	@Column("SEVENZ")
	private String sevenz;
	
	@Column("SEVENJ")
	private String sevenj;
	
	@Column("SEVENZJZ")
	private String sevenzjz;
	
	@Column("SEVENZJJ")
	private String sevenzjj;
	
	@Column("EIGHTZ")
	private String eightz;
	
	@Column("EIGHTJ")
	private String eightj;
	
	@Column("EIGHTZJZ")
	private String eightzjz;
	
	@Column("EIGHTZJJ")
	private String eightzjj;
	
	/**
	 * The nine and ten groups stop at two columns and have no zjz or zjj entries, so code walking
	 * all groups cannot assume four per group.
	 */
	@Column("NINEZ")
	private String ninez;
	
	@Column("NINEJ")
	private String ninej;
	
	@Column("TENZ")
	private String tenz;
	
	@Column("TENJ")
	private String tenj;
	
	/**
	 * txtz and txtj are declared in z-then-j order here, as their accessors are.
	 */
	@Column("TXTZ")
	private String txtz;
	
	@Column("TXTJ")
	private String txtj;
	
	/**
	 * The four reserved columns are annotated and stored exactly like the other String columns;
	 * nothing in this class treats them differently.
	 */
	@Column("RESERVED1")
	private String reserved1;
	
	@Column("RESERVED2")
	private String reserved2;
	
	@Column("RESERVED3")
	private String reserved3;
	
	@Column("RESERVED4")
	private String reserved4;
	
	/**
	 * Leaves every String field null and id at 0, so the object carries no column values until
	 * setters run.
	 */
	public ZCLotteryInfoPO(){
		super();
	}

	/** Parameters follow the field order, except that txtj comes before txtz. */
	public ZCLotteryInfoPO(String lotteryname, String lotteryid, String issue,
			String basecode, String bonustime, String sjnum, String jnum,
			String qnum, String salevalue, String bonusvalue,
			String nextbonusvalue, String topz, String topj, String onez,
			String onej, String onezjz, String onezjj, String twoz,
			String twoj, String twozjz, String twozjj, String threez,
			String threej, String threezjz, String threezjj, String fourz,
			String fourj, String fourzjz, String fourzjj, String fivez,
			String fivej, String fivezjz, String fivezjj, String sixz,
			String sixj, String sixzjz, String sixzjj, String sevenz,
			String sevenj, String sevenzjz, String sevenzjj, String eightz,
			String eightj, String eightzjz, String eightzjj, String ninez,
			String ninej, String tenz, String tenj, String txtj, String txtz,
			String reserved1, String reserved2, String reserved3, String reserved4) {
		// Assignments match by name, not position. For example, a caller passing "A" as the 50th
		// argument and "B" as the 51st gets txtj "A" and txtz "B". Passing values in field order
		// would therefore store those two swapped. The String references are stored as given;
		// since Strings are immutable, sharing them is harmless.
		super();
		this.lotteryname = lotteryname;
		this.lotteryid = lotteryid;
		this.issue = issue;
		this.basecode = basecode;
		this.bonustime = bonustime;
		this.sjnum = sjnum;
		this.jnum = jnum;
		this.qnum = qnum;
		this.salevalue = salevalue;
		this.bonusvalue = bonusvalue;
		this.nextbonusvalue = nextbonusvalue;
		this.topz = topz;
		this.topj = topj;
		this.onez = onez;
		this.onej = onej;
		this.onezjz = onezjz;
		this.onezjj = onezjj;
		this.twoz = twoz;
		this.twoj = twoj;
		this.twozjz = twozjz;
		this.twozjj = twozjj;
		this.threez = threez;
		this.threej = threej;
		this.threezjz = threezjz;
		this.threezjj = threezjj;
		this.fourz = fourz;
		this.fourj = fourj;
		this.fourzjz = fourzjz;
		this.fourzjj = fourzjj;
		this.fivez = fivez;
		this.fivej = fivej;
		this.fivezjz = fivezjz;
		this.fivezjj = fivezjj;
		this.sixz = sixz;
		this.sixj = sixj;
		this.sixzjz = sixzjz;
		this.sixzjj = sixzjj;
		this.sevenz = sevenz;
		this.sevenj = sevenj;
		this.sevenzjz = sevenzjz;
		this.sevenzjj = sevenzjj;
		this.eightz = eightz;
		this.eightj = eightj;
		this.eightzjz = eightzjz;
		this.eightzjj = eightzjj;
		this.ninez = ninez;
		this.ninej = ninej;
		this.tenz = tenz;
		this.tenj = tenj;
		// txtz takes the later parameter even though it is written first. The order of these two
		// lines has no effect; only the parameter names matter.
		this.txtz = txtz;
		this.txtj = txtj;
		// reserved1 through reserved4 are the last four arguments, in order.
		this.reserved1 = reserved1;
		this.reserved2 = reserved2;
		this.reserved3 = reserved3;
		this.reserved4 = reserved4;
	}

	/**
	 * getId and setId are the only way to read or give id a value, since neither constructor sets
	 * it.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * From here, each String accessor pair returns or replaces the field reference directly; null,
	 * empty or padded strings are kept exactly as passed.
	 */
	public String getLotteryname() {
		return lotteryname;
	}
	
	public void setLotteryname(String lotteryname) {
		this.lotteryname = lotteryname;
	}
	
	public String getLotteryid() {
		return lotteryid;
	}
	
	public void setLotteryid(String lotteryid) {
		this.lotteryid = lotteryid;
	}
	
	public String getIssue() {
		return issue;
	}
	
	public void setIssue(String issue) {
		this.issue = issue;
	}
	
	public String getBasecode() {
		return basecode;
	}
	
	public void setBasecode(String basecode) {
		this.basecode = basecode;
	}
	
	public String getBonustime() {
		return bonustime;
	}
	
	public void setBonustime(String bonustime) {
		this.bonustime = bonustime;
	}
	
	public String getSjnum() {
		return sjnum;
	}
	
	public void setSjnum(String sjnum) {
		this.sjnum = sjnum;
	}
	
	public String getJnum() {
		return jnum;
	}
	
	public void setJnum(String jnum) {
		this.jnum = jnum;
	}
	
	public String getQnum() {
		return qnum;
	}
	
	public void setQnum(String qnum) {
		this.qnum = qnum;
	}
	
	/**
	 * salevalue is text like every column, so comparing two values with equals compares
	 * characters: "100" and "100.0" differ.
	 */
	public String getSalevalue() {
		return salevalue;
	}
	
	public void setSalevalue(String salevalue) {
		this.salevalue = salevalue;
	}
	
	public String getBonusvalue() {
		return bonusvalue;
	}
	
	public void setBonusvalue(String bonusvalue) {
		this.bonusvalue = bonusvalue;
	}
	
	public String getNextbonusvalue() {
		return nextbonusvalue;
	}
	
	public void setNextbonusvalue(String nextbonusvalue) {
		this.nextbonusvalue = nextbonusvalue;
	}
	
	public String getTopz() {
		return topz;
	}
	
	public void setTopz(String topz) {
		this.topz = topz;
	}
	
	public String getTopj() {
		return topj;
	}
	
	public void setTopj(String topj) {
		this.topj = topj;
	}
	
	/**
	 * onez through eightzjj each have one getter and one setter, in the same group order as the
	 * fields: z, j, zjz, zjj.
	 */
	public String getOnez() {
		return onez;
	}
	
	public void setOnez(String onez) {
		this.onez = onez;
	}
	
	public String getOnej() {
		return onej;
	}
	
	public void setOnej(String onej) {
		this.onej = onej;
	}
	
	public String getOnezjz() {
		return onezjz;
	}
	
	public void setOnezjz(String onezjz) {
		this.onezjz = onezjz;
	}
	
	public String getOnezjj() {
		return onezjj;
	}
	
	public void setOnezjj(String onezjj) {
		this.onezjj = onezjj;
	}
	
	public String getTwoz() {
		return twoz;
	}
	
	public void setTwoz(String twoz) {
		this.twoz = twoz;
	}
	
	public String getTwoj() {
		return twoj;
	}
	
	public void setTwoj(String twoj) {
		this.twoj = twoj;
	}
	
	public String getTwozjz() {
		return twozjz;
	}
	
	public void setTwozjz(String twozjz) {
		this.twozjz = twozjz;
	}
	
	public String getTwozjj() {
		return twozjj;
	}
	
	public void setTwozjj(String twozjj) {
		this.twozjj = twozjj;
	}
	
	public String getThreez() {
		return threez;
	}
	
	public void setThreez(String threez) {
		this.threez = threez;
	}
	
	public String getThreej() {
		return threej;
	}
	
	public void setThreej(String threej) {
		this.threej = threej;
	}
	
	public String getThreezjz() {
		return threezjz;
	}
	
	public void setThreezjz(String threezjz) {
		this.threezjz = threezjz;
	}
	
	public String getThreezjj() {
		return threezjj;
	}
	
	public void setThreezjj(String threezjj) {
		this.threezjj = threezjj;
	}
	
	public String getFourz() {
		return fourz;
	}
	
	public void setFourz(String fourz) {
		this.fourz = fourz;
	}
	
	public String getFourj() {
		return fourj;
	}
	
	public void setFourj(String fourj) {
		this.fourj = fourj;
	}
	
	public String getFourzjz() {
		return fourzjz;
	}
	
	public void setFourzjz(String fourzjz) {
		this.fourzjz = fourzjz;
	}
	
	public String getFourzjj() {
		return fourzjj;
	}
	
	public void setFourzjj(String fourzjj) {
		this.fourzjj = fourzjj;
	}
	
	public String getFivez() {
		return fivez;
	}
	
	public void setFivez(String fivez) {
		this.fivez = fivez;
	}
	
	public String getFivej() {
		return fivej;
	}
	
	public void setFivej(String fivej) {
		this.fivej = fivej;
	}
	
	public String getFivezjz() {
		return fivezjz;
	}
	
	public void setFivezjz(String fivezjz) {
		this.fivezjz = fivezjz;
	}
	
	public String getFivezjj() {
		return fivezjj;
	}
	
	public void setFivezjj(String fivezjj) {
		this.fivezjj = fivezjj;
	}
	
	public String getSixz() {
		return sixz;
	}
	
	public void setSixz(String sixz) {
		this.sixz = sixz;
	}
	
	public String getSixj() {
		return sixj;
	}
	
	public void setSixj(String sixj) {
		this.sixj = sixj;
	}
	
	public String getSixzjz() {
		return sixzjz;
	}
	
	public void setSixzjz(String sixzjz) {
		this.sixzjz = sixzjz;
	}
	
	public String getSixzjj() {
		return sixzjj;
	}
	
	public void setSixzjj(String sixzjj) {
		this.sixzjj = sixzjj;
	}
	
	public String getSevenz() {
		return sevenz;
	}
	
	public void setSevenz(String sevenz) {
		this.sevenz = sevenz;
	}
	
	public String getSevenj() {
		return sevenj;
	}
	
	public void setSevenj(String sevenj) {
		this.sevenj = sevenj;
	}
	
	public String getSevenzjz() {
		return sevenzjz;
	}
	
	public void setSevenzjz(String sevenzjz) {
		this.sevenzjz = sevenzjz;
	}
	
	public String getSevenzjj() {
		return sevenzjj;
	}
	
	public void setSevenzjj(String sevenzjj) {
		this.sevenzjj = sevenzjj;
	}
	
	public String getEightz() {
		return eightz;
	}
	
	public void setEightz(String eightz) {
		this.eightz = eightz;
	}
	
	public String getEightj() {
		return eightj;
	}
	
	public void setEightj(String eightj) {
		this.eightj = eightj;
	}
	
	public String getEightzjz() {
		return eightzjz;
	}
	
	public void setEightzjz(String eightzjz) {
		this.eightzjz = eightzjz;
	}
	
	public String getEightzjj() {
		return eightzjj;
	}
	
	public void setEightzjj(String eightzjj) {
		this.eightzjj = eightzjj;
	}
	
	/**
	 * ninez, ninej, tenz and tenj have only these plain accessor pairs; there is no zjz or zjj
	 * pair for either group.
	 */
	public String getNinez() {
		return ninez;
	}
	
	public void setNinez(String ninez) {
		this.ninez = ninez;
	}
	
	public String getNinej() {
		return ninej;
	}
	
	public void setNinej(String ninej) {
		this.ninej = ninej;
	}
	
	public String getTenz() {
		return tenz;
	}
	
	public void setTenz(String tenz) {
		this.tenz = tenz;
	}
	
	public String getTenj() {
		return tenj;
	}
	
	public void setTenj(String tenj) {
		this.tenj = tenj;
	}
	
	/**
	 * Accessors for txtz and txtj follow declaration order, unlike the constructor parameters.
	 */
	public String getTxtz() {
		return txtz;
	}
	
	public void setTxtz(String txtz) {
		this.txtz = txtz;
	}
	
	public String getTxtj() {
		return txtj;
	}
	
	public void setTxtj(String txtj) {
		this.txtj = txtj;
	}
	
	/**
	 * Same direct read and write as every other column. A setter call after construction
	 * overwrites the constructor value and keeps no record of the old one.
	 */
	public String getReserved1() {
		return reserved1;
	}
	
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	
	public String getReserved2() {
		return reserved2;
	}
	
	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}
	
	public String getReserved3() {
		return reserved3;
	}
	
	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}
	
	public String getReserved4() {
		return reserved4;
	}
	
	/**
	 * setReserved4 is the last mutator. The class defines no equals, hashCode or toString, so two
	 * objects with identical columns are unequal under equals, which falls back to identity.
	 */
	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}
	
}
