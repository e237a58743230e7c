/*
 * Holds one loan's monthly settlement figures. Money amounts are strings and the term loanLife is
 * an int, each behind a private field with a getter and setter. Nothing is computed here; values
 * such as total or loanRepayment are stored exactly as given.
 */
package com.zennotro.entity;

import java.io.Serializable;

/*
*  账户月结算表 entity
*/
public class LoanEntity implements Serializable {

    //月还总额
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    //客户每月所交的利息
    private String interest;

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    //已还息
    private String interests;

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    //已还本金
    private String principal;

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    //待还款
    private String loanRepayment;

    /**
     * Pending repayment is not derived from loanAmount and principal; callers must set it
     * themselves.
     */
    public String getLoanRepayment() {
        return loanRepayment;
    }

    public void setLoanRepayment(String loanRepayment) {
        this.loanRepayment = loanRepayment;
    }

    //贷款金额
    private String loanAmount;

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    //贷款期限
    private int loanLife;


    /**
     * Returns 0 until setLoanLife is called, since an int field defaults to zero.
     */
    public int getLoanLife() {
        return loanLife;
    }

    public void setLoanLife(int loanLife) {
        this.loanLife = loanLife;
    }

    //等额递减
    private String decreasingAmount;

    /**
     * Returns whatever text was last set; no decreasing schedule is calculated in this class.
     */
    public String getDecreasingAmount() {
        return decreasingAmount;
    }

    public void setDecreasingAmount(String decreasingAmount) {
        this.decreasingAmount = decreasingAmount;
    }


}
