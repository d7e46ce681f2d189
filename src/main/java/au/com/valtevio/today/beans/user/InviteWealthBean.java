/*
 * Groups two nested records, Info and Rule, with a poster version and a share url string. Info
 * carries uid, several amount strings, an invite count, and bsb, accno and realname values. Rule
 * carries content text, a pickup value, max and min amounts and two counts. Every string field
 * starts as an empty string. The info and rule references start as null, so callers must check
 * those two before reading nested fields.
 */
package au.com.valtevio.today.beans.user;

import java.io.Serializable;

public class InviteWealthBean implements Serializable {
	/**
	 * Stays null until setInfo is called, because getInfo does not create a default Info.
	 */
	private Info info;
	private Rule rule;
	/**
	 * Starts empty rather than null, so calling a String method on the getter's result cannot hit
	 * null unless null was stored through the setter.
	 */
	private String poster_version="";
	private String share_url="";
	
	public Info getInfo() {
		return info;
	}
	public void setInfo(Info info) {
		this.info = info;
	}
	public Rule getRule() {
		return rule;
	}
	public void setRule(Rule rule) {
		this.rule = rule;
	}
	
	public String getPoster_version() {
		return poster_version;
	}
	public void setPoster_version(String poster_version) {
		this.poster_version = poster_version;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	/**
	 * Info is a non-static inner class, so creating one needs an enclosing InviteWealthBean
	 * instance, written as bean.new Info().
	 */
	public class Info implements Serializable {
		private String uid = "";
		/**
		 * Amounts are kept as strings exactly as they were set, and nothing here parses or adds
		 * them, so any arithmetic must convert them first.
		 */
		private String total_amount= "";
		private String invite_nums= "";
		private String curr_amount= "";
		private String pickup_amount= "";
		private String draw_amount= "";
		private String bsb= "";
		private String accno= "";
		private String realname= "";
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getTotal_amount() {
			return total_amount;
		}
		public void setTotal_amount(String total_amount) {
			this.total_amount = total_amount;
		}
		public String getInvite_nums() {
			return invite_nums;
		}
		public void setInvite_nums(String invite_nums) {
			this.invite_nums = invite_nums;
		}
		public String getCurr_amount() {
			return curr_amount;
		}
		public void setCurr_amount(String curr_amount) {
			this.curr_amount = curr_amount;
		}
		public String getPickup_amount() {
			return pickup_amount;
		}
		public void setPickup_amount(String pickup_amount) {
			this.pickup_amount = pickup_amount;
		}
		public String getDraw_amount() {
			return draw_amount;
		}
		public void setDraw_amount(String draw_amount) {
			this.draw_amount = draw_amount;
		}
		public String getBsb() {
			return bsb;
		}
		public void setBsb(String bsb) {
			this.bsb = bsb;
		}
		public String getAccno() {
			return accno;
		}
		public void setAccno(String accno) {
			this.accno = accno;
		}
		public String getRealname() {
			return realname;
		}
		public void setRealname(String realname) {
			this.realname = realname;
		}
		
	}
	/**
	 * Rule is also a non-static inner class, so it too is built with bean.new Rule() from an
	 * existing outer instance.
	 */
	public class Rule implements Serializable {
		private String content= "";
		private String pickup= "";
		/**
		 * The upper and lower bounds are stored independently, and no check keeps min_amount at or
		 * below max_amount.
		 */
		private String max_amount= "";
		private String min_amount= "";
		private String totalcount= "";
		private String last_nums= "";
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getPickup() {
			return pickup;
		}
		public void setPickup(String pickup) {
			this.pickup = pickup;
		}
		public String getMax_amount() {
			return max_amount;
		}
		public void setMax_amount(String max_amount) {
			this.max_amount = max_amount;
		}
		public String getMin_amount() {
			return min_amount;
		}
		public void setMin_amount(String min_amount) {
			this.min_amount = min_amount;
		}
		public String getTotalcount() {
			return totalcount;
		}
		public void setTotalcount(String totalcount) {
			this.totalcount = totalcount;
		}
		public String getLast_nums() {
			return last_nums;
		}
		public void setLast_nums(String last_nums) {
			this.last_nums = last_nums;
		}
		
	}
}
