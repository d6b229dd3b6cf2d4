/*
 * Holds one parking fee rule, with money kept as BigDecimal.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.math.BigDecimal;

/**
 * 计费规则：timeunit "0" 按分钟计费，其它按小时；firstcount 分钟内收 firstfee，之后按 unitfee 计。
 */
public class FeeBean {

	private int feetype;
	private String timeunit;
	/**
	 * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
	 */
	private Integer firstcount;
	/**
	 * BigDecimal keeps amounts such as 0.1 exact; compare with compareTo, because equals also
	 * checks scale (2.0 is not equal to 2.00).
	 */
	private BigDecimal firstfee;
	private BigDecimal unitfee;

	public int getFeetype() {
		return feetype;
	}

	public void setFeetype(int feetype) {
		this.feetype = feetype;
	}

	public String getTimeunit() {
		return timeunit;
	}

	public void setTimeunit(String timeunit) {
		this.timeunit = timeunit;
	}

	public Integer getFirstcount() {
		return firstcount;
	}

	public void setFirstcount(Integer firstcount) {
		this.firstcount = firstcount;
	}

	public BigDecimal getFirstfee() {
		return firstfee;
	}

	public void setFirstfee(BigDecimal firstfee) {
		this.firstfee = firstfee;
	}

	public BigDecimal getUnitfee() {
		return unitfee;
	}

	public void setUnitfee(BigDecimal unitfee) {
		this.unitfee = unitfee;
	}
}
